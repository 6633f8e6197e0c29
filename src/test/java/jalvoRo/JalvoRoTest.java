/*
 * Checks haplotype entropy figures in two ways: the HaplotypeManageTool demo output is parsed and
 * compared with entropies recomputed by h, and NullDistCheck's stat and summary files are checked
 * through the identities between their columns. The null generator's allele frequencies and
 * haplotype strings are checked under a fixed MersenneTwisterFast seed.
 */
package jalvoRo;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import Algorithms.MersenneTwisterFast;

// haplotype entropy statistics of jalvoRo and their null simulation
public class JalvoRoTest {

	/**
	 * Shannon entropy in nats; every entry must be positive, because 0 * log 0 is NaN in double
	 * arithmetic, not 0.
	 */
	static double h(double... p) {
		double r = 0;
		for (double x : p) r -= x * Math.log(x);
		return r;
	}

	@Test
	public void haplotypeManageToolDemoEntropies() throws Exception {
		String b = out(() -> HaplotypeManageTool.main(null));
		// 000 x2, 001, 011, 100, 101, 110 x3, 111 of 10; allele-1 frequencies .6 .5 .4
		double obs = h(.2, .1, .1, .1, .1, .3, .1), exp = h(.6, .4) + h(.5, .5) + h(.4, .6), d = exp - obs;
		// 20 * d is 2 x 10 haplotypes times d; 1.5 is 3/(3 - 1) for three SNPs.
		assertArrayEquals(new double[]{obs, exp, d, 20 * d, d / exp, d / exp * 1.5}, nums(b), 1e-12);
	}

	@Test
	public void nullDistCheckStatFileAndSummary() throws Exception {
		NullDistCheck.main(new String[]{"-numSNP", "3", "-numSample", "40", "-numCase", "20", "-rep", "5", "-seed", "5"});
		// The arguments do not set the frequency limits 0.4/0.6 or the odds ratios 1.0 in this
		// name.
		String name = "NullHaploEntropyStats_Case20_Control20_SNP3_AF1-0.4_AF2-0.6_OR1-1.0_OR2-1.0_rep5_";
		List<String> st = lines(name + "stat.txt");
		assertEquals(5, st.size());
		double mean = 0;
		for (String l : st) {
			double[] v = nums(l);
			assertEquals(18, v.length);
			assertEquals(v[1] - v[0], v[2], 1e-12);     // case: DeltaS = Exp - Obs
			assertEquals(2 * 40 * v[2], v[3], 1e-9);    // 40 case haplotypes
			assertEquals(v[2] - v[8], v[12], 1e-12);    // DeltaDeltaS
			assertEquals(v[12] / 0.05, v[13], 1e-9);    // df 4, 40 haplotypes each: sd 0.05
			assertEquals(v[2] / v[8], v[15], 1e-12);
			assertEquals(v[15], v[16], 1e-12);          // equal sizes
			assertTrue(v[14] > 0 && v[14] < 1 && v[17] > 0 && v[17] < 1);
			// The mean of column 3 over the five replicates must match the summary's first row.
			mean += v[3] / 5;
		}
		List<String> sum = lines(name + "summary.txt");
		assertEquals(4, sum.size());
		assertEquals(mean, Double.parseDouble(sum.get(0).split("\t")[1]), 1e-9); // DeltaStatCase mean
		assertEquals("4.0", sum.get(1).split("\t")[4]);
	}

	@Test
	public void nullHaploGeneratorFrequenciesAndHaplotypes() {
		MersenneTwisterFast mz = new MersenneTwisterFast(9);
		// Limits are given high then low, yet each of the 200 draws must lie in [0.2, 0.6).
		double[] af = NullHaploGenerator.GenetAlleleFreq(200, 0.6, 0.2, mz); // limits in either order
		for (double a : af) assertTrue(a >= 0.2 && a < 0.6);
		assertArrayEquals(af, NullHaploGenerator.GenetAlleleFreqCase(af, 1, 1, mz), 1e-12);
		double[] c = NullHaploGenerator.GenetAlleleFreqCase(af, 2, 2, mz); // odds doubled
		for (int i = 0; i < af.length; i++) assertEquals(2 * af[i] / (1 - af[i]), c[i] / (1 - c[i]), 1e-9);
		// Two strings per sample give 1000. Frequencies 0 and 1 fix the first two alleles. The 0.3
		// allele should give about 300 ones; the tolerance of 60 is about four binomial SDs
		// (sqrt(1000 x .3 x .7) is about 14.5).
		String[] hs = NullHaploGenerator.DecideMultiHaplotypeNull(3, 500, new double[]{0, 1, 0.3}, mz);
		assertEquals(1000, hs.length);
		int ones = 0;
		for (String s : hs) { assertTrue(s.startsWith("01")); ones += s.charAt(2) - '0'; }
		assertEquals(300, ones, 60);
	}
}
