/*
 * Builds small ped, map, case and count files and runs each ElmeLix stretch finder on them, then
 * looks for exact lines in the text it writes. ped gives three cases and three controls over 300
 * SNPs on chromosome 1, 10 kb apart. The genotype switches from OUT to IN for SNP indices 50..249,
 * which makes one known run. The tests vary the gap, the stretch length and the minimum SNP count,
 * and check the run's end SNPs, positions and length. They also check the Fisher P and mid-P at
 * two points, one inside the run and one outside.
 */
package ElmeLix;

import static Tool.RunMain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

// Runs of homozygosity on 300 SNPs of chr 1, 10 kb apart; SNPs 51..250 (510-2500 kb)
// have no sample homozygous for allele 2 among the cases
public class ElmeLixTest {

	static final int NSNP = 300;
	static final String[] ID = { "c1", "c2", "c3", "k1", "k2", "k3" };
	static final String[] OUT = { "1 1", "2 2", "1 2", "1 2", "1 2", "1 2" }; // outside the run
	static final String[] IN = { "1 1", "1 1", "1 1", "1 1", "2 2", "1 2" }; // inside: k2 breaks it

	/**
	 * The indices are 0-based, so the run covers rs51..rs250 at positions 510000..2500000.
	 */
	static boolean in(int i) {
		return i >= 50 && i < 250;
	}

	// PREFIX.ped (first nSample samples) and PREFIX.map
	static void ped(String prefix, int nSample) throws Exception {
		StringBuilder p = new StringBuilder(), m = new StringBuilder();
		for (int s = 0; s < nSample; s++) {
			// Columns are family, individual, father, mother, sex and phenotype. Phenotype is 2
			// for the first three samples (the cases) and 1 for the rest.
			p.append(ID[s] + "\t" + ID[s] + "\t0\t0\t1\t" + (s < 3 ? 2 : 1));
			for (int i = 0; i < NSNP; i++) p.append("\t" + (in(i) ? IN[s] : OUT[s]));
			p.append("\n");
		}
		// The map line holds chromosome 1, the SNP name, 0 and position (i+1)*10000.
		for (int i = 0; i < NSNP; i++) m.append("1\trs" + (i + 1) + "\t0\t" + (i + 1) * 10000 + "\n");
		write(prefix + ".ped", p.toString());
		write(prefix + ".map", m.toString());
		write(prefix + ".case", "c1\nc2\nc3\n");
	}

