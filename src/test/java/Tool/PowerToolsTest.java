/*
 * Expects PowerTools' main to print twelve lines, with C(10,k) for k = 0 to 10 first and last, and
 * 1 4 6 4 1 as the sixth.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class PowerToolsTest {

	@Test
	public void mainPrintsBinomialCoefficientsAndPascalsTriangle() throws Exception {
		String[] out = RunMain.out(PowerTools.class).split("\n");
		assertEquals(12, out.length);
		assertArrayEquals(new double[] {1, 10, 45, 120, 210, 252, 210, 120, 45, 10, 1}, RunMain.nums(out[0]), 1e-9);
		assertArrayEquals(new double[] {1, 4, 6, 4, 1}, RunMain.nums(out[5]), 1e-9);
		assertEquals(out[0], out[11]);
	}
}
