package ObtaTix;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PermutationTest {

	@Test
	public void fstOfTheObservedTableAndAShortPermutation() {
		// main's data: type 1 = 66 genotype-1 + 34 genotype-0, type 0 = 90 + 10
		int n = 200;
		int[] geno = new int[n], type = new int[n];
		for (int h = 0; h < n; h++) {
			geno[h] = (h < 66 || (h >= 100 && h < 190)) ? 1 : 0;
			type[h] = h < 100 ? 1 : 0;
		}
		int[][] t = Permutation.T(type, geno);
		// Rows are type 0 and type 1, and columns are genotype 0 and genotype 1.
		assertArrayEquals(new int[][] {{10, 90}, {34, 66}}, t);
		double obs = Permutation.S(t);
		assertEquals(0.16059465010513962, obs, 1e-12);
		// omega is a permutation; di marks a of the n
		int[] om = Permutation.omega(n);
		int[] s = om.clone();
		Arrays.sort(s);
		for (int i = 0; i < n; i++) assertEquals(i, s[i]);
		// di returns 0/1 marks, so exactly 100 ones must sum to 100.
		assertEquals(100, Arrays.stream(Permutation.di(n, 100, om)).sum());
		// main's loop with 2,000 repeats instead of 100,000 (P is about 5e-5)
		int count = 0;
		for (int i = 0; i < 2000; i++)
			if (Permutation.S(Permutation.T(Permutation.di(n, 100, Permutation.omega(n)), geno)) >= obs) count++;
		assertTrue(count < 10);
	}

	@Test
	public void pearsonScoreOfGroupsOfHundreds() {
		// a = b = 300, n1 = 250, n2 = 350: the product of the margins is past the int range
		assertEquals(600 * 15000.0 * 15000 / (300.0 * 300 * 250 * 350), Permutation.PearsonScore(new int[][] {{150, 150}, {100, 200}}), 1e-9);
	}
}
