/*
 * Computes Hardy-Weinberg tests on genotype tables whose rows are {allele a, allele b, count} with
 * a <= b, ordered (0,0),(0,1),...,(0,k-1),(1,1),... . The chi-square path goes from genotype table
 * to allele counts to expected genotype counts to a Pearson sum. The permutation paths flatten the
 * table into an allele list, reshuffle it, regroup consecutive pairs into genotypes and rescore.
 * This keeps allele totals fixed while the pairings vary. The exact-probability scoring comes from
 * HWEExact.
 */
package HWE;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.PermTools;

/**
 * Demo on fixed 2-, 3- and 4-allele tables, of which only data3_1 is scored, by chi-square,
 * permutation, Louis exact and exact-permutation tests.
 */
public class HWETools{	public static void main(String[] args){
		int seed = 0;
		int x = 10000000;
		seed = (int) (x * Math.random());
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		int[][] data0_1 = {
				{0,0,160},
				{0,1,230},
				{1,1,130}
		};
		int[][] data0_2 = {
				{0,0,150},
				{0,1,180},
				{1,1,100}
		};
		int[][] data0_3 = {
				{0,0,1800},
				{0,1,3000},
				{1,1,1200}
		};
		int[][] data1_1 = {
				{0,0,4},
				{0,1,12},
				{0,2,20},
				{1,1,9},
				{1,2,30},
				{2,2,25}
		};
		int[][] data1_2 = {
				{0,0,40},
				{0,1,120},
				{0,2,200},
				{1,1,90},
				{1,2,300},
				{2,2,250}
		};
		int[][] data1_3 = {
				{0,0,200},
				{0,1,600},
				{0,2,1000},
				{1,1,500},
				{1,2,1500},
				{2,2,1200}
		};
		int[][] data1_4 = {
				{0,0,210},
				{0,1,580},
				{0,2,1010},
				{1,1,500},
				{1,2,1500},
				{2,2,1200}
		};
		int[][] data2_1 = {
				{0,0,10},
				{0,1,40},
				{0,2,60},
				{0,3,80},
				{1,1,40},
				{1,2,120},
				{1,3,160},
				{2,2,90},
				{2,3,240},
				{3,3,160}
		};
		int[][] data3_0 = {
				{0,0,1},
				{0,1,3},
				{0,2,1},
				{1,1,1},
				{1,2,0},
				{2,2,2}
		};
		int[][] data3_1 = {
				{0,0,4},
				{0,1,30},
				{0,2,25},
				{1,1,9},
				{1,2,40},
				{2,2,20}
		};
		double[] LogFact = ArrayTools.LogFact(2000);
		System.out.println(HWEChifromDiplo(data3_1));
		System.out.println(HWEPfromDiploPerm(data3_1, 500000, mz));
		System.out.println(HWEExact.ExactHWEMultiByLouis(data3_1, LogFact));
		System.out.println(HWEPfromDiploPermExact(data3_1, 500000, mz, LogFact));
	}

