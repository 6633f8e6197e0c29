/*
 * Seeds a Mersenne Twister from Math.random, loads a P-to-Chi correspondence table, and runs each
 * generator once: 100 normal values and 100 genotype codes, which are fed to LinearRegression
 * whose P value is printed, then two-locus genotype counts that are plotted. All generators draw
 * from the one shared mz stream, so the order of the calls decides which values each one gets.
 */
package CalvoTor;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.PlotTools;
import Tool.StatTools;

import ObtaTix.LinearRegression;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class SerialDataGenerator {
	public static void main(String[] args){
		String CorresFile = "P_Chi_CorresTable_mid.txt";
		int seed = 0;
		int x = 10000000;
		// The seed is a random int in 0 to 9999999 and is not printed.
		seed = (int)(x * Math.random());
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1.0);
		try{
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			double[] Norm = CalvoTor.SerialDataGenerator.RandNormalDist(2.0, 4.0, 100, CorresTableChi, mz, chidf1);
			double[] genofreq = {0.16, 0.48, 0.36};
			double[] Geno = SerialData1SNP(100, genofreq, mz);
			CalvoTor.SerialDataGenerator.CountData1SNP(100000, genofreq, mz);
			LinearRegression lr = new LinearRegression(Norm, Geno);
			double P = lr.p;
			System.out.println(P);
			double[][] Freq2D = GenoTools.DecideGenoFreqHWE_2D(0.2, 0.1);
			int[][] Count2D = GenoTools.DecideGenoCount_2D(10000000, Freq2D, mz);
			PlotTools.Array2(Count2D);
		}catch(Exception e){
			System.out.println(e);
		}
	}//end main
	
	public static double[] RandNormalDist(double mean, double var, int N, double[][] CorresTableChi, MersenneTwisterFast mz, ChiSquaredDistributionImpl chidf1) throws Exception{
		double[] ret = new double[N];
		double sd = Math.pow(var, 0.5);
		for(int i=0; i<N; i++){
			//The square root of a chi-square (df=1) value is the absolute value of a standard normal deviate; a random sign is then given.
			ret[i] = Math.pow(StatTools.TranslatePtoChiDf1(mz.nextDouble(), CorresTableChi, chidf1),0.5);
			if(mz.nextDouble() < 0.5){
				ret[i] *= (-1);
			}
			// sd is the square root of var, so with mean 2.0 and var 4.0 a deviate of -1 becomes
			// -1*2+2 = 0.
			ret[i] = ret[i]*sd + mean;
		}
		return ret;
	}//end RandNormalDist
	
	public static double[] SerialData1SNP(int N, double[] genofreq, MersenneTwisterFast mz){
		double[] ret = new double[N];
		for(int i=0; i<N; i++){
			// Genotype codes are stored as doubles so the array can go straight to
			// LinearRegression.
			ret[i] = GenoTools.DecideGeno(genofreq[0], genofreq[1], genofreq[2], mz);
		}
		return ret;
	}//end SerialData1SNP
	
	public static int [] CountData1SNP(int N, double[] genofreq, MersenneTwisterFast mz){
		int[] ret = new int[3];
		for(int i=0; i<N; i++){
			// The returned code indexes ret, so it must lie in 0..2; the three counts then sum to
			// N.
			ret[(GenoTools.DecideGeno(genofreq[0], genofreq[1], genofreq[2], mz))] ++;
		}
		return ret;
	}//end CountData1SNP
	
}//end class
