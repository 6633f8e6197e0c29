package ObtaTix;

import static org.junit.Assert.*;

import org.junit.Test;

import Tool.RunMain;

public class FisherTest {

	@Test
	public void mainAlleleFisherFromGenotypeTables() throws Exception {
		String[] out = RunMain.out(Fisher.class).split("\n");
		assertEquals(12, out.length);
		// sum over every 2x3 table with the margins whose allele 2x2 is as unlikely as the observed (Python)
		assertEquals(0.0063396359775424104, Double.parseDouble(out[0]), 1e-12);
		assertEquals(0.0876498414541764, Double.parseDouble(out[1]), 1e-11);
		assertEquals(0.022078978342901776, Double.parseDouble(out[2]), 1e-11);
		assertEquals(out[6], out[8]);
	}

	@Test
	public void logFactorialTable() {
		double[] lf = Fisher.serialLogfact(5);
		// The table holds log k! for k = 0..n, so it has n+1 entries.
		assertEquals(6, lf.length);
		assertEquals(Math.log(120), lf[5], 1e-12);
	}
}
