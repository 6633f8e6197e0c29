package QuabeTro;

import Tool.FMCTools;
import Tool.FileTools;
import Tool.GenoTools;
import Tool.PlotTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class FisherGC {




	public static void main(String[] args){
		String inputfile = "Sample.txt";
		String outputfile = "FisherGC";
		String out = "";

		int maxN = 5000;//Maximum number of caluculated factorials. therefore, the total number of the individuals that FMC can deal with is "maxN"*2.
		int thresnum = 0;//The number of the considered significance threshold

		double thres = 5.0e-5;//This threshold is used to output Fisher statistics in the FMC construction
		double limitP = Math.pow(10,-15);
		boolean thresAdd = false;

		for(int i=0; i < args.length; i++){
			if(args[i].equals("-infile")){
				inputfile = args[i+1];
			}
			if(args[i].equals("-out")){
				outputfile = args[i+1];
			}
			if(args[i].equals("-thres")){
				thres = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-AlphaNum")){
				thresAdd = true;
				thresnum = Integer.parseInt(args[i+1]);
			}
		}


		// Entry i holds Tools.factlog(i), so the table covers counts from 0 to 2*maxN; the same
		// table is shared by every per-row Fisher test and by the FMC construction.
		double[] LogFact = new double[1+maxN*2];
		for(int i=0; i < (1+maxN*2); i++){LogFact[i] = Tools.factlog(i);}

		double[] alphaPtmp = {1.0e-3,1.0e-2,5.0e-2};
		double[] alphaPthres = new double[thresnum];
		// This is a second pass over args, so -Alpha may appear before -AlphaNum; its values are
		// read only when -AlphaNum has set thresnum.
		for(int i=0; i < args.length; i++){
			if(args[i].equals("-Alpha")){
				if(thresAdd){
					for(int j=0; j < thresnum; j++){
						alphaPthres[j] = Double.parseDouble(args[i+j+1]);
					}
				}
			}
		}
		double[] alphaP = new double[alphaPtmp.length + alphaPthres.length];
		alphaP = Tools.MixArray2(alphaPtmp,alphaPthres);
		Tools.NormalSort1array(alphaP);

		String outfileP = outputfile+"_P(beforeGC).txt";
		String outfileLambda = outputfile+"_lambda.txt";
		String outfileGCP = outputfile+"_P(afterGC).txt";
		String outfileTmpFish = outputfile+"_tmpFish.txt";
		String outfileFish = outputfile+"_Fish.txt";

		BufferedWriter[] bw = new BufferedWriter[5];

		bw[0] = null;
		bw[1] = null;
		bw[2] = null;
		bw[3] = null;
		bw[4] = null;

		byte df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);

		try{
			bw[0] = new BufferedWriter(new FileWriter(outfileP));
			bw[1] = new BufferedWriter(new FileWriter(outfileLambda));
			bw[2] = new BufferedWriter(new FileWriter(outfileGCP));
			bw[3] = new BufferedWriter(new FileWriter(outfileTmpFish));
			bw[4] = new BufferedWriter(new FileWriter(outfileFish));

			//Read data
			short[][] data = FileTools.readDatFileIOStringTABshort(inputfile);
			int len = data.length;
			int[] array = new int[6];
			double FishP[] = new double[len];
			double FishGCP[] = new double[len];

			out = "Fisher\'s exact test p-value (before GC)\n";
			FileTools.out3File(bw[0], out);
			out = "Fisher\'s exact test p-value (after GC)\n";
			FileTools.out3File(bw[2], out);

			//Fisher's Exact Test
			for(int i=0; i<len; i++){
				// The reused six-slot array takes the first six columns of the row before they are
				// converted to the additive form.
				for(int j=0; j<6; j++){
					array[j] = data[i][j];
				}
				int[] arrayAdd = GenoTools.ChangeAddsingle(array);//Change genotype counts into the Additive form

				FishP[i] = StatTools.FisherCount2x2(arrayAdd, LogFact);

				out = FishP[i] + "\n";
				FileTools.out3File(bw[0], out);
			}
			bw[0].close();

			// The median over all rows is the observed side of the lambda ratio.
			double MedianP = Tools.Median(FishP);
			out = "Observed median p-value of Fisher\'s exact test:\t"+PlotTools.DecimalHU(MedianP,5)+"\n";
			FileTools.out3File(bw[1], out);



			System.gc();

			////////////////////////////FMC construction
			int[][] MarginalArray = FMCTools.ShrinkArray(data);
			// The FMC null is built once from all rows together and uses thres.
			FMCTools.OutputTheoDistOnlyFish(MarginalArray,LogFact,thres,bw[3]);
			bw[3].close();

			////////////////////////////Genomic Control
			System.gc();

			double[] AlphaFMC = FMCTools.MakeSumFileAlpha(outfileTmpFish, bw[4],alphaP);
			// The element after the alpha entries is used as the FMC median p-value.
			double MedianFMCP = AlphaFMC[AlphaFMC.length-1];
			bw[4].close();

			FileTools.FileDelete(outfileTmpFish);
			FileTools.FileDelete(outfileFish);

			System.gc();

			// Math.max caps p at limitP, so 1-p stays below 1 and the quantile stays finite.
			double MedianC = chidf1.inverseCumulativeProbability(1-Math.max(MedianP,limitP));
			double MedianFMCC = chidf1.inverseCumulativeProbability(1-Math.max(MedianFMCP,limitP));
			// For example, if the observed median maps to 0.546 and the FMC median maps to 0.455,
			// then lambda is 1.2.
			double lambda = (MedianC/MedianFMCC);
			out = "Estimated median p-value of Fihser\'s exact test:\t"+PlotTools.DecimalHU(MedianFMCP,5)+"\nlambda_GC:\t"+PlotTools.DecimalHU(lambda,5)+"\n";
			FileTools.out3File(bw[1], out);

			for(int i=0; i<len; i++){
				// With lambda 1.2, a p-value whose statistic is 6.0 becomes the upper tail at 5.0.
				FishGCP[i] = 1-chidf1.cumulativeProbability(chidf1.inverseCumulativeProbability(1-Math.max(FishP[i],limitP))/lambda);
				out = FishGCP[i] + "\n";
				FileTools.out3File(bw[2], out);
			}

			bw[2].close();

			// Each row of the summary table pairs one alpha with the before-GC, FMC and after-GC
			// values at that index.
			double[] AlphaP = Tools.AlphaCheckP(FishP, alphaP);
			double[] AlphaGCP = Tools.AlphaCheckP(FishGCP, alphaP);

			out = "\nType I error\nalpha\tbefore GC\tExpected\tAfter GC\n";
			for(int i=0; i<alphaP.length; i++){
				out = out + PlotTools.DecimalHU(alphaP[i],5) + "\t" +PlotTools.DecimalHU(AlphaP[i],3) + "\t" +PlotTools.DecimalHU(AlphaFMC[i],3) + "\t" +PlotTools.DecimalHU(AlphaGCP[i],3)+"\n";
			}
			FileTools.out3File(bw[1], out);
			bw[1].close();

		}catch(Exception e){
			System.out.println(e);
		}
	}

}
