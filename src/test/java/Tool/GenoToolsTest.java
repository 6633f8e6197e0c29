/*
 * Checks GenoTools' grouping output, the statistics MainStatFrom2x3 returns for one 2x3 genotype
 * table, and that drawing genotype counts from a frequency table leaves that table unchanged.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class GenoToolsTest {

	@Test
	public void mainGroupsPhenotypesByGenotype() throws Exception {
		assertEquals("0.5\t0.2\n1.0\t10.0\t2.0\t5.0\t4.0\n3.0\t5.0\n", RunMain.out(GenoTools.class));
	}

	@Test
	public void allStatisticsOfA2x3() {
		double[] r = GenoTools.MainStatFrom2x3(new int[] {5, 3, 1, 1, 3, 5}, ObtaTix.Fisher.serialLogfact(100), 0);
		// allele table {13,5,5,13}
		assertEquals(36 * 144.0 * 144 / (18.0 * 18 * 18 * 18), r[0], 1e-10);
		assertEquals(0.018393954743572798, r[1], 1e-10);
		assertEquals(0.010304750387578243, r[2], 1e-10);
		assertEquals(5.333333333333333, r[9], 1e-10);
		assertEquals(0.1135335252982317, r[10], 1e-10);
		assertEquals(5.037037037037036, r[12], 1e-10);
		assertEquals("alleleChi\talleleFishP\talleleMidP\tTrendP\t\n", GenoTools.Label2x3(2));
		// With a last argument of 2, Label2x3 lists only the four allele columns and r[9] comes
		// back -99.
		assertEquals(-99, GenoTools.MainStatFrom2x3(new int[] {5, 3, 1, 1, 3, 5}, ObtaTix.Fisher.serialLogfact(100), 2)[9], 0);
	}

	@Test
	public void drawsLeaveTheFrequencyTableAsGiven() {
		double[][] f = {{1, 1}, {1, 1}};
		int[][] n = GenoTools.DecideGenoCount_2D(20, f, new Algorithms.MersenneTwisterFast(5));
		assertEquals(20, n[0][0] + n[0][1] + n[1][0] + n[1][1]);
		assertArrayEquals(new double[][] {{1, 1}, {1, 1}}, f);
	}
}
