/*
 * Feeds FMCTools two genotype rows whose allele tables have margins 4 and 2, then reads the two
 * files its main writes. For each margin set, each file lists the tables with their probability,
 * beside the Fisher P in one file or the negated chi-square in the other.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class FMCToolsTest {

	@Test
	public void mainWritesTheoreticalFisherAndChiDistributions() throws Exception {
		// allele tables {3,1,1,3} (margins 4,4,4,4) and {2,0,0,2} (margins 2,2,2,2)
		RunMain.write("test_countdata.txt", "1\t1\t0\t0\t1\t1\n1\t0\t0\t0\t0\t1\n");
		String shrunk = RunMain.out(FMCTools.class);
		assertEquals("2\t2\t2\t2\t1\n4\t4\t4\t4\t1\n", shrunk);
		String[] fi = RunMain.read("FMC_Fisher.txt").split("\n");
		String[] ch = RunMain.read("FMC_Chi.txt").split("\n");
		assertEquals(10, fi.length);
		assertEquals(10, ch.length);
		// N=4: P(a) = 1/6, 4/6, 1/6 with Fisher P 1/3, 1, 1/3; chi-square 4, 0, 4
		assertArrayEquals(new double[] {1 / 6.0, 1 / 3.0}, RunMain.nums(fi[0]), 1e-12);
		assertArrayEquals(new double[] {4 / 6.0, 1}, RunMain.nums(fi[1]), 1e-12);
		// A line of 0 and 1e-10 follows the three N=4 tables, so the two blocks take 3 + 1 + 5 + 1
		// = 10 lines.
		assertArrayEquals(new double[] {0, 1e-10}, RunMain.nums(fi[3]), 0);
		assertArrayEquals(new double[] {1 / 6.0, -4}, RunMain.nums(ch[0]), 1e-12);
		// N=8: P(a) = 1,16,36,16,1 over 70; chi-square 8, 2, 0
		assertArrayEquals(new double[] {1 / 70.0, 2 / 70.0}, RunMain.nums(fi[4]), 1e-12);
		assertArrayEquals(new double[] {16 / 70.0, 34 / 70.0}, RunMain.nums(fi[5]), 1e-12);
		assertArrayEquals(new double[] {16 / 70.0, -2}, RunMain.nums(ch[5]), 1e-12);
		assertArrayEquals(new double[] {0, -41.82146}, RunMain.nums(ch[9]), 0);
	}

	@Test
	public void shrinkCountsTablesWithTheSameMargins() {
		short[][] d = {{1, 1, 0, 0, 1, 1}, {0, 1, 1, 1, 1, 0}, {1, 0, 0, 0, 0, 1}};
		// The first two rows share margins 4,4,4,4, so their count is 2, and the third alone has
		// 2,2,2,2.
		assertArrayEquals(new int[][] {{2, 2, 2, 2, 1}, {4, 4, 4, 4, 2}}, FMCTools.ShrinkArray(d));
	}
}
