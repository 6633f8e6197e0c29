package Tool;

import Algorithms.MersenneTwisterFast;
import DordeVio.MiscUtilX;
import Interaction.TableManageInt;
import Likelihood.TableLike2xkx2;
import ObtaTix.Fisher;

public class ArrayTools {

	// set every element to 0
	public static void InitializeArray1(int[] a){
		for (int i = 0; i < a.length; i++) a[i] = 0;
	}

	public static void InitializeArray1(double[] a){
		for (int i = 0; i < a.length; i++) a[i] = 0;
	}

	public static void InitialaizeArray2(int[][] a){
		for (int i = 0; i < a.length; i++) InitializeArray1(a[i]);
	}

	public static void InitialaizeArray2(double[][] a){
		for (int i = 0; i < a.length; i++) InitializeArray1(a[i]);
	}

	public static void InitialaizeArray3(int[][][] a){
		for (int i = 0; i < a.length; i++) InitialaizeArray2(a[i]);
	}

	// deep copies
	public static int[] CopyArray1(int[] a){
		return MiscUtilX.DeepCopyInt1(a);
	}

	public static long[] CopyArray1(long[] a){
		long[] ret = new long[a.length];
		for (int i = 0; i < a.length; i++) ret[i] = a[i];
		return ret;
	}

	public static double[] CopyArray1(double[] a){
		return MiscUtilX.DeepCopyDouble1(a);
	}

	public static int[][] CopyArray2(int[][] a){
		return MiscUtilX.DeepCopyInt2(a);
	}

	public static double[] CopyDouble1(double[] a){
		return MiscUtilX.DeepCopyDouble1(a);
	}

	// ret[i] = log(i!), i = 0..n
	public static double[] LogFact(int n){
		return Fisher.serialLogfact(n);
	}

	// num copies of value
	public static double[] RepeatArray(int num, double value){
		double[] ret = new double[num];
		for (int i = 0; i < num; i++) ret[i] = value;
		return ret;
	}

	public static int[] RepeatArrayInt(int num, int value){
		int[] ret = new int[num];
		for (int i = 0; i < num; i++) ret[i] = value;
		return ret;
	}

	// rows one after another (a sample's two alleles stay side by side)
	public static int[] LineUpArraybyCol(int[][] data){
		int len = 0;
		for (int i = 0; i < data.length; i++) len += data[i].length;
		int[] ret = new int[len];
		int c = 0;
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) ret[c++] = data[i][j];
		}
		return ret;
	}

	// p[i] / sum of p, as a new array
	public static double[] NormarizeTable(double[] p){
		double[] ret = MiscUtilX.DeepCopyDouble1(p);
		MiscUtilX.standard(ret);
		return ret;
	}

	// cumulative normalized frequencies (p is normalized in place)
	public static double[] CumFreq(double[] p){
		return MiscUtilX.accumstandard(p);
	}

	public static int DecideOrder(double[] cumFreq, double rand){
		return TableManageInt.DecideOrder(cumFreq, rand);
	}

	public static double[] MakeThomasArray(int k, double range0, double range1){
		return TableLike2xkx2.MakeThomasArray(k, range0, range1);
	}

	// column col of every row
	public static double[] ExtractTableCol(double[][] t, int col){
		double[] ret = new double[t.length];
		for (int i = 0; i < t.length; i++) ret[i] = t[i][col];
		return ret;
	}

	// numBoot indices drawn with replacement from 0..n-1
	public static int[] BootArray2(int n, int numBoot, MersenneTwisterFast mz){
		int[] ret = new int[numBoot];
		for (int i = 0; i < numBoot; i++) ret[i] = (int) (mz.nextDouble() * n);
		return ret;
	}

	// i with bounds[i] <= x < bounds[i+1]; the last bound falls in the last bin
	public static int WhichSegment(double[] bounds, double x){
		for (int i = 0; i < bounds.length - 2; i++) {
			if (x < bounds[i + 1]) return i;
		}
		return bounds.length - 2;
	}

}// end of class
