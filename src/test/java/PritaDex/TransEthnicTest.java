package PritaDex;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.apache.commons.math.distribution.NormalDistributionImpl;
import org.junit.Test;

// PritaDex programs on small inputs written here (working directory target/work)
public class TransEthnicTest {

	/**
	 * All P's here convert through the 1 df chi-square.
	 */
	static final ChiSquaredDistributionImpl CHI = new ChiSquaredDistributionImpl(1);
	static final NormalDistributionImpl NORM = new NormalDistributionImpl();

	// two samples (one case, one control after any shuffle) of different genotypes: trend chi-square 1
	static double p1() throws Exception { return 2 * NORM.cumulativeProbability(-1); }

	/**
	 * With equal weights both Z's are the same, and (z+z)/sqrt(2) = sqrt(2) z.
	 */
	static double wz(double p) throws Exception { // weighted Z of two equal P's, equal N
		return NORM.cumulativeProbability(Math.sqrt(2) * NORM.inverseCumulativeProbability(p));
	}

	static double gc(double p, double median) throws Exception {
		// Lambda is the chi-square of the median P divided by the chi-square median. Each P is
		// then moved by dividing its chi-square by lambda.
		double lambda = CHI.inverseCumulativeProbability(1 - median) / CHI.inverseCumulativeProbability(0.5);
		return 1 - CHI.cumulativeProbability(CHI.inverseCumulativeProbability(1 - p) / lambda);
	}

	/**
	 * Field 0 is the label; the remaining fields are compared as numbers.
	 */
	static void assertRow(String[] row, double... v) {
		assertEquals(v.length + 1, row.length);
		for (int i = 0; i < v.length; i++) assertEquals(v[i], d(row[i + 1]), 1e-6);
	}

	@Test
	public void calcmlgenoFreqByPhenotype() throws Exception {
		write("pritadex/ml.mldose", "F1->I1\tMLDOSE\t2.0\t0.5\nF2->I2\tMLDOSE\t1.0\t0.0\nF3->I3\tMLDOSE\t0.0\t1.5\n"
				+ "F4->I4\tMLDOSE\t1.5\t2.0\nF5->I5\tMLDOSE\t1.0\t1.0\n");
		write("pritadex/ml.mlinfo", "SNP\tAl1\tAl2\tFreq1\tMAF\tQuality\tRsq\nrsA\tA\tG\t.5\t.5\t.9\t.8\nrsB\tC\tT\t.5\t.5\t.9\t.8\n");
		write("pritadex/ml.ped", "F1\tI1\t0\t0\t1\t2\nF2\tI2\t0\t0\t1\t2\nF3\tI3\t0\t0\t2\t1\nF4\tI4\t0\t0\t2\t1\nF5\tI5\t0\t0\t1\t0\n");
		CalcmlgenoFreq.main(new String[] {"-prefix", "pritadex/ml", "-phen", "pritadex/ml.ped"});
		String[][] o = table("pritadex/ml.freq");
		assertEquals(3, o.length);
		assertEquals("rsA", o[1][0]);
		assertRow(o[1], 0.75, 0.375, 0.5, 0.55);
		assertRow(o[2], 0.125, 0.875, 0.5, 0.5);
	}

	// 2+2 samples, Bit 3, two cells (5 SNPs + one empty slot); digit = genotype+1, 0 missing,
	// lowest digit first. SNP0 typed in both populations, SNP1/SNP3 in population 1 only, SNP2/SNP4 in 2 only
	@Test
	public void transEthnicPermTopPAfterGC() throws Exception {
		write("pritadex/d.geno", "5\t3\n43\t2\n33\t4\n62\t12\n");
		write("pritadex/d.sample", "s0\ns1\ns2\ns3\n");
		write("pritadex/d.info", "a\nb\nc\nd\ne\n");
		TransEthnicPerm.main(new String[] {"-prefix", "pritadex/d", "-Perm", "2", "-numPop1", "2", "-numPop2", "2", "-Bit", "3", "-MAF", "0"});
		String[][] o = table("pritadex/d_Perm_res.txt");
		assertEquals(2, o.length);
		// p1 is P(chi-square > 1), so its quantile is 1 and lambda reduces to 1 over the
		// chi-square median.
		double lambda = 1 / CHI.inverseCumulativeProbability(0.5);
		// meta P's: wz(P1) once, P1 four times -> median P1
		for (String[] r : o) assertRow(r, 3, lambda, 0.5, 3, lambda, 0.5, 5, lambda, gc(wz(p1()), p1()));
	}

	// ChrX: four groups of two (Pop1 F, M, Pop2 F, M); SNP0 in all, SNP1 in population 1 only, SNP2 in 2 only
	@Test
	public void transEthnicPermChrXMetaOfSexes() throws Exception {
		write("pritadex/x.geno", "5\n43\n21\n59\n17\n43\n37\n63\n");
		write("pritadex/x.sample", "1\n2\n3\n4\n5\n6\n7\n8\n");
		write("pritadex/x.info", "a\nb\nc\n");
		TransEthnicPermChrX.main(new String[] {"-prefix", "pritadex/x", "-Perm", "1", "-numPop1F", "2", "-numPop1M", "2",
				"-numPop2F", "2", "-numPop2M", "2", "-Bit", "3", "-MAF", "0"});
		String[][] o = table("pritadex/x_Perm_res.txt");
		// With SNP0 in all four groups, its meta P wz(p1) is the median that sets lambda.
		double p = wz(p1()), lambda = CHI.inverseCumulativeProbability(1 - p) / CHI.inverseCumulativeProbability(0.5);
		assertRow(o[0], 2, lambda, 0.5, 2, lambda, 0.5, 3, lambda, gc(wz(p), p));
	}

	@Test
	public void permToolsNormalValuesAndBase4Digits() throws Exception {
		String[] o = out(() -> PermTools.main(new String[0])).trim().split("\n");
		double[] exp = {0.025, 0.5, 0.975, -1.96, 0, 1.96};
		for (int i = 0; i < 6; i++) assertEquals(exp[i], d(o[i].trim()), 1e-4);
		// 57 = 1 + 2*4 + 3*16: lowest digit first, padded with 0 (missing)
		assertArrayEquals(new int[] {1, 2, 3, 0}, PermTools.TranslateFdigitStringToIntArray("57", 4));
	}
}
