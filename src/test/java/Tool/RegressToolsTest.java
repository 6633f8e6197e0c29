/*
 * Checks RegressTools' main output, and that CorTrend with genotype scores 0,1,2 and phenotypes
 * 1,0 matches the Armitage trend statistic.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegressToolsTest {

	@Test
	public void mainPrintsCorrelationTrendTests() throws Exception {
		String[] out = RunMain.out(RegressTools.class).split("\n");
		assertEquals(4, out.length);
		// (N-1) r^2 of genotype score {4,3,2,2,1,0} against phenotype {2,1} (numpy)
		double[] v = RunMain.nums(out[0]);
		assertEquals(35.59118549342653, v[0], 1e-8);
		assertEquals(4105, v[1], 0);
		assertEquals(0.09312527129286141, v[2], 1e-12);
		assertEquals(2.4338636e-9, v[3], 1e-15);
	}

	@Test
	public void corTrendEqualsArmitageAndRegressionFits() {
		int[] t = {200, 200, 100, 150, 100, 50};
		assertEquals(StatTools.Armitage2x3(t), RegressTools.CorTrend(t, new double[] {0, 1, 2}, new double[] {1, 0})[0], 1e-9);
		// Least squares: means 2.5 and 6.25 with Sxy 11.5 and Sxx 5 give slope 2.3 and intercept
		// 6.25 - 5.75 = 0.5, and r[2] holds the 4 points.
		double[] r = RegressTools.LinearRegress(new double[] {1, 2, 3, 4}, new double[] {3, 5, 7, 10});
		assertEquals(2.3, r[1], 1e-12); // slope
		assertEquals(0.5, r[0], 1e-12); // intercept
		assertEquals(4, r[2], 0);
	}
}
