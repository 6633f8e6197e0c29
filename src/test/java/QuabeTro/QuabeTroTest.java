/*
 * Runs the QuabeTro genomic-control programs end to end on nine genotype-count rows written under
 * quabetro/. A class-wide setup first runs the trend/exact program and the FMC program. It then
 * copies their trend summary and result to the names the FisherGC2x2 programs read, so every later
 * test relies on that setup. Each test compares corrected P values and statistics with inflation
 * factors worked out from the median lines of those summaries.
 */
package QuabeTro;

import static Tool.RunMain.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.junit.BeforeClass;
import org.junit.Test;


public class QuabeTroTest {

	static final ChiSquaredDistributionImpl CHI1 = new ChiSquaredDistributionImpl(1);
	static final double MED = 0.45493642311957283; // median of chi-square, 1 df

	/**
	 * Turns P into its 1-df chi-square, divides by lambda and turns it back. With lambda 2 and P
	 * 0.05, 3.84 becomes 1.92 and P is about 0.166.
	 */
	static double gcP(double p, double lambda) throws Exception {
		return 1 - CHI1.cumulativeProbability(CHI1.inverseCumulativeProbability(1 - p) / lambda);
	}

	/**
	 * Returns the first row whose column 0 equals key exactly, or null; column 0 of a summary file
	 * holds the quantile, 0.5 for the median line.
	 */
	static double[] row(String file, double key) throws Exception {
		for (double[] r : numTable(file)) if (r[0] == key) return r;
		return null;
	}

