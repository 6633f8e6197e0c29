/*
 * Runs the 2x2 exact-probability programs on small N, either capturing stdout or reading the
 * tab-separated files they leave in the working directory, and checks chosen cells against
 * hand-computed hypergeometric values and brute-force table counts. Rows are split into string
 * fields. find picks a row by its leading fields and d parses one field, so every check depends on
 * the column order each program writes. checkCount pairs each cut row of a Count file with the
 * tally that tables gets by enumerating every table of N.
 */
package CyroRix;

import static Tool.RunMain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// Exact 2x2 tables: programs run on small N in target/work
public class CyroRixTest {

	/**
	 * Returns the first row whose leading fields equal head in order. Rows shorter than head are
	 * skipped, and when no row matches the test fails instead of getting null.
	 */
	static String[] find(List<String[]> rows, String... head) {
		for (String[] r : rows) {
			boolean ok = r.length >= head.length;
			for (int i = 0; ok && i < head.length; i++) ok = r[i].equals(head[i]);
			if (ok) return r;
		}
		throw new AssertionError("no row " + String.join(" ", head));
	}

	static double d(String[] r, int i) {
		return Double.parseDouble(r[i]);
	}

	@Test
	public void prob2x2PrintsHypergeometricTablesForN100() throws Exception {
		String[] lines = out(() -> Prob2x2.main(new String[0])).trim().split("\n");
		// 61*62/2 = 1891 lines, the number of unordered pairs drawn with repetition from the 61
		// values 40..100.
		assertEquals(61 * 62 / 2, lines.length); // x, y from z=40 to N=100
		List<String[]> r = new ArrayList<String[]>();
		for (String l : lines) r.add(l.split("\t"));
		// x=41, y=41, z=40: C(41,40) C(59,1) / C(100,41)
		double p = 41.0 * 59.0;
		// This divides by C(100,41) without huge intermediates: the 41 factors (41-i)/(100-i)
		// multiply to 41!59!/100!.
		for (int i = 0; i < 41; i++) p = p * (41 - i) / (100 - i);
		String[] row = find(r, "41.0", "41.0");
		// The tolerance is relative because p is far below 1e-9.
		assertEquals(p, d(row, 2), p * 1e-9);
		// When x = N only one table is possible, so its probability is exactly 1.
		assertEquals(1.0, d(find(r, "100.0", "40.0"), 2), 1e-9);
	}

	@Test
	public void calcProb2x2ExactAndMidP() throws Exception {
		CalcProb2x2.main(new String[] { "-R1", "5", "-R2", "4" });
		List<String[]> cnt = rows("test_4_5_Count.txt");
		List<String[]> prob = rows("test_4_5_Prob.txt");
		// C1 = 1, 2, 3, 4 allows 2, 3, 4 and 5 values of x, which gives 14 rows after the header.
		assertEquals(1 + 14, prob.size()); // C1 = 1..4, x = 0..min(C1, 4)
		assertEquals(1 + 14, cnt.size());
		assertEquals("4 5 2 7 0 4 2 3", String.join(" ", cnt.get(3)));
		// C1=2, x=0: P=10/36; x=1: 20/36; x=2: 6/36
		String[] r = find(prob, "2", "0");
		assertEquals(10.0 / 36, d(r, 2), 1e-12);
		// Two-sided P sums the tables no more likely than the observed one: x=0 (10/36) and x=2
		// (6/36).
		assertEquals(16.0 / 36, d(r, 3), 1e-12);
		// Mid-P is the less likely table's 6/36 plus half of the observed 10/36.
		assertEquals(6.0 / 36 + 5.0 / 36, d(r, 5), 1e-12);
		// x=1 is the most likely table, so every table counts and P is 1.
		assertEquals(1.0, d(find(prob, "2", "1"), 3), 0);
		// contour file: one pair of rows per C1, no 1e-7 level in so small a table
		List<String[]> con = rows("test_4_5_Contour.txt");
		assertEquals(1 + 8, con.size());
		// -99 marks a contour level that the table cannot reach.
		assertEquals(-99.0, d(con.get(8), 3), 0);
	}

