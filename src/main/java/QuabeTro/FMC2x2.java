package QuabeTro;

import Tool.FMCTools;
import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
 * Runs Fisher's exact test and the chi-square test on blocks of rows ("replicates"), keeps
 * per-replicate plot files, and writes one summary of hit rates per threshold with mean and SD
 * over replicates.
 */
public class FMC2x2 {


	public static void main(String[] args){
		String inputfile = "test_countdata";
		String outfileTmpFish = "";
		String outfileTmpChi = "";
		String outfileFish = "";
		String outfileChi = "";
		String outfilesum = "";
		String outfileFishPlot = "";
		String outfileFishPlotSum = "";
		String inputfileNum = "";
		String out = "";

		int num = 0;//The number of data rows used in each replicate (0 means all rows in a single replicate).
		int rep = 1;//Repeat number of the FMC.
		int maxN = 5000;//Maximum number of caluculated factorials. therefore, the total number of the individuals that FMC can deal with is "maxN"*2.
		int thresnum = 0;//The number of the considered significance threshold
		int plotnum1 = 40000;//The number used to make X-axis "K" of Theoretical distribution plot linear
		int plotnum2 = 10000;//The number used to make X-axis "K" of Theoretical distribution plot log-linear

		double thresP = Math.pow(10,-12);//This threshold is used to output Fisher statistics and Chi-square statistics
		double thresC = 37.32489;//This threshold is used to output Fisher statistics and Chi-square statistics
		boolean DividedData = false;//When "true", the number of rows in each replicate is read from the "Num" file.
		boolean thres = false;
		boolean plot = true;
		boolean Res = false;

		for(int i=0; i < args.length; i++){
			if(args[i].equals("-file")){
				inputfile = args[i+1];
			}
			if(args[i].equals("-maxN")){
				maxN = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-thresP")){
				thresP = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-thresC")){
				thresC = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-num")){
				num = Integer.parseInt(args[i+1]);
				// A block of one row or less is treated as 0, which means all rows in a single
				// replicate.
				if(num <= 1){num = 0;}
			}
			if(args[i].equals("-plotnum1")){
				plotnum1 = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-plotnum2")){
				plotnum2 = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-divided")){
				DividedData = true;
			}
			if(args[i].equals("-thresNum")){
				thres = true;
				thresnum = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-nonplot")){
				plot = false;
			}
			if(args[i].equals("-Res")){
				Res = true;
			}
		}

		double[] alphaPtmp = {1.0e-4,1.0e-3,1.0e-2,5.0e-2};
		double[] alphaPthres = new double[thresnum];
		// A second pass over the arguments lets "-thres" come before or after "-thresNum"; without
		// "-thresNum" no values are read.
		for(int i=0; i < args.length; i++){
			if(args[i].equals("-thres")){
				if(thres){
					for(int j=0; j < thresnum; j++){
						alphaPthres[j] = Double.parseDouble(args[i+j+1]);
					}
				}
			}
		}
		double[] alphaP = new double[alphaPtmp.length + alphaPthres.length];
		double[] alphaC = new double[alphaP.length];
		alphaP = Tools.MixArray2(alphaPtmp,alphaPthres);
		// The default and user thresholds are sorted ascending, and the result arrays below follow
		// this order.
		Tools.NormalSort1array(alphaP);

		double[] tmpAlphaF = new double[alphaP.length + 1];
		double[] tmpAlphaC = new double[alphaP.length + 1];
		double[] plotk = Tools.MixArray2(Tools.UniformData(plotnum1),Tools.LogUniformData(2,11,plotnum2));//K values of the plot: a linear part and a log-linear part.
		Tools.NormalSort1array(plotk);

		outfileTmpFish = inputfile+"_tmpFish_";
		outfileTmpChi = inputfile+"_tmpChi_";
		outfileFish = inputfile+"_Fish_";
		outfileChi = inputfile+"_Chi_";
		outfilesum = inputfile+"_summaryFMC";
		outfileFishPlot = inputfile+"_plotFish_";
		outfileFishPlotSum = inputfile+"_plotFishSum.txt";
		inputfileNum = inputfile+"Num.txt";
		inputfile = inputfile+".txt";


		// Holds log(i!) for i = 0..2*maxN, e.g. 10001 entries for maxN 5000.
		double[] LogFact = new double[1+maxN*2];
		for(int i=0; i < (1+maxN*2); i++){LogFact[i] = Tools.factlog(i);}

		byte df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);

