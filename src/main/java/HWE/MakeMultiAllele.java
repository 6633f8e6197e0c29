/*
 * Simulates genotype count tables by drawing each individual's two alleles independently from
 * given frequencies, which yields genotypes under Hardy-Weinberg equilibrium. It returns them in
 * the same upper-triangular {a, b, count} layout HWETools reads. The frequency-range variant first
 * picks random frequencies and then hands them to the fixed-frequency sampler.
 */
package HWE;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;

public class MakeMultiAllele{	public static void main(String[] args){
		int seed = 0;
		int x = 10000000;
		seed = (int) (x * Math.random());
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		double[] p = {0.3, 0.2, 0.1, 0.4};
		double[] pLow = {0.3, 0.2, 0.1};
		double[] pUp = {0.3, 0.2, 0.1};
		
		
	}
	/**
	 * Draws each of the first k-1 frequencies uniformly between its bounds and gives the last
	 * allele the remainder, so pLow.length + 1 alleles result. E.g. draws of 0.3, 0.2 and 0.1
	 * leave 0.4.
	 */
	public static int[][] MakeMultiDiploCountFreqSeq(double[] pLow, double[] pUp, int N, boolean NonZero, MersenneTwisterFast mz){
		int k = pLow.length + 1;
		double sum = 0;
		double[] p = new double[k];
		for (int i = 0; i < k - 1; i ++){
			p[i] = mz.nextDouble() * (pUp[i] - pLow[i]) + pLow[i];
			sum += p[i];
		}
		p[k -1] = 1 - sum;
		int[][] ret = MakeMultiDiploCount(p, N, NonZero, mz);
		return ret;
	}
	public static int[][] MakeMultiDiploCount(double[] p, int N, boolean NonZero, MersenneTwisterFast mz){
		int k = p.length;
		int kdip = k * (k + 1) / 2;
		int x ,y ,ord;
		int[] Allele = new int[2];
		int[][] ret = new int[kdip][3];
		double[] NormP = ArrayTools.NormarizeTable(p);
		NormP = ArrayTools.CumFreq(NormP);
		boolean iter = true;
		while (iter == true){
			//reset ret
			int count1 = 0;
			int count2 = 0;
			for (int i = 0; i < kdip; i++){
				ret[i][0] = count1;
				ret[i][1] = count2;
				ret[i][2] = 0;
				count2++;
				if (count2 == k){
					count1++;
					count2 = count1;
				}
			}
			//random sampling
			for (int i = 0; i < N; i++){
				for (int j = 0; j < Allele.length; j++){
					double rand1 = mz.nextDouble();
					Allele[j] = ArrayTools.DecideOrder(NormP, rand1);
				}
				x = Math.min(Allele[0], Allele[1]);
				y = Math.max(Allele[0], Allele[1]);
				// Here k is the number of alleles, matching the (k+1) in HWETools, where k is the
				// highest index.
				ord = k * x - (x * (x -1) / 2) + y - x;
				ret[ord][2] ++;
			}
			//resample until every allele appears at least once
			if (NonZero == true){
				iter = false;
				int[][] tmpAllele = HWETools.ChangeDiploToAllele(ret);
				for (int j = 0; j < tmpAllele.length; j++){
					if (tmpAllele[j][1] == 0){
						iter = true;
					}
				}
			}else{
				iter = false;
			}
		}
		return ret;
	}
}
