package AlbeMex;

import Tool.ArrayTools;
import Tool.CorresTable;
import Tool.Disturibution;
import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
 * Static helpers for Kx2 count tables: Pearson chi-square, row merging, and a backward search that
 * merges rows one pair at a time.
 */
public class MultiPhenoTools {

	public static void main(String[] args) {
		String CorresFile = "P_Chi_CorresTable_mid.txt";
		try {
			double[][]  CorresTableChi = 
				FileTools.readDatFileIOStringTAB(CorresFile);
			CorresTable.ConvChitoPbyCorres(100.01, CorresTableChi,
					1);
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			int[][] MultiPhenoH0_1 = {
					{80,234,186},
					{92,231,177},
					{70,253,177},
					{65,240,195},
					{70,237,193},
					{75,236,189},
					{76,243,181},
					{78,237,185},
					{76,236,188},
					{75,234,191},
					};
			int[][] MultiPhenoH1_2 = {
					{88,230,182},
					{84,235,181},
					{76,245,179},
					{65,235,200},
					{75,247,178},
					{66,247,187},
					{39,207,254},
					{53,212,235},
					{56,199,245},
					{52,228,220},
					};
			int[][] MultiPhenoH1_3 = {
					{77,251,172},
					{71,251,178},
					{85,239,176},
					{68,241,191},
					{44,226,230},
					{53,205,242},
					{46,208,246},
					{132,260,108},
					{126,253,121},
					{129,246,125},
			};
			int[][] Array1 = {
					{50,60},{40,50},{30,40},{20,30},{10,20}
			};
			// Genotype counts become allele counts before the merge search, so each row total
			// doubles.
			PlotTools.Array2(FindBestArrayBack(ConvertKx3toKx2(MultiPhenoH0_1),
					CorresTableChi,chidf1));
		} catch (Exception e) {
			System.out.println(e);
		}

	}
	
	/**
	 * This method steps back one d.f. at a time by merging two rows of BaseArray,
	 * keeping each merge while the F test on the change of the chi value stays below 0.05
	 * @param BaseArray a Kx2 array which contains the frequency of yes for BaseArray[row][col=1]
	 * and No for BaseArray[row][col=0]
	 * @param CorresTableChi corresponding table between Chi and Prob value
	 * @param chidf1 ChiSquaredDistributionImpl with df = 1
	 * @return a K'x2 array of merged rows of BaseArray
	 * @throws Exception
	 */
	static public int[][] FindBestArrayBack(int[][] BaseArray, double[][] CorresTableChi,
			ChiSquaredDistributionImpl chidf1) throws Exception {
		int[][] Array = ArrayTools.CopyArray2(BaseArray);
		int orgdf = Array.length - 1;
		double Chi = ChiTestKx2(Array), orgChi = Chi;
		double P = StatTools.TranslateChitoP(Chi, 
				Array.length - 1, CorresTableChi,
				chidf1);
		double ThresP = 0.05;
		boolean iter = true;
		while(iter){
			int[][] tmpArray = FindMergedArrayMinP(Array);
			double tmpChi = ChiTestKx2(tmpArray);
			int tmpdf = tmpArray.length - 1;
			double tmpP = StatTools.TranslateChitoP(tmpChi, 
					tmpdf, CorresTableChi,
					chidf1);
			double F = (tmpChi/tmpdf)/((orgChi - tmpChi)/(orgdf - tmpdf));
			// Each merge removes exactly one d.f., so the chi lost by the merge is set at 1 d.f.
			// against the merged table's chi per d.f.; Chi 10 at 4 d.f. merged to tmpChi 8 at 3
			// d.f. gives (8/3)/2 ≈ 1.33.
			double Fdiff = (tmpChi/tmpdf)/(Chi - tmpChi);
			double Pdiff = Disturibution.Fdist_upper(Fdiff, tmpdf, 1);
			// A merge is kept only while it is significant at ThresP; the first non-significant
			// merge is dropped and the previous table is returned.
			if (Pdiff < ThresP && tmpArray.length >= 2){
				P = tmpP;
				Chi = tmpChi;
				Array = ArrayTools.CopyArray2(tmpArray);	
			// Two rows is the floor, since one more merge would leave 0 d.f.; BaseArray is
			// expected to start with at least three rows, as two rows already give tmpdf = 0 on
			// the first merge.
			if (Array.length == 2){
				iter = false;
				}
			}else{
				iter = false;
			}
			
		}
		return Array;
	}
	

	
	/**
	 * this method merges two rows of the array and finds the merged array that
	 * has the maximum chi value (minimum P) over all combinations of rows
	 * @param Array a Kx2 array
	 * @return a K-1 x 2 array
	 */
	static public int[][] FindMergedArrayMinP(int[][] Array){
		// Tries all len*(len-1)/2 pairs; the strict > keeps the earliest pair in CombinationK_2
		// order on ties, and if every candidate chi is NaN, ret stays all zeros.
		int len = Array.length;
		int[][] ret = new int[len-1][2];
		int[][] tmpArray = new int[len-1][2]; 
		int[][] CombiArray = CombinationK_2(len);
		int posiMinP = -1; double Chi = -1;
		for (int i = 0; i < CombiArray.length; i++){
			tmpArray = MergeArrayRow(Array, CombiArray[i][0],
					CombiArray[i][1]);
			double tmpChi = ChiTestKx2(tmpArray);
			if (tmpChi > Chi){
				Chi = tmpChi;
				ret = ArrayTools.CopyArray2(tmpArray);
			}
			
		}
		return ret;
		
	}
	/**
	 * method to merge row
	 * @param Array Kx2 array
	 * @param posi1 posi of merged row 1
	 * @param posi2 posi of merged row 2
	 * @return (K-1)x2 array whose first row is the merged row
	 */
	static public int[][] MergeArrayRow(int[][] Array, int posi1, int posi2){
		int len = Array.length;
		int[][] ret = new int[len-1][2];
		// The merged row takes index 0 and the rest keep their order, so merging rows 1 and 3 of
		// {a,b,c,d} gives {b+d,a,c}; posi1 and posi2 must differ, or the loop writes past the end
		// of ret.
		int counter = 1;
		ret[0][0] = Array[posi1][0] + Array[posi2][0];
		ret[0][1] = Array[posi1][1] + Array[posi2][1];
		for (int i = 0; i < len; i++){
			if ((i != posi1) && (i != posi2)){
				ret[counter][0] = Array[i][0];
				ret[counter][1] = Array[i][1];
				counter++;
			}
		}
		return ret;
	}
	
