/*
 * Rank-based tests for values split into groups: KruskalWallis returns a tie-corrected H, and
 * Jonckheere returns a standardized z built from the pairwise count in MannWhitney. Both flatten
 * the groups with ArrayDim2to1 and sort them. They rank the values with RankWithTie, write the
 * ranks back into the caller's group arrays, and then read per-group rank sums and sizes from
 * RankSumNumDim2. Because ranking overwrites the input, a second test on the same groups sees
 * ranks instead of raw values, and both statistics come out the same either way.
 * RankAndRegressTests bundles both tests with RegressTools.LinearRegress output, and main runs
 * them on sample data.
 */
package Tool;

public class RankTools {

	public static void main(String[] args) {
		// Each sample geno array has the same length as its pheno array and is zero except at the
		// indices set below.
		double[] pheno1 = {0.5 , 1.0 , 3.0 , 0.2 , 10.0 , 5.0 , 6.0 , -1.0 , -1.0 , 2.0 , 5.0 , 4.0 , 2.0, 2.0 , 0.2};
		byte[] geno1 = new byte[15];
		geno1[1] = 1;
		geno1[2] = 2;
		geno1[4] = 1;
		geno1[5] = 2;
		geno1[6] = -1;
		geno1[9] = 1;
		geno1[10] = 1;
		geno1[11] = 1;
		geno1[13] = 2;
		// In every call in main, the third argument is one more than the largest code in the geno
		// array (2 with 3, 3 with 4, 4 with 5).
		GenoTools.PhenotypeByGenotype(geno1 , pheno1 , 3);

		double[] pheno2 = {56 , 60 , 66 , 74 , 68 , 77 , 83 , 70 , 88 , 91 , 95};
		byte[] geno2 = new byte[11];
		geno2[4] = 1;
		geno2[5] = 1;
		geno2[6] = 1;
		geno2[7] = 2;
		geno2[8] = 2;
		geno2[9] = 2;
		geno2[10] = 2;
		GenoTools.PhenotypeByGenotype(geno2 , pheno2 , 3);
		double[] pheno3 = {1 , 4 , 6 , 2 , 3 , 2 , 5 , 1 , 6 , 2 , 3 , 4};
		byte[] geno3 = new byte[12];
		geno3[3] = 1;
		geno3[4] = 1;
		geno3[5] = 1;
		geno3[6] = 1;		
		geno3[7] = 2;
		geno3[8] = 2;
		geno3[9] = 2;
		geno3[10] = 2;
		geno3[11] = 2;
		double[] pheno4 = {17 , 10 , 20 , 9 , 13 , 14 , 17 , 16 , 19 , 21 , 19 , 19 , 19 , 15 , 13 , 16 , 15 , 10};
		byte[] geno4 = new byte[18];
		geno4[6] = 1;
		geno4[7] = 1;
		geno4[8] = 1;
		geno4[9] = 1;
		geno4[10] = 1;
		geno4[11] = 1;
		geno4[12] = 2;
		geno4[13] = 2;
		geno4[14] = 2;
		geno4[15] = 2;
		geno4[16] = 2;
		geno4[17] = 2;
		double[] pheno5 = {15 , 8 , 13 , 17 , 16 , 10 , 16 , 16 , 18 , 17 , 19 , 18 , 18 , 14 , 11 , 22 , 22 , 19 , 17};
		byte[] geno5 = new byte[19];
		geno5[6] = 1;
		geno5[7] = 1;
		geno5[8] = 1;
		geno5[9] = 1;
		geno5[10] = 1;
		geno5[11] = 1;
		geno5[12] = 2;
		geno5[13] = 2;
		geno5[14] = 2;
		geno5[15] = 2;
		geno5[16] = 2;
		geno5[17] = 2;
		geno5[18] = 2;
		double[] pheno6 = {192 , 256 , 166 , 122 , 202 , 164 , 248 , 264 , 270 , 230 , 224 , 298 , 332 , 294};
		byte[] geno6 = new byte[14];
		geno6[5] = 1;
		geno6[6] = 1;
		geno6[7] = 1;
		geno6[8] = 1;
		geno6[9] = 1;
		geno6[10] = 2;
		geno6[11] = 2;
		geno6[12] = 2;
		geno6[13] = 2;
		double[] pheno7 = {21.0 , 14.5, 12.2 , 9.0 , 7.2 , 6.8 , 6.7 , 5.9 , 5.5 , 4.7 , 10.5 , 7.0 , 6.5 , 5.8 , 4.8 , 11.4 , 8.9 , 8.0 , 6.6 , 6.4 , 5.7,5.4 , 8.2 , 6.9 , 5.3 , 5.2 , 4.6 , 4.4 , 8.7 , 8.5 , 7.7 , 6.3};
		byte[] geno7 = new byte[32];
		geno7[10] = 1;
		geno7[11] = 1;
		geno7[12] = 1;
		geno7[13] = 1;
		geno7[14] = 1;
		geno7[15] = 2;
		geno7[16] = 2;
		geno7[17] = 2;
		geno7[18] = 2;
		geno7[19] = 2;
		geno7[20] = 2;
		geno7[21] = 2;
		geno7[22] = 3;
		geno7[23] = 3;
		geno7[24] = 3;
		geno7[25] = 3;
		geno7[26] = 3;
		geno7[27] = 3;
		geno7[28] = 4;
		geno7[29] = 4;
		geno7[30] = 4;
		geno7[31] = 4;
		double[] pheno8 = {83 , 91 , 94 , 89 , 89 , 96 , 91 , 92 , 90 , 91 , 90 , 81 , 83 , 84 , 83 , 88 , 91 , 89 , 84 , 101 , 100 , 91 , 93 , 96 , 95 , 94 , 78 , 82 , 81 , 77 , 79 , 81 , 80 , 81};
		byte[] geno8 = new byte[34];
		geno8[9] = 1;
		geno8[10] = 1;
		geno8[11] = 1;
		geno8[12] = 1;
		geno8[13] = 1;
		geno8[14] = 1;
		geno8[15] = 1;
		geno8[16] = 1;
		geno8[17] = 1;
		geno8[18] = 1;
		geno8[19] = 2;
		geno8[20] = 2;
		geno8[21] = 2;
		geno8[22] = 2;
		geno8[23] = 2;
		geno8[24] = 2;
		geno8[25] = 2;
		geno8[26] = 3;
		geno8[27] = 3;
		geno8[28] = 3;
		geno8[29] = 3;
		geno8[30] = 3;
		geno8[31] = 3;
		geno8[32] = 3;
		geno8[33] = 3;
		double[] pheno9 = {1 , 1 , 1 , 2 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 1 , 1 , 1 , 1 , 2 , 2 , 2 , 1 , 0 , 2 , 2 , 2 , 2 , 2 , 2 , 2};
		byte[] geno9 = new byte[27];
		geno9[9] = 1;
		geno9[10] = 1;
		geno9[11] = 1;
		geno9[12] = 1;
		geno9[13] = 1;
		geno9[14] = 1;
		geno9[15] = 1;
		geno9[16] = 1;
		geno9[17] = 1;
		geno9[18] = 2;
		geno9[19] = 2;
		geno9[20] = 2;
		geno9[21] = 2;
		geno9[22] = 2;
		geno9[23] = 2;
		geno9[24] = 2;
		geno9[25] = 2;
		geno9[26] = 2;
		double[] pheno10 = {0.999999 , 1.000001 , -0.000001 , 0.000001 , -0.000001};
		byte[] geno10 = {-1 , -1 , -1 , -1 , -1};
		double[] ExcelRY1 = {1 , 2 , 3 , 4 , 5 , 6 , 7 , 8 , 9 , 10 , 11 , 12 , 13 , 14 , 10.5 , 11.5 , 12.5 , 13.5 , 14.5 , 15.5 , 16.5 , 17.5 , 15 , 16 , 17 , 18 , 19 , 20 , 21 , 22 , 23 , 24};
		byte[] ExcelRY2 = new byte[32];
		ExcelRY2[14] = 1;
		ExcelRY2[15] = 1;
		ExcelRY2[16] = 1;
		ExcelRY2[17] = 1;
		ExcelRY2[18] = 1;
		ExcelRY2[19] = 1;
		ExcelRY2[20] = 1;
		ExcelRY2[21] = 1;
		ExcelRY2[22] = 2;
		ExcelRY2[23] = 2;
		ExcelRY2[24] = 2;
		ExcelRY2[25] = 2;
		ExcelRY2[26] = 2;
		ExcelRY2[27] = 2;
		ExcelRY2[28] = 2;
		ExcelRY2[29] = 2;
		ExcelRY2[30] = 2;
		ExcelRY2[31] = 2;
		GenoTools.PhenotypeByGenotype(geno3 , pheno3 , 3);
		GenoTools.PhenotypeByGenotype(geno4 , pheno4 , 3);
		GenoTools.PhenotypeByGenotype(geno5 , pheno5 , 3);
		GenoTools.PhenotypeByGenotype(geno6 , pheno6 , 3);
		GenoTools.PhenotypeByGenotype(geno7 , pheno7 , 5);
		GenoTools.PhenotypeByGenotype(geno8 , pheno8 , 4);
		GenoTools.PhenotypeByGenotype(geno9 , pheno9 , 3);
		double[][] grouped10 = GenoTools.PhenotypeByGenotype(geno10 , pheno10 , 3);
		double[][] ExcelRY = GenoTools.PhenotypeByGenotype(ExcelRY2 , ExcelRY1 , 3);
		PlotTools.Array2(grouped10);
		if(Zerocheck(grouped10))
			System.out.println("zero!!\n");
		// KruskalWallis overwrites ExcelRY with its ranks, so the Jonckheere call below runs on
		// ranks; U depends only on order and ties, which ranking keeps.
		System.out.println(KruskalWallis(ExcelRY));
		System.out.println(Jonckheere(grouped10));
		System.out.println(Jonckheere(ExcelRY));
	}

