/*
 * Scores how well the first study's effect sizes predict the second study's estimates, across a
 * range of first-study P thresholds. Each row is read as six values: Beta1, SE1, P1, Beta2, SE2,
 * P2. The second study's z is scored with pdf_Norm_log(0, 1, ·) twice, once centred on zero and
 * once centred on Beta1. For each threshold, the sums and counts are written as one tab-separated
 * line.
 */
package CalvoTor;

import Tool.ArrayTools;
import Tool.Disturibution;
import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class BetaCompPoly 
{
	public static void main(String[] args)
	{
		String inputfile = "RA_JpEu_stat_noAssoc_head";
		
		String out = "";
		
        // The last entry sits barely above zero, so in practice only rows whose P1 is zero pass
        // it.
        double[] ThresP = {1	,
        0.5 , 
        0.1 ,
        0.05    ,
        0.01    ,
        0.001    ,
        0.0001    ,
        0.00001    ,
        0.000001    ,
        0.0000001    ,
        Math.pow(10, -300)};




		int numThres = ThresP.length;
		double[] Likelihood = new double[numThres];
		int[] CountCncrd = new int[numThres];
		int[] CountTotal = new int[numThres];
		ArrayTools.InitializeArray1(Likelihood);		//初期化
		
		for(int i=0; i<args.length; i++)	{
			if(args[i].equals("-prefix"))	inputfile = args[i+1];			//入力ファイル指定
		}
		
		// The output name is built before ".txt" is appended, so prefix X reads X.txt and writes
		// X_Likelihood.txt.
		String outfileLike = inputfile + "_Likelihood.txt";
		inputfile += ".txt";
		
		BufferedWriter[] bw = new BufferedWriter[1];
		bw[0] = null;
					
		try{
			bw[0] = new BufferedWriter(new FileWriter(outfileLike));
		
			double[][] Stat = FileTools.readDatFileIOStringTABCol(inputfile, 2, 6);
			int numSNP = Stat.length;
		
			for(int i=0; i<numSNP; i++){
				double Beta1 = Stat[i][0];
				double SE1 = Stat[i][1];
				double P1 = Stat[i][2];
				double Beta2 = Stat[i][3];
				double SE2 = Stat[i][4];
				double P2 = Stat[i][5];
		
				double ZNull = (Beta2-0)/SE2;
				double ZAltr = (Beta2-Beta1)/SE2;
				double LikeNull = Disturibution.pdf_Norm_log(0, 1, ZNull);	
				double LikeAltr = Disturibution.pdf_Norm_log(0, 1, ZAltr);
		
				for(int j=0; j<numThres; j++){
					// Thresholds are cumulative rather than bins: P1 = 0.03 passes 1, 0.5, 0.1 and
					// 0.05 and is counted in each of those four rows. Rows that fail add the
					// zero-centred score instead.
					if(P1<=ThresP[j]+Math.pow(10, -300)){
						Likelihood[j] += LikeAltr;
						// A passing row is concordant when the Beta1-centred score beats the
						// zero-centred one.
						if(LikeAltr > LikeNull){
							CountCncrd[j] += 1;
						}
						CountTotal[j] += 1;
					} else{
						Likelihood[j] += LikeNull;
					}
				}
			}
			
			
			out = "ThresP\tLikelihhod\n";
			FileTools.out3File(bw[0], out);
			
			for(int j=0; j<numThres; j++){
				// When CountTotal is zero, the ratio is 0/0 in double arithmetic and prints as
				// NaN.
				out = ThresP[j] + "\t" + Likelihood[j] + "\t" + CountCncrd[j] + "\t" + CountTotal[j] + "\t" + (double)CountCncrd[j]/CountTotal[j] + "\n";
				FileTools.out3File(bw[0], out);
			}
			bw[0].close();
			
		} catch(Exception e){
			System.out.println(e);
		}	
		
		
	}
}
