/*
 * Checks the likelihood routines of the TableLike classes and PermLike2xkx2 against
 * log-likelihoods worked out here in closed form. The shared table T222 is built so that a
 * two-odds-ratio model fits it exactly. Its saturated value SAT222 and pooled value POOLED222
 * therefore anchor several tests at once. The file-based test writes its inputs under likelihood/
 * first and then reads the files the program produces.
 */
package Likelihood;

import static Tool.RunMain.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;


public class LikelihoodTest {

	/**
	 * Log-likelihood of counts under their own proportions, the sum of x ln(x/s). Zero cells are
	 * skipped because x ln x tends to 0, so a table with an empty cell still gives a finite value.
	 * For {40,10,40,20}, s is 110 and the first term is 40 ln(40/110).
	 */
	static double nlogp(double[] n) {
		double s = 0, l = 0;
		for (double x : n) s += x;
		for (double x : n) if (x > 0) l += x * Math.log(x / s);
		return l;
	}

	// case (index 0) = control x OR0 in row 1 x OR1 in column 1, OR0 = 2, OR1 = 0.5: the model fits exactly
	static final double[][][] T222 = {{{40, 10}, {40, 20}}, {{40, 20}, {20, 20}}};
	/**
	 * Each group fitted by its own four frequencies, so the two groups' terms simply add.
	 */
	static final double SAT222 = nlogp(new double[]{40, 10, 40, 20}) + nlogp(new double[]{40, 20, 20, 20});
	// both groups at the pooled frequencies: the sum over the pooled table
	static final double POOLED222 = nlogp(new double[]{80, 30, 60, 40});

	@Test
	public void likeAnalysis2x2HypothesesHaveTheirClosedForms() {
		double[] r = TableLike2x2x2.CalcLikeH0H12x2(T222);
		// H1H1LD: each group its own haplotype frequencies; H0H0LD: pooled
		assertEquals(SAT222, r[5], 1e-9);
		assertEquals(POOLED222, r[4], 1e-9);
		// H1H1: case and control allele frequencies of both loci, in linkage equilibrium
		double h11 = 0;
		double[][] g = {{40, 10, 40, 20}, {40, 20, 20, 20}};
		for (double[] t : g) {
			// p0 is the share of the first row (t[0]+t[1]) and p1 the share of the first column
			// (t[0]+t[2]); for the group {40,10,40,20}, n is 110, p0 = 50/110 and p1 = 80/110.
			double n = t[0] + t[1] + t[2] + t[3], p0 = (t[0] + t[1]) / n, p1 = (t[0] + t[2]) / n;
			// Each cell's expected frequency is the product of its row and column shares, which is
			// the linkage-equilibrium model.
			h11 += t[0] * Math.log(p0 * p1) + t[2] * Math.log((1 - p0) * p1) + t[1] * Math.log(p0 * (1 - p1)) + t[3] * Math.log((1 - p0) * (1 - p1));
		}
		assertEquals(h11, r[3], 1e-9);
		assertTrue(r[0] < r[1] && r[1] < r[3] && r[2] < r[3]);
	}

	@Test
	public void tableLike2x2x2OddsGridFindsTheExactFit() {
		// The exact pair 2 and 0.5 is expected to lie on this grid of 9 odds values between 0.25
		// and 4, so the best grid point reaches the saturated value to within 1e-6.
		double[] r = TableLike2x2x2.CalcLike2x2ORseq(T222, 0.25, 4, 9);
		assertEquals(2.0, r[6], 1e-9);
		assertEquals(0.5, r[7], 1e-9);
		assertEquals(SAT222, r[3], 1e-6);
		assertEquals(2.0, r[4], 1e-9);
		assertEquals(0.5, r[5], 1e-9);
		assertTrue(r[0] < r[1] && r[0] < r[2] && r[1] < r[3] && r[2] < r[3]);
	}

	@Test
	public void oddsModelAtOR1IsThePooledFit() {
		// at OR (1,1) case and control frequencies are the pooled ones
		assertEquals(POOLED222, TableLike2x2x2.CalcLike2x2OR(T222, 1, 1), 1e-7);
	}

	@Test
	public void tableLike2xkx2FitsTheCommonOddsRatio() {
		// three rows, case = control x row OR x 3 in column 1
		double[][][] t = {{{40, 120}, {40, 60}, {30, 45}}, {{20, 20}, {40, 20}, {30, 15}}};
		double[] r = TableLike2xkx2.CalcFreqMultiOR(t, 100, 50, 10.0, 1.01, 1000, 1e-10, -1);
		double sat = nlogp(new double[]{40, 120, 40, 60, 30, 45}) + nlogp(new double[]{20, 20, 40, 20, 30, 15});
		assertEquals(3.0, r[6], 1e-3);
		assertEquals(sat, r[5], 1e-6);
		assertEquals(1.0, r[8], 0);
		assertEquals(2 * (r[5] - r[7]), r[9], 1e-9);
		// The deviance 2(r[5]-r[7]) must exceed 20 for a table whose common odds ratio is as far
		// from 1 as 3.
		assertTrue(r[9] > 20);
	}