	//対偶性の検定 et al.
			public static double[] RankAndRegressTests(byte[] Genodata , double[] Phendata){
				// Eight slots: the two rank statistics, then five values copied from LinearRegress
				// and one derived from them.
				double[] ret = new double[8];
				double[] DoubleGeno = new double[Genodata.length];
				for(int i=0;i<Genodata.length;i++){
					DoubleGeno[i] = (double)Genodata[i];
				}
				// Jonckheere must run before KruskalWallis here: MannWhitney reads the raw values,
				// and both tests then rank the same array in place.
				double[][] array = GenoTools.PhenotypeByGenotype(Genodata, Phendata, 3);
				double[] Linear = RegressTools.LinearRegress(DoubleGeno, Phendata);
				ret[0] = Jonckheere(array);
				ret[1] = KruskalWallis(array);
				ret[2] = Linear[2];
				ret[3] = Linear[0];
				ret[4] = Linear[1];
				ret[5] = Linear[8];
				ret[6] = Linear[3];
				// The square of Linear[3] multiplied by the sample count, e.g. 0.3 squared times
				// 100 values gives 9.0.
				ret[7] = Linear[3]*Linear[3]*Phendata.length;
				return(ret);
			}
	
	//ZeroCheck
	public static boolean Zerocheck(double[][] array){
		// Returns true when the groups hold no values at all, including when there are no groups.
		boolean ret = false;
		int sum = 0;
		for(int i=0;i<array.length;i++){
			sum += array[i].length;
		}
		if(sum==0) ret = true;
		return ret;
	}
	
