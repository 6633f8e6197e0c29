/*
 * Checks that CorresTable's main prints nothing and that lookups in the high-range P_Chi table
 * give a far-tail P for chi-square 100.01 at df 1, or -99 when the value or df falls outside the
 * table.
 */
package Tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class CorresTableTest {

	@Test
	public void mainsChi100IsReadOffTheHighTable() throws Exception {
		assertEquals("", RunMain.out(CorresTable.class));
		double[][] high = FileTools.readDatFileIOStringTAB("P_Chi_CorresTable_high.txt");
		// P(chi2 df1 > 100.01) = erfc(sqrt(50.005))
		assertEquals(1.5162954e-23, CorresTable.ConvChitoPbyCorres(100.01, high, 1), 1e-26);
		// below the first row, or df past the table's columns: -99
		assertEquals(-99, CorresTable.ConvChitoPbyCorres(10, high, 1), 0);
		assertEquals(-99, CorresTable.ConvChitoPbyCorres(100, high, 4), 0);
		assertEquals(-99, CorresTable.ConvPtoChibyCorresDf1(0.5, high), 0);
	}
}
