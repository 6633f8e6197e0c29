/*
 * Estimates by simulation the power of a linear regression test at several significance levels. In
 * PowerCalcLinearTwoSNP, each iteration draws a 3×3 table of genotype counts for two SNPs. It then
 * draws normal phenotypes per cell, with the mean set by the second SNP's code and the slope
 * Beta[i] chosen by the first SNP's code. It regresses phenotype on the second SNP's code, and
 * power is the share of iterations whose P falls below each alpha. PowerCalcLineaarOneSNP does the
 * same for one SNP and one Beta, and main runs the two-SNP version over twelve allele-frequency
 * pairs.
 */
package CalvoTor;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.GenoTools;
import Tool.Tools;

import ObtaTix.LinearRegression;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class PowerCalcLinear 
{
	public static void main(String[] args) 
	{
		int N = 30000; 
		int[] Nrep = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000};
		int Iter 	= 5000; 	
		double AF1 = 0.513;
		double AF2 = 0.25;
		double[] AF1rep = {0.123, 0.420, 0.697, 0.619, 0.698, 0.668, 0.005, 0.466, 0.093, 0.422, 0.044, 0.681200};
		double[] AF2rep = {0.351, 0.513, 0.337, 0.303, 0.658, 0.544, 0.368, 0.466, 0.404, 0.505, 0.296, 0.463800};
		double Beta = 0.048;
		double[] BetaBMI = {0.08625, 0.03295, -0.01936};
		double[] Alpha = {0.05, 0.01, 0.001, 0.0001, 0.00005, 0.00001, 5E-06, 1E-06, 5E-07, 1E-07, 5E-08};
		String out = "";
		
		String prefix = "TestPower2";	
		for(int i=0; i<args.length; i++){
			if(args[i].equals("-N")) 		N		 	= Integer.parseInt(args[i+1]); 	
			if(args[i].equals("-Iter")) 	{Iter		= Integer.parseInt(args[i+1]);}
			if(args[i].equals("-AF1")) 	 	{AF1 	= Double.parseDouble(args[i+1]);}
			if(args[i].equals("-AF2")) 	 	{AF2 	= Double.parseDouble(args[i+1]);}
			if(args[i].equals("-Beta")) 	{Beta 	= Double.parseDouble(args[i+1]);}
			if(args[i].equals("-prefix")) 	{prefix = args[i+1];}
		}
		
		
	
		String CorresFile = "P_Chi_CorresTable_high.txt";
		int seed = 0;
		int x = 10000000;
		// A new seed is drawn on each run, so the results differ between runs.
		seed = (int)(x*Math.random());
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1.0);	
	
		String OutFile = prefix + "_N" + N + "_Iter" + Iter + "_Beta" + Beta + ".txt";
		
		BufferedWriter[] bw = new BufferedWriter[1];
		bw[0] = null;
	
		try{		
			bw[0] = new BufferedWriter(new FileWriter(OutFile));
		
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);				//P値とカイ二乗値の対応表読み込み 
	
			for(int i=0; i<AF1rep.length; i++){
			
				out = AF1rep[i] + "\t" + AF2rep[i] + "\t";
							
				// AF1rep and AF2rep are read in parallel by index; both hold twelve values.
				double[] res = PowerCalcLinearTwoSNP(N, Iter, AF1rep[i], AF2rep[i], BetaBMI, Alpha, CorresTableChi, mz, chidf1);
				
						
			
				// Each row holds AF1, AF2, then one power per Alpha entry, in Alpha's order.
				for(int j=0; j<res.length; j++)																	//結果をfileに出力
					out += res[j] + "\t";
			
				out += "\n";
				FileTools.out3File(bw[0], out);
			}
			
			bw[0].close();
			
		} catch(Exception e){
			System.out.println(e);
		}	
	
	}
	
	public static double[] PowerCalcLinearTwoSNP(int N, int Iter, double p1, double p2, double[] Beta, double[] Alpha, double[][] CorresTableChi, MersenneTwisterFast mz, ChiSquaredDistributionImpl chidf1)throws Exception{
 		
		int numAlpha = Alpha.length;	//lengthだから終了指定注意
		int[] Counter = new int[numAlpha];
		int[][] GenoCount = new int[3][3];
		ArrayTools.InitializeArray1(Counter);
		
		double[] Phen = new double[N];
		double[] Geno = new double[N];
		double[] ret = new double[numAlpha];
		double[][] GenoFreq = GenoTools.DecideGenoFreqHWE_2D(p1, p2);
		
		double[][] Mean = new double[3][3];
		double[] Var = new double[3];
		
		// For first-SNP genotype i, the means rise by Beta[i] per code step and are centred. Under
		// weights p2², 2p2(1−p2), (1−p2)² for codes 0, 1, 2 they average to zero. Var[i] subtracts
		// that term's variance, Beta[i]²·2p2(1−p2), from 1. Example: Beta = 0.08625, p2 = 0.5
		// gives means −0.08625, 0, 0.08625 and Var ≈ 0.99628.
		for(int i=0; i<3; i++){
			Mean[i][0] = 2*Beta[i]*(p2-1);
			Mean[i][1] = Beta[i]*(2*p2-1);
			Mean[i][2] = 2*Beta[i]*p2;
			Var[i] = 1 - 2*Beta[i]*Beta[i]*p2*(1-p2);
		}
		
		
		for(int i=0; i<Iter; i++){
			GenoCount = GenoTools.DecideGenoCount_2D(N, GenoFreq, mz);
			
			// Cell (i, j) uses row i's mean for code j and row i's Var. Its size is the drawn
			// count, which can be zero.
			double[] Phen00 = SerialDataGenerator.RandNormalDist(Mean[0][0], Var[0], GenoCount[0][0], CorresTableChi, mz, chidf1);
			double[] Phen01 = SerialDataGenerator.RandNormalDist(Mean[0][1], Var[0], GenoCount[0][1], CorresTableChi, mz, chidf1);
			double[] Phen02 = SerialDataGenerator.RandNormalDist(Mean[0][2], Var[0], GenoCount[0][2], CorresTableChi, mz, chidf1);
			
			double[] Phen10 = SerialDataGenerator.RandNormalDist(Mean[1][0], Var[1], GenoCount[1][0], CorresTableChi, mz, chidf1);
			double[] Phen11 = SerialDataGenerator.RandNormalDist(Mean[1][1], Var[1], GenoCount[1][1], CorresTableChi, mz, chidf1);
			double[] Phen12 = SerialDataGenerator.RandNormalDist(Mean[1][2], Var[1], GenoCount[1][2], CorresTableChi, mz, chidf1);
			
			double[] Phen20 = SerialDataGenerator.RandNormalDist(Mean[2][0], Var[2], GenoCount[2][0], CorresTableChi, mz, chidf1);
			double[] Phen21 = SerialDataGenerator.RandNormalDist(Mean[2][1], Var[2], GenoCount[2][1], CorresTableChi, mz, chidf1);
			double[] Phen22 = SerialDataGenerator.RandNormalDist(Mean[2][2], Var[2], GenoCount[2][2], CorresTableChi, mz, chidf1);
			
			
			
			// The genotype column holds only the second SNP's code j. The first SNP acts only
			// through which Beta set the cell's mean.
			double[] Geno00 	= ArrayTools.RepeatArray(GenoCount[0][0], 0);
			double[] Geno01 	= ArrayTools.RepeatArray(GenoCount[0][1], 1);
			double[] Geno02 	= ArrayTools.RepeatArray(GenoCount[0][2], 2);
			
			double[] Geno10 	= ArrayTools.RepeatArray(GenoCount[1][0], 0);
			double[] Geno11 	= ArrayTools.RepeatArray(GenoCount[1][1], 1);
			double[] Geno12 	= ArrayTools.RepeatArray(GenoCount[1][2], 2);
			
			double[] Geno20 	= ArrayTools.RepeatArray(GenoCount[2][0], 0);
			double[] Geno21 	= ArrayTools.RepeatArray(GenoCount[2][1], 1);
			double[] Geno22 	= ArrayTools.RepeatArray(GenoCount[2][2], 2);
			
			
			
			
			// Geno is assembled with the same MixArray3 nesting and the same cell sizes as Phen,
			// which keeps each phenotype paired with its code.
			Phen = Tools.MixArray3(Tools.MixArray3(Phen00, Phen01, Phen02), Tools.MixArray3(Phen10, Phen11, Phen12), Tools.MixArray3(Phen20, Phen21, Phen22));
			Geno = Tools.MixArray3(Tools.MixArray3(Geno00, Geno01, Geno02), Tools.MixArray3(Geno10, Geno11, Geno12), Tools.MixArray3(Geno20, Geno21, Geno22));
			
			
			//phenotype and genotype regression
			LinearRegression lr = new LinearRegression(Phen, Geno);
			double P = lr.p;
			
			// Each level is checked on its own with a strict comparison, so P = 1e-5 counts for
			// every alpha above it. Example: Counter 1250 over Iter 5000 gives power 0.25.
			for(int j=0; j<numAlpha; j++){
				if(P<Alpha[j]){
					Counter[j]++;
				}
			}
		}
		
		for(int i=0; i<numAlpha; i++)	ret[i] = (double)Counter[i]/Iter;
		
		return ret;
	}
		

	
	public static double[] PowerCalcLineaarOneSNP(int N, int Iter, double p, double Beta, double[] Alpha, double[][] CorresTableChi, MersenneTwisterFast mz, ChiSquaredDistributionImpl chidf1)throws Exception{
 		
		int numAlpha = Alpha.length;	//lengthだから終了指定注意
		int[] GenoCount = new int[3];
		int[] Counter = new int[numAlpha];
		ArrayTools.InitializeArray1(Counter);
		
		double[] Phen = new double[N];
		double[] Geno = new double[N];
		double[] ret = new double[numAlpha];
		double[] GenoFreq = new double[3];
		double[] Mean = new double[3];
		
		// Hardy–Weinberg weights with p as the frequency behind code 0.
		GenoFreq[0] = p*p;
		GenoFreq[1] = 2*p*(1-p);
		GenoFreq[2] = (1-p)*(1-p);
		
		// These means are centred and rise by Beta per code. Example: p = 0.5, Beta = 0.048 gives
		// −0.048, 0, 0.048 and Var = 1 − 2·0.048²·0.25 = 0.998848.
		Mean[0] = 2*Beta*(p-1);
		Mean[1] = Beta*(2*p-1);
		Mean[2] = 2*Beta*p;
		
		double Var = 1 - 2*Beta*Beta*p*(1-p);
		
		
		for(int i=0; i<Iter; i++){
			GenoCount = SerialDataGenerator.CountData1SNP(N, GenoFreq, mz);
			// Geno is filled in ascending code order. Counts 250, 500, 250 put code 0 at indices
			// 0–249, code 1 at 250–749 and code 2 at 750–999, matching the order Phen0, Phen1,
			// Phen2 passed to MixArray3. The counts must add up to N, because Geno has N slots and
			// is reused across iterations.
			int counter = 0;
			for(int j=0; j<GenoCount.length; j++){
				for(int k=0; k<GenoCount[j]; k++){
					Geno[counter] = j;
					counter++;
				}
			}
			
			double[] Phen0 = SerialDataGenerator.RandNormalDist(Mean[0], Var, GenoCount[0], CorresTableChi, mz, chidf1);
			double[] Phen1 = SerialDataGenerator.RandNormalDist(Mean[1], Var, GenoCount[1], CorresTableChi, mz, chidf1);
			double[] Phen2 = SerialDataGenerator.RandNormalDist(Mean[2], Var, GenoCount[2], CorresTableChi, mz, chidf1);
			
			Phen = Tools.MixArray3(Phen0, Phen1, Phen2);
			
			
			//phenotype and genotype regression
			LinearRegression lr = new LinearRegression(Phen, Geno);
			double P = lr.p;
			
			// Power per level is the share of iterations with P strictly below it, as in the
			// two-SNP version.
			for(int j=0; j<numAlpha; j++){
				if(P<Alpha[j]){
					Counter[j]++;
				}
			}
		}
		
		for(int i=0; i<numAlpha; i++)	ret[i] = (double)Counter[i]/Iter;
		
		return ret;
	}	
}
