/*
 * Corrects Fisher exact-test p-values and chi-square statistics for inflation, replicate by
 * replicate, using medians. main reads the rows keyed "0.5" from two summary files and turns them
 * into one Fisher lambda and one chi-square lambda per replicate. It then reads the result file
 * and splits its rows into rep consecutive blocks, either of num rows each or of the sizes listed
 * in the Num file. Each block's columns are corrected in place, and the Tools helpers count
 * threshold hits and quantiles. The per-replicate values, with their mean and SD, go to the lambda
 * and GC summary files.
 */
package QuabeTro;

import Tool.FileTools;
import Tool.Quicksort;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class FisherGC2x2 {

	/**
	 * Flags are read in two passes: -thres values are only parsed in the second pass, once
	 * -thresNum has sized alphaPthres, so the two flags can appear in either order. A -num of 1 or
	 * less becomes 0, meaning the block size is derived later. -divided also turns plotting off.
	 */
	public static void main(String[] args) {
		String inputfile = "test_countdata";	String out = "";
		int num = 0;	int rep = 1;		int thresnum = 0;
		// A Fisher p-value below thresP is not inverted through the chi-square CDF; the fixed
		// statistic thresC is used instead.
		double thresP = Math.pow(10, -10);	double thresC =41.82146;		
		boolean DividedData = false;	boolean plot = true;	boolean thres = false;		boolean Res = false;
 		for(int i=0; i<args.length; i++){
			if( args[i].equals("-file")){	inputfile = args[i+1]; }
			if( args[i].equals("-num")){	num = Integer.parseInt(args[i+1]);	if( num <=1 ) num = 0; }
			if( args[i].equals("-nonplot")){ plot = false; }
			if( args[i].equals("-divided")){ DividedData = true;	plot = false; }
			if( args[i].equals("-thresNum")){ thres = true; thresnum = Integer.parseInt(args[i+1]); }
			if( args[i].equals("-Res")){ Res = true; }
		}
		double [] alphaPtmp = {0.0001,0.001,0.01,0.05};	
		double [] alphaPthres = new double[thresnum];
		for(int i=0; i<args.length; i++){
			if( args[i].equals("-thres") && thres){
				for(int j=0; j<thresnum; j++){
					alphaPthres[j] = Double.parseDouble(args[i+j+1]);
				}
			} 
		}
		double [] alphaP = new double[alphaPtmp.length + alphaPthres.length];
		double [] alphaC = new double [alphaP.length];
		final double [] QuantP = {0.0001,0.001,0.01,0.05};
		// The default and user thresholds are merged and sorted ascending, and alphaC is later
		// filled in this same order, so alphaP[l] and alphaC[l] stay paired.
		alphaP = Tools.MixArray2(alphaPtmp, alphaPthres);
		Tools.NormalSort1array(alphaP);
		String inputfileRes = inputfile + "_result.txt";
		String inputfileORG = inputfile + "_summaryORG.txt";
		String inputfileFMC = inputfile + "_summaryFMC.txt";
		String inputfileNum = inputfile + "Num.txt";
		String outfileLambda = inputfile + "_lambda.txt";
		String outfileBfGC = inputfile + "_BfGC.txt";
		String outfileAfGC = inputfile + "_AfGC.txt";
		String outfileAfGCsum = inputfile + "_summaryGC.txt";
		String outfilePlot = inputfile + "_plot";
		inputfile = inputfile +".txt";
		final byte df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
		BufferedWriter [] bw = new BufferedWriter[5];
		bw[0] = null;	bw[1] = null; bw[2] = null; bw[3] = null;
 
		try{
			bw[0] = new BufferedWriter(new FileWriter(outfileLambda));
			bw[3] = new BufferedWriter(new FileWriter(outfileAfGCsum));
			if(plot){
				bw[1] = new BufferedWriter(new FileWriter(outfileBfGC));
				bw[2] = new BufferedWriter(new FileWriter(outfileAfGC));
			}
			// Each row keyed "0.5" is one replicate. Column 0 holds the Fisher median and column 1
			// the chi-square median.
			double[][] MedORG = MedianCollect(inputfileORG, "0.5");
			double[][] MedFMC = MedianCollect(inputfileFMC, "0.5");
			if( MedORG.length != MedFMC.length ) throw new IOException();
			double[] lambdaF = new double[MedORG.length];
			double[] lambdaC = new double[MedORG.length];
			rep = MedORG.length;
			// The median of a 1-df chi-square is about 0.4549, so a replicate whose chi-square
			// median is 0.91 gets lambdaC of about 2.0.
			double ChiMedDf1 = chidf1.inverseCumulativeProbability(0.5); 
			out = "lambda\tFisher\tChi\n";
			for(int i=0; i<lambdaF.length; i++){
				lambdaF[i] = MedORG[i][0]/MedFMC[i][0];
				lambdaC[i] = MedORG[i][1]/ChiMedDf1;
				out += "lambda\t" + lambdaF[i] + "\t" + lambdaC[i] + "\n";
			}
			out += "Mean\t" + Tools.MeanVarSD(lambdaF)[0] + "\t" + Tools.MeanVarSD(lambdaC)[0] +
					"\nSD\t" + Tools.MeanVarSD(lambdaF)[2] +"\t" + Tools.MeanVarSD(lambdaC)[2] + "\n";
			FileTools.out3File(bw[0], out); 
			bw[0].close();
			
			BufferedWriter [] bwBf = new BufferedWriter[rep];
			BufferedWriter [] bwAf = new BufferedWriter[rep];
			String[] outfilePlotBfGC = new String[rep];
			String[] outfilePlotAfGC = new String[rep];
			if(Res){ 
				for(int i=0; i<rep; i++){
					outfilePlotBfGC[i] = outfilePlot + "Bf_" + (i+1) + ".txt";
					outfilePlotAfGC[i] = outfilePlot + "Af_" + (i+1) + ".txt";
					bwBf[i] = new BufferedWriter(new FileWriter(outfilePlotBfGC[i]));
					bwAf[i] = new BufferedWriter(new FileWriter(outfilePlotAfGC[i]));
				}
			}
			double[][] data = FileTools.readDatFileIOStringTAB(inputfileRes);
			final int len = data.length;
			final int lenCol = data[0].length;
			// Integer division sets the block count, and leftover rows are ignored. For example,
			// len=1000 and num=300 gives rep=3 and drops 100 rows, while num=0 with rep=4 gives
			// num=250.
			if(num!=0 & num <= len) rep = (int)Math.floor(len/num);
			else if( (num > len) | (num==0) ) num = len/rep;
			int counter = 0;
			if(Res){
				for(int i=0; i<rep; i++){
					for(int j=0; j<num; j++){
						out = data[counter][0] +"\t"+ data[counter][1] + "\n";
						FileTools.out3File(bwBf[i], out);
						counter++;
					}
				}
			}
			if( plot ){
				// This plot output is built from the uncorrected data, before the correction loop
				// below changes it in place.
				Quicksort.PartialSort(data, rep, num);
				double[][] GC = Quicksort.CombineArray(data,rep, num);
				FileTools.outArrayFileDouble(GC, bw[1]);
				bw[1].close();
				System.gc();
			}
			if(DividedData){
				rep = FileTools.readDatFileIOStringTABint(inputfileNum).length;
			}
			// The replicate count must equal the number of lambdas. On a mismatch the IOException
			// is caught at the end of main and only printed.
			if(rep != lambdaF.length){
				throw new IOException();
			}
			int[] numArray = new int[rep];
			int[] numArrayQuant = new int[rep];
			int tmpint = 0;
			// numArrayQuant holds each block's starting row. Block sizes 3, 5 and 2 give offsets
			// 0, 3 and 8.
			if(DividedData){
				int [][] NumData = FileTools.readDatFileIOStringTABint(inputfileNum);
				for(int i=0; i<rep; i++){
					numArray[i] = NumData[i][0];
					numArrayQuant[i] = tmpint;
					tmpint += NumData[i][0];
				}
			}else{
				for(int i=0; i<rep; i++){
					numArray[i] = num;
					numArrayQuant[i] = tmpint;
					tmpint += num;
				}
			}
			
			for(int i=0; i<alphaP.length; i++){
				// This is the critical statistic for each threshold; alpha 0.05 gives about 3.841.
				alphaC[i] = chidf1.inverseCumulativeProbability(1 - alphaP[i]); 
			}
			double[] tmpAlpha = new double[alphaP.length];
			double[][][] alphaRet = new double[rep][lenCol][alphaP.length];
			double[][] tmpAlphaForCommon = new double[3][alphaP.length];
			double[][][] alphaForCommon = new double[rep][3][alphaP.length];
			double[] tmpRep1 = new double[rep];	double[] tmpRep2 = new double[rep];
			double[] tmpRep3 = new double[rep];	double[] tmpRep4 = new double[rep];
			double[] tmpRep5 = new double[rep];
			double tmp;
			double[] tmpQuant = new double[QuantP.length]; 
			double[][][] QuantRet = new double[rep][lenCol][QuantP.length];
			for(int i=0; i<rep; i++){
				double[] tmpArray = new double[numArray[i]];
				double[][] tmpArrayForCommon = new double[numArray[i]][lenCol];
				for(int k=0; k<lenCol; k++){
					for(int j=0; j<numArray[i]; j++){
						if(k==0){
							// Fisher p-value: convert to a 1-df chi-square statistic, divide by lambda, convert back
							if( data[numArrayQuant[i]+j][k] < thresP) tmp = thresC;
							else tmp = chidf1.inverseCumulativeProbability(1 - data[numArrayQuant[i]+j][k]);  
							// Math.min means the statistic can only shrink. With tmp=10, lambda
							// 1.25 gives 8, but lambda 0.8 would give 12.5, so 10 is kept.
							tmp = Math.min( tmp/lambdaF[i], tmp);
							data[numArrayQuant[i]+j][k] = 1 - chidf1.cumulativeProbability(tmp);
						}else{
							// Every column after column 0 is divided by lambdaC with no lower
							// bound, so a lambda below 1 enlarges these values.
							data[numArrayQuant[i]+j][k] = data[numArrayQuant[i]+j][k]/lambdaC[i];
						}
						// The corrected value is written back into data, so the later Res and plot
						// outputs see corrected values.
						tmpArray[j] = data[numArrayQuant[i]+j][k];
						tmpArrayForCommon[j][k] = tmpArray[j];
					}
					tmpAlpha = Tools.AlphaCheck(tmpArray, alphaP, alphaC);
					tmpQuant = Tools.QuantCheck(tmpArray, QuantP);
					for(int l=0; l<alphaP.length; l++){
						alphaRet[i][k][l] = tmpAlpha[l];
					}
					for(int l=0; l<QuantP.length; l++){
						QuantRet[i][k][l] = tmpQuant[l];
					}
				}
				// All columns of the block are passed together. Only row 2 of the result is
				// written to the summary, under the heading "Common".
				tmpAlphaForCommon = Tools.AlphaCheckCommon(tmpArrayForCommon, alphaP, alphaC);
				for(int l=0; l<alphaP.length; l++){
					for(int k=0; k<3; k++){
						alphaForCommon[i][k][l] = tmpAlphaForCommon[k][l];
					}
				}
			}
			// Res output takes num rows per replicate from the top of data, rather than the
			// numArray block sizes.
			counter = 0;
			if(Res){
				for(int i=0; i<rep; i++){
					for(int j=0; j<num; j++){
						out = data[counter][0] +"\t"+ data[counter][1] + "\n";
						FileTools.out3File(bwAf[i], out);
						counter++;
					}
				}
			}
			if( plot ){
				double[][] GC = Quicksort.CombineArray(data,rep, num);
				FileTools.outArrayFileDouble(GC, bw[2]);
				bw[2].close();
			}
			if( Res ){
				for(int i=0; i<rep; i++){
					bwBf[i].close();
					bwAf[i].close();
				}
			}
 // ALL data are normalized (or converted) with median parameter. Next p-value is calculated with each parameter. 
			out = "thres\tFisher\tChi\tCommon\n";
			// For each threshold the summary has one line per replicate, then the mean and SD
			// across replicates, taken from indexes 0 and 2 of MeanVarSD.
			for(int l=0; l<alphaP.length; l++){
				for(int i=0; i<rep; i++){
					tmpRep1[i] = alphaRet[i][0][l];
					tmpRep2[i] = alphaRet[i][1][l];
					tmpRep3[i] = alphaForCommon[i][0][l];
					tmpRep4[i] = alphaForCommon[i][1][l];
					tmpRep5[i] = alphaForCommon[i][2][l];
					out += alphaP[l] +"\t"+ tmpRep1[i] +"\t"+ tmpRep2[i] +"\t"+ tmpRep5[i] +"\n";
				}
				out += "Mean\t" + Tools.MeanVarSD(tmpRep1)[0] +"\t"+ Tools.MeanVarSD(tmpRep2)[0] + "\t"+
				Tools.MeanVarSD(tmpRep5)[0] + "\t"+ "\nSD\t" + Tools.MeanVarSD(tmpRep1)[2] +"\t"+
				Tools.MeanVarSD(tmpRep2)[2] + "\t"+ Tools.MeanVarSD(tmpRep5)[2] + "\n"; 
			}
			for(int l=0; l<QuantP.length; l++){
				for(int i=0; i<rep; i++){
					tmpRep1[i] = QuantRet[i][0][l];
					tmpRep2[i] = QuantRet[i][1][l];
					out += "Quantile" + QuantP[l] +"\t"+ tmpRep1[i] +"\t"+ tmpRep2[i] + "\n"; 
				}
				out += "Mean\t" + Tools.MeanVarSD(tmpRep1)[0] +"\t"+ Tools.MeanVarSD(tmpRep2)[0] + "\t"+
				"\nSD\t" + Tools.MeanVarSD(tmpRep1)[2] +"\t"+ Tools.MeanVarSD(tmpRep2)[2] + "\n"; 
			}
			FileTools.out3File(bw[3], out);
			bw[3].close();
		}catch(Exception e){
			System.out.println(e);
		}
	}

	

	/**
	 * The first pass counts the rows whose first field equals key, and the second fills them. The
	 * width comes from the first row, minus the key column. If no row matches, a zero-row array is
	 * returned, which leaves main with no lambdas.
	 */
	public static double[][] MedianCollect(String filepath, String key) throws IOException{
		String[][] data = FileTools.readDatFileIOStringTABString(filepath);
		int counter = 0;
		for(int i=0; i < data.length; i++) 
			if(data[i][0].equals(key)) counter++;
		double[][] ret = new double[counter][data[0].length-1];
		counter = 0;
		for(int i=0; i < data.length; i++) {
			if(data[i][0].equals(key)){
				for(int j=1; j<data[0].length; j++){
					ret[counter][j-1] = Double.parseDouble(data[i][j]);
				}
				counter++;
			}
		}
		return ret;
	}

}