	/**
	 * Times each test on one table in nanoseconds. Slots 0 to 3 are chi-square and permutation
	 * runs of 10000, 50000 and 100000 shuffles, slot 4 is the Louis exact test and slot 5 the full
	 * exact test, each left 0 when its flag is false. Results are discarded, and building the
	 * log-factorial table counts toward slots 4 and 5.
	 */
	public static long[] GetCalcTime(int[][] Diplo, MersenneTwisterFast mz, boolean Louis, boolean all){
		long startTime, endTime;
		long[] ret = new long[6];
		
		startTime = System.nanoTime();
		HWEChifromDiplo(Diplo);
		endTime = System.nanoTime();
		ret[0] = endTime - startTime;
		
		startTime = System.nanoTime();
		HWEPfromDiploPerm(Diplo, 10000, mz);
		endTime = System.nanoTime();
		ret[1] = endTime - startTime;
		
		startTime = System.nanoTime();
		HWEPfromDiploPerm(Diplo, 50000, mz);
		endTime = System.nanoTime();
		ret[2] = endTime - startTime;
		
		startTime = System.nanoTime();
		HWEPfromDiploPerm(Diplo, 100000, mz);
		endTime = System.nanoTime();
		ret[3] = endTime - startTime;

		int N;
		if (Louis == true){
			startTime = System.nanoTime();
			N = HWEExact.SumDiplo(Diplo);
			double[] LogFact = ArrayTools.LogFact(N * 2);
			HWEExact.ExactHWEMultiByLouis(Diplo, LogFact);
			endTime = System.nanoTime();
			ret[4] = endTime - startTime;
		}else{
			ret[4] = 0;
		}
		if (all == true){
			startTime = System.nanoTime();
			N = HWEExact.SumDiplo(Diplo);
			double[] LogFact = ArrayTools.LogFact(N * 2);
			HWEExact.ExactHWEMulti(Diplo, LogFact);
			endTime = System.nanoTime();
			ret[5] = endTime - startTime;
		}else{
			ret[5] = 0;
		}
		return ret;
	}
	/**
	 * Compares the observed chi-square with rep permuted ones, where a larger chi-square means a
	 * stronger departure from equilibrium.
	 */
	public static double HWEPfromDiploPerm(int[][] Diplo, int rep, MersenneTwisterFast mz){
		double orgChi,ret;
		orgChi = HWEChifromDiplo(Diplo);
		double[] PermChi = HWEChifromDiploPerm(Diplo, rep, mz);
		ret = PermTools.PermP2HemiRev(orgChi, PermChi);
		return ret;
	}
	/**
	 * Same permutation scheme, with HWEExact.ExactHWEProbVariable as the statistic in place of
	 * chi-square.
	 */
	public static double HWEPfromDiploPermExact(int[][] Diplo, int rep, MersenneTwisterFast mz, double[] LogFact){
		double orgProb, ret;
		orgProb = HWEExact.ExactHWEProbVariable(Diplo, LogFact);
		double[] PermProb = HWEExactfromDiploPerm(Diplo, rep, mz, LogFact);
		ret = PermTools.PermP2Hemi(orgProb, PermProb);
		return ret;
	}
	/**
	 * Each shuffle is applied to the previous shuffled array, not the original, so every replicate
	 * is a new permutation of the same allele multiset.
	 */
	public static double[] HWEChifromDiploPerm(int[][] Diplo, int rep, MersenneTwisterFast mz){
		double[] ret = new double[rep];
		int[] Sample = ChangeDiploToSample(Diplo);
		for (int i = 0; i < rep; i++){
			Sample = PermTools.ShuffleArray1(Sample, mz);
			ret[i] = HWEChifromSample(Sample);
		}
		return ret;
	}
	public static double[] HWEExactfromDiploPerm(int[][] Diplo, int rep, MersenneTwisterFast mz, double[] LogFact){
		double[] ret = new double[rep];
		int[] Sample = ChangeDiploToSample(Diplo);
		for (int i = 0; i < rep; i++){
			Sample = PermTools.ShuffleArray1(Sample, mz);
			int[][] tmpDiplo = ChangeSampleToDiplo(Sample);
			ret[i] = HWEExact.ExactHWEProbVariable(tmpDiplo, LogFact);
		}
		return ret;
	}
	public static double HWEChifromSample(int[] Sample){
		int[][] Diplo = ChangeSampleToDiplo(Sample);
		double ret = HWEChifromDiplo(Diplo);
		return ret;
	}
	public static double HWEChifromDiplo(int[][] Diplo){
		int[][] Allele = ChangeDiploToAllele(Diplo);
		double[][] HWEDiplo = ChangeAlleleToHWEDiplo(Allele);
		double ret = DiffDiplo(Diplo, HWEDiplo);
		return ret;
	}
	/**
	 * Sums (observed - expected)^2 / expected row by row. Both tables must list genotypes in the
	 * same order and length, and an expected count of 0 gives an infinite or NaN term.
	 */
	public static double DiffDiplo(int[][] Diplo, double[][] HWEDiplo){
		double ret = 0;
		int kdip = Diplo.length;
		for (int i = 0; i < kdip; i ++){
			ret += Math.pow(Diplo[i][2] - HWEDiplo[i][2], 2) / HWEDiplo[i][2];
		}
		return ret;
	}
	public static double[][] ChangeAlleleToHWEDiplo(int[][] Array){
		int k = Array.length;
		int kdip = k * (k + 1) / 2;
		int N = 0;
		int count1 = 0;
		int count2 = 0;
		double[] Freq = new double[k];
		double[][] ret = new double[kdip][3];
		for (int i = 0; i < k; i++){
			N += Array[i][1];
		}
		for (int i = 0; i < k; i++){
			// N already counts alleles (twice the individuals), so Freq is half the allele
			// frequency, and the later scaling by N*2 cancels this to expected individual counts.
			// E.g. table {160,230,130} gives allele counts 550 and 490, so N = 1040 and expected
			// (0,0) = 550^2/2080 ≈ 145.4, which equals 0.529^2 × 520 individuals.
			Freq[i] = (double)Array[i][1] / (N * 2);
		}
		// Lays out rows in the same upper-triangular order as the genotype tables so DiffDiplo can
		// pair them by index.
		for (int i = 0; i < kdip; i++){
			ret[i][2] = 0;
			ret[i][0] = count1;
			ret[i][1] = count2;
			count2++;
			if (count2 == k){
				count1++;
				count2 = count1;
			}
		}
		for (int i = 0; i < kdip; i++){
			if (ret[i][0] == ret[i][1]){
				ret[i][2] = Math.pow(Freq[(int) ret[i][0]], 2);
			}else{
				ret[i][2] = 2 * Freq[(int) ret[i][0]] * Freq[(int) ret[i][1]];
			}
			ret[i][2] *= (N * 2);
		}
		return ret;
	}
	public static int[][] ChangeDiploToAllele(int[][] Array){
		int kdip = Array.length;
		// Recovers the allele count from kdip = k(k+1)/2 rows. 2*kdip = k^2 + k lies between k^2
		// and (k+1)^2, so e.g. 6 rows give floor(sqrt 12) = 3.
		int k = (int) Math.floor(Math.sqrt(kdip * 2));
		int[][] ret = new int[k][2];
		for (int i = 0; i < ret.length; i++){
			ret[i][0] = i;
			ret[i][1] = 0;
		}
		// Each genotype adds its count to both of its alleles, so a homozygote counts twice and
		// the totals sum to twice the individuals.
		for (int i = 0; i < Array.length; i++){
			ret[Array[i][0]][1] += Array[i][2];
			ret[Array[i][1]][1] += Array[i][2];
		}
		return ret;
	}
	/**
	 * Writes each individual as two consecutive entries, so the array is twice the summed counts
	 * long.
	 */
	public static int[] ChangeDiploToSample(int[][] Array){
		int N = 0;
		int counter = 0;
		for (int i = 0; i < Array.length; i++){
			N += Array[i][2];
		}
		N *= 2;
		int[] ret = new int[N];
		for (int i = 0; i < Array.length; i++){
			for (int j = 0; j < Array[i][2]; j++){
				ret[counter] = Array[i][0];
				ret[counter + 1] = Array[i][1];
				counter += 2;
			}
		}
		return ret;
	}
	/**
	 * Inverse of ChangeDiploToSample, sized from the largest allele present. A rebuilt table
	 * therefore has fewer rows than the source table when its highest alleles had zero count.
	 * Entries are read in pairs, so the array must have even length.
	 */
	public static int[][] ChangeSampleToDiplo(int[] Array){
		int k = -99;
		int count1 = 0;
		int count2 = 0;
		for (int i = 0; i < Array.length; i++){
			if (Array[i] > k){
				k = Array[i];
			}
		}
		int kdip = (k + 1) * (k + 2) / 2;
		int[][] ret = new int[kdip][3];
		for (int i = 0; i < kdip; i++){
			ret[i][2] = 0;
			ret[i][0] = count1;
			ret[i][1] = count2;
			count2++;
			if (count2 == k + 1){
				count1++;
				count2 = count1;
			}
		}
		for (int i = 0; i < Array.length; i = i+2){
			int x = Math.min(Array[i], Array[i + 1]);
			int y = Math.max(Array[i], Array[i + 1]);
			//row of genotype (x, y) in the upper-triangular table
			int ord = (k + 1) * x - (x * (x - 1)/2) + y - x;
			ret[ord][2] += 1;
		}
		return ret;
	}
}
