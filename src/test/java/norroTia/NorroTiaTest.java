/*
 * Checks the norroTia LD programs against values derived by hand, mostly on H4: eight haplotypes
 * over four SNPs with known pairwise r2 and four-SNP LD. Several tests write H4 to a text file,
 * run a main or constructor, then parse what it prints or writes through the RunMain helpers. Demo
 * mains that take no arguments are compared with formulas recomputed here. The r2,
 * checkMinimumLines and tail helpers recompute or extract values from output lines. Seeded runs
 * are checked either against fixed expectations or by replaying the same MersenneTwisterFast
 * draws.
 */
package norroTia;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import Algorithms.MersenneTwisterFast;
import Tool.FileTools;

// multi-marker LD and haplotype programs of norroTia, on small known haplotype sets
public class NorroTiaTest {

	// 8 haplotypes x 4 SNPs, as Mains.MakeCountData -haplo writes them ("0 1 0 1 " a line)
	// r2: (0,1) .25, (0,2) 1, (0,3) 0, (1,2) .25, (1,3) .25, (2,3) 0
	static final int[][] H4 = {{0,0,0,0},{0,0,0,1},{0,0,0,0},{0,1,0,1},{1,0,1,0},{1,1,1,1},{1,1,1,0},{1,1,1,1}};
	/**
	 * Every SNP in H4 has allele frequency .5, so r2 = D^2 / .5^4 = 16 D^2. For example, (0,1) has
	 * 11 at 3/8, so D = 3/8 - 1/4 = 1/8 and r2 = .25. SNPs 0 and 2 have identical columns, hence
	 * 1.
	 */
	static final double[][] R2 = {{0, .25, 1, 0}, {.25, 0, .25, .25}, {1, .25, 0, 0}, {0, .25, 0, 0}};
	/**
	 * With all allele frequencies .5, each expected haplotype frequency is 1/16, hence 16. The
	 * four haplotypes at .125 add .25 and the two at .25 add about .315; 1.565 x 2.5198 is 1.4237,
	 * which less 1 gives the value.
	 */
	static final double RK4 = 0.4236610509315364; // 4-SNP LD: -1 + 16^(1/3) * sum f^(4/3)
	/**
	 * Divisor 5: squared deviations from 1.75/6 sum to about .677, and sqrt(.677 / 5) is .368.
	 */
	static final double R2SD = 0.36799003609699366; // SD of the six r2

