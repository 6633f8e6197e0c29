/*
 * Times a constrained permutation of y against x. main simulates x as normal draws and y as
 * genotype codes with tiny added noise, runs PartialPerm Perm times, and writes the mean seconds
 * per call. PartialPerm shuffles y with Perm, then repeatedly picks PartN random positions and
 * reshuffles only their values until that subset's slope reaches ThresPartBeta. It stops once the
 * full-sample slope reaches ThresFinBeta.
 */
package CalvoTor;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.Quicksort;
import Tool.RegressTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class PartialPerm 
{
	public static void main(String[] args) 
	{

		int N = 1000;
		int PartN = 150;
		int Perm = 100;
		double AF = 0.5;
		double ThresFinBeta = 0.1;
		double ThresPartBeta = 0.1;
		
		String prefix = "PartialPermTime";
			
		for(int i=0; i<args.length; i++){
			if(args[i].equals("-N")) 	   { 	N = Integer.parseInt(args[i+1]); 	 			}
			if(args[i].equals("-PartN")) 	  {	 PartN = Integer.parseInt(args[i+1]);   			}
			if(args[i].equals("-Perm")) 	  { 	Perm = Integer.parseInt(args[i+1]);  				}
			if(args[i].equals("-AF")) 	     {	 AF =  Double.parseDouble(args[i+1]);  		}
			if(args[i].equals("-ThresFinBeta")) 	{ ThresFinBeta = Double.parseDouble(args[i+1]);  	}
			if(args[i].equals("-ThresPartBeta")) { ThresPartBeta = Double.parseDouble(args[i+1]); }
			if(args[i].equals("-prefix")) 	  {	 prefix = args[i+1];  	}

		}
		
		double[] genofreq = new double[3];
		// Hardy–Weinberg weights for the three codes; AF = 0.5 gives 0.25, 0.5, 0.25.
		genofreq[0] = AF*AF;
		genofreq[1] = 2*AF*(1-AF);
		genofreq[2] = (1-AF)*(1-AF);
			
		String CorresFile = "P_Chi_CorresTable_high.txt";
		// A new seed is drawn on each run, so neither the data nor the permutations repeat between
		// runs.
		int seed = (int)(10000000*Math.random());
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1.0);
			
	   		 /* シミュレーション */	  
		String outfile = prefix + "_" + "N" + N + "_" + "PartN" + PartN + "_" + "Perm" + Perm + "_" + "AF" + AF + "_" + "TFB" + ThresFinBeta + "_" + "TPB" + ThresPartBeta + "_log.txt";	     
		BufferedWriter bwLog = null; 
		
		String out = "";
		
		try{
				
			bwLog = new BufferedWriter(new FileWriter(outfile));
			
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			double[] x = SerialDataGenerator.RandNormalDist(0, 1, N, CorresTableChi, mz, chidf1);
			double[] y = SerialDataGenerator.SerialData1SNP(N, genofreq, mz);
			double[] noise = SerialDataGenerator.RandNormalDist(0, 0.001, N, CorresTableChi, mz, chidf1);
			
			
			for(int i=0; i<N; i++)	y[i] += noise[i];
			
			double[] y2 = new double[N];
			
			long timeSt = System.currentTimeMillis();
			
			// Only the elapsed time is used. Each call's result overwrites y2, and every call
			// starts from the same x and y.
			for(int i=0; i<Perm; i++)	y2 = PartialPerm(x, y, PartN, ThresFinBeta, ThresPartBeta, mz);
			
			long timeEd = System.currentTimeMillis();
			
			// Converts milliseconds to seconds per call: 5000 ms over Perm = 100 gives 0.05.
			double meantime = (double)(timeEd-timeSt)/Perm/1000;
			
			out = "N\tPartN\tPerm\tAF\tTFB\tTPB\tmeanTime\n";
			out += prefix + "\t" + N + "\t" + PartN + "\t" + Perm + "\t" + AF + "\t" + ThresFinBeta + "\t" + ThresPartBeta + "\t" + meantime + "\n";
			FileTools.out3File(bwLog, out);
			
			bwLog.close();
		
		}catch(Exception e){
			System.out.println(e); 
		}	
	}
		
			
	/**
	 * Returns a reordering of y's values; x is only read. PartN must not exceed y.length, and x
	 * must be at least as long as y, because subset positions index both arrays.
	 */
	public static double[] PartialPerm(double[]x, double[] y, int PartN, double ThresFinBeta, double ThresPartBeta, MersenneTwisterFast mz) {
		int N = y.length;
		
		// Perm builds a new array, so the caller's y keeps its order.
		double[] ret = Perm(y, mz);
		double[] Partret = new double[PartN];
		double[] Partx = new double[PartN];
		double[][] array = new double[N][2];
		
		boolean Rep = true;
		boolean PartRep = true;
			
		while(Rep){
			double Beta = RegressTools.LinearRegress(x, ret)[1];

			// The threshold's sign sets the direction: 0.1 stops at a slope of 0.1 or more, −0.1
			// stops at −0.1 or less. The check comes first, so a shuffle that already qualifies is
			// returned as is.
			if((ThresFinBeta>=0 && Beta>=ThresFinBeta) || (ThresFinBeta<0 && Beta<=ThresFinBeta)){	//終了基準
				Rep = false;
				continue;
			}
			
			// Each index gets a random key. After sorting, the first PartN rows give PartN
			// distinct positions, chosen at random.
			for(int i=0; i<N; i++){						//PartN 個 だけrandom にする
				array[i][0] = i;
				array[i][1] = mz.nextDouble();
			}
			Quicksort.sortDouble2_2(array);
		
			for(int j=0; j<PartN; j++){
				Partret[j] = ret[(int)array[j][0]];
				Partx[j] = x[(int)array[j][0]];
			}
							
			// Reset so that every newly chosen subset runs its inner loop.
			PartRep = true;
			
			while(PartRep){	
				double PartBeta = RegressTools.LinearRegress(Partx, Partret)[1];
			
				if((ThresPartBeta>=0 && PartBeta>=ThresPartBeta) || (ThresPartBeta<0 && PartBeta<=ThresPartBeta)){	//終了基準
					PartRep = false;
					continue;
				}			
				// Only the y-values are reshuffled; Partx stays fixed, so pairings within the
				// subset change while the positions do not.
				Partret = Perm(Partret, mz);
			}
		
			// Values go back to the positions they came from, so ret stays a reordering of y and
			// positions outside the subset are untouched.
			for(int j=0; j<PartN; j++)	ret[(int)array[j][0]] = Partret[j];
		}
		
		return ret;
	}
		
	/**
	 * Each value gets an mz.nextDouble() key, and the row order after sortDouble2_2 becomes the
	 * output order; the input array is not changed.
	 */
	public static double[] Perm(double[] y, MersenneTwisterFast mz){
		int N = y.length;
		
		double[] ret = new double[N];
		double[][] array = new double[N][2];
		
		/* Perm */
		for(int i=0; i<N; i++){
			array[i][0] = y[i];
			array[i][1] = mz.nextDouble();
		}
		Quicksort.sortDouble2_2(array);
		for(int i=0; i<N; i++) ret[i] = array[i][0];
		
		return ret;
	}
}
