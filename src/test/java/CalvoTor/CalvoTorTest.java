/*
 * Runs this package's models on small fixed inputs and seeded MersenneTwisterFast generators,
 * checking returned arrays directly and result files through table. ALPHA holds the significance
 * levels given to the power functions, which return one power per level. high reads the table file
 * that, with a 1-df chi-square distribution, those functions and RandNormalDist take as arguments.
 * main runs write under calvotor, created before any test.
 */
package CalvoTor;

import static Tool.RunMain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import Algorithms.MersenneTwisterFast;
import Tool.FileTools;
import Tool.RegressTools;

public class CalvoTorTest {

	static final double[] ALPHA = {0.05, 0.01, 0.001, 0.0001, 0.00005, 0.00001, 5E-06, 1E-06, 5E-07, 1E-07, 5E-08};

	@BeforeClass
	public static void dir() {
		new java.io.File("calvotor").mkdirs();
	}

	static double[][] high() throws Exception {
		return FileTools.readDatFileIOStringTAB("P_Chi_CorresTable_high.txt");
	}

	// log normal densities: null N(0,1) at Beta2/SE2, alternative at (Beta2-Beta1)/SE2
	@Test
	public void betaCompPolySumsLogLikelihoodsPerThreshold() throws Exception {
		// The fifth number (P) decides the alternative: 1e-6, 0.02 and 0.9. rs1 gives null
		// 0.09/0.03 = 3 and alternative (0.09−0.10)/0.03 = −1/3. rs2 gives −1/3 and
		// (−0.01−0.05)/0.03 = −2, and rs3 gives 1/3 both ways.
		write("calvotor/bc.txt", "rs1\t1\t0.10\t0.02\t1e-6\t0.09\t0.03\t0.003\n"
				+ "rs2\t1\t0.05\t0.02\t0.02\t-0.01\t0.03\t0.7\nrs3\t2\t0.00\t0.02\t0.9\t0.01\t0.03\t0.74\n");
		BetaCompPoly.main(new String[]{"-prefix", "calvotor/bc"});
		String[][] r = table("calvotor/bc_Likelihood.txt");
		assertEquals(12, r.length);
		double c = -0.5 * Math.log(2 * Math.PI);
		double z1 = 1.0 / 3, z2 = 2, z3 = 3;	// |Z| of rs2/rs3 under null, rs2 alternative, rs1 null
		assertEquals(3 * c - z1 * z1 / 2 - z2 * z2 / 2 - z1 * z1 / 2, d(r[1][1]), 1e-9);	// P <= 1: all alternative
		assertEquals("1\t3", r[1][2] + "\t" + r[1][3]);
		assertEquals(3 * c - 3 * z1 * z1 / 2, d(r[5][1]), 1e-9);	// P <= 0.01: rs1 only
		assertEquals(3 * c - z3 * z3 / 2 - 2 * z1 * z1 / 2, d(r[11][1]), 1e-9);	// none
		assertEquals("0\t0\tNaN", r[11][2] + "\t" + r[11][3] + "\t" + r[11][4]);
	}

	// PartialPerm permutes y (part by part) until the slope of y on x reaches ThresFinBeta
	@Test
	public void partialPermReachesTheSlopeAndWritesTheTimeLog() throws Exception {
		MersenneTwisterFast mz = new MersenneTwisterFast(3);
		double[] x = new double[60], y = new double[60];
		for (int i = 0; i < 60; i++) { x[i] = i % 7; y[i] = (i * 13) % 5; }
		double[] p = PartialPerm.PartialPerm(x, y, 15, 0.2, 0.2, mz);
		assertTrue(RegressTools.LinearRegress(x, p)[1] >= 0.2);
		// Sorted copies of the result and of y are equal, so the result only rearranges y's
		// values.
		double[] a = p.clone(), b = y.clone();
		Arrays.sort(a);
		Arrays.sort(b);
		assertArrayEquals(b, a, 0);
		PartialPerm.main(new String[]{"-N", "100", "-PartN", "20", "-Perm", "2", "-prefix", "calvotor/pp"});
		String[][] log = table("calvotor/pp_N100_PartN20_Perm2_AF0.5_TFB0.1_TPB0.1_log.txt");
		// Parameters not given on the command line appear in the log row with the same values as
		// in the file name.
		assertEquals("calvotor/pp\t100\t20\t2\t0.5\t0.1\t0.1", String.join("\t", Arrays.copyOf(log[1], 7)));
		assertTrue(d(log[1][7]) >= 0);
	}

