package AlbeMex;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
 * Repeatedly removes the row deviating most from the pooled rest until the remaining rows are
 * homogeneous at ThresP, then tests each removed row against the pooled remainder.
 */
public class RPEmethod {
	public int NumPheno;
	public int NumRPE;
	public int[] RPEPheno;
	public int[] RPEDf;
	public int[] AssocPheno;
	public double[] RPEChi;
	public double[] RPEP;
	public double[] AssocChi;
	public double[] AssocP;
	public double[][] AssocOR;
	public boolean[] RPEleft;

	public static void main(String[] args) {
		int[][] Array = {{177,28},{68,4},{31,16},{5,3},{712,90},
				{57,22},{56,15},{6,1},
				{58,22},{124,60},{422,96},{30,4},
				{56,13},{56,33},{35,4},{91,33},{47,18},{19,10},
				{11,22},{34,9},{131,44},{228,43},{21,3},{17,9}
		};
		double ThresP = 0.01;
		try {
			String CorresFile = "P_Chi_CorresTable_mid.txt";
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			boolean[] left = new boolean[Array.length];
			for (int i = 0; i < Array.length; i++){
				left[i] = true;
			}
			RPEmethod RPE = new RPEmethod(Array,ThresP,CorresTableChi,chidf1);
			PlotTools.Array(RPE.AssocChi);
			PlotTools.Array(RPE.AssocP);
			PlotTools.Array2(RPE.AssocOR);
		} catch (Exception e) {
			System.out.println(e);
		}
		

	}
	/**
	 * class initialize
	 * @param Array a Kxn array (containing counts) organized as those conditional sets
	 * @param ThresP Treshold P value for RPE
	 * @param CorresTableChi Corres table for Chi values
	 * @param chidf1 ChiSquaredDistributionImpl with df = 1
	 * @throws Exception
	 */
	public RPEmethod(int[][] Array, double ThresP, double[][] CorresTableChi,
			ChiSquaredDistributionImpl chidf1) throws Exception{
		int counter = 0; NumPheno = Array.length;
		int[] tmpRPEPheno = new int[NumPheno];
		int[] tmpRPEDf = new int[NumPheno];
		int[][] tmpArray = ArrayTools.CopyArray2(Array);
		double[] tmpRPEChi = new double[NumPheno];
		double[] tmpRPEP = new double[NumPheno];

		boolean iter = true;
	
		RPEleft = new boolean[NumPheno];
		for(int i = 0; i< NumPheno; i++){
			RPEleft[i] = true;
		}
		
		// remove the most deviating row until the remaining rows are homogeneous
		while(iter){
			tmpRPEChi[counter] = ChiTestKx2withFlag(tmpArray, RPEleft);
			// One row goes per pass, so d.f. is rows left minus one; it reaches 0 at counter =
			// NumPheno - 1, where P = 1 ends the loop as long as ThresP is at most 1, which bounds
			// the tmp arrays.
			tmpRPEDf[counter] = NumPheno - 1 - counter;
			tmpRPEP[counter] = (tmpRPEDf[counter] == 0) ? 1 : StatTools.TranslateChitoP(tmpRPEChi[counter], 
					tmpRPEDf[counter], CorresTableChi,
					chidf1);
			double[] tmpChi = ChiforEachRowMerged(tmpArray, RPEleft);
			// Removed rows score -99 and so are never picked again.
			tmpRPEPheno[counter] = MaxValuePosi(tmpChi);
			if (tmpRPEDf[counter] == 0){ // one row left: it is homogeneous by itself (P = 1), the loop stops
				for (int i = 0; i < NumPheno; i++){if (RPEleft[i]){tmpRPEPheno[counter] = i;}}
			}
			// The row recorded on the stopping pass is not removed, so exactly NumRPE - 1 rows end
			// with RPEleft false.
			if (tmpRPEP[counter] >= ThresP){
				iter = false;
			}else{
				RPEleft[tmpRPEPheno[counter]] = false;
			}
			counter++;
		}	
		NumRPE = counter;
		RPEPheno = new int[NumRPE];
		RPEDf = new int[NumRPE];
		RPEChi = new double[NumRPE];
		RPEP = new double[NumRPE];
		for(int i = 0; i < NumRPE; i++){
			RPEPheno[i] = tmpRPEPheno[i];
			RPEDf[i] = tmpRPEDf[i];
			RPEChi[i] = tmpRPEChi[i];
			RPEP[i] = tmpRPEP[i];
		}
		// The association arrays list removed rows in row-index order, not in the removal order
		// kept in RPEPheno.
		AssocPheno = new int[NumRPE - 1];
		AssocChi = new double[NumRPE -1];
		AssocP = new double[NumRPE - 1];
		AssocOR = new double[NumRPE - 1][3];
		// Row 0 pools the rows still left; row 1 is overwritten with each removed row in turn and
		// tested at 1 d.f.
		int[][] BaseArray = {new int[2],new int[2]};
		counter = 0;
		for (int i = 0; i < NumPheno; i++){
			if(RPEleft[i] == true){
				BaseArray[0][0] += Array[i][0];
				BaseArray[0][1] += Array[i][1];
			} 
		}
		for (int i = 0; i < NumPheno; i++){
			if (RPEleft[i] == false){
				AssocPheno[counter] = i;
				BaseArray[1][0] = Array[i][0];
				BaseArray[1][1] = Array[i][1];
				AssocChi[counter] = MultiPhenoTools.ChiTestKx2(BaseArray);
				AssocP[counter] = StatTools.TranslateChitoP(AssocChi[counter], 
						1, CorresTableChi,
						chidf1);
				// The removed row's counts are passed first, the pooled remainder second.
				double[] tmp =StatTools.WoolfORwith95CI(BaseArray[1][0], 
						BaseArray[1][1], BaseArray[0][0], BaseArray[0][1]);
				AssocOR[counter][0] = tmp[0];
				AssocOR[counter][1] = tmp[1];
				AssocOR[counter][2] = tmp[2];
				counter++;
			}
		}
		
	}
	/**
	 * method to cal chi value for Kxn array whose (true false) is specified by flag
	 * @param Array Kxn array containing counts it is organized by 1=1 1-2 1-3 ...
	 * @param flag aaray which indicates true = valid for test
	 * @return chi value for with valid table
	 */
	static public double ChiTestKx2withFlag(int[][] Array,boolean[] flag){
		int orglen = Array.length;
		int len = 0;
		for (int i = 0; i < orglen; i++){
			if(flag[i] == true){
				len++;
			}
		}
		// Width comes from Array[0], so Array must be non-empty and flag at least as long; with no
		// flagged rows the result is 0 from an empty table.
		int[][] SubstrArray = new int[len][Array[0].length];
		int counter = 0;
		for (int i = 0; i < orglen; i++){
			if (flag[i] == true){
				for (int j = 0; j < Array[0].length; j++){
					SubstrArray[counter][j] = Array[i][j];
				}
				counter++; //putting counter reflecting the position at the array added.
			}
		}
		double ret = MultiPhenoTools.ChiTestKx2(SubstrArray);
		return ret;
		
	}
	public static int MaxValuePosi(double[] data){
		// Starting at -99 with a strict > means -99 entries are never chosen, ties go to the
		// lowest index, and -1 is returned if nothing exceeds -99.
		int ret = -1;
		double tmp = -99;
		for (int i =0; i < data.length; i++){
			if (data[i] > tmp){
				tmp = data[i];
				ret = i;
			}
		}
		return ret; //note maximum Chi = minP
	}
	
