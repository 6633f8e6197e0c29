/*
 * Runs the Velvilor programs end to end: each test writes small count, beta or grid files under
 * its own prefix, calls a main, reads the tab-separated outputs back through RunMain and compares
 * cells with values worked out by hand. The df-1 helpers turn chi-square into P and back, so
 * expected P's after GC read as p(chi / lambda), with lambda the median chi-square over MED.
 */
package Velvilor;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.junit.Test;

// Velvilor meta-analysis programs on small inputs written here (working directory target/work)
public class MetaAnalysisProgramsTest {

	/**
	 * Chi-square with one df, shared by p and chi.
	 */
	static final ChiSquaredDistributionImpl CHI = new ChiSquaredDistributionImpl(1);

	/**
	 * Upper-tail P of a df-1 chi-square; p(4) is about 0.0455.
	 */
	static double p(double chi) throws Exception { return 1 - CHI.cumulativeProbability(chi); }

	static double chi(double p) throws Exception { return CHI.inverseCumulativeProbability(1 - p); }

	static final double MED = 0.454936423119572; // chi-square df 1 median

	// SNP rows of beta .2, 0, .1 with SE .1 (chi 4, 0, 1) in two studies; median P -> lambda 1/MED
	static double[][] snps() throws Exception {
		// Each row is beta, SE, P: the third SNP's chi 1 is the median of 4, 0 and 1, which gives
		// a per-study lambda of 1 / MED.
		return new double[][] {{0.2, 0.1, p(4)}, {0, 0.1, 1}, {0.1, 0.1, p(1)}};
	}

	/**
	 * About 2.198: the lambda of a study whose median chi-square is 1.
	 */
	static final double L = 1 / MED;

	// genotype counts: allele 1 of cases 40/100, of controls 30/100; and a null table
	static final String ASSOC = "10\t20\t20\t5\t20\t25", NULL = "10\t20\t20\t10\t20\t20";
	/**
	 * An ASSOC study has allele table 40,60 / 30,70 with N 200, so a - E = 40 - 35 = 5 with
	 * variance 100·100·70·130 / (200²·199); two studies give 10² over twice that variance.
	 */
	static final double MH_CHI = 100 / (2 * 100.0 * 100 * 70 * 130 / (200.0 * 200 * 199));

	@Test
	public void makeMetaDataCountsPerStudy() throws Exception {
		// Group 1 has two studies and group 2 has one: 200+200+300 = 700 cases and 100+100+400 =
		// 600 controls, as the output prefix records.
		MakeMetaData.main(new String[] {"-numgroup", "2", "-numstudy", "2", "1", "-numcase", "200", "300", "-numcont", "100", "400",
				"-mafcont", "0.2", "0.3", "-OR", "1.5", "1.2", "-miss", "1", "1", "-rep", "2", "-seed", "7", "-out", "velvilor/mm"});
		String pre = "velvilor/mm_numgroup2_study3_ca700_co600_rep2";
		String[][] m = table(pre + "_metadata.txt");
		assertEquals(6, m.length); // rep x studies
		int[] ca = {200, 200, 300, 200, 200, 300}, co = {100, 100, 400, 100, 100, 400};
		for (int i = 0; i < 6; i++) {
			assertEquals(ca[i], Integer.parseInt(m[i][0]) + Integer.parseInt(m[i][1]) + Integer.parseInt(m[i][2]));
			assertEquals(co[i], Integer.parseInt(m[i][3]) + Integer.parseInt(m[i][4]) + Integer.parseInt(m[i][5]));
		}
		String[][] c = table(pre + "_condition.txt");
		// Control MAF 0.2 with OR 1.5: odds 0.25 × 1.5 = 0.375 give 0.375/1.375 = 3/11 = 0.3/1.1.
		assertEquals(0.3 / 1.1, d(c[1][6]), 1e-12); // case MAF from the OR
		// the metadata as MetaAnalysis input: one line per 3 studies
		MetaAnalysis.main(new String[] {"-file", pre + "_metadata", "-num", "3"});
		String[][] r = table(pre + "_metadata_meta.txt");
		assertEquals(3, r.length);
		assertEquals(3.0, d(r[1][0]), 0);
		// Three studies per result line, with the OR between its two bounds.
		assertTrue(d(r[1][3]) < d(r[1][2]) && d(r[1][2]) < d(r[1][4]));
	}

