/*
 * Gathers pairwise and multi-marker LD summaries for one haplotype matrix. The constructor loops
 * over each SNP pair listed by HaploTools.Pairwise and cuts the data to those two columns. It
 * tallies the distinct haplotypes, stores MultiMarkerLD's chi per pair, then takes the mean and
 * SD. Finally it tallies all columns over every 2^n pattern and copies MultiMarkerLDEnt's chi,
 * epsi, epsiP and chi2 into fields.
 */
package norroTia;

import Tool.FileTools;
import Tool.Tools;

public class PairwiseAndMultiple {
	int[][] PairwiseSNPs;
	/**
	 * One entry per row of PairwiseSNPs, in the same order.
	 */
	double[] r2;
	double r2mean;
	double r2sd;
	double rk;
	double epsi;
	double epsiP;
	double chi2;

	public static void main(String[] args) {
		//ファイル読み込み
		String inputfile = "sample50maf0-0.5_haplo_1.txt";
		int[][] data;
		try{
			data = FileTools.readDatFileIOStringSPACEint(inputfile);
			PairwiseAndMultiple Pair = new PairwiseAndMultiple(data,0,1);
			
		}
		catch(Exception e){System.out.println(e);}
		
	}
	
	public PairwiseAndMultiple(int[][] data, int elem1, int elem2){
		int NumHaplo = data.length;
		int NumSNP = data[0].length;
		
		//ペアワイズコンバーティング
		PairwiseSNPs = HaploTools.Pairwise(NumSNP);
		
		//ループ内変数宣言
		int[][] CutHaplo = new int[NumHaplo][2];
		SummarizeHaplotypeString Haplo;
		MultiMarkerLD multiLD;
		int[] SNPposi = new int[2];
		int repeat = PairwiseSNPs.length;
		double[] r2Array = new double[repeat];
		
		//R^2の計算
		for(int i=0; i<repeat; i++){
			SNPposi[0] = PairwiseSNPs[i][0];
			SNPposi[1] = PairwiseSNPs[i][1];
			CutHaplo = HaploTools.CutHaplotype(data,SNPposi);
			Haplo = new SummarizeHaplotypeString(CutHaplo);
			multiLD = new MultiMarkerLD(Haplo.SumHaplo,Haplo.SumFreq);
			r2Array[i] = multiLD.chi;
		}
		r2 = r2Array;
		
		// MeanVarSD's result is read at index 0 for the mean and at index 2 for the SD.
		double[] tmp = Tools.MeanVarSD(r2Array);
		r2mean = tmp[0];
		r2sd = tmp[2];
		
		SummarizeHaplotypeAll Haplo2 = new SummarizeHaplotypeAll(data, elem1, elem2);
		MultiMarkerLDEnt multiLD2 = new MultiMarkerLDEnt(Haplo2.SumHaplo, Haplo2.SumFreq);
		rk = multiLD2.chi;
		epsi = multiLD2.epsi;
		epsiP = multiLD2.epsiP;
		chi2 = multiLD2.chi2;
	}
}
