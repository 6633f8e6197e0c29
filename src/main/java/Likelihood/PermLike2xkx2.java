/*
 * Estimates permutation P values for a 2 x numDR x 2 case-control likelihood test. The original
 * table is fitted once with TableLike2xkx2, giving its odds ratio, likelihood difference and
 * confidence interval. The shuffled file is then cut into blocks of numDR rows, and each block is
 * refitted the same way. PermTools compares the original odds ratio and likelihood difference with
 * their permuted lists. One file records settings, timings, original values and both P values; the
 * other holds one line per permutation.
 */
package Likelihood;

import Tool.FileTools;
import Tool.PermTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class PermLike2xkx2 {
	public static void main(String args[]){
		String inputfile = "RR_rev2";
		String orgfile = "PermData_originalnpAll1";
		String out = "";
		int numCase = 1116;
		int numCont = 272;
		int numDR = 34;
		int Pk = 100;
		int ORk = 50;
		int OR_CIk = 50;
		double ThresOR=4.5,kizOR=1.01,kizORorg=1.01;
		double ThresL=Math.pow(10, -10),ThresPermT=0.05,CILdiff_95=1.9207295,ThresOR_CI=10;
		int Maxrep = 1000;
		// Each flag reads the following argument, so a flag given last throws
		// ArrayIndexOutOfBoundsException before any file is opened. OR_CIk, ThresOR_CI and
		// CILdiff_95 have no flag.
		for(int i = 0; i < args.length; i++){
			if(args[i].equals("-infile")){
				inputfile = args[i+1];
			}
			if(args[i].equals("-orgfile")){
				orgfile = args[i+1];
			}
			if(args[i].equals("-numCase")){
				numCase = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-numCont")){
				numCont = Integer.parseInt(args[i+1]);
			}	
			if(args[i].equals("-numDR")){
				numDR = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-Pk")){
				Pk = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-ORk")){
				ORk = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-ThresOR")){
				ThresOR = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-kizOR")){
				kizOR = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-kizORorg")){
				kizORorg = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-ThresL")){
				ThresL = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-ThresPermT")){
				ThresPermT = Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-Maxrep")){
				Maxrep = Integer.parseInt(args[i+1]);
			}
		}
		
		//Genetaring Chi-squared distribution
		byte df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
		
		

		
		// Output names are built from the base name before .txt is appended to the input names.
		String  outfileSum = inputfile+"_PermSummary.txt";
		String  outfile = inputfile+"_PermResult.txt";
		inputfile = inputfile+".txt";
		orgfile = orgfile+".txt";
		
		BufferedWriter[] bw = new BufferedWriter[2];
		bw[0]=null;
		bw[1]=null;
		
		try{
			bw[0] = new BufferedWriter(new FileWriter(outfileSum));
			bw[1] = new BufferedWriter(new FileWriter(outfile));
			
			//Summary header
			out = "Permutation_for_2xkx2_Liklihood_test\nOriginal_data:\t"+orgfile+
			"\nShuffled_data:\t"+inputfile+"\nNo.Cases:\t"+numCase+"\nNo.Controls:\t"+numCont+
			"\nNo.Multi-alleles:\t"+numDR+"\nP_step:\t"+Pk+"\nOR_step:\t"+ORk+
			"\nOR_threshold\t"+ThresOR+"\t"+(1/ThresOR)+"\nOR_kizami:\t"+kizOR+"\nOR_kizami_original:\t"+kizORorg+
			"\nThres_Like_convergence:\t"+ThresL+
			"\nThres_PermT:\t"+ThresPermT+"\nMaxrep:\t"+Maxrep+"\n";
			// The original frequencies go through the same conversion as each permutation block,
			// so both fits see identically scaled counts.
			double[][][] orgArray = ChangeFiletoArray2xkx2(FileTools.readDatFileIOStringTAB(orgfile), numDR, numCase, numCont);
						
			double[][] data = FileTools.readDatFileIOStringTAB(inputfile);
			
			// This is integer division: 3400 rows with numDR 34 give 100 permutations. Leftover
			// rows past the last full block are ignored, and fewer than numDR rows gives no
			// permutations.
			int rep = data.length / numDR;
			out += "No.repeat:\t"+rep+"\nStarted_at:\t"+Tools.GetTime()+"\n";
			FileTools.out3File(bw[0], out);
			
			
			// The original fit uses kizORorg and -1 as its last argument. Result indices 6 and 9
			// are the values later compared against the permutations.
			double[] tmp = TableLike2xkx2.CalcFreqMultiOR(orgArray, Pk, ORk, ThresOR, kizORorg, Maxrep, ThresL, -1);
			double orgOR = tmp[6];
			double orgL = tmp[9];
			double[] tmpCI = TableLike2xkx2.CalcFreqMultiORwithCI(orgArray, Pk, ORk, ThresOR, kizORorg, Maxrep, ThresL, -1, OR_CIk, ThresOR_CI, CILdiff_95);
			double[] orgOR_CI = {tmpCI[2], tmpCI[3]};
			
			out = "Permutation_started_at:\t"+Tools.GetTime()+"\n";
			FileTools.out3File(bw[0], out);
			double[] permOR = new double[rep];
			double[] permL = new double[rep];
			double[] permORseq = new double[rep];
			double[] permORseqLow = new double[rep];
			double[] permORseqUp = new double[rep];
			double[] permLseq = new double[rep];
			double[][] tmpData = new double[numDR][4];
			double[][][] tmpArray = new double[2][numDR][2];
			
			ThresPermT = chidf1.inverseCumulativeProbability(1 - ThresPermT);
			ThresPermT = -1;
			
			for(int i = 0; i < rep; i++){
				for(int j = 0; j < numDR; j++){
					for(int l = 0; l < tmpData[0].length; l++){
						// Copies block i, rows i*numDR through i*numDR+numDR-1, first four columns
						// only. tmpData is reused, and every cell is overwritten each round.
						tmpData[j][l] = data[i*numDR + j][l];
					}
				}
				tmpArray = ChangeFiletoArray2xkx2(tmpData, numDR, numCase, numCont);
				// Indices 6 and 9 match those taken for orgOR and orgL, so these are the pairs
				// compared below.
				tmp = TableLike2xkx2.CalcFreqMultiOR(tmpArray, Pk, ORk, ThresOR, kizOR, Maxrep, ThresL, ThresPermT);
				permOR[i] = tmp[1];
				permL[i] = tmp[4];
				permORseq[i] = tmp[6];
				permLseq[i] = tmp[9];
				out = permOR[i]+"\t"+permL[i]+"\t"+permORseq[i]+"\t"+permORseqLow[i]+"\t"+permORseqUp[i]+
				"\t"+permLseq[i]+"\n";
				FileTools.out3File(bw[1], out);
				// Prints a progress counter to standard output.
				System.out.println(i);
			}
						
			// Each P value compares one original value with its list of permuted values.
			double PermPforOR = PermTools.PermP2HemiRev(orgOR, permORseq);
			double PermP = PermTools.PermP2HemiRev(orgL, permLseq);
			
			out = "Permutation_ended_at:\t"+Tools.GetTime()+
			"\nOriginal_OR:\t"+orgOR+"\nOriginal_OR_CI:\t"+orgOR_CI[0]+"\t-\t"+orgOR_CI[1]+
			"\nOroginal_Ldiff:\t"+orgL+"\nPermutated_P_forOR:\t"+PermPforOR+
			"\nPermutated_P_forLdiff:\t"+PermP+
			"\n";
			FileTools.out3File(bw[0], out);
			
			bw[0].close();
			bw[1].close();
			
			
		}catch(Exception e){
			System.out.println(e);
		}
	}
	
	//Frequencies per allele to counts (2 alleles per sample), columns swapped within each group
	public static double[][][] ChangeFiletoArray2xkx2(double[][] data, int numDR, int numCase, int numCont){
		double[][][] ret = new double[2][numDR][2];
		for(int i = 0; i < numDR; i++){
			
			ret[0][i][0] = numCase * 2.0 * data[i][1];
	
			ret[0][i][1] = numCase * 2.0 * data[i][0];

			ret[1][i][0] = numCont * 2.0 * data[i][3];
			
			
			ret[1][i][1] = numCont * 2.0 * data[i][2];
			
		}
		
		return ret;
	}

}
