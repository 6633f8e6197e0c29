package ObtaTix;

import org.apache.commons.math.MathException;
import org.apache.commons.math.special.Gamma;

public class Chi2DistributionMore {

	// upper tail probability of chi-square with df degrees of freedom
	// (regularized gamma Q, accurate far into the tail)
	public static double upper(int df, double chi2){
		try {
			return Gamma.regularizedGammaQ(df / 2.0, chi2 / 2.0);
		} catch (MathException e) {
			System.out.println(e);
			return -99;
		}
	}

}// end of class
