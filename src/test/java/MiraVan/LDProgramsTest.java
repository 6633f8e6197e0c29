/*
 * Runs the MiraVan linkage-disequilibrium programs on tiny genotype files written under miravan/
 * and checks r², D and D' against values worked by hand from haplotype counts. Several tests share
 * the three-SNP data from geno(), where rs1 and rs2 carry the same pair as the first test and rs3
 * copies rs1 at a distant position. LDTools and LDinflation are also called directly to
 * cross-check the programs' output columns.
 */
package MiraVan;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

// MiraVan LD programs on small inputs written here (working directory target/work)
public class LDProgramsTest {

	// (SNP1,SNP2) per sample: 2x(0,0), (1,2), (2,1), (2,2) and a sample missing SNP1:
	// haplotypes ab .4, aB .1, Ab .1, AB .4 -> D .15, r2 .36, D' .6
	@Test
	public void pairwiseLDWritesPairsAndBlock() throws Exception {
		// -9 marks the untyped SNP1 call, so that sample drops out of the pair and five samples
		// remain.
		write("miravan/ld.txt", "0\t0\n0\t0\n1\t2\n2\t1\n2\t2\n-9\t1\n");
		write("miravan/ld.info", "rs1\t100\nrs2\t200\n");
		PairwiseLD.main(new String[] {"-file", "miravan/ld"});
		String[][] o = table("miravan/ld_LDdata.txt");
		assertEquals(2, o.length);
		assertEquals("rs1", o[1][0]);
		assertEquals("rs2", o[1][1]);
		// Fields 2–10 are the 3x3 genotype table row by row: 2 at (0,0) and 1 each at (1,2), (2,1)
		// and (2,2).
		assertArrayEquals(new String[] {"2", "0", "0", "0", "0", "1", "0", "1", "1"}, java.util.Arrays.copyOfRange(o[1], 2, 11));
		assertEquals(0.4, d(o[1][13]), 1e-9);
		// With pA = pB = 0.5, D = 0.4 − 0.25 = 0.15, r² = 0.15² / 0.5⁴ = 0.36 and D' = 0.15 / 0.25
		// = 0.6.
		assertEquals(0.36, d(o[1][17]), 1e-9);
		assertEquals(0.15, d(o[1][18]), 1e-9);
		assertEquals(0.6, d(o[1][19]), 1e-9);
		String[][] b = table("miravan/ld_Block.txt");
		assertEquals(0.6, d(b[1][2]), 1e-9); // above the diagonal |D'|
		assertEquals(0.36, d(b[2][1]), 1e-9); // below r2
		assertEquals(0.0, d(b[2][2]), 0);
	}

	@Test
	public void rsqAndDprimeOfTwoSNPTable() {
		// no double heterozygote: haplotypes counted exactly, ab 9, aB 2, Ab 1, AB 0 of 12
		double[] hf = LDTools.pairwiseEM(new int[][] {{3, 2, 0}, {1, 0, 0}, {0, 0, 0}});
		assertArrayEquals(new double[] {9 / 12.0, 2 / 12.0, 1 / 12.0, 0}, hf, 1e-12);
		// Here the allele shares are 1/12 and 2/12, so D = 0 − (1/12)(2/12) = −1/72. Dividing by
		// pA(1−pA)pB(1−pB) = 220/20736 gives r² = (1/72)² / (220/20736) = 1/55.
		assertEquals(-1 / 72.0, LDTools.D(hf), 1e-12);
		assertEquals(1 / 55.0, LDTools.Rsq(hf), 1e-12);
		assertEquals(-1.0, LDTools.Dprime(hf), 1e-12); // D<0 divided by min(pa pb, (1-pa)(1-pb))
		// Same five samples as the file written for PairwiseLD, now given as a table, so r² and D'
		// repeat 0.36 and 0.6.
		hf = LDTools.pairwiseEM(new int[][] {{2, 0, 0}, {0, 0, 1}, {0, 1, 1}});
		assertEquals(0.36, LDTools.Rsq(hf), 1e-12);
		assertEquals(0.6, LDTools.Dprime(hf), 1e-12); // D>0 divided by min(pa(1-pb), pb(1-pa))
		// double heterozygotes resolved by EM: the demo table of LDTools
		hf = LDTools.pairwiseEM(new int[][] {{10, 20, 30}, {15, 25, 15}, {35, 24, 12}});
		assertArrayEquals(new double[] {0.1626147038, 0.3078154037, 0.3454498123, 0.1841200801}, hf, 1e-8);
	}

