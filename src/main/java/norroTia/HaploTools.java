package norroTia;

import Tool.FileTools;
import Tool.PlotTools;

/*
 * 
 * Haplotype
 * 
 * 10010,00101,10111,11111,...
 *
 */
public class HaploTools {

	
	public static void main(String[] args){
		//6 haplotypes * 5 SNPs
		byte haplo[][]={
				{1,0,1,0,0},
				{1,1,1,1,1},
				{0,0,0,1,1},
				{1,1,1,0,0},
				{1,0,0,0,1},
				{0,1,1,1,0},				
		};

		int[] posi = new int[3];
		posi[1] = 1;
		posi[2] = 4;
		// Prints the index pairs for 5 markers.
		PlotTools.Array2(Pairwise(5));
		
		

		//filename sample 50
		String inputfile = "sample50maf0-0.5_haplo_1.txt";

		try{
			
			// Any read or parse failure is printed, and the pairwise run is skipped.
			int[][] data = FileTools.readDatFileIOStringSPACEint(inputfile);
			
			//Pairwise D and r Square
			PairwiseAndK(data);
			
		}catch(Exception e){
			System.out.println(e);
		}

		
		
	}
	
/*
 * 
 * Make all 2^ns haplotypes of ns SNPs
 * 
 */
	public static int[][] Makehaplotype(int ns){

		int nh = (int)Math.pow(2, ns);
		//一応
		int[][] ret = new int[nh][ns];

		// Row i holds i in binary, with column 0 most significant. A 2 carries into the column to
		// its left, so ns = 2 yields 00, 01, 10, 11.
		for(int i=1; i<ret.length;i++){
			ret[i][ns-1] = ret[i-1][ns-1]+1;
			for(int j=ns-1; j>0; j--){
				if(ret[i][j]==2){
					ret[i][j] = 0;
					ret[i][j-1] = ret[i-1][j-1]+1;
				}else{
					ret[i][j-1] = ret[i-1][j-1];
				}

			}
		}

		return ret;

	}

	

	/**
	 * this method is used only to cut haplotype and analysis is multi marker LD
	 * Make haplotype from data, user setting SNPposi
	 * @param Haplo  haplotype data
	 * @param SNPposi  position for SNPs
	 * @return haplotypes at the given SNP positions
	 */
	public static int[][] CutHaplotype(byte[][] Haplo, int[] SNPposi){

		// Haplo[0] is read, so an empty array throws.
		int NumHaplo = Haplo.length;
		int NumSNP = Haplo[0].length;
		int[][] ret = new int[NumHaplo][SNPposi.length];

		for(int i=0; i<NumHaplo; i++) {

			//Make haplotype
			for (int j = 0; j < SNPposi.length; j++) {
				// Entries of SNPposi must be valid column indices. Their order sets the output
				// column order, and repeats are copied as given.
				ret[i][j] = Haplo[i][SNPposi[j]];
			}
		}
		return ret;

	}
	
	

	/**
	 * Make haplotype from data for LD
	 * @param Haplo  intだけどbyteなんだよね。
	 * @param SNPposi  position for SNPs
	 * @return haplotypes at the given SNP positions
	 */
	public static int[][] CutHaplotype(int[][] Haplo, int[] SNPposi){

		int NumHaplo = Haplo.length;
		int NumSNP = Haplo[0].length;
		int[][] ret = new int[NumHaplo][SNPposi.length];

		for(int i=0; i<NumHaplo; i++) {

			//Make haplotype
			for (int j = 0; j < SNPposi.length; j++) {
				ret[i][j] = Haplo[i][SNPposi[j]];
			}
		}
		return ret;

	}
	
	
	
	/**
	 * multi-marker D and r squareを行うために、跳んだ位置からマーカーを引き出す遺伝子型を取り出す。
	 * 2つの遺伝子を取り出す
	 * @param k  number of markers
	 * @return all pairs of marker indices
	 */
	public static int[][] Pairwise(int k){
		// k markers give k(k-1)/2 pairs in the order (0,1), (0,2), and so on. k = 5 gives 10
		// pairs, and k below 2 gives none.
		int len = k*(k-1)/2;
		
		int[][] ret = new int[len][2];
		
		int counter = 0;
		for(int i=0; i<k-1; i++) {
			for(int j=i+1; j<k; j++) {
				ret[counter][0] = i;
				ret[counter][1] = j;
				counter++;
			}
		}
		
		return ret;
	}
	
	
	
	public static void PairwiseAndK(int[][] data){
		int NumHaplo = data.length;
		// The column count comes from the first row. data needs at least one row, and every row
		// needs that many columns.
		int NumSNP = data[0].length;
		int[][] PairwiseSNPs = Pairwise(NumSNP);
		
		int[][] CutHaplo = new int[NumHaplo][2];
		int[] SNPposi = new int[2];
		
		int repeat = PairwiseSNPs.length;
		
		for(int i=0; i<repeat; i++) {
			SNPposi[0] = PairwiseSNPs[i][0];
			SNPposi[1] = PairwiseSNPs[i][1];
			
			
			// Each pass reduces every haplotype to the two columns of one pair before summarising.
			CutHaplo = CutHaplotype(data, SNPposi);
			
			//summarize Haplotypes
			SummarizeHaplotypeString Haplo = new SummarizeHaplotypeString(CutHaplo);
			
			//multiLDでD, D', r squareを調べる
			MultiMarkerLD multiLD = new MultiMarkerLD(Haplo.SumHaplo, Haplo.SumFreq);
			
			//r square
			double r2 = multiLD.chi;
			
			System.out.println(r2);
			
		}
		
		
		//k-LD
		SummarizeHaplotypeString Haplo = new SummarizeHaplotypeString(data);
		// The same statistic over all columns at once, after the pairwise ones.
		MultiMarkerLD multiLD = new MultiMarkerLD(Haplo.SumHaplo, Haplo.SumFreq);
		double rk = multiLD.chi;
			
		System.out.println(rk);
		
		
	}
	
}