		try{
			//Read a file data
			short[][] data = FileTools.readDatFileIOStringTABshort(inputfile);
			int datalength = data.length;

			if(num != 0 & num <= datalength){
				// Integer division already floors, and leftover rows are not used: 1050 rows with
				// num 100 give rep 10 and drop the last 50.
				rep = (int)Math.floor(datalength/num);
			}else if(num > datalength | num == 0){
				num = datalength;
			}
			// With "-divided", the row count of the Num file sets rep and overrides the split
			// above.
			if(DividedData){
				int[][] tmpNum = FileTools.readDatFileIOStringTABint(inputfileNum);
				rep = tmpNum.length;
			}

			BufferedWriter[][] bw = new BufferedWriter[rep][5];
			BufferedWriter[] bw2 = new BufferedWriter[2];
			bw2[0] = new BufferedWriter(new FileWriter(outfilesum+".txt"));

			int[] numArray = new int[rep];
			int[] numArrayQuant = new int[rep];
			int tmpint = 0;

			if(DividedData){
				int[][] NumData = FileTools.readDatFileIOStringTABint(inputfileNum);
				for(int i=0; i<rep; i++){
					numArray[i] = NumData[i][0];
					// Start row of each replicate: block sizes 100, 200, 50 give offsets 0, 100,
					// 300. The Num file must not ask for more rows than the data has.
					numArrayQuant[i] = tmpint;
					tmpint = tmpint + NumData[i][0];
				}
			}else{
				for(int i=0; i<rep; i++){
					numArray[i] = num;
					numArrayQuant[i] = tmpint;
					tmpint = tmpint + num;
				}
			}




			double[][] alphaRetF = new double[rep][alphaP.length +1];
			double[][] alphaRetC = new double[rep][alphaP.length +1];

			double[] tmpRepF = new double[rep];
			double[] tmpRepC = new double[rep];




			//Main lines. This part repeats Fisher's Exax P Test and Chi-square test "rep" times.

			for(int i=0; i < alphaP.length; i++){
				// The critical value is negated so that ascending order matches alphaP: 1e-4 gives
				// about -15.1 and 0.05 gives about -3.84.
				alphaC[i] = -1*chidf1.inverseCumulativeProbability(1-alphaP[i]);
			}
			alphaC = Tools.NormalSort1array(alphaC);

			for(int ii=0; ii<rep; ii++){


				bw[ii][0] = new BufferedWriter(new FileWriter(outfileTmpFish+(ii+1)+".txt"));
				bw[ii][1] = new BufferedWriter(new FileWriter(outfileTmpChi+(ii+1)+".txt"));

				// Each data row needs at least 6 count columns.
				short[][] tmparray = new short[numArray[ii]][6];
				for(int j=0; j<numArray[ii]; j++){
					for(int k=0; k<6; k++){
						tmparray[j][k] = data[numArrayQuant[ii]+j][k];
					}
				}
				int[][] array = FMCTools.ShrinkArray(tmparray);//Write data in the Marginal form


				FMCTools.OutputTheoDist(array,LogFact,thresP,thresC,bw[ii][0],bw[ii][1]);

				// The temporary files must be closed so they are flushed before MakeSumFile* reads
				// them back.
				bw[ii][0].close();
				bw[ii][1].close();


				bw[ii][2] = new BufferedWriter(new FileWriter(outfileFish+(ii+1)+".txt"));
				bw[ii][3] = new BufferedWriter(new FileWriter(outfileChi+(ii+1)+".txt"));
				bw[ii][4] = new BufferedWriter(new FileWriter(outfileFishPlot+(ii+1)+".txt"));

				tmpAlphaF = FMCTools.MakeSumFileAlphaPlot(outfileTmpFish+(ii+1)+".txt", bw[ii][2],alphaP,plotk,bw[ii][4]);
				tmpAlphaC = FMCTools.MakeSumFileAlpha(outfileTmpChi+(ii+1)+".txt", bw[ii][3],alphaC);


				// Results have one more entry than alphaP; the last one is handled separately in
				// the summary.
				for(int k=0; k<(alphaP.length+1); k++){
					alphaRetF[ii][k] = tmpAlphaF[k];
					alphaRetC[ii][k] = tmpAlphaC[k];
				}

				bw[ii][2].close();
				bw[ii][3].close();
				bw[ii][4].close();

				// Only the plot file outlives each replicate; the other four are removed here.
				FileTools.FileDelete(outfileTmpFish+(ii+1)+".txt");//Delete theoretical distribution data
				FileTools.FileDelete(outfileTmpChi+(ii+1)+".txt");//Delete theoretical distribution data
				FileTools.FileDelete(outfileFish+(ii+1)+".txt");//Fisher output file
				FileTools.FileDelete(outfileChi+(ii+1)+".txt");//Chi-square output file
			}//rep

			if(plot){
				double[][] FishPlotSum = new double[plotk.length][rep];
				double[] tmp = new double[rep];

				BufferedWriter bw3 = new BufferedWriter(new FileWriter(outfileFishPlotSum));
				for(int i=0; i<rep; i++){
					if(plot){
						double[][] Theo = FileTools.readDatFileIOStringTAB(outfileFishPlot+(i+1)+".txt");
						for(int j=0; j<plotk.length; j++){
							// Row j of each plot file is taken to match plotk[j], and only column
							// 1 is kept.
							FishPlotSum[j][i] = Theo[j][1];
						}
					}
				}

				for(int i=0; i<plotk.length; i++){
					for(int j=0; j<rep; j++){
						tmp[j] = FishPlotSum[i][j];
					}
					// The plotted value for each K is the median over replicates.
					double tmpMed = Tools.Median(tmp);
					out = tmpMed+"\t"+plotk[i] + "\n";
					FileTools.out3File(bw3, out);
				}
				bw3.close();
			}



			for(int i=0; i<rep; i++){
				// "-Res" keeps the per-replicate plot files.
				if(!Res){FileTools.FileDelete(outfileFishPlot+(i+1)+".txt");}
			}


			out = "";

			for(int j=0; j<alphaRetF[0].length; j++){
				for(int i=0; i<rep; i++){
					if(j<alphaP.length){
						out = out + alphaP[j]+"\t"+alphaRetF[i][j]+"\t"+alphaRetC[i][j]+"\n";
						tmpRepF[i] = alphaRetF[i][j];
						tmpRepC[i] = alphaRetC[i][j];
					}else{
						// The extra last entry is labelled 0.5. The Fisher value is turned from a
						// p-value into a chi-square(1) quantile, and the chi value gets back the
						// sign removed at 171.
						out = out + "0.5\t"+chidf1.inverseCumulativeProbability(1-alphaRetF[i][j])+"\t"+(alphaRetC[i][j]*-1)+"\n";
						tmpRepF[i] = chidf1.inverseCumulativeProbability(1-alphaRetF[i][j]);
						tmpRepC[i] = alphaRetC[i][j]*-1;
					}
				}
				// Mean and SD are taken over replicates for the current threshold row.
				out = out + "Mean\t"+Tools.MeanVarSD(tmpRepF)[0]+"\t"+Tools.MeanVarSD(tmpRepC)[0]+"\t"+
						"\nSD\t"+Tools.MeanVarSD(tmpRepF)[2]+"\t"+Tools.MeanVarSD(tmpRepC)[2]+"\n";
			}

			FileTools.out3File(bw2[0], out);

			bw2[0].close();



		}catch(Exception e){
			// Any failure is only printed; writers opened before it are not closed.
			System.out.println(e);
		}

	}



}