	//Jonckheereの端折った分散分析Jonckheere_Ter_Stra_t
	public static double Jonckheere(double[][] array){
		// U is taken before the ranking below overwrites array, though the result would match on
		// ranks too.
		double J = MannWhitney(array);
		double N = 0.0 , Nume = 0.0 , Denom1 = 0.0 , Denom2 = 0.0 , Denom3 = 0.0 , Denom4 = 0.0 , Denom5 = 0.0 , Denom6 = 0.0;
		double E = 0.0 , V = 0.0;
		// An empty input returns 0 before any ranking or division is attempted.
		if(Zerocheck(array)){
			J = 0.0;
			return J;
		}
		// Ranks array in place and returns the size of every run of tied values; the tie sizes
		// feed Denom2, Denom4 and Denom6.
		int[] TieNum = RankTools.RankWithTieDim2(array);
		// Only the group sizes in column 1 are used here.
		double[][] rankSum = RankTools.RankSumNumDim2(array);
		for(int i=0;i<array.length;i++){
			double tmpN = rankSum[i][1];
			N += tmpN;
			Nume += Math.pow(tmpN, 2.0);
			Denom1 += tmpN*(tmpN-1.0)*(2.0*tmpN+5.0);
			Denom3 += tmpN*(tmpN-1.0)*(tmpN-2.0);
			Denom5 += tmpN*(tmpN-1.0);
		}
		for(int i=0;i<TieNum.length;i++){
			double tmpT = TieNum[i]; 
			Denom2 += tmpT*(tmpT-1.0)*(2.0*tmpT+5.0);
			Denom4 += tmpT*(tmpT-1.0)*(tmpT-2.0);
			Denom6 += tmpT*(tmpT-1.0);
		}
		// Expected U under no ordering, (N squared minus the sum of squared group sizes) / 4;
		// groups of 2 and 3 give (25-13)/4 = 3.
		E = (Math.pow(N, 2.0)-Nume)/4.0;
		// Tie-corrected variance; with no ties Denom2, Denom4 and Denom6 are 0 and only the first
		// term remains.
		V = (N*(N-1.0)*(2.0*N+5.0)-Denom1-Denom2)/72.0 + Denom3*Denom4/(36.0*N*(N-1.0)*(N-2.0)) + Denom5*Denom6/(8.0*N*(N-1.0));
		J = (J-E)*Math.pow(V, -0.5);
		return J;
	}
	