	@Test
	public void elmeLixCountFindsTheRunWithOneGapEachSide() throws Exception {
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < NSNP; i++)
			t.append("rs" + (i + 1) + "\t1\t" + (i + 1) * 10000 + (in(i) ? "\t10\t5\t0\n" : "\t10\t5\t3\n"));
		write("elmelix/cnt.txt", t.toString());
		ElmeLixCount.main(new String[] { "-prefix", "elmelix/cnt" }); // default: 1 gap SNP allowed
		List<String> out = lines("elmelix/cnt_ElmeLixCount_.txt");
		assertTrue(out.contains("No.Long_Stretch:\t1"));
		// One gap SNP allowed on each side widens the run to rs50..rs251. That spans
		// 500000..2510000, a length of 2010000.
		assertTrue(out.contains("1\t1\trs50\trs251\t500000\t2510000\t2010000"));
	}

	@Test
	public void elmeLixPedStretchRules() throws Exception {
		ped("elmelix/ped", 3);
		// no gap allowed: exactly the run
		ElmeLixPed.main(new String[] { "-prefix", "elmelix/ped", "-numGapSNP", "0" });
		List<String> out = lines("elmelix/ped_ElmeLixCount_Windowkb-1000_Stretchkb-1500_GapSNP-0.txt");
		assertTrue(out.contains("No.Stretch:\t1"));
		// 2500000 - 510000 = 1990000.
		assertTrue(out.contains("1\t1\trs51\trs250\t510000\t2500000\t1990000"));
		// the run is shorter than 2500 kb: a stretch, but not a long one
		ElmeLixPed.main(new String[] { "-prefix", "elmelix/ped", "-numGapSNP", "0", "-Stretchkb", "2500" });
		out = lines("elmelix/ped_ElmeLixCount_Windowkb-1000_Stretchkb-2500_GapSNP-0.txt");
		assertTrue(out.contains("No.Stretch:\t1"));
		// 1990000 bp falls below the 2500 kb threshold.
		assertTrue(out.contains("No.Long_Stretch:\t0"));
		// windows of 1000 kb hold 101 SNPs: 150 SNPs needed is never reached
		ElmeLixPed.main(new String[] { "-prefix", "elmelix/ped", "-numGapSNP", "0", "-numMinSNP", "150" });
		// The file name does not include numMinSNP, so this run writes over the first run's file.
		out = lines("elmelix/ped_ElmeLixCount_Windowkb-1000_Stretchkb-1500_GapSNP-0.txt");
		assertTrue(out.contains("No.Stretch:\t0"));
	}

	@Test
	public void elmeLixPedwithControlHitsAndFisher() throws Exception {
		ped("elmelix/pc", 6);
		// pA at 1300000 lies within 510000..2500000, and pB at 2800000 lies beyond the run.
		write("elmelix/pc.point", "pA\t1\t1300000\npB\t1\t2800000\n");
		ElmeLixPedwithControl.main(new String[] { "-prefix", "elmelix/pc", "-numGapSNP", "0" });
		List<String> out = lines("elmelix/pc_ElmeLixPed_Windowkb-1000_Stretchkb-1500StretchkbControl-1500_GapSNP-0.txt");
		assertTrue(out.contains("No.Long_Stretch_CaseOnly\t-\t1"));
		assertTrue(out.contains("No.Long_Stretch_CaseControl\tk2\t0"));
		assertTrue(out.contains("No.Long_Stretch_CaseControl\tk3\t1"));
		String a = null, b = null;
		for (String l : out) {
			if (l.startsWith("pA\t")) a = l;
			if (l.startsWith("pB\t")) b = l;
		}
		// pA in the run: 3 cases vs 2 of 3 controls, Fisher P 1, mid-P 1/2
		String[] f = a.split("\t");
		assertEquals("pA 1 1300000 3 2", String.join(" ", f[0], f[1], f[2], f[3], f[4]));
		assertEquals(1.0, Double.parseDouble(f[5]), 1e-9);
		// Margins 3/3 and 5/1 allow only 3 or 2 cases in, each with probability 3/6. The tie gives
		// P = 1 and mid-P = half of that.
		assertEquals(0.5, Double.parseDouble(f[6]), 1e-9);
		assertEquals("1 1 0 1", String.join(" ", f[7], f[8], f[9], f[10]));
		// pB outside: table {3,0,0,3}, P = 2/20
		f = b.split("\t");
		// C(6,3) = 20. The observed table and its mirror are each 1/20.
		assertEquals(0.1, Double.parseDouble(f[5]), 1e-9);
		assertEquals("0 0 0 0", String.join(" ", f[7], f[8], f[9], f[10]));
	}

	@Test
	public void elmeLixPedwithControlGWAListsSNPsInTheCaseRun() throws Exception {
		ped("elmelix/gw", 6);
		ElmeLixPedwithControl_GWA.main(new String[] { "-prefix", "elmelix/gw", "-numGapSNP", "0", "-numMinSNP", "100",
				"-Stretchkb", "1500", "-StretchkbControl", "1500" });
		List<String> out = lines("elmelix/gw_ElmeLixPed_Windowkb-1000_Stretchkb-1500StretchkbControl-1500_GapSNP-0.txt");
		int n = 0;
		for (String l : out) {
			if (l.startsWith("rs")) {
				n++;
				assertTrue(l, l.endsWith("\t3\t2\t1\t1\t0\t1\t"));
			}
		}
		// One line for each of rs51..rs250.
		assertEquals(200, n);
		assertTrue(out.contains("rs51\t1\t510000\t3\t2\t1\t1\t0\t1\t"));
	}

	@Test
	public void loch2x3TableCountMatchesEnumeration() throws Exception {
		write("elmelix/loch.txt", "rsA\t1000\t5\t10\t5\t2\t10\t8\nrsB\t2000\t10\t0\t10\t5\t10\t5\n");
		LOCH_2x3TableCount.main(new String[] { "-prefix", "elmelix/loch", "-maxN", "100" });
		List<String> out = lines("elmelix/loch_LOCH_PopulationCount.txt");
		// One output line for each of the two input SNPs.
		assertEquals(2, out.size());
		// fixation indices, HWE P of case and control, LOH and homozygosity tails
		// (values from a separate enumeration of all allele-count-preserving tables)
		double[][] want = { { 0.0, -0.098901098901099, 1.0, 1.0, 0.6240060370138412, 0.375993962986159 },
				{ 1.0, 0.0, 1.3403021576354265e-06, 1.0, 0.9992772858936402, 0.0007227141063602764 } };
		for (int i = 0; i < 2; i++) {
			String[] f = out.get(i).split("\t");
			// The tolerance is relative, with a floor of 1e-3 on the scale, plus 1e-12 absolute so
			// that zero values still compare.
			for (int j = 0; j < 6; j++) assertEquals(want[i][j], Double.parseDouble(f[8 + j]), 1e-9 * Math.max(1e-3, want[i][j]) + 1e-12);
		}
	}
}