	// case AA Aa aa, control AA Aa aa; row 0: trend chi-square 4 x (N-1)/N = 3.98, row 1: no difference
	@BeforeClass
	public static void countsTrendAndFmc() throws Exception {
		// Row 0 has 110 vs 90 alleles of the first kind in cases against 90 vs 110 in controls.
		// Row 1 is the same in both groups, which gives a zero trend statistic and an exact P of
		// 1.
		write("quabetro/q.txt", "30\t50\t20\t20\t50\t30\n25\t50\t25\t25\t50\t25\n40\t40\t20\t20\t50\t30\n"
				+ "35\t45\t20\t25\t50\t25\n28\t52\t20\t22\t48\t30\n45\t40\t15\t20\t45\t35\n30\t45\t25\t26\t50\t24\n"
				+ "33\t47\t20\t21\t55\t24\n50\t35\t15\t25\t50\t25\n");
		CountDataAnalysisTrendExact.main(new String[]{"-file", "quabetro/q", "-seed", "1"});
		FMC2x2.main(new String[]{"-file", "quabetro/q", "-maxN", "500", "-plotnum1", "20", "-plotnum2", "10"});
		// the exact-test medians FisherGC2x2(_Trend) read from _summaryORG.txt: same layout as _summaryORG_trend.txt
		Files.copy(Path.of("quabetro/q_summaryORG_trend.txt"), Path.of("quabetro/q_summaryORG.txt"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Path.of("quabetro/q_result_trend.txt"), Path.of("quabetro/q_result.txt"), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void trendExactAndFmcWriteTheirStatistics() throws Exception {
		double[][] res = numTable("quabetro/q_result_trend.txt");
		assertEquals(9, res.length);
		assertEquals(3.98, res[0][1], 1e-9);             // Armitage trend chi-square
		assertEquals(0.0, res[1][1], 1e-12);
		assertTrue(res[0][0] > 0.05 && res[0][0] < 0.065); // exact allelic test, 110/90 against 90/110
		assertEquals(1.0, res[1][0], 1e-9);
		double[] p = new double[9], t = new double[9];
		for (int i = 0; i < 9; i++) { p[i] = res[i][0]; t[i] = res[i][1]; }
		java.util.Arrays.sort(p); java.util.Arrays.sort(t);
		double[] med = row("quabetro/q_summaryORG_trend.txt", 0.5);
		// The median line's column 1 is the chi-square of the median exact P, the fifth of nine
		// sorted values, and column 2 is the median trend statistic.
		assertEquals(CHI1.inverseCumulativeProbability(1 - p[4]), med[1], 1e-9);
		assertEquals(t[4], med[2], 1e-12);
		// FMC: the null distribution of the margins; its median lies near the chi-square median
		double[] fmc = row("quabetro/q_summaryFMC.txt", 0.5);
		assertTrue(fmc[1] > 0.1 && fmc[1] < MED);
		assertTrue(fmc[2] > 0.3 && fmc[2] < 0.6);
		double[] a05 = row("quabetro/q_summaryFMC.txt", 0.05);
		assertTrue(a05[1] > 0 && a05[1] <= 0.05 && a05[2] > 0.03 && a05[2] < 0.07);
	}

	@Test
	public void fisherGC2x2TrendDividesByTheMedianRatios() throws Exception {
		FisherGC2x2_Trend.main(new String[]{"-file", "quabetro/q"});
		// lambdaF is the median exact-test chi-square over the FMC median; lambdaC is the median
		// trend statistic over the 1-df chi-square median.
		double lf = row("quabetro/q_summaryORG.txt", 0.5)[1] / row("quabetro/q_summaryFMC.txt", 0.5)[1];
		double lc = row("quabetro/q_summaryORG_trend.txt", 0.5)[2] / MED;
		double[][] l = numTable("quabetro/q_lambda_trend.txt");
		assertEquals(lf, l[1][1], 1e-9);
		assertEquals(lc, l[1][2], 1e-9);
		double[][] bf = numTable("quabetro/q_BfGC_Trend.txt"), af = numTable("quabetro/q_AfGC_Trend.txt");
		for (int i = 0; i < 9; i++) {
			// The trend statistic is divided straight by lambdaC, while P is converted through gcP
			// with lambdaF.
			assertEquals(bf[i][1] / lc, af[i][1], 1e-9);
			assertEquals(gcP(bf[i][0], lf), af[i][0], 1e-9);
		}
	}

	@Test
	public void fisherGC2x2UsesTheFmcLambda() throws Exception {
		FisherGC2x2.main(new String[]{"-file", "quabetro/q"});
		double lf = row("quabetro/q_summaryORG.txt", 0.5)[1] / row("quabetro/q_summaryFMC.txt", 0.5)[1];
		double lc = row("quabetro/q_summaryORG.txt", 0.5)[2] / MED;
		double[][] l = numTable("quabetro/q_lambda.txt");
		assertEquals(lf, l[1][1], 1e-9);
		assertEquals(lc, l[1][2], 1e-9);
		double[][] bf = numTable("quabetro/q_BfGC.txt"), af = numTable("quabetro/q_AfGC.txt");
		for (int i = 0; i < 9; i++) {
			assertEquals(bf[i][1] / lc, af[i][1], 1e-9);
			assertEquals(gcP(bf[i][0], Math.max(lf, 1)), af[i][0], 1e-9); // a lambda below 1 leaves P as is
		}
	}

	@Test
	public void fisherGC2x2nonFMCUsesTheGivenLambdas() throws Exception {
		// Given lambdas replace the medians, 2 for P and 4 for the statistic; row 1 of the lambda
		// file must then read NaN, 2 and 4.
		FisherGC2x2nonFMC.main(new String[]{"-file", "quabetro/q", "-lambdaF", "2", "-lambdaC", "4"});
		double[][] bf = numTable("quabetro/q_BfGC_nonFMC.txt"), af = numTable("quabetro/q_AfGC_nonFMC.txt");
		for (int i = 0; i < 9; i++) {
			assertEquals(bf[i][1] / 4, af[i][1], 1e-12);
			assertEquals(gcP(bf[i][0], 2), af[i][0], 1e-9);
		}
		assertArrayEquals(new double[]{Double.NaN, 2, 4}, numTable("quabetro/q_lambda_nonFMC.txt")[1], 0);
	}

	// two blocks of 5 (two 0.5 lines), no -num; the last SNP has an exact P of 3.6e-38, taken as 1e-10
	@Test
	public void fisherGC2x2sSplitTheRowsOverTheMedianLines() throws Exception {
		write("quabetro/b.txt", read("quabetro/q.txt") + "90\t10\t0\t10\t20\t70\n");
		CountDataAnalysisTrendExact.main(new String[]{"-file", "quabetro/b", "-num", "5"});
		FMC2x2.main(new String[]{"-file", "quabetro/b", "-num", "5", "-maxN", "500", "-plotnum1", "20", "-plotnum2", "10"});
		Files.copy(Path.of("quabetro/b_summaryORG_trend.txt"), Path.of("quabetro/b_summaryORG.txt"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Path.of("quabetro/b_result_trend.txt"), Path.of("quabetro/b_result.txt"), StandardCopyOption.REPLACE_EXISTING);
		FisherGC2x2.main(new String[]{"-file", "quabetro/b", "-Res"});
		FisherGC2x2nonFMC.main(new String[]{"-file", "quabetro/b"});
		FisherGC2x2_Trend.main(new String[]{"-file", "quabetro/b"});
		assertEquals(5, numTable("quabetro/b_AfGC_nonFMC.txt").length);
		assertEquals(5, numTable("quabetro/b_AfGC_Trend.txt").length);
		// Row 2 is read as the second block's lambda, the block holding the added, strongly
		// associated row.
		double lf = numTable("quabetro/b_lambda.txt")[2][1];
		assertTrue(lf > 1);
		assertEquals(gcP(1e-10, lf), numTable("quabetro/b_plotAf_2.txt")[0][0], 1e-6); // block 2 sorted: that SNP first
	}

	@Test
	public void fisherGCCorrectsByTheFmcMedian() throws Exception {
		FisherGC.main(new String[]{"-infile", "quabetro/q.txt", "-out", "quabetro/fgc"});
		double[][] before = numTable("quabetro/fgc_P(beforeGC).txt"), after = numTable("quabetro/fgc_P(afterGC).txt");
		// Nine SNP rows follow a first row, so the SNP values start at index 1.
		assertEquals(10, before.length);
		assertEquals(0.05729814453963328, before[1][0], 1e-12); // two-sided Fisher, 110/90 against 90/110
		assertEquals(1.0, before[2][0], 1e-9);
		double lambda = 0;
		for (String s : lines("quabetro/fgc_lambda.txt")) if (s.startsWith("lambda_GC:")) lambda = Double.parseDouble(s.split("\t")[1]);
		assertTrue(lambda > 1);
		// The expected value floors P at 1e-15 before gcP, so a P of zero still maps to a finite
		// chi-square.
		for (int i = 1; i < 10; i++) assertEquals(gcP(Math.max(before[i][0], 1e-15), lambda), after[i][0], 1e-4);
	}

	@Test
	public void exactTestProbWritesBinomialTails() throws Exception {
		ExactTestProb.main(new String[]{"-N", "3", "-Prob", "0.5"});
		double[][] t = numTable("ExactTestPval_N3_Prob0.5.txt");
		// i runs from 1 to 3, each with i+1 values of j, which gives 2+3+4 rows.
		assertEquals(2 + 3 + 4, t.length);
		// i=3, j=1: P(X=1)=3/8, P(X>=1)=7/8, mid-P 7/8-3/16
		assertArrayEquals(new double[]{3, 1, 0.375, 0.875, 0.6875}, t[7], 1e-12);
	}

	@Test
	public void theoDistEnumeratesOnlyPossibleTablesOnAnUnbalancedDesign() throws Exception {
		TheoDist.main(new String[]{"-numcase", "5", "-numcont", "20", "-maf", "0.2", "0.25", "-out", "quabetro/td", "-nonplot"});
		double[][] s = numTable("quabetro/td_nca5nco20maf0.2-0.25_summary.txt");
		java.util.Map<Double, Double> sum = new java.util.TreeMap<>();
		java.util.Map<Double, Double> firstA = new java.util.TreeMap<>();
		for (int i = 1; i < s.length; i++) {
			double a = s[i][0], b = s[i][1], c = s[i][2], d = s[i][3];
			assertTrue(a >= 0 && b >= 0 && c >= 0 && d >= 0);
			assertEquals(s[i][4], a + b, 0);   // N1 = 10 alleles of the smaller group
			assertEquals(s[i][5], c + d, 0);   // N2 = 40
			assertEquals(s[i][6], a + c, 0);   // C1
			sum.merge(s[i][6], s[i][9], Double::sum);
			firstA.putIfAbsent(s[i][6], a);
		}
		// Three margins C1 = a + c, from 10 to 12, each with a from 0 to 10, give 3 × 11 tables.
		// Their probabilities must sum to 1 within each margin.
		assertEquals(java.util.Set.of(10.0, 11.0, 12.0), sum.keySet());
		for (double v : sum.values()) assertEquals(1.0, v, 1e-9);      // every table of each margin
		for (double v : firstA.values()) assertEquals(0.0, v, 0);
		assertEquals(3 * 11, s.length - 1);
		// sorted Fisher P, cumulative probability over the 3 margins; the first, a=10 c=0, has P = its probability
		double[][] f = numTable("quabetro/td_nca5nco20maf0.2-0.25_tmpFisher.txt");
		assertEquals(f[1][1] / 3, f[1][0], 1e-24);
	}
}
