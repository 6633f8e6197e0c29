/*
 * Writes 11 rows of case and control genotype counts, runs CountDataAnalysisMidP, then runs
 * FisherGC2x3nonFMCMidP on the files under the same prefix. The checks cover the allelic
 * chi-square, the median summary, the genomic-control lambda and the corrected chi-square and P.
 * The second program reads the first one's output, so the calls must keep this order.
 */
package IxtaNor;

import static Tool.RunMain.*;
import static org.junit.Assert.*;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.junit.Test;


public class IxtaNorTest {

	// case AA Aa aa, control AA Aa aa; row 0: allele counts 110/90 against 90/110, chi-square 4
	static final String COUNTS = "30\t50\t20\t20\t50\t30\n25\t50\t25\t25\t50\t25\n40\t40\t20\t20\t50\t30\n"
			+ "35\t45\t20\t25\t50\t25\n28\t52\t20\t22\t48\t30\n45\t40\t15\t20\t45\t35\n30\t45\t25\t26\t50\t24\n"
			+ "33\t47\t20\t21\t55\t24\n50\t35\t15\t25\t50\t25\n27\t53\t20\t25\t48\t27\n31\t49\t20\t24\t51\t25\n";

	@Test
	public void midPCountsThenGenomicControlWritesCorrectedValues() throws Exception {
		write("ixtanor/cnt.txt", COUNTS);
		CountDataAnalysisMidP.main(new String[]{"-file", "ixtanor/cnt", "-type", "4", "-seed", "1"});
		double[][] res = numTable("ixtanor/cnt_result.txt");
		assertEquals(12, res.length);                       // header alleleChi alleleMidP + 11 rows
		// Row 0 compares alleles 110/90 with 90/110: 400*(110*110 - 90*90)^2/200^4 = 4.
		assertEquals(4.0, res[1][0], 1e-9);
		// Row 1 has identical case and control counts, so the chi-square is 0.
		assertEquals(0.0, res[2][0], 1e-9);
		assertTrue(res[1][1] > 0.03 && res[1][1] < 0.06);
		double[] chi = new double[11];
		for (int i = 0; i < 11; i++) chi[i] = res[i + 1][0];
		java.util.Arrays.sort(chi);
		ChiSquaredDistributionImpl chi1 = new ChiSquaredDistributionImpl(1);
		double[] med = null;
		for (double[] r : numTable("ixtanor/cnt_summaryORG.txt")) if (r[0] == 0.5) med = r;
		// The 0.5 summary line holds the median, chi[5] of the 11 sorted values.
		assertEquals(chi[5], med[1], 1e-12);

		FisherGC2x3nonFMCMidP.main(new String[]{"-file", "ixtanor/cnt", "-type", "4"});
		double lambda = numTable("ixtanor/cnt_lambda_nonFMC.txt")[1][1];
		// Lambda is the observed median over the chi-square 1 df median (about 0.455).
		assertEquals(chi[5] / chi1.inverseCumulativeProbability(0.5), lambda, 1e-9);
		assertTrue(lambda > 1.5);
		double lambdaP = numTable("ixtanor/cnt_lambda_nonFMC.txt")[1][2];
		double[][] bf = numTable("ixtanor/cnt_BfGC_nonFMC.txt");
		double[][] af = numTable("ixtanor/cnt_AfGC_nonFMC.txt");
		assertEquals(11, af.length);
		for (int i = 0; i < 11; i++) {
			assertEquals(chi[i], bf[i][0], 1e-12);
			assertEquals(bf[i][0] / lambda, af[i][0], 1e-12);
			// P is floored at 1e-10 so that the quantile stays finite.
			double p = Math.max(bf[i][1], 1e-10);
			assertEquals(1 - chi1.cumulativeProbability(chi1.inverseCumulativeProbability(1 - p) / lambdaP), af[i][1], 1e-9);
		}
		// summary: share of corrected chi-squares above the 5% point
		double[] summary = null;
		for (double[] r : numTable("ixtanor/cnt_summaryGC_nonFMC.txt")) if (r[0] == 0.05) summary = r;
		int n = 0;
		// 3.841459 is the 95% point of chi-square with 1 df.
		for (int i = 0; i < 11; i++) if (af[i][0] > 3.841459) n++;
		assertEquals(n / 11.0, summary[1], 1e-12);
	}

	// two blocks of 5 (two 0.5 lines): without -num the GC splits the rows over them; -lambda takes a fraction
	@Test
	public void genomicControlWithoutNumSplitsTheRowsOverTheMedianLines() throws Exception {
		write("ixtanor/cnt2.txt", COUNTS);
		// -num 5 splits the 11 rows into blocks of 5, and each block's summary has its own 0.5
		// line.
		CountDataAnalysisMidP.main(new String[]{"-file", "ixtanor/cnt2", "-num", "5", "-type", "4"});
		FisherGC2x3nonFMCMidP.main(new String[]{"-file", "ixtanor/cnt2", "-type", "4", "-lambda", "1.5"});
		assertEquals(2 + 3, numTable("ixtanor/cnt2_lambda_nonFMC.txt").length);
		assertEquals(5, numTable("ixtanor/cnt2_AfGC_nonFMC.txt").length);
	}
}
