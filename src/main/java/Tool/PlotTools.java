package Tool;

import java.math.BigDecimal;

public class PlotTools {

	// print a 1-D array on one line, tab-separated
	public static void Array(double[] a){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			if (i > 0) sb.append("\t");
			sb.append(a[i]);
		}
		System.out.println(sb);
	}

	public static void Array(int[] a){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			if (i > 0) sb.append("\t");
			sb.append(a[i]);
		}
		System.out.println(sb);
	}

	// print a 2-D array, one row per line (rows may differ in length)
	public static void Array2(double[][] a){
		for (int i = 0; i < a.length; i++) Array(a[i]);
	}

	public static void Array2(int[][] a){
		for (int i = 0; i < a.length; i++) Array(a[i]);
	}

	// round to digits decimals, half up; NaN and infinities pass through
	public static double DecimalHU(double x, int digits){
		if (Double.isNaN(x) || Double.isInfinite(x)) return x;
		return new BigDecimal(String.valueOf(x)).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}// end of class