	static void writeH4(String path) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int[] h : H4) { for (int a : h) sb.append(a).append(' '); sb.append('\n'); }
		write(path, sb.toString());
	}

	/**
	 * -file takes the path without .txt; result names are derived from it, as the
	 * _multiLD_result.txt reads show. Extra options are appended after the fixed ones.
	 */
	static void haploData(String type, String... more) throws Exception {
		writeH4("norrotia/h4.txt");
		String[] a = {"-file", "norrotia/h4", "-type", type, "-seed", "11"};
		String[] args = new String[a.length + more.length];
		System.arraycopy(a, 0, args, 0, a.length);
		System.arraycopy(more, 0, args, a.length, more.length);
		out(() -> multiSNPLDforHaploData.main(args));
	}

	@Test
	public void haploDataType3GivesAllPairsOf4Snps() throws Exception {
		haploData("3");
		List<String> res = lines("norrotia/h4_multiLD_result.txt");
		assertEquals(7, res.size());
		int k = 0;
		for (int i = 0; i < 3; i++) for (int j = i + 1; j < 4; j++, k++) {
			double[] v = nums(res.get(k + 1));
			assertEquals(k, v[0], 0); assertEquals(i, v[1], 0); assertEquals(j, v[2], 0);
			assertEquals(R2[i][j], v[3], 1e-12);
		}
		// Type 3 writes pair rows only, with no summary file.
		assertTrue(!new File("norrotia/h4_multiLD_summary.txt").exists());
	}

	@Test
	public void haploDataSlidingWindowHasNoEntropyColumnsWithoutEnt() throws Exception {
		haploData("1");
		List<String> res = lines("norrotia/h4_multiLD_result.txt");
		assertEquals("repeat\tposition\t2\t3\t4\t5", res.get(0).trim());
		assertEquals(4, res.size());
		// Row p gives, for windows of 2 to 5 SNPs starting at p, the window's LD; -99 marks
		// windows past SNP 3. The 3-SNP window at 0 has 000 and 111 at .375 and 010 and 101 at
		// .125: sqrt 8 x (2 x .2296 + 2 x .0442) - 1 is .549.
		double[][] want = {{0, 0, .25, 0.5490381056766582, RK4, -99}, {1, 1, .25, 0.2071067811865479, -99, -99}, {2, 2, 0, -99, -99, -99}};
		for (int i = 0; i < 3; i++) assertArrayEquals(want[i], nums(res.get(i + 1)), 1e-12);
	}

	@Test
	public void haploDataType5PairsInRandomWindow() throws Exception {
		haploData("5", "-MaxSNP", "3", "-rep", "2");
		List<String> res = lines("norrotia/h4_multiLD_result.txt");
		assertEquals(7, res.size());
		// There are three pairs per replicate, so rows 1-3 belong to replicate 0 and rows 4-6 to
		// replicate 1. Each r2 must match the table, whichever window the seed picks.
		for (int r = 1; r < 7; r++) {
			double[] v = nums(res.get(r));
			assertEquals((r - 1) / 3, v[0], 0);
			assertEquals(R2[(int) v[1]][(int) v[2]], v[3], 1e-12);
		}
		List<String> sum = lines("norrotia/h4_multiLD_summary.txt");
		assertEquals("repeat\trk\tr2mean\tr2sd", sum.get(0));
		for (int r = 1; r < 3; r++) {
			// Rows 1 and 4 open each replicate with pair (p, p+1); the expected r2sd below divides
			// by n - 1 = 2.
			int p = (int) nums(res.get(3 * r - 2))[1]; // window start
			double[] s = nums(sum.get(r));
			double[] w = {R2[p][p + 1], R2[p][p + 2], R2[p + 1][p + 2]};
			double m = (w[0] + w[1] + w[2]) / 3, v = 0;
			for (double x : w) v += (x - m) * (x - m) / 2;
			assertEquals(m, s[2], 1e-12);
			assertEquals(Math.sqrt(v), s[3], 1e-12);
		}
	}

	@Test
	public void pairwiseAndMultipleOnHaploFile() throws Exception {
		writeH4("sample50maf0-0.5_haplo_1.txt");
		PairwiseAndMultiple pm = new PairwiseAndMultiple(FileTools.readDatFileIOStringSPACEint("sample50maf0-0.5_haplo_1.txt"), 0, 1);
		// Pairs come in the order (0,1), (0,2), (0,3), (1,2), (1,3), (2,3).
		assertArrayEquals(new double[]{.25, 1, 0, .25, .25, 0}, pm.r2, 1e-12);
		assertEquals(1.75 / 6, pm.r2mean, 1e-12);
		assertEquals(R2SD, pm.r2sd, 1e-12);
		assertEquals(RK4, pm.rk, 1e-12);
		assertEquals(1 - 2.5 / 4, pm.epsi, 1e-12); // SB = 2.5 ln2, SE = 4 ln2
	}

	@Test
	public void haploToolsPrintsPairsR2AndKLD() throws Exception {
		writeH4("sample50maf0-0.5_haplo_1.txt");
		// The main takes no file argument, so this relies on the file written just above under the
		// same name.
		String[] o = out(() -> HaploTools.main(new String[0])).trim().split("\n");
		assertEquals(10 + 6 + 1, o.length);
		// The first ten lines are index pairs from 0 1 to 3 4. The next six are r2 in the same
		// order as PairwiseAndMultiple.r2, and the last is the four-SNP LD.
		assertEquals("0\t1", o[0]); assertEquals("3\t4", o[9]);
		double[] r2 = {.25, 1, 0, .25, .25, 0};
		for (int i = 0; i < 6; i++) assertEquals(r2[i], Double.parseDouble(o[10 + i]), 1e-12);
		assertEquals(RK4, Double.parseDouble(o[16]), 1e-12);
	}

	@Test
	public void summarizeHaplotypeMainsAgree() throws Exception {
		String s = out(() -> SummarizeHaplotype.main(null));
		assertEquals(s, out(() -> SummarizeHaplotypeString.main(null)));
		String[] o = s.split("\n"), all = out(() -> SummarizeHaplotypeAll.main(null)).split("\n");
		assertEquals("0.125\t0.0625\t0.125\t0.0625\t0.125\t0.1875\t0.0625\t0.25", o[0]);
		assertEquals(1 + 32, all.length);
		double[] fa = nums(all[0]), f = nums(o[0]);
		int k = 0;
		// The 32 rows of all five-SNP haplotypes must be in binary order. k advances only on a
		// match, so ending at 8 also proves the eight distinct haplotypes print in increasing
		// binary order. Every unmatched haplotype must have frequency 0.
		for (int i = 0; i < 32; i++) {
			String bits = all[i + 1].replace("\t", "");
			assertEquals(i, Integer.parseInt(bits, 2));
			if (k < f.length && bits.equals(o[k + 1].replace("\t", ""))) assertEquals(f[k++], fa[i], 0);
			else assertEquals(0, fa[i], 0);
		}
		assertEquals(8, k);
	}

	// r2 of the 2x2 haplotypes 00,01,10,11 with frequencies f
	static double r2(double[] f) {
		// p and q are the allele-1 frequencies of the first and second SNP. A SNP with one allele
		// makes the denominator 0 and the result NaN.
		double p = f[2] + f[3], q = f[1] + f[3], d = f[0] * f[3] - f[1] * f[2];
		return d * d / (p * (1 - p) * q * (1 - q));
	}

	// checks the "max 1.0 chi^2 X ... haplotype f00 f01 f10 f11" lines; returns their mean chi^2
	static double checkMinimumLines(String[] o, int n) {
		double sum = 0; int c = 0;
		// Column 3 holds chi and columns 13-16 hold the four haplotype frequencies. Column 5 must
		// be (chi + 1)/2, so r2 .25 gives .625.
		for (String l : o) if (l.startsWith("max\t")) {
			String[] t = l.split("\t");
			double chi = Double.parseDouble(t[3]);
			double[] f = {Double.parseDouble(t[13]), Double.parseDouble(t[14]), Double.parseDouble(t[15]), Double.parseDouble(t[16])};
			double r2 = r2(f);
			assertEquals(Double.isNaN(r2) ? 0 : r2, chi, 1e-9); // a SNP with one allele in the sample: no LD
			assertEquals((chi + 1) / 2, Double.parseDouble(t[5]), 1e-9);
			sum += chi; c++;
		}
		assertEquals(n, c);
		return sum / n;
	}

	static double tail(String[] o, String name) {
		// Matching the name plus a tab keeps average from hitting the averageChi line; a missing
		// label fails with the label as its message.
		for (String l : o) if (l.startsWith(name + "\t")) return Double.parseDouble(l.split("\t")[1]);
		throw new AssertionError(name);
	}

	@Test
	public void multiMarkerLDDemoR2OfRandomHaplotypes() throws Exception {
		String[] o = out(() -> MultiMarkerLD.main(null)).split("\n");
		double m = checkMinimumLines(o, 100);
		assertEquals(m, tail(o, "averageChi"), 1e-9);
		assertEquals(m, tail(o, "average"), 1e-9);
	}

	@Test
	public void test20080717_3SampledHaplotypes() throws Exception {
		String[] o = out(() -> Test20080717_3.main(null)).split("\n");
		double m = checkMinimumLines(o, 10);
		// This program prints the average scaled by 100.
		assertEquals(100 * m, tail(o, "averageChi"), 1e-7);
	}

	@Test
	public void r2AndMultiMarkerLDOfKnownHaplotypes() {
		// 2 SNPs, 00 x3, 01, 10, 11 x3: D = 1/8, r2 = 0.25
		SummarizeHaplotypeString s = new SummarizeHaplotypeString(new int[][]{{0,0},{0,0},{0,0},{0,1},{1,0},{1,1},{1,1},{1,1}});
		assertEquals(.25, new MultiMarkerLD(s.SumHaplo, s.SumFreq).chi, 1e-12);
		// 3 SNPs, 000 .2, 010 .3, 111 .5: -1 + sum f^(3/2) / sqrt(prod p)
		int[][] h = MultiMarkerLD.Makehaplotype(3);
		// The expected frequency uses the haplotype's own alleles: 000 gives .2^1.5 / sqrt(.05) =
		// .4, 010 gives .3^1.5 / sqrt(.2) = .367, and 111 gives .5^1.5 / sqrt(.2) = .791. 1.558 -
		// 1 is the asserted value.
		double[] hf = {.2, 0, .3, 0, 0, 0, 0, .5};
		assertEquals(0.5579928764595716, new MultiMarkerLD(h, hf).chi, 1e-12);
		// the same LD from the raw rows, by category chi-square
		SummarizeHaplotypeAll a = new SummarizeHaplotypeAll(H4, 0, 1);
		assertEquals(RK4, new MultiMarkerLD(a.SumHaplo, a.SumFreq).chi, 1e-12);
		assertEquals(RK4, new MultiCategoricalChi(H4).rk, 1e-12);
	}

	// SB, SE, epsilon, epsilon' of the demo 000 .2, 010 .3, 111 .5
	static final double SB = -(.2 * Math.log(.2) + .3 * Math.log(.3) + .5 * Math.log(.5));
	/**
	 * SNPs 0 and 2 each give ln 2; SNP 1, with allele-1 frequency .8, gives the .2/.8 entropy.
	 */
	static final double SE = 2 * Math.log(2) - (.2 * Math.log(.2) + .8 * Math.log(.8));

	@Test
	public void multiMarkerLDEntDemo() throws Exception {
		String[] o = out(() -> MultiMarkerLDEnt.main(null)).split("\n");
		// 1.5 is 3/(3 - 1) for three SNPs. average2 must be the averaged chi mapped to (chi +
		// 1)/2.
		assertArrayEquals(new double[]{SB, SE, 1 - SB / SE, 1.5 * (1 - SB / SE)}, nums(o[0]), 1e-12);
		double chi = tail(o, "averageChi");
		assertEquals(chi, tail(o, "average"), 1e-12);
		assertEquals((chi + 1) / 2, tail(o, "average2"), 1e-12);
	}

	@Test
	public void multiMarkerLDforDrYamaguchiDemo() throws Exception {
		// The four values print one per line; turning newlines into tabs lets nums read them
		// together.
		double[] v = nums(out(() -> MultiMarkerLDforDrYamaguchi.main(null)).replace('\n', '\t'));
		assertArrayEquals(new double[]{SB, SE, 1 - SB / SE, 1.5 * (1 - SB / SE)}, v, 1e-12);
	}

	@Test
	public void multiCategoricalChiDemo() throws Exception {
		String[] o = out(() -> MultiCategoricalChi.main(null)).split("\n");
		assertEquals("12\t12\t6", o[0].trim());
		assertEquals("6\t12\t12", o[5].trim());
		assertEquals("0000006", o[6]); // 5 row types, 6 rows each
		assertEquals(1.6253337557170808, tail(o, "rk"), 1e-12);
		// chik is rk times the 30 rows, five types of six each, about 48.76.
		assertEquals(30 * 1.6253337557170808, tail(o, "chik"), 1e-9);
	}

	@Test
	public void evenHaploFreqSimWritesOutTxt() throws Exception {
		String[] o = out(() -> EvenHaploFreqSim.main(null)).split("\n");
		List<String> f = lines("out.txt");
		assertEquals(9 + 8 + 8, f.size());
		assertEquals(o[12], f.get(12));
		for (String l : f) {
			String[] t = l.split("\t");
			int ns = Integer.parseInt(t[1]), nh = Integer.parseInt(t[3]);
			double chi = Double.parseDouble(t[4]);
			// 00..0 and 11..1 alone give full LD. Three of the four 2-SNP haplotypes at 1/3 each
			// would give D = ±1/9 and r2 = (1/81)/(4/81) = .25.
			if (nh == 2 && ns > 1) assertEquals(1, chi, 1e-12); // 00..0 and 11..1 only
			if (nh == 4 && ns == 2) assertEquals(0, chi, 1e-12); // all four 2-SNP haplotypes
			if (nh == 3 && ns == 2) { assertEquals(.25, chi, 1e-12); assertEquals(.5, Double.parseDouble(t[6]), 1e-9); }
		}
	}

	@Test
	public void multiSNPLDdistributionRandomFrequencies() throws Exception {
		new File("norrotia").mkdirs();
		out(() -> multiSNPLDdistribution.main(new String[]{"-MinSNP", "2", "-MaxSNP", "3", "-repeat", "4", "-seed", "3", "-out", "norrotia/dist"}));
		List<String> f = lines("norrotia/dist2_3.txt");
		assertEquals("SNP\tunit\tLD", f.get(0));
		assertEquals(1 + 8, f.size());
		// Replays seed 3: SNP counts outer, four repeats inner, one uniform per haplotype,
		// normalised to sum 1.
		MersenneTwisterFast r = new MersenneTwisterFast(3);
		int row = 1;
		for (int ns = 2; ns <= 3; ns++) for (int j = 0; j < 4; j++, row++) {
			int[][] h = multiSNPLDdistribution.Makehaplotype(ns);
			double[] hf = new double[h.length];
			double s = 0;
			for (int k = 0; k < hf.length; k++) s += hf[k] = r.nextDouble();
			for (int k = 0; k < hf.length; k++) hf[k] /= s;
			// The program draws one more number per repeat, so the replay must skip it to stay in
			// step.
			r.nextDouble();
			assertArrayEquals(new double[]{ns, j / 4.0, new MultiMarkerLD(h, hf).chi}, nums(f.get(row)), 1e-12);
		}
	}

	@Test
	public void multiSNPLDdecayuniformEnds() throws Exception {
		new File("norrotia").mkdirs();
		out(() -> multiSNPLDdecayuniform.main(new String[]{"-MinSNP", "2", "-MaxSNP", "3", "-out", "norrotia/dec"}));
		List<String> f = lines("norrotia/dec2_3.txt");
		assertEquals("SNP\tunit\tLDk\tLD2\tSB\tSE\tepsiron\tepsiron'", f.get(0));
		assertEquals(1 + 2 * 101, f.size());
		double l2 = Math.log(2);
		// Two SNPs at unit 0: no LD, haplotype and SNP entropies both 2 ln 2, epsilon 0.
		assertArrayEquals(new double[]{2, 0, 0, 0, 2 * l2, 2 * l2, 0, 0}, nums(f.get(1)), 1e-12);
		// At unit 1 there are two haplotypes at .5, so SB = ln 2 against SE = 2 ln 2. Epsilon is
		// .5 and epsilon' is .5 x 2/1 = 1.
		assertArrayEquals(new double[]{2, 1, 1, 1, l2, 2 * l2, .5, 1}, nums(f.get(101)), 1e-12);
		// Row 202 is unit 1 at three SNPs: epsilon 1 - 1/3 = 2/3, and 2/3 x 3/2 = 1.
		assertArrayEquals(new double[]{3, 1, 1, 3, l2, 3 * l2, 2 / 3.0, 1}, nums(f.get(202)), 1e-12);
	}

	@Test
	public void multiSNPLDarbitraFreqEntropy() throws Exception {
		String[] o = out(() -> multiSNPLDarbitraFreq.main(null)).trim().split("\n");
		assertEquals(128 + 1 + 1, o.length);
		double[] freq = nums(o[128]);
		assertEquals(128, freq.length);
		assertEquals(.2083, freq[2], 0); assertEquals(.008, freq[7], 0); assertEquals(.25, freq[127], 0);
		// Each row read as a binary number is its index in o[128]; for example, 0000111 is index 7
		// with .008.
		int[][] pre = {{1,1,1,1,1,1,1},{0,1,0,0,1,0,1},{0,1,0,0,1,1,1},{0,0,0,0,1,1,1},{0,0,0,0,0,1,0}};
		double[] pf = {0.25, 0.2667, 0.2667, 0.008, 0.2083};
		double sb = 0, se = 0, t = 0.9997; // the frequencies sum to t: SE = t^6 * sum of the SNP entropies
		for (double p : pf) sb -= p * Math.log(p);
		for (int j = 0; j < 7; j++) {
			double p = 0;
			for (int k = 0; k < 5; k++) p += pf[k] * pre[k][j];
			// Allele 0 takes t - p, not 1 - p, since the frequencies add to t.
			se -= Math.pow(t, 6) * (p * Math.log(p) + (t - p) * Math.log(t - p));
		}
		double[] v = nums(o[129]);
		assertEquals(sb, v[1], 1e-12);
		assertEquals(se, v[2], 1e-9);
		assertEquals(1 - sb / se, v[3], 1e-9);
		// 7/6 is k/(k - 1) for seven SNPs.
		assertEquals((1 - sb / se) * 7 / 6, v[4], 1e-9);
	}

	@Test
	public void test20080717SymmetricFamilies() throws Exception {
		String[] o = out(() -> Test20080717.main(null)).trim().split("\n");
		assertEquals(100, o.length);
		for (int c = 0; c < 100; c++) {
			// Drops the five-character label before each row's numbers.
			double[] v = nums(o[c].substring(5));
			// Two haplotypes at (1 + 15x)/32 and thirty at (1 - x)/32 sum to 1. At allele
			// frequency .5 the factor is 32^(1/4) = 2^1.25, so x = 0 gives 32 x (1/32)^1.25 x
			// 2^1.25 - 1 = 0.
			double x = c / 100.0, s = 2 * Math.pow((1 + 15 * x) / 32, 1.25) + 30 * Math.pow((1 - x) / 32, 1.25);
			assertEquals(x, v[0], 1e-12);
			assertEquals(Math.pow(2, 1.25) * s - 1, v[2], 1e-12);
			assertEquals(v[2], v[3], 0);
		}
	}

	@Test
	public void test20080717_2HalfFilledHaplotypes() throws Exception {
		List<Double> chi = new ArrayList<>();
		for (String l : out(() -> Test20080717_2.main(null)).split("\n")) if (l.startsWith("chi^2\t")) chi.add(Double.parseDouble(l.substring(6)));
		// Both fit -1 + (2^k / m)^(1/(k-1)) for m equally frequent haplotypes over k SNPs at
		// allele frequency .5: k = 4, m = 4 gives cbrt 4 - 1, and k = 3, m = 4 gives sqrt 2 - 1.
		assertEquals(Math.cbrt(4) - 1, chi.get(0), 1e-12);
		assertEquals(Math.sqrt(2) - 1, chi.get(1), 1e-12);
	}
}