	@Test
	public void calcProb2x2XYWritesEveryTableOfN() throws Exception {
		CalcProb2x2XY.main(new String[] { "-N", "10" });
		List<String[]> r = rows("test_Prob_10_5.txt");
		assertEquals(1 + 6 * 7 / 2, r.size());
		assertEquals("test_Prob_10_5.txt", rows("test_ProbSum_10.txt").get(0)[0]);
		// With N=10 and margins 5, C(10,5) = 252 tables. {5,0,0,5} and {0,5,5,0} each have
		// probability 1/252, so P = 2/252 and mid-P = 1/252.
		String[] t = find(r, "5", "5.0", "5.0"); // {5,0,0,5}
		assertEquals(1.0 / 252, d(t, 3), 1e-12);
		assertEquals(2.0 / 252, d(t, 4), 1e-12);
		assertEquals(1.0 / 252, d(t, 5), 1e-12);
		// Chi-square N(ad-bc)^2/(r1 r2 c1 c2) = 10*625/625 = 10. Yates gives 10*(25-5)^2/625 =
		// 6.4.
		assertEquals(10.0, d(t, 6), 1e-9);
		assertEquals(6.4, d(t, 7), 1e-9);
	}

	// number of tables of N with first row x (col "x") or first cell z (col "z")
	static int tables(int N, String type, int c) {
		// z runs over max(0, x+y-N)..min(x, y), the cells that fit margins x and y. N=1 gives the
		// four tables (0,0,0), (0,1,0), (1,0,0) and (1,1,1), matching (N+1)(N+2)(N+3)/6.
		int n = 0;
		for (int x = 0; x <= N; x++)
			for (int y = 0; y <= N; y++)
				for (int z = Math.max(0, x + y - N); z <= Math.min(x, y); z++)
					if ((type.equals("x") ? x : z) == c) n++;
		return n;
	}

	// Count rows for P <= 1: the cut values are cell counts of the N given
	static void checkCount(String file, int N, int sumCol) throws Exception {
		List<String[]> r = rows(file);
		double[] cut = { 0, 0.01, 0.03, 0.05, 0.10, 0.15, 0.20, 0.25, 0.30, 0.35, 0.40, 0.45, 0.496, 0.5, 0.504, 0.55,
				0.60, 0.65, 0.70, 0.75, 0.80, 0.85, 0.90, 0.95, 0.97, 0.99, 1 };
		assertEquals(2 + 20 * (1 + 2 * cut.length), r.size());
		assertEquals((N + 1) * (N + 2) * (N + 3) / 6, d(find(r, "All", "-", "1.0"), sumCol), 0);
		for (int t = 0; t < 2; t++) {
			String type = t == 0 ? "x" : "z";
			for (int i = 0; i < cut.length; i++) {
				// Rounding lets neighbouring cuts share a count: with N=20, the cuts 0.496, 0.5
				// and 0.504 all give c = 10.
				int c = (int) Math.round(N * cut[i]);
				// Cut rows start at index 3, with the x block first and the z block right after
				// it.
				String[] row = r.get(3 + t * cut.length + i);
				assertEquals(type + "\t" + c + "\t1.0", row[0] + "\t" + row[1] + "\t" + row[2]);
				assertEquals(type + c, tables(N, type, c), d(row, sumCol), 0);
			}
		}
	}

	@Test
	public void calcProb2x2XYZCutCountsFollowN() throws Exception {
		// The output prefix lies under cyrorix, so the directory is made first.
		new File("cyrorix").mkdirs();
		CalcProb2x2XYZ.main(new String[] { "-N", "20", "-out", "cyrorix/a", "-all" });
		checkCount("cyrorix/a_5.0_1.2_frule5_20_XYZ_Count.txt", 20, 9);
		List<String[]> all = rows("cyrorix/a_5.0_1.2_frule5_20_XYZ_all.txt");
		// 1771 = 21*22*23/6 is every table of N=20.
		assertEquals(1 + 1771, all.size());
		// x=20: the column total is N, no chi-square
		assertEquals(-99.0, d(find(all, "20.0", "3.0", "3.0"), 3), 0);
		// This run has -all but no -rule, and the Exp5 file must not appear.
		assertTrue(!new File("cyrorix/a_5.0_1.2_frule5_20_XYZ_Exp5.txt").exists());
	}

	@Test
	public void calcProb2x2XYZver2CutCountsFollowN() throws Exception {
		new File("cyrorix").mkdirs();
		CalcProb2x2XYZ_ver2.main(new String[] { "-N", "20", "-out", "cyrorix/b", "-rule" });
		// In this version the table sum sits in column 7, not 9.
		checkCount("cyrorix/b_rule5_ChiP0.005_20_XYZ_Count.txt", 20, 7);
		assertEquals("x\ty\tz\tExactP\tRatioCE\tRatioYE",
				String.join("\t", rows("cyrorix/b_rule5_ChiP0.005_20_XYZ_Exp5.txt").get(0)));
		assertTrue(rows("cyrorix/b_rule5_ChiP0.005_20_XYZ_AfP.txt").size() > 1);
	}
}
