/*
 * Checks the HWE tests: exact P by full enumeration, exact P by Louis's method for 3 or 4 alleles,
 * exact P by the RY routine, chi-square, and permutation P. It also runs the driver programs and
 * reads their files. Genotype tables are rows {allele, allele, count} in lexical order, and one
 * shared LF table is passed to every exact routine. Random parts use MersenneTwisterFast with
 * fixed seeds, so reruns are repeatable and Monte Carlo values are checked within a tolerance.
 */
package HWE;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

import Algorithms.MersenneTwisterFast;
import Tool.ArrayTools;

// Expected exact P values come from a separate brute-force enumeration of every
// genotype table with the observed allele counts (tables no more likely than the observed one)
public class HWETest {

	static final double[] LF = ArrayTools.LogFact(200);
	// genotype rows {allele, allele, count}, alleles in lexical order
	static final int[][] T3 = { { 0, 0, 1 }, { 0, 1, 3 }, { 0, 2, 1 }, { 1, 1, 1 }, { 1, 2, 0 }, { 2, 2, 2 } };
	/**
	 * Eleven samples over four alleles.
	 */
	static final int[][] T4 = { { 0, 0, 0 }, { 0, 1, 2 }, { 0, 2, 1 }, { 0, 3, 1 }, { 1, 1, 1 }, { 1, 2, 2 },
			{ 1, 3, 1 }, { 2, 2, 1 }, { 2, 3, 0 }, { 3, 3, 2 } };

	@Test
	public void hweExactDemoTwoAlleles() {
		String[] out = out(() -> HWEExact.main(new String[0])).trim().split("\n");
		assertEquals(0.0017517509048091905, Double.parseDouble(out[0]), 1e-10); // 150 180 100
		assertEquals(0.1882398639907658, Double.parseDouble(out[1]), 1e-10); // 12 376 1914
	}

	@Test
	public void exactPFullEnumerationLouisAndRYAgreeWithBruteForce() {
		assertEquals(0.2274392274392282, HWEExact.ExactHWEMulti(T3, LF), 1e-12);
		assertEquals(0.2274392274392282, HWEExact.ExactHWEMultiByLouis(T3, LF), 1e-12);
		// RY takes the table in two other forms made from the same rows, and returns the observed
		// table's probability and P.
		double[] ry = HWEExactRY.hweExact(HWEExactRY.ChangeFormatYOtoRYt(T3), HWEExactRY.ChangeFormatYOtoRYt3(T3), LF);
		assertEquals(0.02664002664002672, ry[0], 1e-12); // probability of the observed table
		assertEquals(0.2274392274392282, ry[1], 1e-12);
		// four alleles
		assertEquals(0.5381295690893264, HWEExact.ExactHWEMulti(T4, LF), 1e-12);
		assertEquals(0.5381295690893264, HWEExact.ExactHWEMultiByLouis(T4, LF), 1e-12);
		ry = HWEExactRY.hweExact(HWEExactRY.ChangeFormatYOtoRYt(T4), HWEExactRY.ChangeFormatYOtoRYt3(T4), LF);
		assertEquals(0.00593833411170878, ry[0], 1e-12);
		assertEquals(0.5381295690893264, ry[1], 1e-12);
		// Louis's method is written for 3 and 4 alleles only
		assertEquals(-99, HWEExact.ExactHWEMultiByLouis(new int[][] { { 0, 0, 1 }, { 0, 1, 2 }, { 1, 1, 1 } }, LF), 0);
	}

	@Test
	public void exactPCountsTablesThatTieWithTheObserved() {
		// 1 6 7 2 2 2 ties exactly with 1 5 8 2 3 1 and 2 7 4 0 5 2
		int[][] t = { { 0, 0, 1 }, { 0, 1, 6 }, { 0, 2, 7 }, { 1, 1, 2 }, { 1, 2, 2 }, { 2, 2, 2 } };
		// Tied tables must count toward P. The 1e-6 tolerance matches the six digits of the
		// expected value.
		assertEquals(0.367019, HWEExact.ExactHWEMulti(t, LF), 1e-6);
		assertEquals(0.367019, HWEExact.ExactHWEMultiByLouis(t, LF), 1e-6);
		t = new int[][] { { 0, 0, 2 }, { 0, 1, 0 }, { 0, 2, 1 }, { 1, 1, 1 }, { 1, 2, 3 }, { 2, 2, 0 } };
		double[] ry = HWEExactRY.hweExact(HWEExactRY.ChangeFormatYOtoRYt(t), HWEExactRY.ChangeFormatYOtoRYt3(t), LF);
		assertEquals(0.1209, ry[1], 1e-4);
	}

