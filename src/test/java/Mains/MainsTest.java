/*
 * Runs the Mains command-line programs end to end on small generated or hand-written inputs under
 * mains/, then reads back their text outputs. It checks counts, layouts and statistics that can be
 * worked out by hand. Simulation runs pass -seed so the drawn data repeat. Some tests feed one
 * program's output into another, such as MakeCountData into SerialDataConvert.
 */
package Mains;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainsTest {

	@BeforeClass
	public static void dir() {
		// Every output path starts with mains/, so the folder has to exist before any program
		// writes.
		new java.io.File("mains").mkdirs();
	}

	/**
	 * Sums integer fields from index from up to, but not including, to; in count rows, fields 0–2
	 * are case genotypes and 3–5 control genotypes.
	 */
	static int sum(String[] row, int from, int to) {
		int s = 0;
		for (int i = from; i < to; i++) s += Integer.parseInt(row[i]);
		return s;
	}

	// two groups: each group's samples x SNPs block lands at its own offset, the rest is missing,
	// so SerialDataConvert gives back PREFIX_countdata.txt
	@Test
	public void makeCountDataTwoGroupsRoundTripThroughSerialDataConvert() throws Exception {
		MakeCountData.main(new String[]{"-out", "mains/two", "-seed", "11", "-numgroup", "2",
				"-numSNP", "3", "2", "-numcase", "20", "10", "-numcont", "20", "15"});
		String[][] count = table("mains/two_countdata.txt");
		assertEquals(5, count.length);
		for (int k = 0; k < 5; k++) {
			// Group 1's three SNPs come first with 20 cases and 20 controls, then group 2's two
			// SNPs with 10 cases and 15 controls.
			assertEquals(k < 3 ? 20 : 10, sum(count[k], 0, 3));
			assertEquals(k < 3 ? 20 : 15, sum(count[k], 3, 6));
		}
		String[][] serial = table("mains/two_serial_1.txt");
		// 20+20 samples of group 1 plus 10+15 of group 2 give 65 sample rows.
		assertEquals(65, serial.length);
		assertEquals("0 0", serial[0][3]);	// group 1 case at a group 2 SNP
		assertEquals("0 0", serial[20][0]);	// group 2 case at a group 1 SNP
		assertEquals(65, read("mains/two_serial_pheno.txt").split("\n").length);
		SerialDataConvert.main(new String[]{"-head", "mains/two_serial"});
		// The round trip must reproduce the count file exactly.
		assertEquals(read("mains/two_countdata.txt"), read("mains/two_serial_countdata.txt"));
	}

	/**
	 * If the filter kept failing, the run would never end; the timeout caps it at two minutes.
	 */
	@Test(timeout = 120000)
	public void makeCountDataWithGRRDrawsANewFrequencyWhenTheFilterKeepsFailing() throws Exception {
		// with seed 4 the first drawn frequency cannot pass -afcont: after maxinter tries a new one is drawn
		MakeCountData.main(new String[]{"-out", "mains/grr", "-seed", "4", "-numSNP", "1", "-numcase", "2000",
				"-numcont", "2000", "-gRR", "2", "-d", "0.01", "-afcont", "0.2", "0.8", "-filter"});
		String[][] count = table("mains/grr_countdata.txt");
		assertEquals(1, count.length);
		// Frequency of the allele counted twice in columns 0 and 3 and once in columns 1 and 4,
		// over 2N alleles; it must sit inside the -afcont range 0.2–0.8.
		double af = (2 * (d(count[0][0]) + d(count[0][3])) + d(count[0][1]) + d(count[0][4])) / (2.0 * sum(count[0], 0, 6));
		assertTrue(af >= 0.2 && af <= 0.8);
	}

	// per SNP and phenotype column: counts, then Jonckheere, Kruskal-Wallis, n, a, b, t_b, r, r^2 n
	@Test
	public void serialDataAnalysisRegressesPhenotypeOnGenotype() throws Exception {
		write("mains/sa_serial.txt", "mains/sa_geno.txt\n");
		write("mains/sa_geno.txt", "1 1\n1 1\n1 2\n2 1\n2 2\n2 2\n");
		write("mains/sa_serial_pheno.txt", "1\n2\n2\n3\n3\n4\n");
		SerialDataAnalysis.main(new String[]{"-head", "mains/sa_serial", "-seed", "5"});
		String[] r = table("mains/sa_serial_stat.txt")[0];
		assertArrayEquals(new String[]{"0", "2", "2", "2"}, java.util.Arrays.copyOf(r, 4));
		// The genotypes code as 0,0,1,1,2,2 against phenotypes 1,2,2,3,3,4: the means are 1 and
		// 2.5, Sxy = Sxx = 4, so the slope is 1 and the intercept 2.5 − 1 = 1.5.
		assertEquals(6, d(r[6]), 0);
		assertEquals(1.5, d(r[7]), 1e-12);
		assertEquals(1.0, d(r[8]), 1e-12);
		// r = Sxy / sqrt(Sxx Syy) = 4 / sqrt(4 × 5.5), and r² n = 16/22 × 6.
		assertEquals(4 / Math.sqrt(22), d(r[10]), 1e-12);
		assertEquals(16.0 / 22 * 6, d(r[11]), 1e-12);
	}

	@Test
	public void countDataAnalysisTrendWritesArmitageChiAndP() throws Exception {
		write("mains/tr.txt", "30\t50\t20\t22\t80\t98\n8\t9\t3\t14\t4\t2\n");
		CountDataAnalysisTrend.main(new String[]{"-infile", "mains/tr"});
		String[][] t = table("mains/tr_result.txt");
		// Row 0 is the header, so the SNP rows start at index 1.
		assertEquals("Trend_Chi", t[0][6]);
		// Cochran-Armitage, variance with N-1
		assertEquals(29.538461538461537, d(t[1][6]), 1e-9);
		assertEquals(2.4159292035398225, d(t[2][6]), 1e-9);
		assertEquals(0.12010668319388607, d(t[2][7]), 1e-9);
		assertEquals(d(t[1][7]), d(t[1][8]), 1e-12);
	}

	// min(row margin) x min(column margin) / N of the allele 2x2 table against the cut-off
	@Test
	public void divideDataByMarginalSplitsRowsPerBlock() throws Exception {
		// The second row's allele table has case 2·2+1 = 5 and 1+2·7 = 15 and control 2 and 28.
		// Its margins are 20, 30 and 7, 43, so 20 × 7 / 50 = 2.8, the only value below 5. The
		// other rows give 7.5, 11.5 and 8.4.
		write("mains/dv.txt", "0\t7\t13\t0\t8\t12\n2\t1\t7\t0\t2\t13\n8\t9\t3\t14\t4\t2\n1\t4\t5\t4\t7\t4\n");
		DivideDataByMarginal.main(new String[]{"-file", "mains/dv"});
		assertEquals("2\t1\t7\t0\t2\t13\n", read("mains/dv_Less5.txt"));
		assertEquals("1\n", read("mains/dv_Less5Num.txt"));
		assertEquals("3\n", read("mains/dv_More5Num.txt"));
		// With -num 2 the four rows form two blocks of two that are counted apart. At cutoff 10
		// the first block has 7.5 and 2.8, both below. The second has 11.5 above and 8.4 below.
		DivideDataByMarginal.main(new String[]{"-file", "mains/dv", "-num", "2", "-cutoff", "10"});
		assertEquals("0\t7\t13\t0\t8\t12\n2\t1\t7\t0\t2\t13\n1\t4\t5\t4\t7\t4\n", read("mains/dv_Less10.txt"));
		assertEquals("2\n1\n", read("mains/dv_Less10Num.txt"));
		assertEquals("0\n1\n", read("mains/dv_More10Num.txt"));
	}

	@Test
	public void countDataAnalysis3GenotypeCallRateMafHweAndFlags() throws Exception {
		// Each row is three genotype counts, then one unplaced count. For 90 0 10 5 the call rate
		// is 100/105 and the minor allele is 20 of 200 = 0.1. With no heterozygotes at that
		// frequency, the HWE P is near zero.
		write("mains/g3.txt", "25\t50\t25\t0\n90\t0\t10\t5\n1\t18\t81\t2\n");
		CountDataAnalysis3Genotype.main(new String[]{"-infile", "mains/g3"});
		String[][] r = table("mains/g3_result.txt");
		assertEquals(1.0, d(r[1][0]), 0);
		assertEquals(0.5, d(r[1][1]), 1e-12);
		assertEquals(1.0, d(r[1][2]), 1e-9);
		assertEquals(100.0 / 105, d(r[2][0]), 1e-12);
		assertEquals(0.1, d(r[2][1]), 1e-12);
		assertTrue(d(r[2][2]) < 1e-13);
		assertEquals(0.1, d(r[3][1]), 1e-12);
		// The flag file's first line is cut off before comparing, so only the per-SNP rows are
		// checked.
		assertEquals("0\t0\t0\t0\t0\n1\t0\t1\t1\t1\n1\t0\t0\t0\t1\n",
				read("mains/g3_result_flag.txt").split("\n", 2)[1]);
	}

	@Test
	public void gyouRetsuChikanTransposes() throws Exception {
		write("mains/tt.txt", "a\tb\tc\n1\t2\t3\n");
		GyouRetsuChikan.main(new String[]{"-input", "mains/tt.txt"});
		// The output name appends _rev.txt to the whole input name, extension included.
		assertEquals("a\t1\nb\t2\nc\t3\n", read("mains/tt.txt_rev.txt"));
	}

	@Test
	public void makeCountData2WritesOneRowPerSnpOfEveryGroup() throws Exception {
		MakeCountData2.main(new String[]{"-out", "mains/m2", "-seed", "3", "-numgroup", "2", "-numSNP", "2", "3",
				"-numcase", "50", "40", "-numcont", "60", "30", "-miss", "1", "1", "-afcont", "0.2", "0.8", "0.2", "0.8", "-filter"});
		String[][] c = table("mains/m2_countdata.txt");
		assertEquals(5, c.length);
		for (int k = 0; k < 5; k++) {
			// As with MakeCountData, group 1's two SNPs come first (50 cases, 60 controls), then
			// group 2's three SNPs.
			assertEquals(k < 2 ? 50 : 40, sum(c[k], 0, 3));
			assertEquals(k < 2 ? 60 : 30, sum(c[k], 3, 6));
			int n = sum(c[k], 0, 6);
			double af = (2.0 * (d(c[k][0]) + d(c[k][3])) + d(c[k][1]) + d(c[k][4])) / (2 * n);
			assertTrue(af >= 0.2 && af <= 0.8);
		}
		// The log line of group 2 carries its 3 SNPs, 40 cases, 30 controls and 70 samples in
		// total.
		assertTrue(read("mains/m2_log.txt").contains("2\t3\t40\t30\t70\t1.0\t0.01\t0.2\t0.8\t1.0\n"));
	}

	@Test(timeout = 60000)
	public void makeCountDataFiltersOnlyWhenAsked() throws Exception {
		// 40 alleles a SNP drawn at 0.05-0.1: unfiltered, some SNPs fall outside -afcont
		String[] args = {"-out", "mains/nf", "-seed", "3", "-numgroup", "1", "-numSNP", "20", "-numcase", "10", "-numcont", "10",
				"-miss", "1", "-afcont", "0.05", "0.1"};
		MakeCountData.main(args);
		String[][] c1 = table("mains/nf_countdata.txt");
		// Both generators write nf_countdata.txt, so the first result is read before the second
		// run overwrites it.
		MakeCountData2.main(args);
		for (String[][] c : new String[][][]{c1, table("mains/nf_countdata.txt")}) {
			boolean outside = false;
			for (String[] r : c) {
				// 10 cases plus 10 controls give 20 samples, or 40 alleles, per SNP.
				double af = (2.0 * (d(r[0]) + d(r[3])) + d(r[1]) + d(r[4])) / 40;
				outside |= af < 0.05 || af > 0.1;
			}
			assertTrue(outside);
		}
	}

	@Test
	public void makeCausSNPWritesPedListAndPar() throws Exception {
		MakeCausSNP.main(new String[]{"-out", "mains/cs", "-numsnp", "4", "-numcase", "3", "-numcont", "4", "-seed", "7"});
		String name = "mains/cs_nca3nco4maf0.1-0.5gRR1.5d0.2";
		String[][] ped = table(name + ".ped");
		// 3 cases then 4 controls. Column 5 holds the phenotype, 2 for a case and 1 for a control,
		// and the four genotype columns start at index 6.
		assertEquals(7, ped.length);
		assertEquals("CaseID0", ped[0][0]);
		assertEquals("2", ped[2][5]);
		assertEquals("ControlID3", ped[6][0]);
		assertEquals("1", ped[6][5]);
		for (String[] row : ped) {
			assertEquals(10, row.length);
			for (int j = 6; j < 10; j++) assertTrue(row[j].matches("1 1|1 2|2 2"));
		}
		assertEquals(name + ".ped\t4\n", read(name + ".list"));
		assertTrue(read(name + ".par").contains("batchfile\t" + name + ".list\n"));
		String[][] log = table(name + ".log");
		assertEquals(4, log.length);
		assertEquals(1 / 1.5, d(log[0][0]), 1e-12);
		// case genotype frequencies are those the cases were drawn from: at the case allele frequency
		double[][] g = MakeCausSNP.CaseContAf(d(log[0][1]), d(log[0][0]), 0.2);
		for (int k = 0; k < 3; k++) assertEquals(g[k][0], d(log[0][3 + k]), 1e-12);
		// without -fst or -structure the controls are drawn at the case allele frequency
		for (String[] row : log) assertEquals(row[1], row[2]);
	}

	@Test
	public void makeCountDataMultiPhenoWritesGenotypeTriplesPerPhenotype() throws Exception {
		MakeCountDataMultiPheno.main(new String[]{"-out", "mains/mp", "-numPheno", "3", "-numSNP", "4", "-seed", "4",
				"-numSample", "100", "120", "80", "-OR", "1.0", "1.0", "3.0", "-d", "0.1", "0.1", "0.1", "-miss", "1", "1", "1"});
		// Phenotype groups of 100, 120 and 80 samples give nine genotype columns per SNP, three
		// per group, and 300 samples in total.
		String[][] c = table("mains/mp_countdata.txt");
		String[][] af = table("mains/mp_condition.txt");
		assertEquals(4, c.length);
		assertEquals(4, af.length);
		for (int k = 0; k < 4; k++) {
			assertEquals(9, c[k].length);
			assertEquals(100, sum(c[k], 0, 3));
			assertEquals(120, sum(c[k], 3, 6));
			assertEquals(80, sum(c[k], 6, 9));
			assertTrue(d(af[k][0]) >= 0.05 && d(af[k][0]) <= 0.95);
		}
		assertTrue(read("mains/mp_log.txt").contains("No.TotalSamples:\t300\n"));
	}
}
