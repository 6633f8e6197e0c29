package ObtaTix;

import static org.junit.Assert.*;

import org.junit.Test;

public class FstPermutationTest {

	@Test
	public void fst92AndAShortPermutation() throws Exception {
		// main's data: population 1 = 66 AAA + 34 ATT, population 0 = 90 AAA + 10 ATT
		int n = 200;
		String[] seq = new String[n];
		int[] type = new int[n];
		for (int h = 0; h < n; h++) {
			seq[h] = (h < 66 || (h >= 100 && h < 190)) ? "AAA" : "ATT";
			type[h] = h < 100 ? 1 : 0;
		}
		// Only the second and third sites differ.
		assertEquals(2.0, FstPermutation.diff("AAA", "ATT"), 0);
		// Hw = (2*66*34 + 2*90*10)/4950/2, Hb = 2*(66*10+34*90)/10000
		double obs = FstPermutation.Fst92(type, seq);
		// 4950 = 100*99/2 pairs within a population, and 3720 = 66*10 + 34*90 cross-population
		// pairs that differ. Each differing pair adds 2 sites.
		assertEquals(1 - (2 * 66 * 34 + 2 * 90 * 10) / 4950.0 / 2 / (2 * 3720 / 10000.0), obs, 1e-12);
		// main's loop with 2,000 repeats instead of 100,000 (P is about 5e-5)
		int count = 0;
		for (int i = 0; i < 2000; i++)
			if (FstPermutation.Fst92(Permutation.di(n, 100, Permutation.omega(n)), seq) >= obs) count++;
		// At P near 5e-5, about 0.1 hits are expected in 2,000 runs, so 10 is a wide bound.
		assertTrue(count < 10);
	}
}
