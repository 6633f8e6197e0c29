/*
 * Tallies distinct haplotype rows by turning each into a digit string, sorting so equal strings
 * sit next to each other, then counting runs; results come out in sorted string order.
 */
package norroTia;

import Tool.PlotTools;

import java.util.Arrays;

public class SummarizeHaplotypeString {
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
		SummarizeHaplotypeString test = new SummarizeHaplotypeString(haplo);
		PlotTools.Array(test.SumFreq);
		PlotTools.Array2(test.SumHaplo);
		

	}
	
	public SummarizeHaplotypeString(int[][] haplo){
		//文字列に直す
		String[] data = new String[haplo.length];
		// Each value must be a single decimal digit so that character j maps back to column j.
		for(int i=0; i<haplo.length; i++){
			data[i] = "";
			for(int j=0; j<haplo[0].length; j++){
				data[i] += Integer.toString(haplo[i][j]);
			}
		}
		Arrays.sort(data);
	
		//総和されたタイプの数を調べる
		int counter=1;
		for(int i=1;i<data.length;i++){
			if(!data[i].equals(data[i-1])){
				counter++;
			}
		}
		
		String[] data_ = new String[counter];
		int[] count = new int[counter];
		int[][] ret = new int[counter][haplo[0].length];
		double[] ret2 = new double[counter];
		data_[0] = data[0];
		count[0] = 1;
		// The second pass reuses counter as the index of the current run.
		counter=0;
		for(int i=1;i<data.length;i++){
			if(data[i].equals(data[i-1])){
				count[counter]++;
			}else{
				counter++;
				data_[counter] = data[i];
				count[counter] = 1;
			}
		}
		
		//出力変数にいれる
		for(int i=0;i<data_.length;i++){
			for(int j=0;j<haplo[0].length;j++){
				ret[i][j] = Character.digit(data_[i].charAt(j), 10);
			}
			// In main, the 16 rows give 8 distinct patterns; "00000" is first with 2/16 = 0.125
			// and "11111" is last with 4/16 = 0.25.
			ret2[i] = (double)count[i]/haplo.length;
		}
		
		SumHaplo = ret;
		SumFreq = ret2;
		
		
	}

}
