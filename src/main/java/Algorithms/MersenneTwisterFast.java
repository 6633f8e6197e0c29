package Algorithms;

// Sean Luke's Mersenne Twister, served by org.scijava:scijava-common
public class MersenneTwisterFast extends org.scijava.util.MersenneTwisterFast {

	public MersenneTwisterFast(int seed) {
		super(seed);
	}

}// end of class