	@Test
	public void hweToolsChiAndPermutationP() {
		// samples are consecutive allele pairs; genotype rows in lexical order
		int[][] d = HWETools.ChangeSampleToDiplo(new int[] { 2, 0, 1, 1, 0, 2, 2, 2 });
		// The pairs (2,0), (1,1), (0,2) and (2,2) give unordered genotypes 0/2 twice, 1/1 once and
		// 2/2 once.
		assertEquals("0 0 0|0 1 0|0 2 2|1 1 1|1 2 0|2 2 1|", rowsOf(d));
		assertEquals(4.622222222222223, HWETools.HWEChifromDiplo(T3), 1e-12);
		MersenneTwisterFast mz = new MersenneTwisterFast(7);
		// permutation P of the chi-square and of the exact probability (ties count half)
		assertEquals(0.2007992007992015, HWETools.HWEPfromDiploPerm(T3, 20000, mz), 0.015);
		assertEquals(0.1608391608391614, HWETools.HWEPfromDiploPermExact(T3, 20000, mz, LF), 0.015);
	}

	static String rowsOf(int[][] d) {
		String s = "";
		for (int[] r : d) s += r[0] + " " + r[1] + " " + r[2] + "|";
		return s;
	}

	@Test
	public void makeMultiAlleleResamplesUntilEveryAlleleIsSeen() {
		MersenneTwisterFast mz = new MersenneTwisterFast(1);
		// With allele 0 at 0.98 and only 5 samples, alleles 1 and 2 are often missing; the true
		// flag resamples until both appear.
		int[][] d = MakeMultiAllele.MakeMultiDiploCount(new double[] { 0.98, 0.01, 0.01 }, 5, true, mz);
		assertEquals(6, d.length);
		assertEquals(5, HWEExact.SumDiplo(d));
		// Only the allele pairs are compared, because the sampled counts vary.
		assertEquals("0 0|0 1|0 2|1 1|1 2|2 2|", rowsOf(d).replaceAll(" [0-9]+\\|", "|"));
		for (int[] a : HWETools.ChangeDiploToAllele(d)) assertTrue(a[1] > 0);
	}

	@Test
	public void hweMultiReadsOneSamplePerLine() throws Exception {
		String[] seq = { "CD_B", "CD_C", "CD_DP", "CD_DR", "MRC_B", "MRC_C", "MRC_DP", "MRC_DR", "UC_B", "UC_C", "UC_DP",
				"UC_DR" };
		write("DRB1_CCP+_conv.txt", "0\t2\n0\t1\n0\t1\n1\t1\n2\t1\n0\t0\n1\t0\n1\t1\n2\t0\n2\t1\n"
				+ "1\t2\n0\t2\n0\t1\n0\t0\n0\t2\n2\t0\n1\t2\n0\t1\n2\t0\n2\t0\n");
		// one heterozygote: chi-square 1, every permutation ties
		for (String s : seq) write(s + "_conv.txt", "0\t1\n");
		String[] out = out(() -> HWEMulti.main(new String[0])).trim().split("\n");
		// One line for the DRB1 file, then one for each of the 12 files in seq.
		assertEquals(13, out.length);
		String[] f = out[0].split("\t");
		assertEquals(3.5630715438407745, Double.parseDouble(f[0]), 1e-12);
		assertTrue(Double.parseDouble(f[1]) > 0 && Double.parseDouble(f[2]) < 1);
		// The permutation P values are 0.5 because ties count half.
		assertEquals("UC_DR_conv.txt\t1.0\t0.5\t0.5", out[12]);
	}

