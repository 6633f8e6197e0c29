package Tool;

import static org.junit.Assert.*;

import org.apache.commons.math.distribution.NormalDistributionImpl;
import org.junit.Test;

// Fisher, mid-P, chi-square, trend and meta-analysis values (P <-> chi-square: StatToolsTranslateTest)
public class StatToolsTest {

	/**
	 * Log factorials up to 200, which covers the N of every table here.
	 */
	static final double[] LF = ObtaTix.Fisher.serialLogfact(200);

	@Test
	public void mainPrintsFisherAndMidPOf6_0_6_12() throws Exception {
		double[] v = RunMain.nums(RunMain.out(StatTools.class));
		// C(12,6)/C(24,6) = 924/134596, twice by symmetry; both tables tie with the observed one
		assertEquals(2 * 924 / 134596.0, v[0], 1e-12);
		assertEquals(924 / 134596.0, v[1], 1e-12);
	}

	@Test
	public void fisherAndMidP2x2CountTiesHalf() {
		// margins 4,4,4,4: P(a) = 1,16,36,16,1 over 70; a=3 ties with a=1
		int[] t = {3, 1, 1, 3};
		// Tables no more probable than the observed one, a = 0, 1, 3 and 4, give (1 + 16 + 16 +
		// 1)/70 = 34/70.
		assertEquals(34 / 70.0, StatTools.FisherCount2x2(t, LF), 1e-12);
		double[] m = StatTools.FisherCountMidP2x2(t, LF);
		// Mid-P is 34/70 less half of the tied tables' 32/70 = 18/70.
		assertArrayEquals(new double[] {34 / 70.0, 18 / 70.0, 2}, m, 1e-12);
	}

	@Test
	public void fisherAndMidPCountTablesThatTieWithinRounding() {
		// {0,2,2,3}: a = 0 and a = 1 both have 10/21 (a tie the two log sums miss by rounding), a = 2 has 1/21
		int[] t = {0, 2, 2, 3};
		assertEquals(1.0, StatTools.FisherCount2x2(t, LF), 1e-12);
		// Mid-P is 1 less half of 20/21 = 11/21. This holds only if a = 0 is found to tie.
		assertEquals(11 / 21.0, StatTools.FisherCountMidP2x2(t, LF)[1], 1e-12);
	}

	@Test
	public void fisherMidP2x3ByEnumeration() {
		double[] m = StatTools.FisherCountMidP2x3(new int[] {5, 3, 1, 1, 3, 5}, LF);
		assertEquals(0.1135335252982317, m[0], 1e-10);
		assertEquals(0.0691073632250106, m[1], 1e-10);
	}

	@Test
	public void chiSquareAndYates() {
		int[] t = {10, 20, 30, 40};
		// ad - bc = 400 - 600 = -200. Yates uses |ad - bc| - N/2 = 150.
		assertEquals(100 * 200.0 * 200 / (30 * 70 * 40 * 60.0), StatTools.Chi2Count(t), 1e-10);
		assertEquals(100 * 150.0 * 150 / (30 * 70 * 40 * 60.0), StatTools.Chi2CountYates(t), 1e-10);
		// A zero row margin gives -99.
		assertEquals(-99, StatTools.Chi2Count(new int[] {0, 0, 3, 4}), 0);
	}

	@Test
	public void armitageTrendSmallAndPastIntRange() {
		// N[N(r1+2r2)-R(C2+2C3)]^2 / (R(N-R)[N(C2+4C3)-(C2+2C3)^2]) * (N-1)/N
		assertEquals(5.9185185185185185, StatTools.Armitage2x3(new int[] {200, 200, 100, 150, 100, 50}), 1e-9);
		// N = 80,000: products past the int range
		assertEquals(592.5851851851852, StatTools.Armitage2x3(new int[] {20000, 20000, 10000, 15000, 10000, 5000}), 1e-7);
		// Armitage2x3Array takes the same 2x3 counts as rows.
		assertEquals(3.9019607843137254, StatTools.Armitage2x3Array(new int[][] {{30, 50, 20}, {45, 40, 15}}), 1e-10);
		// all in the middle column: no trend to test
		assertEquals(-99, StatTools.Armitage2x3(new int[] {0, 5, 0, 0, 7, 0}), 0);
	}

	@Test
	public void chiSquareAndOddsRatioPastIntRange() {
		// a*d and b*c past the int range
		assertEquals(122000 * Math.pow(60000.0 * 60000 - 1000.0 * 1000, 2) / Math.pow(61000, 4), StatTools.Chi2fromCount(60000, 1000, 1000, 60000), 1e-6);
		// OR = ad/bc = 1e10 / 2.5e9. ad overflows int if multiplied as int.
		assertEquals(4.0, StatTools.WoolfORwith95CI(100000, 50000, 50000, 100000)[0], 1e-12);
	}

	@Test
	public void mantelHaenszelMeta() {
		int[][] d = {{10, 20, 30, 40}, {20, 10, 30, 40}};
		double[] r = StatTools.MetaTest(d);
		// r[0] is the number of studies; r[5] must equal the Cochran Q of the same tables.
		assertEquals(2, r[0], 0);
		assertEquals(0.8658892128279883, r[1], 1e-10); // MH chi-square
		// (10*40 + 20*40)/100 over (20*30 + 10*30)/100 = 12/9.
		assertEquals(4 / 3.0, r[2], 1e-10); // MH OR
		assertEquals(r[5], StatTools.CockranQ(d)[0], 1e-12);
	}

	@Test
	public void weightedZOfEqualPKeepsP() throws Exception {
		NormalDistributionImpl norm = new NormalDistributionImpl();
		// z = sum sqrt(N_i/N) z_i = sqrt(2) z for two equal studies
		double p = StatTools.Weighted_Zmeta(new double[] {0.1, 0.1}, new int[] {50, 50}, norm);
		assertEquals(norm.cumulativeProbability(Math.sqrt(2) * norm.inverseCumulativeProbability(0.1)), p, 1e-12);
	}
}
