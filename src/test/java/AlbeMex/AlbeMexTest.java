/*
 * Runs the programs of this package on small count tables, through their main methods or their
 * constructors, and checks the printed lines and written tab files against hand-worked numbers.
 * File tests write their input under albemex, which the class setup creates first, and read the
 * results back with table and read. The rpe helper builds an RPEmethod from a P threshold, the
 * table in P_Chi_CorresTable_mid.txt and a 1-df chi-square distribution. The last test compares a
 * SwitchBackRPE result with that helper's output.
 */
package AlbeMex;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import Tool.FileTools;

public class AlbeMexTest {

	/**
	 * Runs once before any test so that every write under albemex has a parent directory; mkdirs
	 * does nothing when the directory already exists.
	 */
	@BeforeClass
	public static void dir() {
		new java.io.File("albemex").mkdirs();
	}

	/**
	 * The table file is read again on each call, and thres is passed on unchanged as the P
	 * threshold.
	 */
	static RPEmethod rpe(int[][] a, double thres) throws Exception {
		return new RPEmethod(a, thres, FileTools.readDatFileIOStringTAB("P_Chi_CorresTable_mid.txt"),
				new ChiSquaredDistributionImpl(1));
	}

	// rows never homogeneous: the loop removes rows 0 and 1 and stops at the single row 2 (df 0, P 1)
	@Test
	public void rpeMethodStopsWhenOneRowIsLeft() throws Exception {
		// Every row holds 100 and the column totals are 150/150, so each expected cell is 50 and
		// the full table gives 4·40²/50 = 128 on 2 df. Without row 0, {50,50},{90,10} has expected
		// 70/30 per row, so 2·(20²/70 + 20²/30) = 800/21 ≈ 38.1 on 1 df, still under 0.01 in P.
		RPEmethod r = rpe(new int[][]{{10, 90}, {50, 50}, {90, 10}}, 0.01);
		assertEquals(3, r.NumRPE);
		assertArrayEquals(new int[]{0, 1, 2}, r.RPEPheno);
		assertArrayEquals(new int[]{2, 1, 0}, r.RPEDf);
		assertArrayEquals(new double[]{128, 800.0 / 21, 0}, r.RPEChi, 1e-9);
		assertEquals(1.0, r.RPEP[2], 0);
		assertTrue(r.RPEP[1] < 0.01);
		assertArrayEquals(new boolean[]{false, false, true}, r.RPEleft);
		assertArrayEquals(new int[]{0, 1}, r.AssocPheno);
		// each removed row against the remaining row 2 {90,10}
		assertArrayEquals(new double[]{128, 800.0 / 21}, r.AssocChi, 1e-9);
		// Row 0 against row 2 gives (10·10)/(90·90) = 100/8100 = 1/81.
		assertEquals(1.0 / 81, r.AssocOR[0][0], 1e-12);
		// homogeneous rows: nothing removed
		RPEmethod h = rpe(new int[][]{{40, 60}, {42, 58}, {45, 55}}, 0.01);
		// Rows this close give a small chi-square, so the first step already clears the threshold:
		// one step is recorded and no row is associated.
		assertEquals(1, h.NumRPE);
		assertEquals(0, h.AssocPheno.length);
	}

	@Test
	public void rpeMethodDemo() throws Exception {
		String[] l = out(() -> RPEmethod.main(new String[0])).split("\n");
		String[] chi = l[0].split("\t"), p = l[1].split("\t");
		assertEquals(7, chi.length);
		assertEquals(8.163525937257313, d(chi[0]), 1e-9);
		// Each P must match the 1-df upper tail of its chi value to 1e-12.
		assertEquals(1 - new ChiSquaredDistributionImpl(1).cumulativeProbability(8.163525937257313), d(p[0]), 1e-12);
		assertEquals(9, l.length);	// AssocChi, AssocP, then OR, lower, upper per associated row
		// The first odds-ratio line is compared as a whole string after trim, so any change in
		// digits or in the order of its three values fails.
		assertEquals("1.8239247311827957\t1.2014554576378187\t2.7688928489790716", l[2].trim());
	}

	@Test
	public void findBestMergedArrayDemo() {
		// The output has six merged rows, then the summary line.
		String[] l = out(() -> FindBestMergedArray.main(new String[0])).split("\n");
		assertEquals(7, l.length);	// six merged rows and the summary
		int total = 0;
		for (int i = 0; i < 6; i++) for (String s : l[i].trim().split("\t")) total += Integer.parseInt(s);
		// Merging only adds rows together, so the six rows must still hold all 10000 counts.
		assertEquals(10000, total);
		String[] s = l[6].split("\t");
		assertEquals(5.494349525158256, d(s[0]), 1e-9);
		assertEquals("9", s[1]);
		assertEquals("5", s[4]);
	}

