/*
 * Collapses a 0/1 haplotype matrix into its distinct rows and their frequencies. MathTools encodes
 * each row as one long, the codes are tallied, and each tallied code is decoded back into a row.
 * Each frequency is that row's count over the number of input rows.
 */
package norroTia;

import Tool.MathTools;
import Tool.PlotTools;

public class SummarizeHaplotype {
	int[][] SumHaplo;
	double[] SumFreq;

	public static void main(String[] args) {
		
		int[][] haplo = new int[][]{
				{1,1,1,1,1},
				{0,0,0,0,0},
				{0,0,0,0,0},
				{0,0,0,1,1},
				{1,1,1,1,1},
				{1,1,1,1,0},
				{0,0,0,1,1},
				{1,0,1,1,1},
				{1,0,1,0,1},
				{1,0,1,1,1},
				{1,0,1,0,1},
				{1,0,1,1,1},
				{1,0,0,1,0},
				{0,0,0,1,0},
				{1,1,1,1,1},
				{1,1,1,1,1}
		};
		
		int elem1=0; int elem2=1;
		// Here {1,1,1,1,1} occurs in 4 of 16 rows, so its frequency is 4/16 = 0.25.
		SummarizeHaplotype test = new SummarizeHaplotype(haplo, elem1, elem2);
		PlotTools.Array(test.SumFreq);
		PlotTools.Array2(test.SumHaplo);
		

	}
	
	public SummarizeHaplotype(int[][] haplo, int elem1, int elem2){
		int HaploNum = haplo.length;
		int SNPNum = haplo[0].length;
		int[] array = new int[SNPNum];
		long[] decimalarray = new long[HaploNum];
		long[][] SummedArray;
		int[][] retHaplo;
		double[] retFreq;
		
		//10進法に直す
		for(int i=0;i<HaploNum;i++){
			for(int j=0;j<SNPNum;j++){
				array[j] = haplo[i][j];
			}
			// array is reused for every row, so it is encoded before the next row overwrites it.
			decimalarray[i] = MathTools.ChangeArraytoDecimalLong(array, elem1, elem2);
		}
		SummedArray = MathTools.SummarizeArrayLong(decimalarray);
		retHaplo = new int[SummedArray.length][SNPNum];
		retFreq = new double[SummedArray.length];
		
		for(int i=0;i<SummedArray.length;i++){
			array = MathTools.ChangeDecimaltoArrayLong(SummedArray[i][0], elem1, elem2, SNPNum);
			for(int j=0;j<SNPNum;j++){
				retHaplo[i][j] = array[j];
			}
			// Only patterns present in the input get a row here, unlike SummarizeHaplotypeAll.
			retFreq[i] = (double)SummedArray[i][1]/haplo.length;
		}
	
		SumHaplo = retHaplo;
		SumFreq = retFreq;
		
	}

}