	@Test
	public void metaAnalysisMantelOfTwoStudies() throws Exception {
		// With -num 2 the first two rows form one meta-analysis and the last two another, each
		// written under one header line.
		write("velvilor/md.txt", ASSOC + "\n" + ASSOC + "\n" + NULL + "\n" + NULL + "\n");
		MetaAnalysis.main(new String[] {"-file", "velvilor/md", "-num", "2"});
		String[][] r = table("velvilor/md_meta.txt");
		assertEquals(3, r.length);
		assertEquals(2.0, d(r[1][0]), 0);
		assertEquals(MH_CHI, d(r[1][1]), 1e-9);
		// Each study's OR is 40·70 / (60·30) = 14/9; the null pair gives chi 0 and OR 1.
		assertEquals(14 / 9.0, d(r[1][2]), 1e-12);
		assertEquals(0.0, d(r[1][5]), 1e-12); // no heterogeneity
		assertEquals(0.0, d(r[2][1]), 1e-12);
		assertEquals(1.0, d(r[2][2]), 1e-12);
	}

	@Test
	public void metaAnalysisCountPAndGC() throws Exception {
		write("velvilor/mc.txt", ASSOC + "\t" + ASSOC + "\n" + NULL + "\t" + NULL + "\n");
		MetaAnalysisCount.main(new String[] {"-file", "velvilor/mc"});
		String[][] r = table("velvilor/mc_meta.txt");
		assertEquals("MantChi", r[0][6]);
		// Per-study columns come first, with case allele frequencies 0.4 and control 0.3, then the
		// Mantel chi-square, its P and the OR.
		assertArrayEquals(new double[] {100, 100, 0.4, 0.4, 0.3, 0.3, MH_CHI, p(MH_CHI), 14 / 9.0},
				Arrays.stream(Arrays.copyOf(r[1], 9)).mapToDouble(Double::parseDouble).toArray(), 1e-9);
		assertEquals(1.0, d(r[1][12]), 1e-12); // Cochran Q 0 -> P 1
		assertEquals(p(MH_CHI), d(table("velvilor/mc_metaP.txt")[1][0]), 1e-12);
		// lambda = median chi (MH_CHI + 0)/2 over the df-1 median
		double lambda = MH_CHI / 2 / MED;
		assertEquals(p(MH_CHI / lambda), d(table("velvilor/mc_metaGCP.txt")[1][0]), 1e-9);
	}

	@Test
	public void metaAnalysisBetaInverseVarianceAndGC() throws Exception {
		StringBuilder s = new StringBuilder();
		// Both studies carry the same SNP with N 1000, so the meta SE is 0.1/√2 and z² is 8.
		for (double[] r : snps()) s.append(r[0] + "\t" + r[1] + "\t" + r[2] + "\t1000\t" + r[0] + "\t" + r[1] + "\t" + r[2] + "\t1000\n");
		write("velvilor/mb.txt", s.toString());
		MetaAnalysisBeta.main(new String[] {"-prefix", "velvilor/mb"});
		String[] m = table("velvilor/mb_meta_res.txt")[1];
		assertEquals(2000, d(m[0]), 0);
		assertEquals(0.2, d(m[3]), 1e-12);
		assertEquals(0.07071, d(m[4]), 1e-12);
		assertEquals(p(8), d(m[6]), 1e-9); // z = .2/(.1/sqrt 2)
		assertEquals(p(8), d(m[2]), 1e-9); // weighted z = 2 sqrt(1/2) * 2
		String[] g = table("velvilor/mb_GC.txt")[0];
		// Per-study GC scales the SE by √lambda and divides the chi-square by lambda.
		assertEquals(0.1 * Math.sqrt(L), d(g[1]), 1e-9);
		assertEquals(p(4 / L), d(g[2]), 1e-9);
		assertEquals(p(8 / L), d(table("velvilor/mb_meta_GC_res.txt")[1][6]), 1e-9);
		// meta P's after GC: p(8/L), 1, p(2/L) -> final lambda 2
		String[] f = table("velvilor/mb_meta_GC_res_FinalGC.txt")[1];
		assertEquals(0.1 * Math.sqrt(L), d(f[1]), 1e-9);
		assertEquals(p(4 / L), d(f[2]), 1e-9);
	}

