/*
 * Runs likelihood-ratio tests on one 2x2x2 count table per input row. TableLike2x2x2 turns each
 * row's eight counts into likelihoods under the H0/H1 combinations. Differences between these are
 * doubled into chi-square statistics with one degree of freedom and converted to upper-tail P
 * values. One file gets the comparisons from CalcLikeH0H12x2 and the other those from
 * CalcLike2x2ORseq, each row labelled by the first column of the matching info line.
 */
package Likelihood;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class LikeAnalysis2x2 {
	public static void main(String args[]){
		String inputdata = "DRB1-1389.txt";
		String inputinfo = "DRB1-1389.info";
		String outfile = "DRB1-1389_out.txt";
		String outfileOR = "DRB1-1389_out_OR.txt";
		String out = "";
		byte df = 1;
		// A single degree of freedom serves every comparison in both files.
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
		
		BufferedWriter[] bw2 = new BufferedWriter[2];
		bw2[0] = null;
		bw2[1] = null;
		
		try{
			bw2[0] = new BufferedWriter(new FileWriter(outfile));
			bw2[1] = new BufferedWriter(new FileWriter(outfileOR));
			
			double[][] data = FileTools.readDatFileIOStringTAB(inputdata);
			String[][] marker = FileTools.readDatFileIOStringTABString(inputinfo);

			int numDRB1 = data.length;
			double[][] Like = new double[numDRB1][12];
			double[][] LikeOR = new double[numDRB1][12];
			double[][] P = new double[numDRB1][6];
			double[][] POR = new double[numDRB1][5];
			
			out = "DRB1\tH0H0\tH1H0\tH0H1\tH1H1\tH1H0-H0H0\tH0H1-H0H0\tH1H1-H0H0\tH1H1-H1H0\tH1H1-H0H1\t" +
					"P(H1H0-H0H0)\tP(H0H1-H0H0)\tP(H1H1-H0H0)\tP(H1H1-H1H0)\tP(H1H1-H0H1)\n";
			FileTools.out3File(bw2[0], out);
			FileTools.out3File(bw2[1], out);
			
			for(int i = 0; i < numDRB1; i++){
				// Data column c lands at array[c/4][(c/2)%2][c%2], so columns 0-3 fill the first
				// layer and columns 4-7 the second.
				double[][][] array = new double[2][2][2];
				array[0][0][0] = data[i][0];
				array[0][0][1] = data[i][1];
				array[0][1][0] = data[i][2];
				array[0][1][1] = data[i][3];
				array[1][0][0] = data[i][4];
				array[1][0][1] = data[i][5];
				array[1][1][0] = data[i][6];
				array[1][1][1] = data[i][7];
				
				double[] tmp = TableLike2x2x2.CalcLikeH0H12x2(array);
				Like[i][0] = tmp[0];
				Like[i][1] = tmp[1];
				Like[i][2] = tmp[2];
				Like[i][3] = tmp[3];
				Like[i][4] = tmp[4];
				Like[i][5] = tmp[5];
				
				// Each statistic is twice the likelihood gain of the first-named model over the
				// second. For example, -120.0 and -118.5 give 2*(1.5) = 3.0.
				Like[i][6] = 2 *(Like[i][1] - Like[i][0]);//H1H0-H0H0
				Like[i][7] = 2 *(Like[i][2] - Like[i][0]);//H0H1-H0H0
				Like[i][8] = 2 *(Like[i][3] - Like[i][0]);//H1H1-H0H0
				Like[i][9] = 2 *(Like[i][3] - Like[i][1]);//H1H1-H1H0
				Like[i][10] = 2 *(Like[i][3] - Like[i][2]);//H1H1-H0H1
				Like[i][11] = 2 *(Like[i][5] - Like[i][4]);
				
				//Getting P value
				for(int j = 0; j < P[0].length; j++){
					// This is the upper tail of chi-square with one degree of freedom: a statistic
					// of 3.841 gives P near 0.05, and 0 gives P = 1.
					P[i][j] = 1 - chidf1.cumulativeProbability(Like[i][6+j]);
				}
				
				out = marker[i][0]+"\t"+
				Like[i][0]+"\t"+Like[i][1]+"\t"+Like[i][2]+"\t"+Like[i][3]+"\t"+Like[i][6]+"\t"+Like[i][7]+"\t"+
				Like[i][8]+"\t"+Like[i][9]+"\t"+Like[i][10]+"\t"+P[i][0]+"\t"+P[i][1]+"\t"+P[i][2]+"\t"+P[i][3]+"\t"+P[i][4]+"\n";
				
				FileTools.out3File(bw2[0], out);
				
				
				//Likelihoods over the OR sequence
				double[] tmp2 = TableLike2x2x2.CalcLike2x2ORseq(array, 0.2, 5, 1000);
				LikeOR[i][0] = tmp2[0];
				LikeOR[i][1] = tmp2[1];
				LikeOR[i][2] = tmp2[2];
				LikeOR[i][3] = tmp2[3];
				
				LikeOR[i][4] = 2 * (LikeOR[i][1] - LikeOR[i][0]);//H1H0-H0H0
				LikeOR[i][5] = 2 * (LikeOR[i][2] - LikeOR[i][0]);//H0H1-H0H0
				LikeOR[i][6] = 2 * (LikeOR[i][3] - LikeOR[i][0]);//H1H1-H0H0
				LikeOR[i][7] = 2 * (LikeOR[i][3] - LikeOR[i][1]);//H1H1-H1H0
				LikeOR[i][8] = 2 * (LikeOR[i][3] - LikeOR[i][2]);//H1H1-H0H1
				
				//Getting P value
				for(int j = 0; j < POR[0].length; j++){
					POR[i][j] = 1 - chidf1.cumulativeProbability(LikeOR[i][4+j]);
				}
				
				out = marker[i][0]+"\t"+
				LikeOR[i][0]+"\t"+LikeOR[i][1]+"\t"+LikeOR[i][2]+"\t"+LikeOR[i][3]+"\t"+LikeOR[i][4]+"\t"+LikeOR[i][5]+"\t"+
				LikeOR[i][6]+"\t"+LikeOR[i][7]+"\t"+LikeOR[i][8]+"\t"+
				POR[i][0]+"\t"+POR[i][1]+"\t"+POR[i][2]+"\t"+POR[i][3]+"\t"+POR[i][4]+"\t"+tmp2[4]+"\t"+
				tmp2[5]+"\t"+tmp2[6]+"\t"+tmp2[7]+"\n";
				
				FileTools.out3File(bw2[1], out);
				

												
			}
			
			bw2[0].close();
			bw2[1].close();
			
		}catch(Exception e){
			// Any read or write error, or a MathException from the distribution, lands here and is
			// only printed; no further rows are processed.
			System.out.println(e);
		}
		
		
	}
	
}
