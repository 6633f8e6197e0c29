/*
 * Checks that Quicksort's main prints its rows in rising first-column order, and that the long and
 * two-column sorts handle repeated keys.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuicksortTest {

	@Test
	public void mainSortsRowsByFirstColumn() throws Exception {
		String[] out = RunMain.out(Quicksort.class).split("\n");
		assertEquals(8, out.length);
		double last = -1;
		for (String l : out) {
			double[] r = RunMain.nums(l);
			assertTrue(r[0] > last);
			assertEquals(2.0, r[0] + r[1], 1e-12); // rows stay whole
			last = r[0];
		}
		assertEquals("0.01\t1.99\t2.0", out[0]);
	}

	@Test
	public void sortsWithDuplicates() {
		long[] l = {5, 3, 5, 1, 3};
		Quicksort.sortLong(l);
		assertArrayEquals(new long[] {1, 3, 3, 5, 5}, l);
		double[][] d = {{1, 3}, {2, 1}, {3, 2}, {4, 1}};
		Quicksort.sortDouble2_2(d);
		// sortDouble2_2 orders rows by the second cell: {1,3} moves last and the two rows holding
		// 1 come first.
		assertEquals(3, d[3][1], 0);
		assertEquals(1, d[3][0], 0);
		assertEquals(d[0][1], d[1][1], 0);
	}
}
