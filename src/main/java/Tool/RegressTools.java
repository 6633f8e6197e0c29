/*
 * Computes trend statistics for two-row count tables, where rows are phenotype groups and columns
 * are genotype categories. CorTrend expands counts into one paired (genotype label, phenotype
 * label) observation per counted individual using ChangeArrayToSeq and ExtractRow. It passes them
 * to LinearRegress and turns the correlation r into (N-1)r². TranslateToPdf1 converts such a
 * statistic into an upper-tail chi-square probability. ExtendedMantel instead pools several 2-row
 * tables (strata) into one score statistic from per-stratum sums.
 */
package Tool;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class RegressTools {
	public static void main(String argv[])
	{
		double[] array1 = {1,2,3,4,5,6,7,8,9,10,11,-99,12};
		double[] array2 = {4,-99,4,5,6,5,7,-99,6,8,9,10,7};
		
		int[][] Tarray1 = {{604, 897, 208, 398, 161, 29}, {361, 683, 168, 379, 189, 28}};
		int[][] Tarray2 = {{426, 715, 150, 334, 133, 25}, {361, 683, 168, 379, 189, 28}};
		int[][] Tarray3 = {{142, 273, 45, 134, 65, 10}, {361, 683, 168, 379, 189, 28}};
		int[][] Tarray4 = {{110, 195, 52, 81, 40, 5}, {361, 683, 168, 379, 189, 28}};
		
		int[][] Tarray1_2 = {{1590, 1424, 336}, {1573, 1630, 413}};
		int[][] Tarray2_2 = {{825, 701, 166}, {756, 794, 186}};
		int[][] Tarray3_2 = {{765, 723, 170}, {817, 836, 227}};
		
		double[] genlabel = {4,3,2,2,1,0};
		double[] phenlabel = {2,1};
		
		
		int[][][] ArrayG = {{{208, 326, 83, 156, 63, 10}, {175, 340, 66, 183, 88, 16}}, 
				{{188, 312, 77, 169, 73, 10}, {186, 343, 102, 196, 101, 12}}};
		int[][][] ArrayG1 = {{{208, 326, 83, 156, 63, 10}, {175, 340, 66, 183, 88, 16}}};
		int[][][] ArrayG2 = {{{188, 312, 77, 169, 73, 10}, {186, 343, 102, 196, 101, 12}}};

		int[][][] ArrayG12 = {{{208+188, 326+312, 83+77, 156+169, 63+73, 10+10}, {175+186, 340+343, 66+102, 183+196, 88+101, 16+12}}};

		double[] scoreG = {4,3,2,2,1,0};
		
		int[][][] ArrayH = {{{825, 701, 166}, {756, 794, 186}}, 
				{{765, 723, 170}, {817, 836, 227}}};
		int[][][] ArrayH1 = {{{825, 701, 166}, {756, 794, 186}}};
		int[][][] ArrayH2 = {{{765, 723, 170}, {817, 836, 227}}};
		int[][][] ArrayH12 = {{{825+765, 701+723, 166+170}, {756+817, 794+836, 186+227}}};
		double[] scoreH = {0,1,2};
		
		int[][][] Rabbit = {{{0,3,6,5,2},{6,3,0,1,0}},{{0,0,2,6,5},{5,6,4,0,0}}};
		int[][][] Rabbit2 = {{{0,3,6,5,2},{5,6,4,0,0}},{{0,0,2,6,5},{6,3,0,1,0}}};
		double[] scoreR = {1/8.0,1/4.0,1/2.0,1.0,4.0};
		
		
		// Each result holds {(N-1)r², N, r} for one table, with every table sharing the same
		// column and row labels.
		double[] T1 = CorTrend(Tarray1, genlabel, phenlabel);
		double[] T2 = CorTrend(Tarray2, genlabel, phenlabel);
		double[] T3 = CorTrend(Tarray3, genlabel, phenlabel);
		double[] T4 = CorTrend(Tarray4, genlabel, phenlabel);
		byte df = 1;
		ChiSquaredDistributionImpl chidf1;
		// One degree of freedom, matching the single-slope trend statistic in T[0].
		chidf1 = new ChiSquaredDistributionImpl(df);
		try{
		
		// Prints statistic, sample size, correlation and p-value, tab-separated; the try is needed
		// because TranslateToPdf1 declares Exception.
		System.out.println(T1[0] + "\t" + T1[1] + "\t" + T1[2] + "\t" + TranslateToPdf1(T1[0], chidf1));
		System.out.println(T2[0] + "\t" + T2[1] + "\t" + T2[2] + "\t" + TranslateToPdf1(T2[0], chidf1));
		System.out.println(T3[0] + "\t" + T3[1] + "\t" + T3[2] + "\t" + TranslateToPdf1(T3[0], chidf1));
		System.out.println(T4[0] + "\t" + T4[1] + "\t" + T4[2] + "\t" + TranslateToPdf1(T4[0], chidf1));
		
		}
		catch (Exception genException){
			System.out.println(genException);
		}
	}

	/**
	 * Each array[i] is one stratum with exactly two rows, and score[j] scores column j. Per
	 * stratum it forms corrected sums Sxx, Syy and Sxy, then returns (ΣSxy)² / Σ(Sxx·Syy/(T−1)).
	 * Example with one table {{1,0},{0,1}} and scores {0,1}: T=2, t=1, s2N=1, sN=1, sn=0, so
	 * Sxx=0.5, Syy=0.5, Sxy=−0.5, denom=0.25, result 1.0.
	 */
	public static double ExtendedMantel(int[][][] array, double[] score)
	{
		int numTable = array.length;
		// The column count is taken from the first stratum, so every stratum and score must have
		// at least that many columns.
		int numCol = array[0][0].length;
		
		double Sxx[] = new double[numTable];
		double Syy[] = new double[numTable];
		double Sxy[] = new double[numTable];
		
		double T[] = new double[numTable];
		double t[] = new double[numTable];
		double s2N[] = new double[numTable];
		double sN[] = new double[numTable];
		double sn[] = new double[numTable];
		
		
		double numer = 0;
		double denom = 0;
		
		
		for (int i=0; i < numTable; i++)
		{
			Sxx[i] = 0;
			Syy[i] = 0;
			Sxy[i] = 0;
			
			T[i] = 0;
			t[i] = 0;
			s2N[i] = 0;
			sN[i] = 0;
			sn[i] = 0;
			
			
			for (int j=0; j < numCol; j++){
				// T is the stratum total and t the row-0 total; the score sums weight each column
				// by its count.
				T[i] += array[i][0][j] + array[i][1][j];
				t[i] += array[i][0][j];
				s2N[i] += score[j] * score[j] * (array[i][0][j] + array[i][1][j]);
				sN[i] += score[j] * (array[i][0][j] + array[i][1][j]);
				sn[i] += score[j] * array[i][0][j];
			}
			// A stratum with T of 0 divides by zero here, and one with T of 1 divides by zero in
			// the pooled denominator below.
			Sxx[i] = (T[i] * s2N[i] - sN[i] * sN[i]) / T[i] ;
			Syy[i] = t[i] * (T[i] - t[i]) / T[i];
			
			Sxy[i] = (T[i] * sn[i] - t[i] * sN[i]) / T[i];

		}
		
		for (int i=0; i < numTable; i++){
			numer += Sxy[i];
			denom += Sxx[i] * Syy[i] / (T[i] - 1);
			
		}
		double ret = numer * numer / denom;
		return ret;
	}
	
	
	/**
	 * Accepts six counts laid out row-major: counts[0..2] become row 0 and counts[3..5] row 1, so
	 * only three genotype columns are supported.
	 */
	public static double[] CorTrend(int[] counts, double[] genlabel, double[] phenlabel)
	{
		double[] ret = new double[3];
		int[][] array = new int[2][3];

		array[0][0] = counts[0];
		array[0][1] = counts[1];
		array[0][2] = counts[2];
		array[1][0] = counts[3];
		array[1][1] = counts[4];
		array[1][2] = counts[5];

		double[][] seq = ChangeArrayToSeq(array, genlabel , phenlabel);
		double[] gen = ExtractRow(seq, 0);
		double[] phen = ExtractRow(seq,1);
		double[] regResult = LinearRegress(gen, phen);
		double cor = regResult[3];
	     double N = regResult[2];
	     // The statistic is (N−1)·r², which main compares against a one-degree-of-freedom
	     // chi-square distribution.
	     ret[0] = (N - 1) * cor * cor;
	     ret[1] = N;
	     ret[2] = cor;
		return ret;
	}
	
	
	/**
	 * Same computation as the six-count overload, but for a table of any shape whose columns match
	 * genlabel and rows match phenlabel.
	 */
	public static double[] CorTrend(int[][] array, double[] genlabel, double[] phenlabel)
	{
		double[] ret = new double[3];

		double[][] seq = ChangeArrayToSeq(array, genlabel , phenlabel);
		double[] gen = ExtractRow(seq, 0);
		double[] phen = ExtractRow(seq,1);
		double[] regResult = LinearRegress(gen, phen);
		double cor = regResult[3];
	     double N = regResult[2];
	     ret[0] = (N - 1) * cor * cor;
	     ret[1] = N;
	     ret[2] = cor;
		return ret;
	}
	
	/**
	 * Copies one row of a rectangular matrix; the length comes from row 0.
	 */
	public static double[] ExtractRow(double[][] array, int row)
	{
		double[] ret = new double[array[0].length];
		for (int i =0; i < array[0].length; i++)
		{
			ret[i] = array[row][i];
		}
		return ret;
	}
	
	/**
	 * Returns a 2×N matrix where N is the total count. Each cell (i,j) contributes array[i][j]
	 * columns of (genlabel[j], phenlabel[i]). Example: {{1,2},{0,1}} gives pairs
	 * (g0,p0),(g1,p0),(g1,p0),(g1,p1).
	 */
	public static double[][] ChangeArrayToSeq(int[][] array, double[] genlabel, double[] phenlabel)
	{
		int N = 0;
		int count = 0;
		for (int i =0; i < array.length; i++){
			// Uses row 0's length for every row, so rows are assumed equal in length.
			for (int j=0; j < array[0].length; j++){
				N = N + array[i][j];
			}
		}
		
		double[][] ret = new double[2][N];
		for (int i =0; i < array.length; i++){
			for (int j=0; j < array[0].length; j++){
				for (int k = 0; k < array[i][j]; k++)
				{
					ret[0][count] = genlabel[j];
					ret[1][count] = phenlabel[i];
					count++;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Least-squares fit of y on x; the 17-slot result is read by index elsewhere (slot 2 is n,
	 * slot 3 is r).
	 */
	public static double[] LinearRegress(double[] xValues, double[] yValues)
	{
		double ret[] = new double[17];
		// n is the number of rows returned here, not the input length.
		double[][] array = GenoTools.PairedContDataWithThres(xValues, yValues, -99);
		double Sig_xi = 0;
		double Sig_yi = 0;
		double Sig_xi2 = 0;
		double Sig_yi2 = 0;
		double Sig_xiyi = 0;
		double n = array.length;
		
		for (int i =0; i < array.length; i++){
			Sig_xi += array[i][0];
			Sig_yi += array[i][1];
			Sig_xi2 += Math.pow(array[i][0], 2);
			Sig_yi2 += Math.pow(array[i][1], 2);
			Sig_xiyi += array[i][0] * array[i][1];
		}
		
        // Corrected sums of squares and cross-products from the raw sums.
        double Sxx = Sig_xi2 - Math.pow(Sig_xi, 2) / n;
        double Syy = Sig_yi2 - Math.pow(Sig_yi, 2) / n;
        double Sxy = Sig_xiyi - Sig_xi * Sig_yi / n;

        // If every x is equal, Sxx is 0 and b, r and the standard errors become non-finite.
        double b = Sxy / Sxx;
        double a = (Sig_yi - b * Sig_xi) / n;
        // Residual standard error with n−2 degrees of freedom, so n must exceed 2 for a finite
        // value.
        double s = Math.sqrt((Syy - b * Sxy) / (n - 2));
        double sb = s / Math.sqrt(Sxx);
        double tb = b * Math.sqrt(Sxx) / s;
        double sa = s * Math.sqrt(Sig_xi2 / (n * Sxx));
        double ta = (a - 0) / s * Math.sqrt((n * Sxx / Sig_xi2));
        // Pearson correlation; its square times N−1 is the CorTrend statistic.
        double r = Sxy / Math.sqrt(Sxx * Syy);
        
        ret[0] = a;
        ret[1] = b;
        ret[2] = n;
        ret[3] = r;
        ret[4] = s;
        ret[5] = sa;
        ret[6] = sb;
        ret[7] = ta;
        ret[8] = tb;
        ret[9] = Sxx;
        ret[10] = Syy;
        ret[11] = Sxy;
        ret[12] = Sig_xi;
        ret[13] = Sig_yi;
        ret[14] = Sig_xi2;
        ret[15] = Sig_yi2;
        ret[16] = Sig_xiyi;
        return ret;
	}
	
	public static double TranslateToPdf1(double Chi, ChiSquaredDistributionImpl chidf1) throws Exception
	{
		double ret = -1;
		// Upper-tail probability P(X ≥ Chi) under the supplied distribution, which may throw on a
		// convergence failure.
		ret = 1 -chidf1.cumulativeProbability(Chi);
	    return ret;
	}
}
