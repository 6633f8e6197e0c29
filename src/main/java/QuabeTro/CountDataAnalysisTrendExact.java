/*
 * Reads rows of six genotype counts, treats each row as a 2x3 table and scores it with Fisher's
 * exact allelic test and the Armitage trend test. Both results are written per row to
 * <base>_result_trend.txt. Rows are grouped into replicates, either in blocks of -num rows or in
 * the sizes listed in <base>Num.txt. For each replicate and test it stores the median, with the
 * exact p-value turned into a 1-df chi-square quantile, and the Tools.AlphaCheck output at each
 * significance level. Those results, with their mean and SD across replicates, go to
 * <base>_summaryORG_trend.txt.
 */
package QuabeTro;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.StatTools;
import Tool.Tools;

import ObtaTix.Fisher;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

//! Runs the exact allelic test and the Armitage trend test on genotype count data.
/*!
 	\code
	  -thres [parameter1] [parameter2]...
	  -thresNum: number of thresholds
	  -num: number of rows per replicate
	  -divided: read the rows per replicate from the Num file
	  -file: input filename
	  -seed: seed value
 	\endcode
 */

public class CountDataAnalysisTrendExact {

	public static void main(String[] args) {

		int i,j,k,l;
		int seed;
		int seedgiven = 0;
		int x;
		int cp = 2;
		int rep;
		int df;
		int maxN = 10000;
		int thresnum = 0;
		int datalength;
		int tmpint; 

		double[] MainTest;
		double[] tmpRep1;
		double[] tmpRep2;

		double[][] tmparray;
		double[][] MedianRet;
		double[][][] alphaRet;
		double[] tmpAlpha;
		
		int[][] data;
		int[][] NumData;
		int[] numArray;
		int[] numArrayQuant;
		int[] array;
		int[][] array2x3;
		
		int num;

		String inputfile = "metadata";	
		String outfileMain ="";
		String outfileMed ="";
		String inputfileNum = "";
		String out="";
		
		BufferedWriter[] bw = new BufferedWriter[cp];
		
		double[] alphaPtmp;
		double[] alphaPthres ;
		double[] alphaP ;
		double[] alphaC ;
		double[] LogFact;
		double[] LogFactRY;

		boolean DividedData = false;
		boolean thres = false;
	
		num = 0;
		rep = 1;
	
		for(i=0;i<args.length;i++){
			if(args[i].equals("-file")){
				inputfile = args[i+1];
			}
			if(args[i].equals("-num")){
				num = Integer.parseInt(args[i+1]);
				// A block size of 0 or 1 is treated as unset, which later means the whole file is
				// one replicate.
				if(num<=1){
					num=0;
				}
			}

			if(args[i].equals("-divided")){
				DividedData = true;
			}
			
			if(args[i].equals("-seed")){
				seedgiven = Integer.parseInt(args[i+1]);				
			}

			if(args[i].equals("-thresNum")){
				thres = true;
				thresnum = Integer.parseInt(args[i+1]);				
			}

		}
		
		// A seed of 0 means none was given, so one is drawn from 0 to 9,999,999.
		if(seedgiven == 0){
			x=10000000;
			seed = (int) (x * Math.random());
		}else{
			seed = seedgiven;
		}
		
		MersenneTwisterFast random = new MersenneTwisterFast(seed);

		df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);	
	
		alphaPtmp = new double[]{0.0001,0.001,0.01,0.05};
		alphaPthres  = new double[thresnum];
		
		// Extra thresholds are read only when -thresNum was also given, taking the thresNum values
		// that follow -thres; the flags may appear in either order because this runs after the
		// first pass.
		for(i=0;i<args.length;i++){
			if(args[i].equals("-thres") && thres == true){				
				for(j=0;j<thresnum;j++){
					alphaPthres[j] = Double.parseDouble(args[i+j+1]);	
				}
			}
		}

		alphaP  = new double[alphaPtmp.length + alphaPthres.length];
		alphaC  = new double[alphaP.length];
	
		// The four fixed levels are combined with the user thresholds; alphaC below is computed in
		// this same order.
		alphaP = Tools.MixArray2(alphaPtmp,alphaPthres);
		Tools.NormalSort1array(alphaP);
		
		outfileMain  += inputfile+"_result_trend.txt";		
		outfileMed += inputfile+"_summaryORG_trend.txt";		
		inputfileNum += inputfile+"Num.txt";
		inputfile += ".txt";
	
		for(j=0;j<cp;j++){
			bw[j]=null;
		}
		
