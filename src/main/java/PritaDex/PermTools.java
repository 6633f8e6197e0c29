/*
 * Prints standard normal cumulative probabilities at -1.96, 0 and 1.96 and the matching quantiles,
 * and unpacks a decimal number string into base-4 digits, least significant first.
 */
package PritaDex;

import org.apache.commons.math.distribution.NormalDistributionImpl;

public class PermTools {
	/**
	 * Prints a few standard normal distribution values as a quick check
	 * */
	public static void main(String[] args) {
		String Fdigit = "63059954410"; 
		String[] Fdigit2 = {"1561247870821771946","4611686016277802453","4429243366264796629","1537228707305750527","1690374149883909461","1681390178418382205"};
		int Bit = 31;
		
		NormalDistributionImpl norm = new NormalDistributionImpl();
		try{
			System.out.println(norm.cumulativeProbability(-1.96));
			System.out.println(norm.cumulativeProbability(0));
			System.out.println(norm.cumulativeProbability(1.96));
			System.out.println(norm.inverseCumulativeProbability(0.025));
			System.out.println(norm.inverseCumulativeProbability(0.5));
			System.out.println(norm.inverseCumulativeProbability(0.975));
		}catch(Exception e) {System.out.println(e);}
		
		for(int i = 0; i < Fdigit2.length; i++){
		}
	}
	
	
	/**
	 * Transfer quarternary digit (Fdigit) into an array of digits (Tdigit)
	 * */
	public static int[] TranslateFdigitStringToIntArray(String Fdigit, int Bit){
		// Exactly Bit digits are produced, so higher digits are dropped and short values are
		// padded with zeros.
		int[] ret = new int[Bit];
		// Throws NumberFormatException when the string is not a decimal long.
		long FdigitLong = Long.parseLong(Fdigit);
		long tmp;
		for(int i = 0; i < Bit; i++){
			// Example: "11" gives 11%4=3, then (11-3)/4=2, giving [3,2,0,...].
			tmp = FdigitLong%4;
			FdigitLong = (FdigitLong - tmp)/4;
			ret[i] = (int) tmp;
		}
		
		return ret;
	}
}
