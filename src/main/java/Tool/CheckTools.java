package Tool;

import DordeVio.MiscUtilX;

public class CheckTools {

	// true if the two arrays have the same length and elements
	public static boolean IdenticalCheck(int[] a, int[] b){
		// Behaviour on null arrays is whatever IdenticalIntList does.
		return MiscUtilX.IdenticalIntList(a, b);
	}

}// end of class
