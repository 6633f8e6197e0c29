package JalvaNix;

import static Tool.RunMain.*;
import static org.junit.Assert.*;

import org.junit.Test;


public class EthicLikelihoodTest {

	@Test
	public void logLikelihoodPerPopulationAndTheBestOne() throws Exception {
		// .freq: row 0 sample sizes of the populations, then one row per SNP (allele-2 frequency per population)
		write("jalvanix/eth.freq", "50\t100\n0.1\t0.9\n0.2\t0.8\n0.5\t0.0\n");
		// Genotypes start at the seventh field; I1 is heterozygous at SNP 3 and I2 is missing
		// there.
		write("jalvanix/eth.ped", "F1\tI1\t0\t0\t1\t1\t1 1\t1 1\t1 2\nF2\tI2\t0\t0\t2\t2\t2 2\t2 2\t0 0\n");
		EthicLikelihood.main(new String[]{"-prefix", "jalvanix/eth"});
		double[][] r = numTable("jalvanix/eth_likelihood.txt");
		assertEquals(2, r.length);
		// population 1 has AF 0 at SNP 3: replaced by 0.5/(2 x 100)
		double a = 0.5 / 200;
		// Column 1 is the first population in .freq order: (1 - 0.1)^2, (1 - 0.2)^2 and 2 x 0.5 x
		// 0.5.
		assertEquals(2 * Math.log(0.9) + 2 * Math.log(0.8) + Math.log(0.5), r[0][1], 1e-12);
		assertEquals(2 * Math.log(0.1) + 2 * Math.log(0.2) + Math.log(2 * a * (1 - a)), r[0][2], 1e-12);
		// Column 3 is the 0-based index of the larger likelihood.
		assertEquals(0, r[0][3], 0);
		// "0 0" is missing: no term
		assertEquals(2 * Math.log(0.1) + 2 * Math.log(0.2), r[1][1], 1e-12);
		assertEquals(2 * Math.log(0.9) + 2 * Math.log(0.8), r[1][2], 1e-12);
		assertEquals(1, r[1][3], 0);
	}
}