	// N, Freq, Beta, SE, P per study (5 columns) or NCa, NCo, FreqCa, FreqCo, Beta, SE, P (7 columns);
	// SNP4 is missing (-99) in study 1
	static String study(int cols, int st) throws Exception {
		StringBuilder s = new StringBuilder();
		double[][] r = Arrays.copyOf(snps(), 4);
		// Study 1 lacks SNP4 while study 2 repeats the third SNP there, so study 2's median P is
		// still p(1) and both studies get lambda L.
		r[3] = st == 1 ? null : snps()[2];
		for (double[] x : r) {
			String head = cols == 5 ? "1000\t0.25\t" : st == 1 ? "500\t500\t0.3\t0.2\t" : "400\t600\t0.4\t0.25\t";
			s.append(x == null ? "-99\t".repeat(cols - 1) + "-99" : head + x[0] + "\t" + x[1] + "\t" + x[2]).append('\n');
		}
		return s.toString();
	}

	static String sideBySide(int cols) throws Exception {
		String[] a = study(cols, 1).split("\n"), b = study(cols, 2).split("\n");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length; i++) s.append(a[i] + "\t" + b[i] + "\n");
		return s.toString();
	}

	@Test
	public void betaUnionGCByDefaultNotWithNoGCeach() throws Exception {
		for (int cols : new int[] {5, 7}) {
			for (boolean gc : new boolean[] {true, false}) {
				String pre = "velvilor/u" + cols + gc;
				write(pre + ".txt", sideBySide(cols));
				// -noGCeach turns per-study GC off, and the log records which mode ran.
				String[] a = gc ? new String[] {"-prefix", pre} : new String[] {"-prefix", pre, "-noGCeach"};
				if (cols == 5) MetaAnalysisBetaUnion.main(a);
				else MetaAnalysisBetaUnionCaCo.main(a);
				assertTrue(Files.readString(Path.of(pre + "_Meta_log.txt")).contains("GC_for_each_study:\t" + gc));
				String[][] e = table(pre + "_GCed.txt"), r = table(pre + "_GCed_Meta_res.txt");
				int h = cols == 5 ? 1 : 0; // header line in the BetaUnion files only
				// With GC the SE grows by √L and P becomes p(4/L); without it both stay as
				// written.
				assertEquals(gc ? 0.1 * Math.sqrt(L) : 0.1, d(e[h][cols - 2]), 1e-7);
				assertEquals(gc ? p(4 / L) : p(4), d(e[h][cols - 1]), 1e-9);
				// Study 1's missing SNP4 is written as "-" in the GCed file.
				assertEquals("-", e[h + 3][0]);
				double pSNP1 = p(8); // two studies, z = 2 sqrt 2
				if (gc) { // final GC: median of the GCed meta P's p(8/L), 1, p(2/L), p(1/L)
					// Four meta P's have an even median, the mean of p(2/L) and p(1/L), which is
					// turned back into a chi-square and divided by MED.
					double lambda = chi((p(2 / L) + p(1 / L)) / 2) / MED;
					pSNP1 = p(8 / L / lambda);
				}
				// Without GC, SNP1 keeps p(8), so no final lambda is applied either; SNP4 reports
				// one study.
				assertEquals(pSNP1, d(r[h][cols == 5 ? 5 : 7]), 1e-9);
				assertEquals("1", r[h + 3][0]);
			}
		}
	}

	// median P p(.04) > .5 in each study and among the meta P's: every lambda is below 1 and GC leaves the P's as they are
	@Test
	public void betaUnionLambdaBelow1IsSetTo1() throws Exception {
		for (int cols : new int[] {5, 7}) {
			// Both studies carry identical rows with chi 4, 0.04 and 0.01, so the meta chi-squares
			// are 8, 0.08 and 0.02.
			String head = cols == 5 ? "1000\t0.25\t" : "500\t500\t0.3\t0.2\t", pre = "velvilor/l" + cols, s = "";
			for (double[] x : new double[][] {{0.2, p(4)}, {0.02, p(0.04)}, {0.01, p(0.01)}})
				s += head + x[0] + "\t0.1\t" + x[1] + "\t" + head + x[0] + "\t0.1\t" + x[1] + "\n";
			write(pre + ".txt", s);
			if (cols == 5) MetaAnalysisBetaUnion.main(new String[] {"-prefix", pre});
			else MetaAnalysisBetaUnionCaCo.main(new String[] {"-prefix", pre});
			int h = cols == 5 ? 1 : 0;
			String[] e = table(pre + "_GCed.txt")[h], r = table(pre + "_GCed_Meta_res.txt")[h];
			assertArrayEquals(new double[] {0.1, p(4)}, new double[] {d(e[cols - 2]), d(e[cols - 1])}, 1e-9);
			// The last three columns hold the SE 0.1/√2 and two meta P's, both p(8).
			assertArrayEquals(new double[] {0.0707107, p(8), p(8)}, new double[] {d(r[r.length - 3]), d(r[r.length - 2]), d(r[r.length - 1])}, 1e-9);
			if (cols == 7) {
				// The GZIP variant reads the same text from .txt.gz; its outputs carry a header
				// line that the 7-column plain files lack, hence the shifted row.
				try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(pre + ".txt.gz"))) {
					gz.write(s.getBytes());
				}
				MetaAnalysisBetaUnionCaCoGZIP.main(new String[] {"-prefix", pre});
				assertEquals(String.join("\t", r), lines(pre + "_GCed_Meta_res_gz.txt").get(1));
				assertArrayEquals(table(pre + "_GCed.txt")[0], table(pre + "_GCed_gz.txt")[1]);
			}
		}
	}

	@Test
	public void metaAnalysisGCOneStudy() throws Exception {
		// Study 2 alone: four SNPs with median P p(1), so lambda is L.
		write("velvilor/s2.txt", study(7, 2));
		MetaAnalysisGC.main(new String[] {"-prefix", "velvilor/s2"});
		String[][] o = table("velvilor/s2_GCed.txt");
		assertEquals(4, o.length);
		assertEquals(0.1 * Math.sqrt(L), d(o[0][5]), 1e-7);
		assertEquals(p(4 / L), d(o[0][6]), 1e-9);
		// The third SNP's chi 1 over L is exactly MED, whose P is 0.5.
		assertEquals(0.5, d(o[2][6]), 1e-9); // the median P
		write("velvilor/s1.txt", study(7, 1));
		// A given -lambda 2 replaces the estimate, so chi 4 becomes 2; the missing row stays all
		// -99.
		MetaAnalysisGC.main(new String[] {"-prefix", "velvilor/s1", "-lambda", "2"});
		o = table("velvilor/s1_GCed.txt");
		assertEquals(p(2), d(o[0][6]), 1e-9);
		assertArrayEquals(new String[] {"-99", "-99", "-99", "-99", "-99", "-99", "-99"}, o[3]);
	}

	@Test
	public void betaUnionCaCoBlocksAreMetaAnalysisGCOutputs() throws Exception {
		write("velvilor/cc.txt", sideBySide(7));
		MetaAnalysisBetaUnionCaCo.main(new String[] {"-prefix", "velvilor/cc"});
		for (int st = 1; st <= 2; st++) {
			write("velvilor/b" + st + ".txt", study(7, st));
			MetaAnalysisGC.main(new String[] {"-prefix", "velvilor/b" + st});
		}
		String[][] e = table("velvilor/cc_GCed.txt"), b1 = table("velvilor/b1_GCed.txt"), b2 = table("velvilor/b2_GCed.txt");
		// The first three SNPs of both 7-column blocks match MetaAnalysisGC run on each study
		// alone.
		for (int i = 0; i < 3; i++) for (int j = 0; j < 7; j++) {
			assertEquals(d(b1[i][j]), d(e[i][j]), 1e-12);
			assertEquals(d(b2[i][j]), d(e[i][7 + j]), 1e-12);
		}
		String[] r = table("velvilor/cc_GCed_Meta_res.txt")[0];
		// Two studies with 500+400 cases and 500+600 controls; frequencies are weighted by size,
		// 310/900 ≈ 0.344 and 250/1100 ≈ 0.227, printed to three decimals.
		assertArrayEquals(new double[] {2, 900, 1100, 0.344, 0.227, 0.2}, Arrays.stream(Arrays.copyOf(r, 6)).mapToDouble(Double::parseDouble).toArray(), 1e-12);
	}

	@Test
	public void betaUnionCaCoGZIPReadsTxtGz() throws Exception {
		write("velvilor/z.txt", sideBySide(7));
		MetaAnalysisBetaUnionCaCo.main(new String[] {"-prefix", "velvilor/z"});
		try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream("velvilor/z.txt.gz"))) {
			gz.write(sideBySide(7).getBytes());
		}
		MetaAnalysisBetaUnionCaCoGZIP.main(new String[] {"-prefix", "velvilor/z"});
		List<String> gzRes = lines("velvilor/z_GCed_Meta_res_gz.txt");
		assertEquals("NumStudy", gzRes.get(0).split("\t")[0]);
		assertEquals(Files.readAllLines(Path.of("velvilor/z_GCed_Meta_res.txt")), gzRes.subList(1, gzRes.size()));
	}

	@Test
	public void refMatrixHeteroAFsFillsEverySection() throws Exception {
		// Two groups of 50 cases and 60 controls, three AF grid sections and four stored SNPs per
		// section, so each data file has 12 rows.
		RefMatrixHeteroAFs.main(new String[] {"-prefix", "velvilor/r", "-AFgrids", "3", "-numStoreSNP", "4", "-numCase", "50", "50",
				"-numCont", "60", "60", "-OR", "1.0", "2.0", "-seed", "5"});
		String[][] log = table("velvilor/r_log.txt");
		assertArrayEquals(new String[] {"AF grids:", "3"}, log[3]);
		for (int g = 0; g < 2; g++) {
			String[][] o = table("velvilor/r_data_" + g + ".txt");
			assertEquals(12, o.length);
			int[][] seen = new int[3][4];
			for (String[] x : o) {
				int sec = Integer.parseInt(x[0]);
				// Columns 2 and 3 hold case allele counts (2 × 50 = 100) and columns 4 and 5
				// control ones (2 × 60 = 120); the control allele frequency falls in the row's
				// section, [sec/3, (sec+1)/3).
				double af = d(x[4]) / (d(x[4]) + d(x[5]));
				assertTrue(af >= sec / 3.0 && af < (sec + 1) / 3.0);
				assertEquals(100, d(x[2]) + d(x[3]), 0);
				assertEquals(120, d(x[4]) + d(x[5]), 0);
				seen[sec][Integer.parseInt(x[1])]++;
			}
			for (int[] s : seen) assertArrayEquals(new int[] {1, 1, 1, 1}, s);
		}
		// its output through MetaAnalysisGrids: the four Q/Mantel classes share every cell
		MetaAnalysisGrids.main(new String[] {"-prefix", "velvilor/r", "-numBoot", "20", "-seed", "3"});
		double[][] sum = new double[3][3];
		for (String c : new String[] {"Q+Mant+", "Q+Mant-", "Q-Mant+", "Q-Mant-"}) {
			String[][] o = table("velvilor/r_Grid_" + c + "_0.05.txt");
			for (int j = 0; j < 3; j++) for (int k = 0; k < 3; k++) sum[j][k] += d(o[j][k]);
		}
		// In each of the 3 × 3 cells, the four class fractions add up to 1.
		for (double[] s : sum) assertArrayEquals(new double[] {1, 1, 1}, s, 1e-12);
	}

	@Test
	public void metaAnalysisGridsRowIsGroup0Section() throws Exception {
		// one stored SNP per section; group 0: section 0 associated, 1 null; group 1 the other way round
		String assoc = "150\t50\t50\t150", nul = "100\t100\t100\t100";
		// Hand-written log and data files: two groups, two AF grids and one stored SNP, with each
		// data row holding section, SNP index and four counts.
		write("velvilor/h_log.txt", "Log file of RefMatrixHeteroAFs.java\nprefix\th\nNo. group:\t2\nAF grids:\t2\nNo. storeSNPs:\t1\n");
		write("velvilor/h_data_0.txt", "0\t0\t" + assoc + "\n1\t0\t" + nul + "\n");
		write("velvilor/h_data_1.txt", "0\t0\t" + nul + "\n1\t0\t" + assoc + "\n");
		// -thresNum 1 with -Alpha 1e-300 adds a second threshold beside 0.05, which the log lists.
		MetaAnalysisGrids.main(new String[] {"-prefix", "velvilor/h", "-numBoot", "3", "-seed", "1", "-thresNum", "1", "-Alpha", "1e-300"});
		String[][] log = table("velvilor/h_Meta_log.txt");
		assertArrayEquals(new String[] {"Thresholds:", "0.05", "1.0E-300"}, log[7]);
		String[][] mant = table("velvilor/h_GridMant_0.05.txt");
		// Rows follow group 0's section and columns group 1's; group 0's section 0 is associated,
		// so Mantel passes against both group 1 sections.
		assertArrayEquals(new String[] {"1.0", "1.0"}, mant[0]);
		// Group 0's null section passes only with group 1's associated section 1.
		assertArrayEquals(new String[] {"0.0", "1.0"}, mant[1]);
		// Q flags heterogeneity for an associated section against a null one, but not for two
		// associated sections.
		assertArrayEquals(new String[] {"1.0", "0.0"}, table("velvilor/h_GridQ_0.05.txt")[0]);
		// Null against null passes neither test, while null against associated passes Mantel.
		assertArrayEquals(new String[] {"1.0", "0.0"}, table("velvilor/h_Grid_Q-Mant-_0.05.txt")[1]);
		assertArrayEquals(new String[] {"0.0", "0.0"}, table("velvilor/h_GridMant_1.0E-300.txt")[0]);
	}
}
