/*
 * Static helpers for count and frequency tables. Per-group stacks are summed into one table,
 * divided by their grand total to give frequencies, and scored as sum n·log p. The table-building
 * helpers return new arrays and leave their inputs unchanged.
 */
package Likelihood;

import DordeVio.MiscUtilX;
import Tool.Tools;

// case/control stacks: the first index is the group
public class TableManage {

	// element-wise sum over the first index
	public static int[] CombineTable(int[][] a){
		// The shape comes from a[0], so every row must be at least that long. For example,
		// {{1,2},{3,4}} gives {4,6}.
		int[] ret = new int[a[0].length];
		for (int k = 0; k < a.length; k++) {
			for (int i = 0; i < ret.length; i++) ret[i] += a[k][i];
		}
		return ret;
	}

	public static int[][] CombineTable(int[][][] a){
		int[][] ret = new int[a[0].length][a[0][0].length];
		// Each pass returns a new array, so no input slice is changed. The shape follows a[0].
		for (int k = 0; k < a.length; k++) ret = CombineTwoTable(ret, a[k]);
		return ret;
	}

	public static double[][] CombineTable(double[][][] a){
		double[][] ret = new double[a[0].length][a[0][0].length];
		for (int k = 0; k < a.length; k++) {
			for (int i = 0; i < ret.length; i++) {
				for (int j = 0; j < ret[i].length; j++) ret[i][j] += a[k][i][j];
			}
		}
		return ret;
	}

	// copy of slice k
	public static int[] ExtractTable(int[][] a, int k){
		return MiscUtilX.DeepCopyInt1(a[k]);
	}

	public static int[][] ExtractTable(int[][][] a, int k){
		return MiscUtilX.DeepCopyInt2(a[k]);
	}

	public static double[][] ExtractTable(double[][][] a, int k){
		return MiscUtilX.DeepCopyDouble2(a[k]);
	}

	// divided by the grand total, as a new array
	public static double[] NormarizeTable(int[] a){
		double[] ret = MiscUtilX.IntToDouble(a);
		MiscUtilX.standard(ret);
		return ret;
	}

	public static double[][] NormarizeTable(double[][] a){
		return GetFreq(a);
	}

	// cell / grand total, as a new array
	public static double[][] GetFreq(int[][] a){
		// The sum is a double, so division is floating point. For example, {{1,3},{2,4}} with sum
		// 10 gives {{0.1,0.3},{0.2,0.4}}. A zero total gives NaN for zero cells and ±Infinity for
		// the others, without throwing.
		double sum = SumTable(a);
		double[][] ret = new double[a.length][0];
		for (int i = 0; i < a.length; i++) {
			ret[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++) ret[i][j] = a[i][j] / sum;
		}
		return ret;
	}

	public static double[][] GetFreq(double[][] a){
		double sum = SumTable(a);
		double[][] ret = new double[a.length][0];
		for (int i = 0; i < a.length; i++) {
			ret[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++) ret[i][j] = a[i][j] / sum;
		}
		return ret;
	}

	// grand total
	public static int SumTable(int[][] a){
		// The int total can overflow silently for very large counts.
		int ret = 0;
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) ret += a[i][j];
		}
		return ret;
	}

	public static double SumTable(double[][] a){
		double ret = 0;
		for (int i = 0; i < a.length; i++) ret += SumTable(a[i]);
		return ret;
	}

	public static double SumTable(double[] a){
		return Tools.SumArray(a);
	}

	// every element within [lo, hi]
	public static boolean CheckRange(double[] a, double lo, double hi){
		for (int i = 0; i < a.length; i++) {
			// Because the test is negated, NaN fails the check, since every comparison with NaN is
			// false.
			if (!(a[i] >= lo && a[i] <= hi)) return false;
		}
		return true;
	}

	public static boolean CheckRange(double[][] a, double lo, double hi){
		for (int i = 0; i < a.length; i++) {
			if (!CheckRange(a[i], lo, hi)) return false;
		}
		return true;
	}

	// element-wise sum and product of two tables
	public static int[][] CombineTwoTable(int[][] a, int[][] b){
		// The shape follows a, so b needs at least as many rows, each at least as long.
		int[][] ret = new int[a.length][0];
		for (int i = 0; i < a.length; i++) {
			ret[i] = new int[a[i].length];
			for (int j = 0; j < a[i].length; j++) ret[i][j] = a[i][j] + b[i][j];
		}
		return ret;
	}

	public static double[][] MultipleTwoTable(double[][] a, double[][] b){
		double[][] ret = new double[a.length][0];
		for (int i = 0; i < a.length; i++) {
			ret[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++) ret[i][j] = a[i][j] * b[i][j];
		}
		return ret;
	}

	// multinomial log-likelihood sum of n*log(p), empty cells skipped
	public static double Like2x2(double[][] counts, double[][] freq){
		double ret = 0;
		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[i].length; j++) {
				// Skipping zero counts avoids 0·log 0 = NaN. A nonzero count whose frequency is
				// zero is also skipped rather than adding -Infinity. For example, counts {{2,0}}
				// with freq {{0.5,0}} gives 2·log 0.5 ≈ -1.386.
				if (counts[i][j] != 0 && freq[i][j] != 0) ret += counts[i][j] * Math.log(freq[i][j]);
			}
		}
		return ret;
	}

	public static int[][] FloorTable(double[][] a){
		int[][] ret = new int[a.length][0];
		for (int i = 0; i < a.length; i++) {
			ret[i] = new int[a[i].length];
			// Math.floor rounds toward negative infinity, so -0.5 becomes -1.
			for (int j = 0; j < a[i].length; j++) ret[i][j] = (int) Math.floor(a[i][j]);
		}
		return ret;
	}

	// one group per column: OR[i][j] repeated counts[i][j] times
	public static double[][] MergeORCount(double[][] OR, int[][] counts){
		// For example, OR {{1.5,2},{3,4}} with counts {{2,0},{1,1}} gives {{1.5,1.5,3},{4}}.
		double[][] ret = new double[OR[0].length][0];
		for (int j = 0; j < ret.length; j++) {
			int n = 0;
			// The first pass sizes each row exactly; n is then reset so it can serve as the write
			// position.
			for (int i = 0; i < OR.length; i++) n += counts[i][j];
			ret[j] = new double[n];
			n = 0;
			for (int i = 0; i < OR.length; i++) {
				for (int c = 0; c < counts[i][j]; c++) ret[j][n++] = OR[i][j];
			}
		}
		return ret;
	}

	public static double[][] CopyArray2(double[][] a){
		return MiscUtilX.DeepCopyDouble2(a);
	}

}// end of class
