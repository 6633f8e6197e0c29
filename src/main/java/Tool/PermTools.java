/*
 * Permutation helpers: shuffles an int array with a MersenneTwisterFast, and turns a statistic
 * plus an array of permuted statistics into empirical P-values in which ties count half.
 */
package Tool;

import Algorithms.MersenneTwisterFast;

public class PermTools {

	public static void main(String[] args){
		int[] Array = new int[10];
		Array[0]=0;
		Array[1]=1;
		Array[2]=2;
		Array[3]=3;
		Array[4]=4;
		Array[5]=5;
		Array[6]=6;
		Array[7]=7;
		Array[8]=8;
		Array[9]=9;
		double[] doublearray = {0,1,2,3,4,5,6,7,8,9};
		double t=1.5;
		double t2=2.0;
		
		int seed = 0;
		int x = 10000000;
		double random = Math.random();
		// Seeds the generator from Math.random, so each run differs.
		seed = (int) (x*random);
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		
		PlotTools.Array(ShuffleArray1(Array, mz));
	
	}

	public static int[] ShuffleArray1(int[] Array, MersenneTwisterFast mz){
		int len = Array.length;
		int[] ret = new int[len];
		double[][] tmpArray = new double[len][2];
		
		// Pairs each value with a random key; sorting by the key yields a random order, returned
		// in a new array.
		for (int i=0; i<len; i++){
			tmpArray[i][0] = Array[i];
			tmpArray[i][1] = mz.nextDouble();
		}
		
		Quicksort.sortDouble2_x(tmpArray, 1);
		
		for (int i=0; i<len; i++){
			ret[i] = (int)tmpArray[i][0];
		}
		
		return ret;
	}
	
	// Two-tailed P
	public static double PermP2(double t, double[] array){
		// Counts permuted values below, equal to and above t, takes the smaller tail plus half the
		// ties, and doubles it. Example t 5 over 0..9: 5 below, 1 equal, 4 above, so (4 + 0.5) /
		// 10 * 2 = 0.9.
		double ret = 0;
		int[] compare = new int[3];
		double pinter=0;
		for (int i=0; i<array.length; i++){
			if (t==array[i]){
				compare[1]++;
			}
			else if (t>array[i]){
				compare[0]++;
			}
			else if (t<array[i]){
				compare[2]++;
			}
		}
		if (compare[0]<=compare[2]){
			pinter=(double)compare[1]/2.0;
			ret = ((double)compare[0]+pinter)/((double)(compare[0]+compare[1]+compare[2]));
		}
		else {
			pinter=(double)compare[1]/2.0;

			ret = ((double)compare[2]+pinter)/((double)(compare[0]+compare[1]+compare[2]));
		}
		ret = ret+ret;
		return ret;
	}

	public static double PermP2Hemi(double t, double[] array){
		double ret = 0;
		int[] compare = new int[3];
		for (int i=0; i<array.length; i++){
			if (t==array[i]){
				compare[1]++;
			}
			else if (t>array[i]){
				compare[0]++;
			}
			else if (t<array[i]){
				compare[2]++;
			}
		}
		// One-sided: share of permuted values below t, ties counted half.
		ret = ((double)compare[0]+(double)compare[1]/2)/((double)(compare[0]+compare[1]+compare[2]));

		return ret;
	}

	public static double PermP2HemiRev(double t, double[] array){
		double ret = 0;
		int[] compare = new int[3];
		for (int i=0; i<array.length; i++){
			if (t==array[i]){
				compare[1]++;
			}
			else if (t>array[i]){
				compare[0]++;
			}
			else if (t<array[i]){
				compare[2]++;
			}
		}
		// One-sided in the other direction: share of values above t, ties counted half.
		ret = ((double)compare[2]+(double)compare[1]/2)/((double)(compare[0]+compare[1]+compare[2]));

		return ret;
	}

	
}
