package ObtaTix;

public class NormalDistributionMore {
	
	// standard normal lower tail probability by series expansion
	public static double lower(double z){
		// Sums 0.5 + phi(z)(z + z^3/3 + z^5/15 + ...) until a term changes nothing.
		double z2,t,p,prev;
		int i;
		z2 = z * z;
		t = z * Math.exp(-0.5 * z2) / Math.sqrt(2 * Math.PI);
		p = t;
		for (i = 3; i < 2000000; i+=2) {
		prev = p;
		t *= z2 / i;
		p += t;
		if (p == prev) return 0.5 + p;
		}
		return (z > 0 ? 1 : 0);
	}

	public static double upper(double z){
		return 1-lower(z);
	}
	
	
}// end of class
