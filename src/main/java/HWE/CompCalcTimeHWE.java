/*
 * Measures how long the HWE tests take on simulated samples. Each of rep replicates draws N
 * genotypes from allele frequencies p, asks HWETools.GetCalcTime for one timing per method, and
 * stores them by method. The mean and SD for each method are then written with labels to one file
 * named after the settings.
 */
package HWE;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Examine calculation time of HWE tests
 *
 */
public class CompCalcTimeHWE {

	public static void main(String[] args) {
		
		int N = 100;
		int k = 3;
		int rep = 10;
		int i,j;
		int seedgiven = 0;
		// Louis is always passed as true; only -all changes the flags sent to GetCalcTime.
		boolean Louis = true;
		boolean all = false;
		
		String outfile = "CalcTimeHWE";
		String out="";
		
		//Get Parameter
		for(i=0;i<args.length;i++){
			if(args[i].equals("-N")) N = Integer.parseInt(args[i+1]);
			if(args[i].equals("-k")) k = Integer.parseInt(args[i+1]);
			if(args[i].equals("-rep")) rep = Integer.parseInt(args[i+1]);
			if(args[i].equals("-seed")) seedgiven = Integer.parseInt(args[i+1]);
			if(args[i].equals("-out")) outfile = args[i+1];
			if(args[i].equals("-all")) all = true;
		}
		
		double[] p = new double[k];
		boolean NoData = true;
		for(i=0;i<args.length;i++){
			if(args[i].equals("-p")){
				for(j=0;j<k;j++) p[j] = Double.parseDouble(args[i+j+1]);
				NoData = false;
			}
		}
		if(NoData){
			for(j=0;j<k;j++) p[j] = 0.333;
		}
		int seed = 999999999;		
		if(seedgiven == 0){
			int x = 10000000;
			seed = (int)(x*Math.random());
		}else{
			seed = seedgiven;
		}
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		
		String outfileSum = outfile+"_N"+N+"_k"+k ;
		for(int ki=0;ki<k;ki++) outfileSum += "_"+p[ki];
		outfileSum += "_rep"+rep+".txt";
		BufferedWriter[] bw1 = new BufferedWriter[1];
		bw1[0] = null;
		try{
			bw1[0] = new BufferedWriter(new FileWriter(outfileSum));

			out = "Calculation Time of HWE test\nStarted at:\t"+Tools.GetTime()+"\nNo.Sample:\t"+N+"\nNo.Allele:\t"+k+"\nAllele Freq:\t";
			for(int ki=0;ki<k;ki++) out += p[ki]+"\t";
			out += "\nrepeat:\t"+rep+"\n\nResults\n";
			FileTools.out3File(bw1[0],out);
			
			int kdip = (k*(k+1)/2);
			// Six timings, one per label written at the end; Time needs a row for every entry that
			// GetCalcTime returns, or the copy below throws.
			int kTime = 6;
			int [][] Diplo = new int [kdip][3];
			long [][] Time = new long [kTime][rep];
			long [] tmpTime = new long [kTime];
			long [] tmprep = new long [rep];
			double [] meanTime = new double [kTime];
			double [] sdTime = new double [kTime];

			for(int r=0;r<rep;r++){
				Diplo = MakeMultiAllele.MakeMultiDiploCount(p,N,true,mz);
				tmpTime = HWETools.GetCalcTime(Diplo,mz,Louis,all);
				// Column r of Time holds replicate r, so each row collects one method across all
				// replicates.
				for(j=0;j<tmpTime.length;j++) Time[j][r] = tmpTime[j];
			}
			for(int ti=0;ti<Time.length;ti++){
				for(j=0;j<Time[0].length;j++) tmprep[j] = Time[ti][j];
				// Readings are scaled by 10^-9 before printing, so nanosecond timings come out in
				// seconds.
				meanTime[ti] = Tools.MeanVarSD(tmprep)[0] * Math.pow(10, -9);
				sdTime[ti] = Tools.MeanVarSD(tmprep)[2] * Math.pow(10, -9) ;
			}
			// Labels are tied to indices 0 to 5 of the timing arrays by position only.
			out = "Chi2:\t"+meanTime[0]+"\t"+sdTime[0]+"\nChi2Permx10000:\t"+meanTime[1]+"\t"+sdTime[1]+"\nChi2Permx50000:\t"+meanTime[2]+"\t"+sdTime[2]+"\nChi2Permx100000:\t"+meanTime[3]+"\t"+sdTime[3]+"\nExactbyLouis:\t"+meanTime[4]+"\t"+sdTime[4]+"\nExactforAll:\t"+meanTime[5]+"\t"+sdTime[5];
			out += "\n\nEnded at:\t"+Tools.GetTime();
			FileTools.out3File(bw1[0],out);
			bw1[0].close();
		}catch(Exception e){
			// Errors are printed and end the run without rethrowing.
			System.out.println("ERROR!!!!!");
			System.out.println(e);
		}
	}
}
