package jalvoRo;

import Algorithms.MersenneTwisterFast;

public class NullHaploGenerator {

	/**
	 * Demo only; the generated frequencies are not used.
	 */
	public static void main(String[] args) {
			
		int numSNP = 10; // the number of SNPs in a genotype
		int numSample = 100; //# of samples (cases and controls)
		int numCase = 1000; // the number of cases
		double AF1 = 0.1; // the lower limit of allele frequency
		double AF2 = 0.9; // the upper limit of allele frequency
		double OR1 = 1.0; // the lower limit of OR
		double OR2 = 1.0; // the upper limit of OR
		int seedgiven = 0; //Default seed
		
		//Set seed or no seed
		int seed = 0;
		if(seedgiven == 0) {
			int x = 10000000;
			seed = (int)(x*Math.random());
		}
		else seed = seedgiven;
		
		//initialize randomness
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		double[] test = NullHaploGenerator.GenetAlleleFreq(numSNP,AF1,AF2,mz);
		
	}//end of main
	
	public static double[] GenetAlleleFreqCase(double[] Freq, double OR1, double OR2, MersenneTwisterFast mz) {
		double[] ret = new double[Freq.length];
		for(int i = 0;i<Freq.length;i++) {
			// Odds ratio drawn log-uniformly between OR1 and OR2, which must be positive; with
			// both at 1 it is always 1.
			double tmpOR = Math.pow(Math.E, Math.log(OR1) + (Math.log(OR2)-Math.log(OR1))*mz.nextDouble());
			// Scales the odds; p = 0.4 with OR 2 gives 0.8/(0.6 + 0.8) ≈ 0.571.
			ret[i] = (tmpOR*Freq[i]) / (1-Freq[i] + tmpOR*Freq[i]);
		}
		return ret;
	}//end of GenetAlleleFreqCase
	
	public static String[] DecideMultiHaplotypeNull(int numSNP, int numSample, double[] AlleleFreq, MersenneTwisterFast mz){
		// Two haplotypes per sample.
		String[] ret = new String[numSample*2];
		for(int i = 0; i<numSample*2;i++){
			ret[i] = DecideOneHaplotypeNull(numSNP, AlleleFreq, mz);
		}
		//Same haplotypes are possible to exist
		return ret;
	}//end of DecideMultiHaplotypeNull
	
	
	public static String DecideOneHaplotypeNull(int numSNP, double[] AlleleFreq, MersenneTwisterFast mz){
		String ret = "";
		for(int i = 0;i<numSNP;i++){
			// Each SNP is drawn independently, with allele 1 having probability AlleleFreq[i].
			if(mz.nextDouble()<AlleleFreq[i]) ret = ret + "1";
			else ret = ret + "0";
		}//end of for loop
		return ret;
	}//end of DecideOneHaplotypeNull
	
	public static double[] GenetAlleleFreq(int numSNP, double AF1, double AF2, MersenneTwisterFast mz) {
		double[] ret = new double[numSNP];
		double tmpAF1; 
		double tmpAF2;
		// Bounds may be given in either order.
		if(AF1<=AF2){
			tmpAF1 = AF1;
			tmpAF2 = AF2;
		}
		else{
			tmpAF1 = AF2;
			tmpAF2 = AF1;
		}
		
		for(int i = 0; i<numSNP;i++){
			// Uniform in [low, high).
			ret[i] = tmpAF1 + (tmpAF2-tmpAF1)*mz.nextDouble();
		}
		return ret;
	}	

}//end of NullHaploGenerator class