	//Kruskal-Wallisでの分散分析
	public static double KruskalWallis(double[][] array){
		double H = 0.0 , N = 0.0 , Denom = 0.0;
		// An empty input returns the marker -99 instead of a statistic.
		if(Zerocheck(array)){
			H = -99.0;
			return H;
		}
		int[] TieNum = RankTools.RankWithTieDim2(array);
		double[][] rankSum = RankTools.RankSumNumDim2(array);
		for(int i=0;i<array.length;i++){
			// Empty groups are skipped, so a missing genotype class does not divide by zero.
			if(rankSum[i][1]>0) H += Math.pow(rankSum[i][0], 2.0)/rankSum[i][1];
			N += rankSum[i][1];
		}
		H = 12.0/(N*(N+1.0))*H - 3.0*(N+1.0);
		for(int i=0;i<TieNum.length;i++){
			// Each tie run of size t adds t cubed minus t; a pair of equal values adds 1*2*3 = 6.
			Denom += (double)(TieNum[i]-1)*TieNum[i]*(TieNum[i]+1);
		}
		// Divides by 1 minus the tie sum over N cubed minus N, which is the usual Kruskal-Wallis
		// tie correction.
		H = H/(1.0-Denom/((N-1.0)*N*(N+1.0)));
		return H;
	}
	
	//MannWhitneyのU検定
	public static double MannWhitney(double[][] array){
		double U = 0.0 , Uinv = 0.0;
		// For every pair of groups i<j, each value of group i is compared with each value of group
		// j. A smaller value from group i adds 1 and an equal one adds 0.5. Groups {1,3} and {2}
		// give U = 1.
		for(int i=0;i<array.length-1;i++){
			for(int j=i+1;j<array.length;j++){
				for(int k=0;k<array[i].length;k++){
					for(int l=0;l<array[j].length;l++){
						if(array[i][k]<array[j][l])	U += 1.0;
						else if(array[i][k]==array[j][l]){
							U+=0.5;
							Uinv+=0.5;
						}
						else Uinv += 1.0;
					}
				}
			}
		}
		return U;
	}
	
