/*
 * Static numeric helpers for a statistics program: in-place exchange sorts for 1-, 2- and 3-D
 * arrays, log binomial coefficients and binomial tail sums, array builders and concatenation,
 * summary statistics, and the fraction of values that pass given significance levels or sit at
 * given quantiles. Most methods stand alone. QuantCheck uses NormalSort1array, Median uses
 * ArrayTools.CopyDouble1 and Quicksort, and SumBinom takes a table built by CombiLogarray. The
 * sort methods reorder their argument and return that same array, so a caller that keeps the input
 * sees it changed.
 */
package Tool;

import java.util.Calendar;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class Tools {
	public static void main(String[] args) {
		try {
			
		
		double[] tmpP = {0.002, 0.005, 0.012, 0.02, 0.06, 0.1, 0.2, 0.3, 0.5, 0.6};
		double[] tmpC = new double[tmpP.length];
		
		double[] alphaP = {0.001, 0.01, 0.05, 0.1};
		double[] alphaC = new double[alphaP.length];
		
		byte df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
		for (int i = 0; i < tmpP.length; i++) {
			// Using 1 - p gives the upper-tail critical value, so p = 0.05 yields about 3.84 for
			// one degree of freedom.
			tmpC[i] = chidf1.inverseCumulativeProbability(1 - tmpP[i]);
		}
		for (int i = 0; i < alphaP.length; i++) {
			alphaC[i] = chidf1.inverseCumulativeProbability(1 - alphaP[i]);
		}
		
		
		double[] QuantP = {0.001, 0.1, 0.2, 0.5, 0.999};
		double[] tmp = {0.5, 0.6, 0.7, 0.8, 0.9, 1, 0, 0.1, 0.2, 0.3, 0.4};
		// QuantCheck sorts tmp in place. Its maximum is 1, below 1.2, so the levels are used as
		// given: for 11 values, level 0.5 gives posi 5 and k 0, which is sorted value 0.5.
		PlotTools.Array(QuantCheck(tmp, QuantP));
		
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Exchange sort in ascending order: for each i, any later smaller element is swapped in, so
	 * slot i ends up holding the minimum of the rest. Runs in O(n^2) and works in place. Arrays of
	 * length 0 or 1 pass through unchanged.
	 */
	public static double[] NormalSort1array(double[] NormalSortP) {
		double[] ret = new double[NormalSortP.length];
		for (int i = 0; i < NormalSortP.length - 1; i++) {
			for (int j = i; j < NormalSortP.length; j++) {
				if (NormalSortP[i] > NormalSortP[j]) {
					double temp = NormalSortP[i];
					NormalSortP[i] = NormalSortP[j];
					NormalSortP[j] = temp;
					}
			}
		}
		ret = NormalSortP;
		return ret;
	}
	
	/**
	 * Same exchange sort as NormalSort1array, applied to ints and done in place.
	 */
	public static int[] NormalSort1arrayInt(int[] NormalSortP) {
		int[] ret = new int[NormalSortP.length];
		for (int i = 0; i < NormalSortP.length - 1; i++) {
			for (int j = i; j < NormalSortP.length; j++) {
				if (NormalSortP[i] > NormalSortP[j]) {
					int temp = NormalSortP[i];
					NormalSortP[i] = NormalSortP[j];
					NormalSortP[j] = temp;
					}
			}
		}
		ret = NormalSortP;
		return ret;
	}
		
		
	/**
	 * Each column is sorted on its own, so rows are not kept together. The array must be
	 * rectangular and non-empty, since the column count is read from row 0.
	 */
	public static double[][] NormalSort2array(double[][] NormalSortP) {
		double[][] ret = new double[NormalSortP.length][NormalSortP[0].length];
		for (int col = 0; col < NormalSortP[0].length; col++) {
			for (int i = 0; i < NormalSortP.length - 1; i++) {
				for (int j = i; j < NormalSortP.length; j++) {
					if (NormalSortP[i][col] > NormalSortP[j][col]) {
						double temp = NormalSortP[i][col];
						NormalSortP[i][col] = NormalSortP[j][col];
						NormalSortP[j][col] = temp;
					}
				}
			}
		}
		ret = NormalSortP;
		return ret;
	}
	
	/**
	 * Sorts along the first index separately for every (j, k) pair, so each line of values through
	 * the first dimension ends up ascending.
	 */
	public static double[][][] NormalSort3array(double[][][] NormalSortP) {
		double[][][] ret = new double[NormalSortP.length][NormalSortP[0].length][NormalSortP[0][0].length];
		for (int j = 0; j < NormalSortP[0].length; j++) {
		for (int k = 0; k < NormalSortP[0][0].length; k++) {
			for (int i = 0; i < NormalSortP.length - 1; i++) {
				for (int m = i; m < NormalSortP.length; m++) {
					if (NormalSortP[i][j][k] > NormalSortP[m][j][k]) {
						double temp = NormalSortP[i][j][k];
						NormalSortP[i][j][k] = NormalSortP[m][j][k];
						NormalSortP[m][j][k] = temp;
					}
				}
			}
		}}
		ret = NormalSortP;
		return ret;
	}

	
	/**
	 * Sorts rows by column k1 and swaps column 1 - k1 along with it, so pairs stay together. Only
	 * columns 0 and 1 move, and k1 must be 0 or 1.
	 */
	public static double[][] SimulSort2array(double[][] SortP, int k1) {
		double[][] ret = new double[SortP.length][SortP[0].length];
		int k2 = 1 - k1;
		for (int i = 0; i < SortP.length - 1; i++) {
			for (int j = i; j < SortP.length; j++) {
				if (SortP[i][k1] > SortP[j][k1]) {
					double temp1 = SortP[i][k1];
					double temp2 = SortP[i][k2];
					SortP[i][k1] = SortP[j][k1];
					SortP[i][k2] = SortP[j][k2];
					SortP[j][k1] = temp1;
					SortP[j][k2] = temp2;
				}
			}
		}
		ret = SortP;
		return ret;
	}
	
	/**
	 * Log of C(N, n), summed as log((N - l + 1) / l). For N = 4 and n = 2 this is log 4 + log 1.5
	 * = log 6. When n = 0 the result is 0.
	 */
	public static double CombiLog(int N, int n) {
		double ret = 0;
		for (int l = 1; l < n + 1; l++) {
			ret += Math.log(N - l + 1) - Math.log(l);
		}
		return ret;
	}
	
	/**
	 * ret[k] = log C(N, k) for k = 0..N. Each entry is summed from scratch, so the cost is O(N^2).
	 */
	public static double[] CombiLogarray(int N) {
		double[] ret = new double[N + 1];
		for (int k = 0; k < N + 1; k++) {
			ret[k] = 0;
			for (int l = 1; l < k + 1; l++) {
				ret[k] += Math.log(N - l + 1) - Math.log(l);
			}
		} 
		return ret;
	}
	
	/**
	 * Adds binomial probabilities for 0..ord successes out of N with success probability SortedP,
	 * working in log space with CombiList from CombiLogarray(N). CombiList must have more than ord
	 * entries. When SortedP is 1 or more, every term is skipped and the result is 0.
	 */
	public static double SumBinom(int N, int ord, double SortedP, 
			double[] CombiList) {
		double ret = 0;
		for (int l = 0; l < ord + 1; l++) {
			if (SortedP < 1) {
			// For l == 0 the log(SortedP) term is left out, so SortedP = 0 does not produce 0 *
			// -Infinity, which would be NaN.
			ret += Math.exp(CombiList[l] + (l == 0 ? 0 : l * Math.log(SortedP)) 
					+ (N - l) * Math.log(1 - SortedP));
			}
		}
		return ret;
	}
	
	
	/**
	 * Natural log of N!, which is 0 for N of 1 or less.
	 */
	public static double factlog(int N) {
		double ret = 0;
		for (int k = 1; k < N + 1; k++) {
			ret += Math.log(k);
		}
		return ret;
	}

	
	public static int[] contdata(int start, int end, int step) {
		// Integer division fixes the count: (0, 10, 3) gives 0, 3, 6, 9, and (10, 0, -5) gives 10,
		// 5, 0. A step of 0 throws ArithmeticException.
		int[] ret = new int[Math.abs((start - end) / step) + 1];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = start + step * i;
		}
		return ret;
	}
	
	
	/**
	 * k points spaced evenly inside (0, 1) with both ends left out, so k = 3 gives 0.25, 0.5,
	 * 0.75.
	 */
	public static double[] UniformData(int k) {
		double[] ret = new double[k];
		for (int i = 0; i < k; i++) {
			ret[i] = ((double) (i + 1)) / (k + 1);
		}
		return ret;
	}

	/**
	 * Exponents step from str to end in k equal parts, leaving out str and keeping end, and each
	 * result is 10 raised to the negated exponent. For str 0, end 4 and k 2 the output is 0.01 and
	 * 0.0001.
	 */
	public static double[] LogUniformData(int str, int end, int k) {
		double[] ret = new double[k];
		double interv = ((double) (end - str)) / k;
		for (int i = 0; i < k; i++) {
			ret[i] = (str + (i + 1) * interv) * (-1);
			ret[i] = Math.pow(10, ret[i]);
		}
		return ret;
	}
	
	
	/**
	 * Returns a new array holding array1 followed by array2.
	 */
	public static double[] MixArray2(double[] array1, double[] array2) {
		double[] ret = new double[array1.length + array2.length];
		int counter = 0;
		for (int i = 0; i < array1.length; i++) {
			ret[counter] = array1[i];
			counter++;
		}
		for (int i = 0; i < array2.length; i++) {
			ret[counter] = array2[i];
			counter++;
		}
		return ret;
	}
	
	public static int[] MixArray2(int[] array1, int[] array2) {
		int[] ret = new int[array1.length + array2.length];
		int counter = 0;
		for (int i = 0; i < array1.length; i++) {
			ret[counter] = array1[i];
			counter++;
		}
		for (int i = 0; i < array2.length; i++) {
			ret[counter] = array2[i];
			counter++;
		}
		return ret;
	}

	
	public static double[] MixArray3(double[] array1, double[] array2, 
			double[] array3) {
		double[] ret = new double[array1.length + array2.length
		                          + array3.length];
		int counter = 0;
		for (int i = 0; i < array1.length; i++) {
			ret[counter] = array1[i];
			counter++;
		}
		for (int i = 0; i < array2.length; i++) {
			ret[counter] = array2[i];
			counter++;
		}
		for (int i = 0; i < array3.length; i++) {
			ret[counter] = array3[i];
			counter++;
		}
		return ret;
	}
	
	public static int[] MixArray3(int[] array1, int[] array2, 
			int[] array3) {
		int[] ret = new int[array1.length + array2.length	+ array3.length];
		int counter = 0;
		for (int i = 0; i < array1.length; i++) {
			ret[counter] = array1[i];
			counter++;
		}
		for (int i = 0; i < array2.length; i++) {
			ret[counter] = array2[i];
			counter++;
		}
		for (int i = 0; i < array3.length; i++) {
			ret[counter] = array3[i];
			counter++;
		}
		return ret;
	}


	
	/**
	 * Needs at least one element, because it starts from array[0].
	 */
	public static double MaxDouble(double[] array) {
		double ret = array[0];
		for (int i = 0; i < array.length; i++) {
			if (array[i] > ret) {ret = array[i];}
		}
		return ret;
	}
	
	/**
	 * Column-wise maximum, using the width of row 0. Every row must be at least that long.
	 */
	public static double[] MaxDouble2(double[][] array) {
		int k = array[0].length;
		double[] ret = new double[k];
		for (int j = 0; j < k; j++) {
			ret[j] = array[0][j];
		}
		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < k; j++) {
				if (array[i][j] > ret[j]) {ret[j] = array[i][j];}
			}
		}
		return ret;
	}
	
	/**
	 * Copies, in order, the values not equal to value into an array of length len. Any unfilled
	 * slots stay 0. Passing fewer slots than the number of kept values throws. A NaN value removes
	 * nothing, because != with NaN is always true.
	 */
	public static double[] ExArray(double[] array, int len, double value) {
		double[] ret = new double[len];
		int counter = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] != value) {
				ret[counter] = array[i];
				counter++;
			}
		}
		return ret;
	}
	
	public static double Median(double[] array) {
		int len = array.length; double ret = 0;
		// Sorting a copy leaves the caller's array unchanged.
		double[] CopyArray = ArrayTools.CopyDouble1(array);
		Quicksort.sortDouble(CopyArray);
		if (len % 2 == 0) {
		ret = (CopyArray[len / 2] + CopyArray[len / 2 - 1]) / 2;
		} else {
		ret = CopyArray[(len - 1) / 2];
		}
		return ret;
	}
	
	public static double SumArray(double[] array) {
		double ret = 0;
		for (int i = 0; i < array.length; i++) {
			ret += array[i];
		}
		return ret;
	}
	
	/**
	 * Returns {mean, sample variance with n - 1, standard deviation}. A single element gives
	 * variance 0/0 = NaN, and an empty array gives a NaN mean.
	 */
	public static double[] MeanVarSD(double[] array) {
		double[] ret = new double[3];
		double sum = 0; int len = array.length;
		for (int i = 0; i < len; i++) {sum += array[i];}
		ret[0] = sum / len; 
		sum = 0; 
		for (int i = 0; i < len; i++) {sum += Math.pow(array[i] - ret[0], 2);}
		ret[1] = sum / (len - 1);
		ret[2] = Math.pow(ret[1], 0.5);
		return ret;
	}
	
	public static double[] MeanVarSD(long[] array) {
		double[] ret = new double[3];
		double sum = 0; int len = array.length;
		for (int i = 0; i < len; i++) {sum += array[i];}
		ret[0] = sum / len; 
		sum = 0; 
		for (int i = 0; i < len; i++) {sum += Math.pow(array[i] - ret[0], 2);}
		ret[1] = sum / (len - 1);
		ret[2] = Math.pow(ret[1], 0.5);
		return ret;
	}
	
	public static double[] AlphaCheck(double[] array, double[] alphaP, double[] alphaC) {
		int len = array.length; int num = alphaP.length;
		int[] counteralpha = new int[num];
		double[] ret = new double[num];
		// The 1.2 cutoff chooses the comparison. Below it, values are counted when under
		// alphaP[j]; otherwise they are counted when above alphaC[j].
		if (MaxDouble(array) < 1.2) {
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < num; j++) {
					if (array[i] < alphaP[j]) {counteralpha[j]++;}
				}
			}
		} else {
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < num; j++) {
					if (array[i] > alphaC[j]) {counteralpha[j]++;}
				}
			}
		}
		
		for (int i = 0; i < num; i++) {
			ret[i] = ((double) counteralpha[i]) / len;
		}
		return ret;
	}
	
	/**
	 * The column maxima choose the case. Counts are taken only when column 0 stays below 1.2 and
	 * column 1 exceeds it: row 0 counts column 0 under alphaP, row 1 counts column 1 over alphaC,
	 * and row 2 counts both together. In other cases the counts stay zero.
	 */
	public static double[][] AlphaCheckCommon(double[][] array, 
			double[] alphaP, double[] alphaC) {
		int len = array.length; int num = alphaP.length;
		int[][] counteralpha = new int[3][num];
		double[][] ret = new double[3][num];
		double[] Max = MaxDouble2(array);
		double thres = 1.2;
		for (int i = 0; i < num; i++) {
			for (int j = 0; j < 2; j++) {
				ret[j][i] = 0;
			}
		}
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < num; j++) {
				if (((Max[0] < thres) && (Max[1] < thres)) 
						| ((Max[0] > thres) && (Max[1] < thres))) {
					//do nothing
				} else if (((Max[0] < thres) && (Max[1] > thres))) {
					if (array[i][0] < alphaP[j]) {counteralpha[0][j]++;} 
					if (array[i][1] > alphaC[j]) {counteralpha[1][j]++;}
					if ((array[i][0] < alphaP[j]) 
							&& (array[i][1] > alphaC[j])) {
						counteralpha[2][j]++;}
				} else if (Max[0] > thres) {
					double value = Max[1];
				}
			}
		}
		
		for (int i = 0; i < num; i++) {
			for (int j = 0; j < 3; j++) {
				ret[j][i] = ((double) counteralpha[j][i]) / len;
			}
		}
		return ret;
	}
	
	/**
	 * Always compares in the p-value direction, counting values below each level.
	 */
	public static double[] AlphaCheckP(double[] array, double[] alphaP) {
		int len = array.length; int num = alphaP.length;
		int[] counteralpha = new int[num];
		double[] ret = new double[num];
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < num; j++) {
				if (array[i] < alphaP[j]) {counteralpha[j]++;}
			}
		}
		for (int i = 0; i < num; i++) {
			ret[i] = ((double) counteralpha[i]) / len;
		}
		return ret;
	}
	
	public static double[] QuantCheck(double[] array, double[] QuantP) {
		int len = array.length; int num = QuantP.length;
		double[] ret = new double[num]; 
		double[] tmpQuantP = ArrayTools.CopyDouble1(QuantP);
		// Sorts the caller's array in place.
		array = NormalSort1array(array);
		// When the maximum exceeds 1.2, each level q is replaced by 1 - q.
		if (MaxDouble(array) > 1.2) {
			for (int i = 0; i < num; i++) {
				tmpQuantP[i] = 1 - tmpQuantP[i];
			}
		}
		for (int i = 0; i < num; i++) {
			// Linear interpolation between order statistics. For len 11 and q 0.999, the position
			// is 9.99, so posi is 9, k is 0.99, and the result is 0.01·a[9] + 0.99·a[10]. The k >
			// 0 guard keeps q = 1 from reading past the end.
			int posi = (int) Math.floor((len - 1) * tmpQuantP[i]);
			double k = (len - 1) * tmpQuantP[i] - Math.floor((len - 1) * tmpQuantP[i]);
			ret[i] = array[posi] * (1 - k) + (k > 0 ? array[posi + 1] * k : 0);
		}
		return ret;
	}
	
	public static String GetTime() {
		String ret = "";
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero. The fields below are not zero-padded.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		ret = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second;
		return ret;
	}
	
	/**
	 * Returns {arithmetic, geometric, harmonic} means. The geometric mean is taken through logs
	 * and needs positive inputs. For 1 and 4 the results are 2.5, 2 and 1.6.
	 */
	public static double[] Means(double first, double second) {
		double[] ret = new double[3];
		ret[0] = (first + second) / 2;
		ret[1] = Math.exp((Math.log(first) + Math.log(second)) / 2);
		ret[2] = 2 / ((1 / first) + (1 / second));
		return ret;
	}
}