	@Test
	public void multiPhenoToolsDemo() {
		String[] l = out(() -> MultiPhenoTools.main(new String[0])).split("\n");
		assertEquals(8, l.length);
		// rows 0 {394,606} and 6 {395,605} merged first
		assertEquals("789\t1211", l[0].trim());
		assertEquals("415\t585", l[2].trim());
	}

	// allele rows {100,100},{102,98},{160,40}: the first two merge, leaving K = 1
	@Test
	public void countDataAnalysisMultiPhenoMergesClasses() throws Exception {
		// Each line is one SNP with three genotype counts per phenotype, and the allele counts are
		// 2·first+second and second+2·third: 25 50 25 gives {100,100}, 26 50 24 gives {102,98},
		// and 64 32 4 gives {160,40}.
		write("albemex/mu_countdata.txt", "25\t50\t25\t26\t50\t24\t64\t32\t4\n83\t17\t0\t90\t10\t0\t0\t0\t0\n");
		CountDataAnalysisMultiPheno.main(new String[]{"-infile", "albemex/mu_countdata"});
		String[][] r = table("albemex/mu_countdata_result.txt");
		// Row 1 holds the first SNP's results; column 3 must not be above column 0.
		assertEquals("2", r[1][1]);
		assertEquals("1", r[1][4]);
		assertTrue(d(r[1][3]) <= d(r[1][0]));
		assertEquals("A1", table("albemex/mu_countdata_array.txt")[0][0]);
		assertEquals("100\t100\t102\t98\t160\t40", read("albemex/mu_countdata_array.txt").split("\n")[1].trim());
		// a 2 x 2 table is kept as it is
		write("albemex/m2_countdata.txt", "83\t17\t0\t90\t10\t0\n");
		CountDataAnalysisMultiPheno.main(new String[]{"-infile", "albemex/m2_countdata"});
		r = table("albemex/m2_countdata_result.txt");
		// The alleles are {183,17} and {190,10}, with N 400 and expected 186.5/13.5 per row, so
		// 3.5²·(2/186.5 + 2/13.5) ≈ 1.946. Nothing merges, so columns 0 and 3 are equal.
		assertEquals(1.946182107040016, d(r[1][0]), 1e-9);
		assertEquals(r[1][0], r[1][3]);
		assertEquals("1", r[1][4]);
	}

	static final String COUNT3 = "30\t50\t20\t31\t49\t20\t29\t51\t20\n80\t18\t2\t30\t50\t20\t2\t18\t80\n25\t50\t25\t26\t49\t25\t24\t50\t26\n";

	@Test
	public void countDataAnalysisCombineTestsFlaggedAgainstTheRest() throws Exception {
		write("albemex/cb_Count.txt", "30\t50\t20\t31\t49\t20\t29\t51\t20\n10\t40\t50\t30\t50\t20\t12\t40\t48\n");
		write("albemex/cb.info", "rs1\t1\t100\nrs2\t1\t200\n");
		write("albemex/cb_PhenName.txt", "PhA\t0\nPhB\t1\nPhC\t0\n");
		CountDataAnalysisCombine.main(new String[]{"-infile", "albemex/cb"});
		String[][] r = table("albemex/cb_Combine_result.txt");
		assertEquals("Cont11", r[0][3]);
		// For rs2, the unflagged rows PhA and PhC sum to 22 80 98, an allele frequency of
		// (2·22+80)/400 = 0.31. The flagged PhB row 30 50 20 gives (60+50)/200 = 0.55.
		assertEquals("rs2\t1\t200\t22\t80\t98\t0.31\t0.69\tPhB\t30\t50\t20\t0.55\t0.45",
				String.join("\t", java.util.Arrays.copyOf(r[2], 14)));
		assertEquals(29.538461538461537, d(r[2][14]), 1e-9);	// Armitage trend, variance with N-1
		// PhB has 110 against 90 alleles, and the rest have 124 against 276.
		assertEquals(110.0 * 276 / (90 * 124), d(r[2][16]), 1e-12);	// allele OR
		assertTrue(read("albemex/cb_Combine_log.txt").contains("No.Associated_Phenotype\t1\n"));
	}