	// the power at each alpha: 1 for a strong effect, falls with alpha
	@Test
	public void powerCalcLinearSmallRun() throws Exception {
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
		MersenneTwisterFast mz = new MersenneTwisterFast(9);
		double[] strong = PowerCalcLinear.PowerCalcLinearTwoSNP(300, 5, 0.3, 0.5, new double[]{1, 1, 1}, ALPHA, high(), mz, chidf1);
		double[] none = PowerCalcLinear.PowerCalcLinearTwoSNP(300, 5, 0.3, 0.5, new double[]{0, 0, 0}, ALPHA, high(), mz, chidf1);
		// Slopes of 1 give power 1 at every level, and no effect gives power 0 at the smallest
		// level, 5E-08.
		for (int j = 0; j < ALPHA.length; j++) assertEquals(1.0, strong[j], 0);
		assertEquals(0.0, none[ALPHA.length - 1], 0);
		PowerCalcLinear.main(new String[]{"-N", "200", "-Iter", "5", "-prefix", "calvotor/pcl"});
		String[][] r = table("calvotor/pcl_N200_Iter5_Beta0.048.txt");
		assertEquals(12, r.length);
		assertEquals("0.123\t0.351", r[0][0] + "\t" + r[0][1]);
		for (String[] row : r) {
			assertEquals(13, row.length);
			// Power must never rise as alpha shrinks from column 2 on, and must never be negative.
			for (int j = 3; j < 13; j++) assertTrue(d(row[j]) <= d(row[j - 1]) && d(row[j]) >= 0);
		}
	}

	@Test
	public void powerCalcLinearGridOverAF2() throws Exception {
		PowerCalcLinearGrid.main(new String[]{"-N", "200", "-Iter", "4", "-AF1", "0.3", "-AF2st", "0.3", "-AF2ed", "0.5",
				"-AF2kiz", "0.2", "-Beta", "1", "1", "1", "-prefix", "calvotor/pcg"});
		String[][] r = table("calvotor/pcg_N200_Iter4_AF0.3-0.3-0.5-0.2.txt");
		// AF2 runs from 0.3 to 0.5 in steps of 0.2, so two rows: 0.3 and 0.5.
		assertEquals(2, r.length);
		assertEquals(0.3, d(r[0][1]), 1e-12);
		assertEquals(0.5, d(r[1][1]), 1e-12);
		for (String[] row : r) {
			assertEquals("0.3", row[0]);
			for (int j = 2; j < 13; j++) assertEquals(1.0, d(row[j]), 0);
		}
	}

	@Test
	public void serialDataGeneratorDemoAndNormalDraws() throws Exception {
		String[] l = out(() -> SerialDataGenerator.main(new String[0])).split("\n");
		assertEquals(4, l.length);	// regression P, then the 3 x 3 two-SNP genotype counts of 10^7 draws
		double p = d(l[0]);
		assertTrue(p >= 0 && p <= 1);
		long total = 0;
		for (int i = 1; i < 4; i++) for (String s : l[i].trim().split("\t")) total += Long.parseLong(s);
		assertEquals(10000000, total);
		assertEquals(4000, Long.parseLong(l[1].split("\t")[0]), 300);	// 0.2^2 x 0.1^2
		double[] x = SerialDataGenerator.RandNormalDist(2, 4, 4000, high(), new MersenneTwisterFast(1), new ChiSquaredDistributionImpl(1));
		double m = Arrays.stream(x).average().getAsDouble();
		// Sample variance with n − 1; 4000 draws requested with mean 2 and variance 4.
		double v = Arrays.stream(x).map(t -> (t - m) * (t - m)).sum() / 3999;
		assertEquals(2, m, 0.15);
		assertEquals(4, v, 0.4);
		// Draws 1000 genotypes from the three frequencies; the counts must add back up to 1000.
		int[] c = SerialDataGenerator.CountData1SNP(1000, new double[]{0.25, 0.5, 0.25}, new MersenneTwisterFast(2));
		assertEquals(1000, c[0] + c[1] + c[2]);
	}
}
