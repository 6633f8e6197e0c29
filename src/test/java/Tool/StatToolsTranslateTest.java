package Tool;

import static org.junit.Assert.assertEquals;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.junit.Test;

import ObtaTix.Chi2DistributionMore;

// P <-> chi-square through the shipped P_Chi tables and Chi2DistributionMore
public class StatToolsTranslateTest {

	static double[][] table(String name) throws Exception {
		return FileTools.readDatFileIOStringTAB(name);
	}

	@Test
	public void pToChiDf1BothSidesOfTheSwitch() throws Exception {
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
		// P to chi-square reads the mid table; chi-square to P reads the high table.
		double[][] mid = table("P_Chi_CorresTable_mid.txt");
		// moderate P: commons-math; 5% point of chi-square df 1
		assertEquals(3.841459, StatTools.TranslatePtoChiDf1(0.05, mid, chidf1), 1e-5);
		// extreme P: the table; chi-square df 1 at P = 1e-20 and 1e-100
		assertEquals(87.16173, StatTools.TranslatePtoChiDf1(1e-20, mid, chidf1), 1e-2);
		assertEquals(453.9431, StatTools.TranslatePtoChiDf1(1e-100, mid, chidf1), 1e-2);
	}

	@Test
	public void chiToPDf1To3ThroughTablesAndBeyond() throws Exception {
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
		double[][] high = table("P_Chi_CorresTable_high.txt");
		// These are the inverses of the values above, at 0.05 and 1e-20.
		assertEquals(0.05, StatTools.TranslateChitoP(3.841459, 1, high, chidf1), 1e-7);
		assertEquals(1e-20, StatTools.TranslateChitoP(87.16173, 1, high, chidf1), 1e-24);
		// df 2: P = exp(-chi/2) exactly
		assertEquals(Math.exp(-5), StatTools.TranslateChitoP(10, 2, high, chidf1), 1e-12);
		// The tolerance is scaled to P's size; exp(-100) is about 3.7e-44.
		assertEquals(Math.exp(-100), StatTools.TranslateChitoP(200, 2, high, chidf1), 1e-48);
		// df 3 at 6.3e-31 through the table: erfc(sqrt(x/2)) + sqrt(2x/pi)exp(-x/2)
		double chi3 = 143.6;
		double p3 = StatTools.TranslateChitoP(chi3, 3, high, chidf1);
		// The tolerance is under 1e-4 of P.
		assertEquals(6.32655e-31, p3, 1e-35);
	}

	@Test
	public void upperTailStaysPositiveFarOut() {
		// df 4: P = exp(-x/2)(1 + x/2)
		assertEquals(Math.exp(-50) * 51, Chi2DistributionMore.upper(4, 100), 1e-30);
		// Chi-square 0 gives the whole tail.
		assertEquals(1.0, Chi2DistributionMore.upper(5, 0), 0);
		double p = Chi2DistributionMore.upper(5, 100);
		// About a 2% tolerance.
		assertEquals(5.3e-20, p, 0.1e-20);
	}
}