	//２次元配列に対してタイ補正（反射）
	public static int[] RankWithTieDim2(double[][] array){
		int[] TieNum;
		// Each row holds a value plus its group index and its position within that group, so the
		// ranks can be put back afterwards.
		double[][] arrayDim1 = ArrayDim2to1(array);
		double[] tmp;
		// RankWithTie detects ties only between neighbouring entries, so the rows must be ordered
		// by value (column 0) before ranking.
		Quicksort.sortDouble2_x(arrayDim1, 0);
		tmp = new double[arrayDim1.length];
		for(int i=0;i<arrayDim1.length;i++){
			tmp[i] = arrayDim1[i][0];
		}
		TieNum = RankTools.RankWithTie(tmp);
		for(int i=0;i<arrayDim1.length;i++){
			// Writes each rank to the cell its value came from, replacing the caller's data.
			array[(int)arrayDim1[i][1]][(int)arrayDim1[i][2]] = tmp[i];
		}
		return TieNum;
	}
	
	//２次元配列の列ごとの合計と要素数
	public static double[][] RankSumNumDim2(double[][] array){
		// Column 0 is the group's sum, which is a rank sum once the array has been ranked; column
		// 1 is the group's size.
		double[][] ret = new double[array.length][2];
		for(int i=0;i<array.length;i++){
			double sum = 0.0;
			for(int j=0;j<array[i].length;j++){
				sum += array[i][j];
			}
			ret[i][0] = sum;
			ret[i][1] = array[i].length;
		}
		return ret;
	}
	//２次元配列を１次元配列に変換（値と元の行・列番号）
	public static double[][] ArrayDim2to1(double[][] array){
		int len = 0;
		int counter = 0;
		double[][] ret;
		for(int i=0;i<array.length;i++){
			len += array[i].length;
		}
		// Rows come out group by group, in order within each group; the indices are stored as
		// doubles and cast back when used.
		ret = new double[len][3];
		for(int i=0;i<array.length;i++){
			for(int j=0;j<array[i].length;j++){
				ret[counter][0] = array[i][j];
				ret[counter][1] = i;
				ret[counter][2] = j;
				counter++;
			}
		}
		return ret;
	}
	
	//一次元配列に対してタイ補正
	public static int[] RankWithTie(double[] array){
		// Expects array sorted ascending with at least one element; Jonckheere and KruskalWallis
		// reach it only after Zerocheck has found a value.
		double[] RankTie = new double[array.length];
		int[] tmpTray = new int[array.length];
		RankTie[0] = 1;
		boolean tie = false;
		boolean tielog = false;
		int counter = 0;
		int counter2 = 0;
		int counter3 = 0;
		for(int i=1;i<RankTie.length;i++){
			RankTie[i] = i+1;
			tielog = tie;
			// counter counts the equal neighbouring pairs in the current run, so a run covers
			// counter+1 entries.
			tie = (array[i]==array[i-1]);
			if(tie)	counter++;
			// A run ended at i-1, so it spans i-counter-1 to i-1. For {1,2,2,5} at i=3 that is
			// indices 1 to 2, whose ranks 2 and 3 both become 2.5.
			if(!tie && tielog){
				double[] tiearray = new double[counter+1];
				counter2 = 0;
				for(int j=i-counter-1;j<i;j++,counter2++){
					tiearray[counter2] = RankTie[j];
				}
				double mean = Tools.MeanVarSD(tiearray)[0];
				for(int j=i-counter-1;j<i;j++){
					RankTie[j] = mean;
				}
				tmpTray[counter3] = counter+1;
				counter  = 0;
				counter3++;
			}
			else if(tie && i==RankTie.length-1){
				double[] tiearray = new double[counter+1];
				counter2 = 0;
				for(int j=i-counter;j<i+1;j++,counter2++){
					tiearray[counter2] = RankTie[j];
				}
				double mean = Tools.MeanVarSD(tiearray)[0];
				for(int j=i-counter;j<i+1;j++){
					RankTie[j] = mean;
				}
				tmpTray[counter3] = counter+1;
				counter  = 0;
				counter3++;
			}
		}
		// One entry per tie run, giving its length; untied values add nothing.
		int[] ret = new int[counter3];
		for(int i=0;i<counter3;i++){
			ret[i] = tmpTray[i];
		}
		for(int i=0;i<RankTie.length;i++){
			// The input array is overwritten with the averaged ranks.
			array[i] = RankTie[i];
		}
		return ret;
	}
}
