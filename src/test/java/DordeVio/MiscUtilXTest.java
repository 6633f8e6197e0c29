/*
 * Checks MiscUtilX through the moment table its main prints and through three static helpers: deep
 * copy of int arrays, element-wise equality of int lists, and sorting one array by the order of
 * another.
 */
package DordeVio;

import static org.junit.Assert.*;

import org.junit.Test;

import Tool.RunMain;

public class MiscUtilXTest {

	@Test
	public void mainMomentsOfABernoulliSample() throws Exception {
		String[] out = RunMain.out(MiscUtilX.class).split("\n");
		assertEquals(30, out.length);
		// {1,0,0,1,1,1,0}: p = 4/7; values equal to the centre are skipped, so every raw moment is 4/7
		assertEquals("i moment 0 0.5714285714285714", out[0]);
		assertEquals(12 / 49.0, Double.parseDouble(out[12].split(" ")[4]), 1e-12);
		// skewness (q-p)/sqrt(pq) and kurtosis (1-3pq)/pq
		assertEquals(-0.2886751345948129, Double.parseDouble(out[23].split(" ")[5]), 1e-12);
		// (1 - 36/49)/(12/49) = 13/12.
		assertEquals(1.0833333333333337, Double.parseDouble(out[24].split(" ")[5]), 1e-12);
	}

	@Test
	public void deepCopiesAreCopies() {
		int[][] a = {{1, 2}, {3}};
		int[][] b = MiscUtilX.DeepCopyInt2(a);
		// Writing into the copy's inner array must leave the source unchanged, so the inner arrays
		// are copied too.
		b[1][0] = 9;
		assertEquals(3, a[1][0]);
		assertTrue(MiscUtilX.IdenticalIntList(a[0], b[0]));
		assertFalse(MiscUtilX.IdenticalIntList(a[0], new int[] {1}));
	}

	@Test
	public void sortsByAKeyListOutOfOrder() {
		double[] key = {3, 1, 2}, v = {30, 10, 20};
		// v is reordered by ascending key: key 1 goes with 10, 2 with 20, 3 with 30.
		assertArrayEquals(new double[] {10, 20, 30}, MiscUtilX.bublSortOneByTheOther(v, key), 0);
		assertArrayEquals(new double[][] {{1, 2, 3}, {10, 20, 30}}, MiscUtilX.bublSortTwoLists(key, v));
	}
}
