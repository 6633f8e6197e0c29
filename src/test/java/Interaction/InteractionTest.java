/*
 * Simulates two-locus case-control genotype counts and fits odds-ratio table likelihood models to
 * them and to built-in demo tables. The tests check cell margins, the ordering of log-likelihoods
 * across nested hypotheses, and the likelihood-ratio statistic with its chi-square P.
 * MultiTableLike3x3x2LD reads the count file that MakeTwoLociData writes under the same prefix, so
 * that pair must run in that order.
 */
package Interaction;

import static Tool.RunMain.*;
import static org.junit.Assert.*;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.junit.Test;

public class InteractionTest {

	@Test
	public void twoLociDataThenTableLikeFitsFindSnp1Risk() throws Exception {
		write("interaction/x", "");
		MakeTwoLociData.main(new String[]{"-numsnp", "2", "-numcase", "300", "-numcont", "300", "-rep", "1",
				"-seed", "5", "-RR1", "2", "-out", "interaction/TL"});
		double[][] c = numTable("interaction/TL_snpCountLD.txt");
		assertEquals(3, c.length);
		for (int r = 1; r < 3; r++) {
			assertEquals(30, c[r].length);
			double cont = 0, kase = 0;
			// The first 9 columns hold the control 3x3 cells and the next 9 the case cells.
			for (int i = 0; i < 9; i++) { cont += c[r][i]; kase += c[r][9 + i]; }
			assertEquals(300, cont, 0);
			assertEquals(300, kase, 0);
			// contSNP1_k: cells cont k0, k1, k2 (columns k, k+3, k+6)
			for (int k = 0; k < 3; k++) assertEquals(c[r][k] + c[r][k + 3] + c[r][k + 6], c[r][18 + k], 0);
		}
		String printed = out(() -> MultiTableLike3x3x2LD.main(new String[]{"-inputfile", "interaction/TL"}));
		assertFalse(printed, printed.contains("Exception"));
		double[][] res = numTable("interaction/TL_TableLikeResult.txt");
		assertEquals(3, res.length);
		ChiSquaredDistributionImpl chi1 = new ChiSquaredDistributionImpl(1);
		for (int r = 1; r < 3; r++) {
			double[] x = res[r];
			assertEquals(r - 1, x[0], 0);
			assertEquals(1.0, x[1], 0); assertEquals(1.0, x[2], 0);     // H0H0
			assertTrue(x[5] > 1.4); assertEquals(1.0, x[6], 0);          // H1H0: OR of SNP1 only
			assertTrue(x[15] >= x[7] && x[7] > x[3]);                     // L(H1H1) >= L(H1H0) > L(H0H0)
			// The LR statistic is twice the gain from H0H0 to H1H0. Its P is the chi-square upper
			// tail with 1 df.
			assertEquals(2 * (x[7] - x[3]), x[17], 1e-9);
			assertEquals(1 - chi1.cumulativeProbability(x[17]), x[18], 1e-9);
		}
	}

	@Test
	public void tableLike2x3FindsTheKnownOptimum() throws Exception {
		// both rows in Hardy-Weinberg: the allelic OR (0.6/0.4)/(0.5/0.5) = 1.5 fits exactly,
		// so the maximum is the saturated log-likelihood
		double sat = 100 * Math.log(0.5) + 100 * Math.log(0.25) + 32 * Math.log(0.16) + 96 * Math.log(0.48) + 72 * Math.log(0.36);
		double[][] p = numTableOf(out(() -> TableLike2x3.main(new String[0])));
		assertEquals(1.5, p[0][0], 1e-9);
		assertEquals(sat, p[0][1], 1e-6);
		assertEquals(1.0, p[1][0], 0);
		// The OR = 1 fit must fall more than 1 log unit below the saturated one.
		assertTrue(p[1][1] < sat - 1);
		// a step away from 1.5 lowers the likelihood
		int[][] t = {{50, 100, 50}, {32, 96, 72}};
		for (double or : new double[]{1.45, 1.55}) {
			// The fit with OR fixed at 1.45 or 1.55 must stay strictly below the optimum.
			double[][] f = TableLike2x3.EstimateFreqFrom2x3ORfixedTotalFreq(t, TableLike2x3.CalcRisk2x3FromOR(or, 0), 100);
			assertTrue(TableLike2x3.LikeArray(t, f) < sat);
		}
	}

	@Test
	public void tableLike3x3x2LDDemoFitsBothOdds() throws Exception {
		double[][] p = numTableOf(out(() -> TableLike3x3x2LD.main(new String[0])));
		// line 0: H1H1 fit; lines 1-4: H0H0, H1H0, H0H1, H1H1; line 5: starting ORs
		assertArrayEquals(p[0], p[4], 0);
		assertEquals(1.0, p[1][0], 0); assertEquals(1.0, p[1][1], 0);
		assertEquals(1.0, p[2][1], 0); assertEquals(1.0, p[3][0], 0);
		// Each one-OR model beats H0H0, and the full model is at least as good as either.
		assertTrue(p[4][2] >= p[2][2] && p[4][2] >= p[3][2] && p[2][2] > p[1][2] && p[3][2] > p[1][2]);
		assertEquals(1.05, p[0][0], 0.02);
		assertEquals(1.65, p[0][1], 0.03);
	}

	@Test
	public void tableManageIntSamplesTheGivenFrequencies() throws Exception {
		double[][] p = numTableOf(out(() -> TableManageInt.main(new String[0])));
		// control counts, control freqs, case counts, case freqs (3 lines each)
		for (int g = 0; g < 2; g++) {
			double sum = 0;
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sum += p[6 * g + i][j];
					// Each frequency line must equal its count line over the 10000 samples, within
					// sampling error.
					assertEquals(p[6 * g + 3 + i][j], p[6 * g + i][j] / 10000.0, 0.015);
				}
			}
			assertEquals(10000, sum, 0);
		}
	}
}