	/**
	 * This method returns all possible pairs of indices 0 to k-1
	 * @param k integer
	 * @return Lx2 array where L is the number of possible pairs
	 */
	static public int[][] CombinationK_2(int k){
		// Zero-based pairs i<j in lexicographic order; k = 4 gives
		// (0,1),(0,2),(0,3),(1,2),(1,3),(2,3), and k below 2 gives none.
		int len = k*(k-1)/2;
		int counter = 0;
		int[][] ret = new int[len][2];
		for(int i = 1; i < k; i++){
			for (int j = i + 1; j <= k; j++){
				ret[counter][0] = i - 1;
				ret[counter][1] = j - 1;
				counter++;
			}
		}
		return ret;
		
	}

	
	/**
	 * This is the method to convert a Kx3 genotype count array to a Kx2 allele count array
	 * @param Array a Kx3 array
	 * @return a Kx2 array
	 */
	static public int[][] ConvertKx3toKx2(int[][] Array){
		int len = Array.length;
		int[][] ret = new int[len][2];
		for (int i = 0; i < len; i++){
			// The middle genotype adds one allele to each column; {80,234,186} becomes {394,606},
			// twice the 500 individuals.
			ret[i][0] = Array[i][0]*2 + Array[i][1];
			ret[i][1] = Array[i][2]*2 + Array[i][1];
		}
		return ret;
	}

	/**
	 * extension of the chi test to Kx2 table
	 * @param Array Kx2 array containing frequency
	 * @return chi value of Kx2 table
	 */
	static public double ChiTestKx2(int[][] Array){
		// Only columns 0 and 1 are read; {{10,10},{20,0}} gives expected 15,5,15,5 and chi ≈
		// 13.33. A zero row or column total makes an expected count 0 and the result NaN, and an
		// empty table returns 0.
		double ret = 0;
		int N = 0; int len = Array.length;
		int[] Col = new int[2]; int[] Row = new int[len];
		for (int i = 0; i < len; i++){
			Row[i] = Array[i][0] + Array[i][1];
			Col[0] += Array[i][0]; Col[1] += Array[i][1];
			N += Array[i][0]+Array[i][1];
		}
		for(int i = 0; i < len; i++){
			for(int j = 0; j < 2; j++){
				double Exp = (double)Row[i]*(double)Col[j]/(double)N;
				ret += Math.pow((Exp-Array[i][j]),2)/Exp;
			}
		}
		return ret;
		
	}
}
