/*
 * Checks RankTools' Kruskal-Wallis H with ties and empty groups, its in-place mid-ranking, and the
 * values its main prints.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class RankToolsTest {

	@Test
	public void mainKruskalWallisAndJonckheere() throws Exception {
		String[] out = RunMain.out(RankTools.class).trim().split("\n");
		assertEquals("zero!!", out[0]);
		// groups 1..14 | 10.5..17.5 | 15..24: scipy.stats.kruskal H = 23.417532467532467
		assertEquals(23.417532467532467, Double.parseDouble(out[2]), 1e-10);
		assertEquals(0.0, Double.parseDouble(out[3]), 0);
		assertEquals(5.2392922233084125, Double.parseDouble(out[4]), 1e-10);
	}

	@Test
	public void kruskalWallisTieCorrectedAndRanks() {
		assertEquals(4.9411764705882355, RankTools.KruskalWallis(new double[][] {{1, 2, 2}, {3, 3, 3, 4}}), 1e-10);
		// a genotype group without samples adds nothing
		assertEquals(4.9411764705882355, RankTools.KruskalWallis(new double[][] {{1, 2, 2}, {}, {3, 3, 3, 4}}), 1e-10);
		double[] a = {1, 2, 2, 3, 3, 3};
		// RankWithTie returns the sizes of the tied runs and replaces each value by its mean rank:
		// 2,2 take ranks 2 and 3, giving 2.5, and 3,3,3 take 4 to 6, giving 5.
		assertArrayEquals(new int[] {2, 3}, RankTools.RankWithTie(a));
		assertArrayEquals(new double[] {1, 2.5, 2.5, 5, 5, 5}, a, 1e-12);
		assertEquals(-99, RankTools.KruskalWallis(new double[][] {{}, {}}), 0);
	}
}