		try{
			bw[0]=new BufferedWriter(new FileWriter(outfileMain));
			bw[1]=new BufferedWriter(new FileWriter(outfileMed));
			
			data = FileTools.readDatFileIOStringTABint(inputfile); 
			datalength = data.length;
			
			// Integer division drops leftovers: 1000 rows with num 300 gives rep 3, and the last
			// 100 rows are never tested. If num is unset or larger than the file, one replicate
			// covers all rows.
			if(num!=0 & num<=datalength){
				rep = (int) Math.floor(datalength / num);
			}else if(num>datalength | num==0){
				num = datalength;
			}

			// A Num file overrides the block layout: its row count becomes rep, and its first
			// column gives each replicate's size.
			if(DividedData){
				rep = FileTools.readDatFileIOStringTABint(inputfileNum).length;
			}

			array = new int[6];
			array2x3 = new int[2][3];
			MainTest = new double[2];
			// tmparray is reused for every replicate and indexed by the row within the replicate,
			// so a replicate may not exceed datalength rows.
			tmparray = new double[datalength][MainTest.length];
			tmpRep1 = new double[rep];
			tmpRep2  = new double[rep];
			MedianRet = new double[rep][MainTest.length];
			tmpAlpha = new double[alphaP.length];
			alphaRet = new double[rep][MainTest.length][alphaP.length];

			// The log-factorial tables are sized 2*maxN+1 and cover indices 0 to 20000.
			LogFact = new double[maxN*2+1];	
			for(i=0;i<maxN*2+1;i++){
				LogFact[i] = Tools.factlog(i);
			}
			
			for(i=0;i<alphaP.length;i++){
				// Each level maps to the upper-tail 1-df chi-square cutoff; for example, 0.05
				// gives about 3.84.
				alphaC[i] = chidf1.inverseCumulativeProbability(1-alphaP[i]);
			}

			LogFactRY = Fisher.serialLogfact(maxN*2+1);
						
			numArray = new int[rep];
			numArrayQuant = new int[rep];
			tmpint = 0;
			
			// numArrayQuant holds the starting row of each replicate as a running sum; sizes 100
			// and 200 give offsets 0 and 100. All sizes together must not exceed the data rows.
			if(DividedData){
				NumData = FileTools.readDatFileIOStringTABint(inputfileNum); 
				for(i=0;i<rep;i++){
					numArray[i] = NumData[i][0];
					numArrayQuant[i] = tmpint;
					tmpint += NumData[i][0];
				}
			}else{
				for(i=0;i<rep;i++){
					numArray[i] = num;
					numArrayQuant[i] = tmpint;
					tmpint += num;
				}
			}

			for(i=0;i<rep;i++){
				for(j=0;j<numArray[i];j++){
					for(k=0;k<6;k++){
						array[k] = data[numArrayQuant[i]+j][k];
					}

					// array goes through GenoTools.ChangeAddsingle before the table is filled, so
					// any in-place change reaches both tests.
					GenoTools.ChangeAddsingle(array);

					// The first three counts form table row 0 and the last three form row 1.
					array2x3[0][0] = array[0];
					array2x3[0][1] = array[1];
					array2x3[0][2] = array[2];
					array2x3[1][0] = array[3];
					array2x3[1][1] = array[4];
					array2x3[1][2] = array[5];
					
					MainTest[0] = (Fisher.FisherAlleleFrom2x3_2(array2x3,LogFactRY));
					MainTest[1] = (StatTools.Armitage2x3(array));
					
					out = "";
					for(k=0;k<MainTest.length;k++){
						tmparray[j][k] = MainTest[k];
						out += MainTest[k]+"\t";
					}
					out += "\n";
					FileTools.out3File(bw[0], out);
				}

				double tmp[] = new double[numArray[i]];
				for(k=0;k<MainTest.length;k++){
					for(j=0;j<numArray[i];j++){
						tmp[j] = tmparray[j][k];
					}

					// exact test gives p-values, converted to chi-square quantiles
					if(k==0){
						// The median p-value is floored at 1e-10 so the inverse CDF stays finite;
						// a median p of 0.05 becomes about 3.84, which puts both tests on one
						// scale.
						MedianRet[i][k] = chidf1.inverseCumulativeProbability(1 - Math.max(Tools.Median(tmp),Math.pow(10, -10)));						
					}else{
						// The trend median is capped at 40.
						MedianRet[i][k] = Math.min(Tools.Median(tmp),40);
					}

					tmpAlpha = Tools.AlphaCheck(tmp,alphaP,alphaC);

					for(l=0;l<tmpAlpha.length;l++){
						alphaRet[i][k][l] = tmpAlpha[l];
					}
				}
			}
		
			// For each significance level the summary lists one row per replicate, then Mean and
			// SD lines, where MeanVarSD index 0 is the mean and index 2 is the SD.
			out = "thres\tExactTrend\tTrend\n";
			for(l=0;l<alphaP.length;l++){
				for(i=0;i<rep;i++){
					tmpRep1[i] = alphaRet[i][0][l];
					tmpRep2[i] = alphaRet[i][1][l];
					out += alphaP[l]+"\t"+tmpRep1[i]+"\t"+tmpRep2[i]+"\n";
				}
				out += "Mean\t"+Tools.MeanVarSD(tmpRep1)[0]+"\t"+Tools.MeanVarSD(tmpRep2)[0]+"\t";
				out += "\nSD\t"+Tools.MeanVarSD(tmpRep1)[2]+"\t"+Tools.MeanVarSD(tmpRep2)[2]+"\n";
			}

			// The median block is labelled 0.5 and uses the same per-replicate, Mean and SD
			// layout.
			for(i=0;i<rep;i++){
				tmpRep1[i] = MedianRet[i][0];
				tmpRep2[i] = MedianRet[i][1];
				out += 0.5+"\t"+tmpRep1[i]+"\t"+tmpRep2[i]+"\n";
			}

			out += "Mean\t"+Tools.MeanVarSD(tmpRep1)[0]+"\t"+Tools.MeanVarSD(tmpRep2)[0]+"\t";
			out += "\nSD\t"+Tools.MeanVarSD(tmpRep1)[2]+"\t"+Tools.MeanVarSD(tmpRep2)[2]+"\n";

			FileTools.out3File(bw[1], out);

			bw[0].close();
			bw[1].close();
		
		}catch(Exception E){
			System.out.println(E);
		}
	}
}
