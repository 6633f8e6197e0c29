package HWE;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
 * Check Type I error of different methods of HWE test Multi
 *
 */
public class CheckTypeIMultiHWE {

	public static void main(String[] args) {
		
		int N = 100;
		int k = 3;
		int perm = 10000;
		int rep = 1000;
		int i,j,ki,r;
		int seedgiven = 0;
		int numTest = 4;
		int numgroup = 2; //for capture the variation of result
		// Each level is used twice: directly as a cutoff for P values, and through alphaC as a
		// chi-square critical value.
		double []alphaP = {0.5,0.4,0.3,0.2,0.15,0.1,0.05,0.01,0.005,0.001}; //type I error rates
		boolean Exact = true; //if false, the exact test is skipped
		// Indices match TestStat; the chi-square statistic at index 0 rejects when it is at least
		// alphaC, and the P values reject when they are at most alphaP.
		boolean[] PorChi = {false,true,true,true}; //true if use P value
		
		
		String outfile = "CheckTypeIHWE";
		String out="";
		
		//Get Parameter
		for(i=0;i<args.length;i++){
			if(args[i].equals("-N")) N = Integer.parseInt(args[i+1]);
			if(args[i].equals("-k")) k = Integer.parseInt(args[i+1]);
			if(args[i].equals("-perm")) perm = Integer.parseInt(args[i+1]);
			if(args[i].equals("-rep")) rep = Integer.parseInt(args[i+1]);
			if(args[i].equals("-group")) numgroup = Integer.parseInt(args[i+1]);
			if(args[i].equals("-seed")) seedgiven = Integer.parseInt(args[i+1]);
			if(args[i].equals("-out")) outfile = args[i+1];
			if(args[i].equals("-NoExact")) Exact = false;
		}
		// Degrees of freedom are k(k-1)/2, e.g. 3 for k=3; going through Byte.parseByte makes any
		// value above 127 (k of 17 or more) throw before the try block, ending the run.
		byte df = Byte.parseByte(""+(k*(k-1)/2));
		// Number of unordered genotypes, e.g. 6 for k=3.
		int kdip = (k*(k+1)/2);
		
		double[] p = new double[k];
		double[] alphaC = new double[alphaP.length]; //Critical values for corresponding alphaP
		boolean NoData = true;
		// A second pass, so -p is read with the final k whatever the argument order; it takes the
		// k values that follow the flag.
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
		// A seed of 0, the default, means one is drawn from Math.random in [0, 10^7); any other
		// value makes runs repeatable.
		if(seedgiven == 0){
			int x = 10000000;
			seed = (int)(x*Math.random());
		}else{
			seed = seedgiven;
		}
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		
		String outfileSum = outfile+"_N"+N+"_k"+k ;
		for(ki=0;ki<k;ki++) outfileSum += "_"+p[ki];
		outfileSum += "_rep"+rep+"_group"+numgroup;
		String outfileRes = outfileSum, outfileCount = outfileSum;
		outfileSum += ".txt";
		outfileRes += "_result.txt";
		outfileCount += "_count.txt";
		BufferedWriter[] bw1 = new BufferedWriter[3];
		bw1[0] = null; bw1[1] = null; bw1[2] = null;
		try{
			bw1[0] = new BufferedWriter(new FileWriter(outfileSum));
			bw1[1] = new BufferedWriter(new FileWriter(outfileRes));
			bw1[2] = new BufferedWriter(new FileWriter(outfileCount));

			ChiSquaredDistributionImpl chidf = new ChiSquaredDistributionImpl(df);
			
			out = "Type I error rates of HWE test\nStarted at:\t"+Tools.GetTime()+"\nNo.Sample:\t"+N+"\nNo.Allele:\t"+k+"\nNo.Hetero:\t"+kdip+"\ndf:\t"+df+"\nAllele Freq:\t";
			for(ki=0;ki<k;ki++) out += p[ki]+"\t";
			out += "\nPermutation:\t"+perm+"\nExact:\t"+Exact+"\nrepeat:\t"+rep+"\ngroup:\t"+numgroup+"\nAlphaP:\t";
			for(ki=0;ki<alphaP.length;ki++){
				out += alphaP[ki]+"\t";
				// Upper-tail critical value, the (1-alpha) quantile of chi-square with df degrees,
				// e.g. about 7.81 for alpha 0.05 and df 3.
				alphaC[ki] = chidf.inverseCumulativeProbability(1-alphaP[ki]);
			}
			out += "\nAlphaC:\t";
			for(ki=0;ki<alphaC.length;ki++) out += alphaC[ki]+"\t";
			out += "\n\nResults\n";
			FileTools.out3File(bw1[0],out);
			
			out = "Chi2\tPermChi2P\tPermExactP\tExactP\t\n";
			FileTools.out3File(bw1[1],out);
			
			int [][]Count = new int[kdip][3];
			// This sample of 10 is drawn only so that its first two columns, which label each
			// genotype, can head the count file; it also advances mz before the replicates.
			Count = MakeMultiAllele.MakeMultiDiploCount(p,10,true,mz);
			out = "";
			for(ki=0;ki<Count.length;ki++) out += Count[ki][0]+" "+Count[ki][1]+"\t";
			FileTools.out3File(bw1[2],out+"\n");

			int [][]posiTest = new int [numTest][alphaP.length]; //index of Testname and alpha used
			int [][]posiTestCommon = new int [numTest-1][alphaP.length]; 
			double [][][] typeI = new double[numgroup][numTest][alphaP.length]; //TypeI rate of Test and alpha
			double [][] typeIMean = new double[numTest][alphaP.length]; // mean of typeI over groups
			double [][] typeISD = new double[numTest][alphaP.length]; //SD of typeI over groups
			
			double [][][] typeICommon = new double[numgroup][numTest-1][alphaP.length]; //rejected by both the test and the exact test
			double [][] typeICommonMean = new double[numTest-1][alphaP.length]; // mean of typeI over groups
			double [][] typeICommonSD = new double[numTest-1][alphaP.length]; //SD of typeI over groups
			
			double[] tmp = new double[numgroup];
			
			ArrayTools.InitialaizeArray2(posiTest);
			ArrayTools.InitialaizeArray2(posiTestCommon);
			double[] TestStat = new double[numTest];
			// Log-factorial table up to 2N, covering the 2N alleles of a sample, shared by the
			// exact-based tests.
			double [] LogFact = ArrayTools.LogFact(2*N);
			
			for(int l=0;l<numgroup;l++){
				for(r=0;r<rep;r++){
					Count = MakeMultiAllele.MakeMultiDiploCount(p,N,true,mz);
					TestStat[0] = HWETools.HWEChifromDiplo(Count);
					TestStat[1] = HWETools.HWEPfromDiploPerm(Count,perm,mz);
					TestStat[2] = HWETools.HWEPfromDiploPermExact(Count,perm,mz,LogFact);
					// With -NoExact the value 99 exceeds every alpha, so the exact test and all
					// joint counts never record a rejection.
					if(Exact) TestStat[3] = HWEExact.ExactHWEMultiByLouis(Count,LogFact);
					else TestStat[3] = 99;
					
					
					out = "";
					// Writes only the count column of each genotype, one line per replicate, in
					// the same order as the header.
					for(j=0;j<Count.length;j++) out += Count[j][2]+"\t";
					FileTools.out3File(bw1[2],out+"\n");

					out = "";
					for(j=0;j<numTest;j++){ 
						for(int m=0;m<alphaP.length;m++){
							if(PorChi[j] && TestStat[j] <= alphaP[m]) posiTest[j][m]++;
							else if(!PorChi[j] && TestStat[j] >= alphaC[m]) posiTest[j][m]++;
							if(j!=numTest-1){
								// Joint rejection: the test at j and the exact P value at the last
								// index both reject at the same alpha.
								if(PorChi[j] && TestStat[j] <= alphaP[m] && TestStat[numTest-1] <= alphaP[m]) posiTestCommon[j][m]++;
								else if(!PorChi[j] && TestStat[j] >= alphaC[m] && TestStat[numTest-1] <= alphaP[m]) posiTestCommon[j][m]++;
							}
						}
						out += TestStat[j]+"\t";		
					}
					FileTools.out3File(bw1[1],out+"\n");
					// Prints the replicate index for about 1% of replicates as progress; the draw
					// uses mz, so it also shifts the random stream.
					if(mz.nextDouble()<0.01) System.out.println(r);
				}
				for(i=0;i<alphaP.length;i++){
					for(j=0;j<numTest;j++){
						// Rejections divided by rep give the group's rate, e.g. 48 of 1000 gives
						// 0.048; counters are then zeroed for the next group.
						typeI[l][j][i] = (double)posiTest[j][i]/(double)rep;
						posiTest[j][i] = 0;
						if(j!=numTest-1){
							typeICommon[l][j][i] = (double)posiTestCommon[j][i]/(double)rep;
							posiTestCommon[j][i] = 0;
						}
					}
				}
			}
			
			
			for(i=0;i<alphaP.length;i++){
				for(j=0;j<numTest;j++){
					for(int l=0;l<numgroup;l++) tmp[l] = typeI[l][j][i];
					// Index 0 of the result is taken as the mean and index 2 as the SD across
					// groups.
					double [] tmp2 = Tools.MeanVarSD(tmp);
					typeIMean[j][i] = tmp2[0];
					typeISD[j][i] = tmp2[2];
				}
				for(j=0;j<numTest-1;j++){
					for(int l=0;l<numgroup;l++) tmp[l] = typeICommon[l][j][i];
					double [] tmp2 = Tools.MeanVarSD(tmp);
					typeICommonMean[j][i] = tmp2[0];
					typeICommonSD[j][i] = tmp2[2];
				}
			}			
			
			out = "Alpha\tChi2\tPermChi2P\tPermExactP\tExactP\tChi2-Exact\tPermChi2-Exact\tPermExact-Exact\n";
			// For each alpha: one row per group, then Mean and SD rows, with the three joint
			// columns after the four single-test columns.
			for(i=0;i<alphaP.length;i++){
				for(int l=0;l<numgroup;l++){
					out += alphaP[i]+"\t";
					for(j=0;j<numTest;j++) out += typeI[l][j][i]+"\t";
					for(j=0;j<numTest-1;j++) out += typeICommon[l][j][i]+"\t";
					out += "\n";
				}
				out += "Mean\t";
				for(j=0;j<numTest;j++) out += typeIMean[j][i]+"\t";
				for(j=0;j<numTest-1;j++) out += typeICommonMean[j][i]+"\t";
				out += "\nSD\t";
				for(j=0;j<numTest;j++) out += typeISD[j][i]+"\t";
				for(j=0;j<numTest-1;j++) out += typeICommonSD[j][i]+"\t";
				out += "\n";
			}
			out += "\nEnded at:\t"+Tools.GetTime();
			FileTools.out3File(bw1[0],out);
			
			bw1[0].close(); bw1[1].close(); bw1[2].close();
		}catch(Exception e){
			System.out.println("ERROR!!!!!");
			System.out.println(e);
		}
	}
}
