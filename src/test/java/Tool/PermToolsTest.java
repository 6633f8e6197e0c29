/*
 * Checks PermTools' main shuffle and its permutation P values against the ten values 0 to 9.
 */
package Tool;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PermToolsTest {

	@Test
	public void mainShufflesZeroToNine() throws Exception {
		double[] v = RunMain.nums(RunMain.out(PermTools.class));
		Arrays.sort(v);
		assertArrayEquals(new double[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, v, 0);
	}

	@Test
	public void permutationPValuesCountTiesHalf() {
		double[] a = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		// 2 below, 1 tie, 7 above
		assertEquals(0.5, PermTools.PermP2(2, a), 1e-12);
		// (2 + 0.5)/10 = 0.25 from below, (7 + 0.5)/10 = 0.75 from above, and PermP2 is twice the
		// smaller of the two.
		assertEquals(0.25, PermTools.PermP2Hemi(2, a), 1e-12);
		assertEquals(0.75, PermTools.PermP2HemiRev(2, a), 1e-12);
		assertEquals(0.5, PermTools.PermP2(7, a), 1e-12);
	}
}
