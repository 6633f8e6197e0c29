/*
 * Sweeps the second SNP's allele frequency over a grid while the first stays fixed. At each point
 * it calls PowerCalcLinear.PowerCalcLinearTwoSNP with the same Beta, Alpha levels, look-up table
 * and generator. It writes one tab-separated row per point: AF1, AF2, then the power for each
 * alpha.
 */
package CalvoTor;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class PowerCalcLinearGrid 
{
	public static void main(String[] args) 
	{
		int N = 2500; 
		int Iter 	= 2500; 	
		double AF1 = 0.1;
		double AF2st = 0.1;
		double AF2ed = 0.9;
		double AF2kiz = 0.1;
		double[] Beta = {0.08625, 0.03295, -0.01936};
		double[] Alpha = {0.05, 0.01, 0.001, 0.0001, 0.00005, 0.00001, 5E-06, 1E-06, 5E-07, 1E-07, 5E-08};
	
		String prefix = "test";
		String out = "";
		String CorresFile = "P_Chi_CorresTable_high.txt";
	
		
		for(int i=0; i<args.length; i++){
			if(args[i].equals("-N")) 		N		 	= Integer.parseInt(args[i+1]); 	
			if(args[i].equals("-Iter")) 	Iter		= Integer.parseInt(args[i+1]);
			if(args[i].equals("-AF1")) 	 	AF1 	= Double.parseDouble(args[i+1]);
			if(args[i].equals("-AF2st")) 	AF2st 	= Double.parseDouble(args[i+1]);
			if(args[i].equals("-AF2ed")) 	AF2ed 	= Double.parseDouble(args[i+1]);
			if(args[i].equals("-AF2kiz")) 	AF2kiz 	= Double.parseDouble(args[i+1]);
			// -Beta consumes the next three arguments, one Beta for each first-SNP genotype.
			if(args[i].equals("-Beta")) 	{Beta[0] 	= Double.parseDouble(args[i+1]);
										 Beta[1] 	= Double.parseDouble(args[i+2]);
										 Beta[2] 	= Double.parseDouble(args[i+3]);
			}
			if(args[i].equals("-prefix")) 	prefix = args[i+1];
		}
	
			
		String OutFile = prefix + "_N" + N + "_Iter" + Iter + "_AF" + AF1 + "-" + AF2st + "-" + AF2ed + "-" + AF2kiz + ".txt";
		
		int seed = 0;
		int x = 10000000;
		// A new seed is drawn on each run, so grid results do not repeat between runs.
		seed = (int)(x*Math.random());
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1.0);	
	
		BufferedWriter[] bw = new BufferedWriter[1];
		bw[0] = null;
	
		try{
		
			bw[0] = new BufferedWriter(new FileWriter(OutFile));
		
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);				//P値とカイ二乗値の対応表読み込み 
	
			// Adding AF2kiz repeatedly builds up floating-point error, so the 0.0001 margin keeps
			// a final point that lands slightly above AF2ed. The defaults give nine points from
			// 0.1 to 0.9, and the printed AF2 may carry rounding digits.
			for(double i=AF2st; i<AF2ed+0.0001; i+=AF2kiz){
			
				out = AF1 + "\t" + i + "\t";
							
				double[] res = PowerCalcLinear.PowerCalcLinearTwoSNP(N, Iter, AF1, i, Beta, Alpha, CorresTableChi, mz, chidf1);
			
			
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
}