	@Test
	public void checkTypeIMultiHWECountsRejections() throws Exception {
		new File("hwe").mkdirs();
		CheckTypeIMultiHWE.main(new String[] { "-N", "20", "-perm", "200", "-rep", "20", "-group", "2", "-seed", "5",
				"-out", "hwe/ct" });
		String base = "hwe/ct_N20_k3_0.333_0.333_0.333_rep20_group2";
		List<String> res = lines(base + "_result.txt");
		List<String> sum = lines(base + ".txt");
		// 20 replicates in each of 2 groups.
		assertEquals(1 + 40, res.size());
		assertEquals(1 + 40, lines(base + "_count.txt").size());
		double[] alphaP = { 0.5, 0.4, 0.3, 0.2, 0.15, 0.1, 0.05, 0.01, 0.005, 0.001 };
		String[] alphaC = null;
		int top = 0;
		for (int i = 0; i < sum.size(); i++) {
			if (sum.get(i).startsWith("AlphaC:")) alphaC = sum.get(i).split("\t");
			if (sum.get(i).startsWith("Alpha\t")) top = i + 1;
		}
		for (int a = 0; a < alphaP.length; a++) {
			for (int l = 0; l < 2; l++) {
				int nChi = 0, nExact = 0;
				// Group l occupies result rows 1+20l..20(l+1).
				for (int r = 1 + 20 * l; r <= 20 * (l + 1); r++) {
					String[] f = res.get(r).split("\t");
					// A chi-square counts as a rejection when it reaches the critical value AlphaC
					// gives for this alpha.
					if (Double.parseDouble(f[0]) >= Double.parseDouble(alphaC[a + 1])) nChi++;
					if (Double.parseDouble(f[3]) <= alphaP[a]) nExact++;
				}
				// Summary rows come in blocks of four per alpha, with the group as the offset.
				String[] g = sum.get(top + a * 4 + l).split("\t");
				assertEquals(alphaP[a], Double.parseDouble(g[0]), 0);
				assertEquals(nChi / 20.0, Double.parseDouble(g[1]), 1e-12);
				assertEquals(nExact / 20.0, Double.parseDouble(g[4]), 1e-12);
			}
		}
	}

	@Test(timeout = 60000)
	public void checkTypeIMultiHWEDefaultsToEqualFrequenciesForAnyK() throws Exception {
		// without -p each of the k alleles gets frequency 0.333, so k = 2 and k = 4 run as k = 3 does
		new File("hwe").mkdirs();
		for (String k : new String[] { "2", "4" })
			CheckTypeIMultiHWE.main(new String[] { "-N", "20", "-perm", "50", "-rep", "5", "-group", "1", "-seed", "5",
					"-k", k, "-out", "hwe/ck" });
		assertEquals(1 + 5, lines("hwe/ck_N20_k2_0.333_0.333_rep5_group1_result.txt").size());
		List<String> count = lines("hwe/ck_N20_k4_0.333_0.333_0.333_0.333_rep5_group1_count.txt");
		assertEquals(1 + 5, count.size());
		// Ten fields on a count line for k = 4.
		assertEquals(10, count.get(1).split("\t").length);
	}

	@Test
	public void compCalcTimeHWEWritesMeanTimes() throws Exception {
		new File("hwe").mkdirs();
		CompCalcTimeHWE.main(new String[] { "-N", "20", "-rep", "2", "-seed", "3", "-out", "hwe/cc" });
		double[] mean = new double[6];
		String[] sd = null;
		for (String l : lines("hwe/cc_N20_k3_0.333_0.333_0.333_rep2.txt")) {
			String[] f = l.split("\t");
			String[] names = { "Chi2:", "Chi2Permx10000:", "Chi2Permx50000:", "Chi2Permx100000:", "ExactbyLouis:", "ExactforAll:" };
			for (int i = 0; i < 6; i++) if (f[0].equals(names[i])) { mean[i] = Double.parseDouble(f[1]); if (i == 5) sd = f; }
		}
		// More permutations must take longer on average.
		assertTrue(mean[0] > 0 && mean[1] > mean[0] && mean[3] > mean[1] && mean[4] > 0);
		// Without -all the full enumeration is not timed, so its mean and SD are zero.
		assertEquals("0.0 0.0", sd[1] + " " + sd[2]); // no -all: full enumeration not timed
	}
}
