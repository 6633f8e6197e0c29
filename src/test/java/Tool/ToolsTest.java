/*
 * Checks Tools' quantile, median, mean, variance and log-factorial helpers, and that FileTools
 * reads space-separated integers past the byte range.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void mainPrintsQuantiles() throws Exception {
		assertArrayEquals(new double[] {0.001, 0.1, 0.2, 0.5, 0.999}, RunMain.nums(RunMain.out(Tools.class)), 1e-12);
	}

	@Test
	public void summaries() {
		// An even count averages the middle two values, 2 and 3.
		assertEquals(2.5, Tools.Median(new double[] {4, 1, 3, 2}), 0);
		assertEquals(3, Tools.Median(new double[] {5, 1, 3}), 0);
		// The variance divides by n - 1: squared deviations of 5 over 3.
		assertArrayEquals(new double[] {2.5, 5 / 3.0, Math.sqrt(5 / 3.0)}, Tools.MeanVarSD(new double[] {1, 2, 3, 4}), 1e-12);
		assertEquals(Math.log(120), Tools.factlog(5), 1e-12);
		assertEquals(Math.log(252), Tools.CombiLog(10, 5), 1e-12);
		// chi-square values (> 1.2) are read from the upper end
		assertArrayEquals(new double[] {8}, Tools.QuantCheck(new double[] {10, 2, 6, 4, 8}, new double[] {0.25}), 1e-12);
		// quantile 1 is the largest value
		assertArrayEquals(new double[] {0.5, 0.9}, Tools.QuantCheck(new double[] {0.9, 0.1, 0.5}, new double[] {0.5, 1}), 1e-12);
	}

	@Test
	public void spaceSeparatedIntFileKeepsValuesPastAByte() throws Exception {
		RunMain.write("space_int.txt", "200 -300 5\n1 2 3\n");
		// Only the first row is checked; 200 and -300 lie outside a byte's -128 to 127.
		assertArrayEquals(new int[] {200, -300, 5}, FileTools.readDatFileIOStringSPACEint("space_int.txt")[0]);
	}
}