	@Test
	public void permLike2xkx2OriginalAndShuffledFits() throws Exception {
		// allele frequencies per group: case col1, case col0, control col1, control col0; common OR 2
		write("likelihood/org.txt", "0.20\t0.15\t0.2\t0.3\n0.175\t0.175\t0.1\t0.2\n0.20\t0.10\t0.1\t0.1\n");
		write("likelihood/perm.txt", "0.2\t0.2\t0.3\t0.1\n0.25\t0.15\t0.25\t0.15\n0.1\t0.1\t0.1\t0.1\n"
				+ "0.3\t0.1\t0.2\t0.2\n0.2\t0.2\t0.3\t0.1\n0.1\t0.1\t0.1\t0.1\n");
		PermLike2xkx2.main(new String[]{"-infile", "likelihood/perm", "-orgfile", "likelihood/org", "-numCase", "50", "-numCont", "50",
				"-numDR", "3", "-Pk", "20", "-ORk", "10"});
		List<String> sum = lines("likelihood/perm_PermSummary.txt");
		assertTrue(sum.contains("No.repeat:\t2"));
		double or = Double.parseDouble(sum.stream().filter(s -> s.startsWith("Original_OR:")).findFirst().get().split("\t")[1]);
		assertEquals(2.0, or, 0.05);
		String[] ci = sum.stream().filter(s -> s.startsWith("Original_OR_CI:")).findFirst().get().split("\t");
		// ci[1] is read as the lower bound and ci[3] as the upper; the interval must lie above 1
		// and bracket the estimate.
		assertTrue(d(ci[1]) > 1 && d(ci[1]) < or && d(ci[3]) > or);
		double[][] res = numTable("likelihood/perm_PermResult.txt");
		assertEquals(2, res.length);
		assertEquals(6, res[0].length);
	}

	@Test
	public void tableLike3x3x2DemoIsTheMaximumAtTheGroupFrequencies() throws Exception {
		double[][] p = numTableOf(out(() -> TableLike3x3x2.main(new String[0])));
		assertArrayEquals(p[0], p[1], 1e-9);
		assertTrue(p[0][0] < p[0][1] && p[0][1] < p[0][3] && p[0][2] < p[0][3]);
		int[][] kase = {{12, 68, 79}, {12, 49, 20}, {5, 6, 1}};
		double[] q = TableLike3x3x2.GetP1P2(kase);
		double l = TableLike3x3x2.Like3x3(kase, q[0], q[1]);
		// Moving either frequency 0.01 away from the GetP1P2 estimate must lower Like3x3, a local
		// check that the estimate is a maximum.
		assertTrue(l > TableLike3x3x2.Like3x3(kase, q[0] + 0.01, q[1]) && l > TableLike3x3x2.Like3x3(kase, q[0], q[1] - 0.01));
	}

	@Test
	public void tableLike3x3x2AlleleTablesOfBothGroups() {
		int[][][] g = {{{1, 0, 0}, {0, 0, 0}, {0, 0, 2}}, {{0, 0, 3}, {0, 0, 0}, {4, 0, 0}}};
		// Each double homozygote gives two copies of one haplotype: 3 samples at genotype (0,2)
		// become 6 in allele cell (0,1), and 4 at (2,0) become 8 in (1,0).
		assertArrayEquals(new int[][][]{{{2, 0}, {0, 4}}, {{0, 6}, {8, 0}}}, TableLike3x3x2.ChangeGenotoAllele3x3(g));
	}

	@Test
	public void tableLike3x3x2LDDemoFitsBothOdds() throws Exception {
		double[][] p = numTableOf(out(() -> TableLike3x3x2LD.main(new String[0])));
		// Read as a table of fits, columns 0 and 1 are the two odds, and column 2 is the value
		// each fit reaches. Row 1 fixes both odds at 1, and rows 2 and 3 fix one each. Freeing an
		// odds can only raise the value.
		assertArrayEquals(p[0], p[4], 0);
		assertEquals(1.0, p[1][0], 0); assertEquals(1.0, p[1][1], 0);
		assertEquals(1.0, p[2][1], 0); assertEquals(1.0, p[3][0], 0);
		assertTrue(p[4][2] >= p[2][2] && p[4][2] >= p[3][2] && p[2][2] > p[1][2] && p[3][2] > p[1][2]);
		assertEquals(1.62, p[0][1], 0.03);
	}
}
