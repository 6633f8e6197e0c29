/*
 * Reads tab-separated integer rows and treats the first six columns of each row as a 2x3 count
 * table. It computes the statistics that the -type flags select for every row and writes them to
 * the _result file. Rows are split into consecutive blocks: equal blocks of -num rows, or blocks
 * sized by the first column of the Num file. For each block and statistic, a median and the
 * alpha-threshold checks are kept, then written with their mean and SD across blocks to the
 * _summaryORG file.
 */
package IxtaNor;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class CountDataAnalysisMidP {

	public static void main(String[] args) {
		String inputfile = "metadata", outfileMain = "", outfileMed= "", inputfileNum = "";
		String out = "";
		
		int num = 0, rep = 1;
		int seedgiven = 0;
		// Sets the log-factorial table below to entries 0 through 2*maxN, i.e. 20003 values.
		int maxN = 10001;//The maximum N (case+cont) supposed.
		int type = 0;
		boolean DividedData = false;
		
		// Marker for excluded values; entries equal to -99 are dropped before the median and alpha
		// checks.
		double ExValue = -99;
		
		//Parse options
		for (int i = 0; i < args.length; i++) {
			if(args[i].equals(new String("-file")))
				inputfile = args[i+1];
			if(args[i].equals(new String("-num"))){
				num = Integer.parseInt(args[i+1]);
				// A block size of 0 or 1 becomes 0, which later means one block holding every row.
				if(num<=1){
					num = 0;
				}
			}
			if(args[i].equals(new String("-divided"))){
				DividedData = true;
			}
			if(args[i].equals(new String("-type"))){
				type = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals(new String("-seed")))
				seedgiven = Integer.parseInt(args[i+1]);
		}
		
		int seed = 0;
		
		if(seedgiven==0){
			int x = 10000000;
			seed = (int)(x*Math.random());
		}else{
			seed = seedgiven;
		}

		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		byte df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
	
		//output/input names
		outfileMain = inputfile + "_result.txt";
		outfileMed = inputfile + "_summaryORG.txt";
		inputfileNum = inputfile + "Num.txt";
		inputfile = inputfile + ".txt";
		
		BufferedWriter bw[]  = new BufferedWriter[2];
		bw[0] = null;
		bw[1] = null;
		try {
			bw[0] = new BufferedWriter(new FileWriter(outfileMain));
			bw[1] = new BufferedWriter(new FileWriter(outfileMed));
			int[][] data = FileTools.readDatFileIOStringTABint(inputfile);
			int datalength = data.length;
			//Division step
			if(num!=0 & num<=datalength){
				rep = (int)(Math.floor(datalength/num));
			}else if(num > datalength | num==0){
				num = datalength;
			}
			// With -divided, the block count is the number of lines in the Num file and overrides
			// the value set above.
			if(DividedData){
				rep = FileTools.readDatFileIOStringTABint(inputfileNum).length;				
			}
			
			int[] Flag = GenoTools.Flag2x3(type);
			int NumTest = 0;
			// NumTest is the sum of the flags and sizes MainTest; the copy loop below keeps
			// Stat[l] only where Flag[l] is 1.
			for(int i = 0; i < Flag.length; i++){
				NumTest += Flag[i];
			}
			
			//column title
			FileTools.out3File(bw[0], GenoTools.Label2x3(type));
			int[] array = new int[6];
			double[] MainTest = new double[NumTest];
			// Indexed by row within the current block and reused for every block.
			double[][] tmparray = new double[datalength][MainTest.length];
			double[] tmpRep1 = new double[rep];
			double[] tmpRep2 = new double[rep];
			double[][] MedianRet = new double[rep][MainTest.length];
			double[] alphaP = new double[]{0.0001, 0.001, 0.01, 0.05, 0.1};
			double[] alphaC = new double[alphaP.length];
			double[] tmpAlpha = new double[alphaP.length];
			double[][][] alphaRet = new double[rep][MainTest.length][alphaP.length];
			
			
			//LogFact table
			double[] LogFact = new double[maxN*2+1];
			for(int i = 0; i < maxN*2+1; i++){
				LogFact[i] = Tools.factlog(i);
			}
			// Critical chi-square values with one degree of freedom for each alpha, e.g. alpha
			// 0.05 gives about 3.84.
			for(int i = 0; i < alphaP.length; i++){
				alphaC[i]  = chidf1.inverseCumulativeProbability(1-alphaP[i]);
			}
			int[] numArray = new int[rep];
			int[] numArrayQuant = new int[rep];
			int tmpint = 0;
			// numArrayQuant holds each block's first row as a running sum: block sizes 3 and 5
			// give starts 0 and 3.
			if(DividedData){
				//first column of each line: number of data lines in that block
				int[][] NumData = FileTools.readDatFileIOStringTABint(inputfileNum);
				for(int i = 0; i < rep; i++){
					numArray[i] = NumData[i][0];
					numArrayQuant[i] = tmpint;
					tmpint += NumData[i][0];
				}
			}else{
				for(int i = 0; i < rep; i++){
					numArray[i] = num;
					numArrayQuant[i] = tmpint;
					tmpint += num;
				}
			}
			for(int i = 0; i < rep; i++){
				for(int j = 0; j < numArray[i]; j++){
					for(int k = 0; k < 6; k++){
						array[k] = data[numArrayQuant[i]+j][k];
					}
					//array, LogFact, type
					double[] Stat = GenoTools.MainStatFrom2x3(array, LogFact, type);
					int counter = 0;
					for(int l = 0; l < Stat.length; l++){
						if(Flag[l]==1){
							MainTest[counter] = Stat[l];
							counter++;
						}
					}
					out = "";
					for(int k = 0; k < MainTest.length; k++){
						tmparray[j][k] = MainTest[k];
						out += MainTest[k] + "\t";						
					}
					out += "\n";
					FileTools.out3File(bw[0], out);
				}
				
				double[] tmp = new double[numArray[i]];
				
				
				for(int k = 0; k < MainTest.length; k++){
					int counter = 0;
					for(int j = 0; j < numArray[i]; j++){
						tmp[j] = tmparray[j][k];
						if(tmp[j]!=ExValue){
							counter++;
						}
					}
					//drop excluded values
					double[] tmpQC = Tools.ExArray(tmp, counter, ExValue);
					MedianRet[i][k] = Tools.Median(tmpQC);
					// A maximum below 1.20 is taken to mean the column holds p-values; a median p
					// of 0.05 then becomes about 3.84, so medians of statistics and of p-values
					// end on one scale.
					if(Tools.MaxDouble(tmpQC)<1.20){
						//values are p-values: convert the median to a chi-square statistic
						MedianRet[i][k] = chidf1.inverseCumulativeProbability(1-MedianRet[i][k]);
					}
					//alpha, alphaP, alphaCut
					tmpAlpha = Tools.AlphaCheck(tmpQC, alphaP, alphaC);
					for(int l = 0; l < tmpAlpha.length; l++){
						alphaRet[i][k][l] = tmpAlpha[l];
					}
				}
			}
			
			//AlphaRet
			out = "thres\t" + GenoTools.Label2x3(type);			
			// For each alpha, one row per block, then Mean and SD rows across blocks, taken from
			// elements 0 and 2 of MeanVarSD.
			for(int l = 0; l < alphaP.length; l++){
				for(int i = 0; i < rep; i++){
					out+=alphaP[l] + "\t";
					for(int k = 0; k < MainTest.length; k++){
						out += alphaRet[i][k][l] + "\t";
					}
					out += "\n";
				}
				out+="Mean\t";
				for(int k = 0; k < MainTest.length; k++){
					for(int i = 0; i < rep; i++){
						tmpRep1[i] = alphaRet[i][k][l];
					}
					out+= Tools.MeanVarSD(tmpRep1)[0] + "\t";
				}
				out+="\nSD\t";
				for(int k = 0; k < MainTest.length; k++){
					for(int i = 0; i < rep; i++){
						tmpRep1[i] = alphaRet[i][k][l];
					}
					out+= Tools.MeanVarSD(tmpRep1)[2] + "\t";
				}
				out+="\n";
			}			
			//MedianRet
			for(int i = 0; i < rep; i++){
				out+="0.5\t";
				for(int k = 0; k < MainTest.length; k++){
					out+= MedianRet[i][k] + "\t";
				}
				out+="\n";
			}
			//Mean and SD of MedianRet
			out+="Mean\t";
			for(int k = 0; k < MainTest.length; k++){
				for(int i = 0; i < rep; i++){
					tmpRep1[i] = MedianRet[i][k];
				}
				out+= Tools.MeanVarSD(tmpRep1)[0] + "\t";
			}
			out+="\nSD\t";
			for(int k = 0; k < MainTest.length; k++){
				for(int i = 0; i < rep; i++){
					tmpRep1[i] = MedianRet[i][k];
				}
				out+= Tools.MeanVarSD(tmpRep1)[2] + "\t";
			}
			out+="\n";
			
			FileTools.out3File(bw[1], out);
			// An exception anywhere above is printed and skips these closes.
			bw[0].close();
			bw[1].close();
		} catch (Exception e) {
			System.out.println(e);
		}
		
	}

}
