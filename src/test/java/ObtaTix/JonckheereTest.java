/*
 * Checks the Jonckheere demo's printed standardized statistic and P against values computed
 * outside Java for three fixed groups.
 */
package ObtaTix;

import static org.junit.Assert.*;

import org.junit.Test;

import Tool.RunMain;

public class JonckheereTest {

	@Test
	public void mainStandardizedStatisticAndP() throws Exception {
		// {1,4,6},{2,3,2,5},{1,6,2,3,4}: (U - E)/sqrt(V), U counting decreases; computed in Python
		String[] out = RunMain.out(Jonckheere.class).split("\n");
		assertEquals(0.22136353557447683, Double.parseDouble(out[0].split("\t")[1]), 1e-12);
		assertEquals(0.41240469126930696, Double.parseDouble(out[1].split("\t")[1]), 1e-9);
	}
}
