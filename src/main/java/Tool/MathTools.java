package Tool;

import jalvoRo.HaplotypeManageTool;

public class MathTools {

	// haplotype of elem1/elem2 as a base-2 number, array[0] the highest bit
	public static long ChangeArraytoDecimalLong(int[] array, int elem1, int elem2){
		long ret = 0;
		for (int i = 0; i < array.length; i++) {
			ret = ret * 2;
			if (array[i] == elem2) ret++;
		}
		return ret;
	}

	// inverse of ChangeArraytoDecimalLong, left-padded to len
	public static int[] ChangeDecimaltoArrayLong(long value, int elem1, int elem2, int len){
		int[] ret = new int[len];
		for (int i = len - 1; i >= 0; i--) {
			ret[i] = (value % 2 == 1) ? elem2 : elem1;
			value = value / 2;
		}
		return ret;
	}

	// ret[r] = {value, count}, values in ascending order
	public static long[][] SummarizeArrayLong(long[] values){
		return HaplotypeManageTool.SummarizeHaplotypeBN(values);
	}

}// end of class