	@Test
	public void countDataAnalysisRPEWritesRemovedAndAssociatedPhenotypes() throws Exception {
		// rs1 has the same rows as the RPEmethod test, so PhA and PhB are removed again. rs2 has
		// the homogeneous rows, so nothing is removed.
		write("albemex/rp_Count.txt", "10\t90\t50\t50\t90\t10\n40\t60\t42\t58\t45\t55\n");
		write("albemex/rp_SNPName.txt", "rs1\t100\nrs2\t200\n");
		write("albemex/rp_PhenName.txt", "PhA\nPhB\nPhC\n");
		CountDataAnalysisRPE.main(new String[]{"-infile", "albemex/rp", "-ThresP", "0.01"});
		String[][] s = table("albemex/rp_RPE_summary.txt");
		assertEquals("rs1", s[0][0]);
		// The first step's chi for rs1 is 128, as worked out in the RPEmethod test.
		assertEquals(128, d(s[0][2]), 1e-9);
		assertEquals("2", s[0][5]);
		assertEquals("PhA", s[0][6]);
		assertEquals("PhB", s[0][8]);
		// The P for PhB is the 1-df tail at 800/21, the chi of {50,50} against the row {90,10}
		// that is left.
		assertEquals(1 - new ChiSquaredDistributionImpl(1).cumulativeProbability(800.0 / 21), d(s[0][9]), 1e-15);
		assertEquals("0", s[1][5]);
		assertEquals("Not_Associated", s[1][6]);
		// PhC is the row left: chi 0, df 0 and P 1.
		assertTrue(read("albemex/rp_RPE_result.txt").contains("PhC\t0.0\t0\t1.0\n"));
	}

	// rs2 separates all three phenotypes: C then A are picked, B is left alone
	@Test
	public void countDataAnalysisRPERegionPicksPhenotypesUntilOneIsLeft() throws Exception {
		write("albemex/rg_Count.txt", COUNT3);
		write("albemex/rg.info", "rs1\t100\nrs2\t200\nrs3\t300\n");
		write("albemex/rg_PhenName.txt", "PhA\nPhB\nPhC\n");
		CountDataAnalysisRPERegion.main(new String[]{"-infile", "albemex/rg"});
		String sum = read("albemex/rg_RPERegion_summary.txt");
		// The summary must name PhC at rs2 (position 200); B is the phenotype left, with P 1.0 and
		// false.
		assertTrue(sum.contains("PhC\trs2\t200\t"));
		assertTrue(sum.contains("PhB\trs2\t200\t1.0\tfalse\n"));
		assertTrue(sum.contains("No.Associated_Phenotypes\t2\n"));
		String[][] p = table("albemex/rg_RPERegion_AssocP.txt");
		assertEquals("PhA", p[0][2]);
		assertEquals("PhC", p[0][3]);
		assertEquals(4, p.length);
		String[][] r = table("albemex/rg_RPERegion_result.txt");
		// rs2: control row is PhB {30,50,20}; PhA {80,18,2}
		assertEquals("30", r[2][2]);
		assertEquals("PhA", r[2][8]);
		// PhA has 2·80+18 = 178 and 18+2·2 = 22 alleles, and the control PhB has 110 and 90.
		assertEquals(178.0 * 90 / (22 * 110), d(r[2][17]), 1e-9);
		// The RPEP header lists the phenotypes in pick order, C then A, with B, the one left,
		// last.
		assertEquals("-\t-\tPhC\tPhA\tPhB\t", read("albemex/rg_RPERegion_RPEP.txt").split("\n")[0]);
	}

	@Test
	public void switchBackRPEDemoAndThreeCaseRows() throws Exception {
		String[] l = out(() -> SwitchBackRPE.main(new String[0])).split("\n");
		// case {1950,1226} against control {500,100}
		double p = d(l[0].split("\t")[0]);
		assertEquals(5.5247766903611575e-25, p, 1e-28);	// erfc(sqrt(106.572/2)), chi through the table
		assertEquals("1\t0\t0\t1\t1\t0\t0", l[2].trim());
		SwitchBackRPE s = new SwitchBackRPE(new int[][]{{10, 90}, {50, 50}, {90, 10}}, new int[]{50, 50}, 0.01,
				FileTools.readDatFileIOStringTAB("P_Chi_CorresTable_mid.txt"), new ChiSquaredDistributionImpl(1));
		// without control the RPE ends at row 2 with P 1; rows 0 and 1 associated against it
		assertEquals(1.0, s.MultiP[2][5], 0);
		assertEquals(2, s.numAssoc[6]);
		// Row 0, column 6 of MultiP must equal exactly the associated P that RPEmethod gives row 0
		// on the same rows and threshold.
		assertEquals(rpe(new int[][]{{10, 90}, {50, 50}, {90, 10}}, 0.01).AssocP[0], s.MultiP[0][6], 0);
	}
}