	// .geno of "1 1"/"1 2"/"2 2" (missing "0 0"): rs1, rs2 as above, rs3 = rs1 far away
	static void geno() throws Exception {
		write("miravan/g.geno", "1 1\t1 1\t1 1\n1 1\t1 1\t1 1\n1 2\t2 2\t1 2\n2 2\t1 2\t2 2\n2 2\t2 2\t2 2\n0 0\t1 2\t0 0\n");
		write("miravan/g.info", "rs1\t100\nrs2\t200\nrs3\t5000\n");
	}

	@Test
	public void pairWiseLDnearKeepsPairsWithinGap() throws Exception {
		geno();
		// rs1 at 100 and rs2 at 200 lie within 1000 of each other and of themselves. rs3 at 5000
		// pairs with neither, which leaves four rows in both orders.
		PairWiseLDnear.main(new String[] {"-file", "miravan/g", "-Gap", "1000"});
		String[][] o = table("miravan/g_nearLDdata.txt");
		assertEquals(4, o.length);
		assertArrayEquals(new String[] {"rs1", "rs1", "1.0", "1.0"}, o[0]);
		assertArrayEquals(new String[] {"rs1", "rs2", "0.36", "0.6"}, o[1]);
		assertArrayEquals(new String[] {"rs2", "rs1", "0.36", "0.6"}, o[2]);
		assertArrayEquals(new String[] {"rs2", "rs2", "1.0", "1.0"}, o[3]);
	}

	@Test
	public void pairwiseLDsingleAgainstEverySNP() throws Exception {
		geno();
		// rs2 against each SNP in info order. rs1 and rs3 carry the same genotypes, so both show
		// r² 0.36, while rs2 against itself gives 1.
		PairwiseLDsingle.main(new String[] {"-file", "miravan/g", "-SNP", "rs2"});
		String[][] o = table("miravan/g_LDdata.txt");
		assertEquals(4, o.length);
		assertEquals("rs1", o[1][0]);
		assertEquals(0.36, d(o[1][16]), 1e-9);
		assertEquals(0.6, d(o[1][18]), 1e-9);
		assertEquals(1.0, d(o[2][16]), 1e-6);
		assertEquals(0.36, d(o[3][16]), 1e-9);
	}

	@Test
	public void pairwiseLDsetSNPWithinGapAboveThres() throws Exception {
		geno();
		write("miravan/ids.txt", "rs1\nrs9\n");
		// rs9 appears in no info line. Of rs1's partners, rs2 lies within the gap with r² 0.36
		// above 0.3, and rs3 is 4900 away.
		PairwiseLDsetSNP.main(new String[] {"-file", "miravan/g", "-SNPs", "miravan/ids.txt", "-Gap", "1000", "-Thres", "0.3"});
		String[][] o = table("miravan/g_LDdata.txt");
		assertEquals(3, o.length);
		assertArrayEquals(new String[] {"rs1", "100", "rs2", "200", "0.5", "0.5", "0.36", "0.6"}, o[2]);
	}

