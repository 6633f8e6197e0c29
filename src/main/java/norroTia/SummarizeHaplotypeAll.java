/*
 * Like SummarizeHaplotype, tallies haplotype rows by their long code, but returns a row for each
 * of the 2^SNPNum possible patterns, so unseen patterns appear with frequency 0.
 * PairwiseAndMultiple passes this full table to MultiMarkerLDEnt.
 */
package norroTia;

import Tool.MathTools;
import Tool.PlotTools;

public class SummarizeHaplotypeAll {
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
		SummarizeHaplotypeAll test = new SummarizeHaplotypeAll(haplo, elem1, elem2);
		PlotTools.Array(test.SumFreq);
		PlotTools.Array2(test.SumHaplo);
		

	}
	
	public SummarizeHaplotypeAll(int[][] haplo, int elem1, int elem2){
		int HaploNum = haplo.length;
		int SNPNum = haplo[0].length;
		// With 5 SNPs this gives 32 rows, whatever the input holds.
		int AllHaploNum = (int)Math.pow(2, SNPNum);
		int[] array = new int[SNPNum];
		long[] decimalarray = new long[HaploNum];
		long[][] SummedArray;
		long[][] SummedAllArray;
		int[][] retHaplo;
		double[] retFreq;
		
		//10進法に直す
		for(int i=0;i<HaploNum;i++){
			for(int j=0;j<SNPNum;j++){
				array[j] = haplo[i][j];
			}
			decimalarray[i] = MathTools.ChangeArraytoDecimalLong(array, elem1, elem2);
		}
		
		SummedArray = MathTools.SummarizeArrayLong(decimalarray);
		SummedAllArray = new long[AllHaploNum][2];
		
		//全ハプロタイプパターンを作成
		for(long i=0;i<SummedAllArray.length;i++){
			SummedAllArray[(int)i][0]=i;
			SummedAllArray[(int)i][1]=0;
		}
		
		//全ハプロタイプパターンに対して各ハプロタイプのフリーケンシーを記入する
		for(int i=0;i<SummedArray.length;i++){
			// The code itself is used as the index, so every code must lie in 0..AllHaploNum-1.
			SummedAllArray[(int)SummedArray[i][0]][1]=SummedArray[i][1];
		}
		
		retHaplo = new int[SummedAllArray.length][SNPNum];
		retFreq = new double[SummedAllArray.length];
		
		for(int i=0;i<SummedAllArray.length;i++){
			array = MathTools.ChangeDecimaltoArrayLong(SummedAllArray[i][0], elem1, elem2, SNPNum);
			for(int j=0;j<SNPNum;j++){
				retHaplo[i][j] = array[j];
			}
			// In main, {0,0,0,0,0} occurs twice among 16 rows and gets 2/16 = 0.125; each pattern
			// never seen gets 0.
			retFreq[i] = (double)SummedAllArray[i][1]/haplo.length;
		}
	
		SumHaplo = retHaplo;
		SumFreq = retFreq;
		
	}

}