	/**
	 * method to calculate Chi matrix for all the rows for Kx2 table as 1 (1-(i-1)+(i+1)-K)
	 * @param Array Kx2 array
	 * @param flag boolean of each row
	 * @return Chi values for all the rows which Chi for flag = false is -99.0
	 */
	static public double[] ChiforEachRowMerged(int[][] Array, boolean[] flag){
		int len = Array.length; //Kx2
		double[] ret = new double[len];
		for (int i = 0; i < len; i++){
			if (flag[i] == true){
				// Row 0 pools every other flagged row and row 1 holds row i; flagged rows
				// {5,5},{1,9},{4,6} give {{9,11},{1,9}} for i = 1.
				int[][] tmpArray = new int[2][2];
				ArrayTools.InitialaizeArray2(tmpArray);
				for (int j = 0; j < len; j++){
					if (flag[j] == true){
						if (j != i){
							for (int k = 0; k < 2; k++){
								tmpArray[0][k] += Array[j][k];
							}
						}else{
							for (int k = 0; k < 2; k++){
								tmpArray[1][k] = tmpArray[1][k] + Array[j][k];
							}
						}
					}
				}
				ret[i] = MultiPhenoTools.ChiTestKx2(tmpArray);
			}else{
				ret[i] = -99.0;
			}
		}
		return ret;
	}
}