	@Test
	public void pairwiseLDinflationScoresCasesFirst() throws Exception {
		// phenotype 2 = case, 1 = control
		write("miravan/inf.txt", "1 1\t1 1\n1 1\t1 1\n1 1\t1 2\n1 2\t1 2\n2 2\t2 2\n1 2\t2 2\n2 2\t2 2\n2 2\t1 2\n");
		write("miravan/inf.phen", "2\n2\n2\n2\n1\n1\n1\n1\n");
		write("miravan/inf.info", "rsA\t1\nrsB\t2\n");
		PairwiseLDinflation.main(new String[] {"-file", "miravan/inf", "-SNPlist"});
		String[][] o = table("miravan/inf_LDinfla.txt");
		// Hand-counted rsA-by-rsB genotype tables of the four cases and four controls; e.g. two
		// controls read 2 2 at both SNPs, giving co[2][2] = 2.
		int[][] ca = {{2, 1, 0}, {0, 1, 0}, {0, 0, 0}}, co = {{0, 0, 0}, {0, 0, 1}, {0, 1, 2}};
		assertEquals("rsA", o[1][0]);
		assertEquals("1", o[1][12]); // 12_11-2: a case with rsA 11, rsB 12
		assertEquals("2", o[1][28]); // 22_22-1: two controls
		double[] like = LDinflation.FindMaxLike2(LDinflation.LDinflationLike(new int[][][] {ca, co}, 0.01, -1, 1, 100), 50, 50);
		double[] swapped = LDinflation.FindMaxLike2(LDinflation.LDinflationLike(new int[][][] {co, ca}, 0.01, -1, 1, 100), 50, 50);
		assertEquals(like[0], d(o[1][35]), 1e-9);
		assertEquals(like[2], d(o[1][36]), 1e-9);
		assertEquals(like[1], d(o[1][37]), 1e-9);
		// like[3] is taken as a grid index: −1 plus 0.02 per step maps index 50 to 0 and index 100
		// to 1.
		assertEquals(-1 + like[3] * 0.02, d(o[1][40]), 1e-9);
		assertNotEquals(swapped[0], d(o[1][35]), 1e-3);
	}

	@Test
	public void ldPruning2popPrunesOnlyWhenBothPopulationsAgree() throws Exception {
		// b = a in both populations; c follows a in population 1 only
		write("miravan/p1.gen", "0\t0\t0\n0\t0\t0\n1\t1\t1\n1\t1\t1\n2\t2\t2\n2\t2\t1\n");
		write("miravan/p2.gen", "0\t0\t0\n1\t1\t0\n2\t2\t0\n0\t0\t2\n1\t1\t2\n2\t2\t2\n");
		write("miravan/p.info", "a\t10\nb\t20\nc\t30\n");
		LDpruning2pop.main(new String[] {"-Genfile1", "miravan/p1.gen", "-Genfile2", "miravan/p2.gen", "-Infofile1", "miravan/p.info",
				"-Infofile2", "miravan/p.info", "-prefix", "miravan/pr", "-kiz", "2", "-Thres", "0.5"});
		// One flag per SNP in info order. b copies a in both files and is dropped. c, close to a
		// only in population 1, is kept along with a.
		assertEquals(List.of("1", "0", "1"), Files.readAllLines(Path.of("miravan/pr_kiz2_LD0.5.txt")));
	}

	@Test
	public void ldToolsDemoTables() {
		String[] o = out(() -> LDTools.main(new String[0])).split("\n");
		assertEquals("1\t2\t1", o[0].trim()); // all 12 typed samples, SNP1 rows x SNP2 columns
		assertEquals("2\t2\t0", o[5].trim()); // phenotype 1 only
		assertEquals("0\t2\t0", o[7].trim()); // phenotype 2 only
		assertEquals(0.1626147038, d(o[9].split("\t")[0]), 1e-8);
	}

	@Test
	public void ldInflationDemoFindsTheMaximum() {
		String[] o = out(() -> LDinflation.main(new String[0])).split("\n");
		assertEquals(52, o.length); // 51x51 surface and the max line
		String[] max = o[51].trim().split("\t");
		assertEquals(-2146.313094, d(max[0]), 1e-5);
		assertEquals(39, d(max[3]), 0);
		assertEquals(16, d(max[4]), 0);
		// The max line's fields 3 and 4 index the printed surface: row 39, column 16 holds the
		// same value.
		assertEquals(d(o[39].split("\t")[16]), d(max[0]), 0);
	}
}
