/*
 * Checks LinearRegression through its demo, whose printed statistics must match the static methods
 * applied to the printed pairs. It also checks a four-point fit whose sums of squares can be
 * worked by hand.
 */
package ObtaTix;

import static org.junit.Assert.*;

import org.junit.Test;

import Tool.RunMain;

public class LinearRegressionTest {

	@Test
	public void mainRegressesRandomData() throws Exception {
		String[] out = RunMain.out(LinearRegression.class).split("\n");
		// 100 printed (x, y) pairs, then the statistics of them
		double[] x = new double[100], y = new double[100];
		for (int i = 0; i < 100; i++) {
			x[i] = RunMain.nums(out[i])[0];
			y[i] = RunMain.nums(out[i])[1];
		}
		assertEquals("rPearson\t" + LinearRegression.rPearson(x, y), out[104]);
		assertEquals("ftestP\t" + LinearRegression.ftestLinReg(x, y), out[108]);
		assertEquals("df\t1.0\t98.0\t99.0", out[115]);
		assertEquals("p\t" + LinearRegression.ftestLinReg(x, y), out[119]);
	}

	@Test
	public void fitAndFTestOnKnownData() {
		LinearRegression lr = new LinearRegression(new double[] {3, 5, 7, 10}, new double[] {1, 2, 3, 4});
		assertArrayEquals(new double[] {2.3, 0.5}, lr.eqcof, 1e-12);
		// With values 3,5,7,10 against 1..4, Sxx = 5 and Sxy = 11.5, so the slope is 2.3 and the
		// intercept 6.25 − 5.75 = 0.5. Regression takes 2.3² × 5 = 26.45 of the 26.75 total,
		// leaving 0.3 on 2 df.
		assertArrayEquals(new double[] {26.45, 0.3, 26.75}, lr.SumSq, 1e-10);
		assertEquals(26.45 / 0.15, lr.f, 1e-8);
		assertEquals(0.0056232873156310875, lr.p, 1e-9);
		assertEquals(Math.sqrt(26.45 / 26.75), lr.rPearson, 1e-12);
	}
}
