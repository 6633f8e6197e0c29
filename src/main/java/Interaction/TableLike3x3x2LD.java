/*
 * Fits two multiplicative ratio parameters to a pair of 3x3 count tables by maximum likelihood,
 * and compares fits in which each parameter is either free or fixed at 1. CalcMaxLike3x3 starts
 * from margin-based ratios (CalcBaseRiskFrom3x3). It then repeatedly moves each free ratio by the
 * factor kizOR, turns the pair into a 3x3 risk matrix (CalcRisk3x3FromR1R2) and scores it. Scoring
 * goes through EstimateFreqFrom3x3ORfixedTotalFreq, which grid-searches the ContArray probability
 * P1 of the middle cell so that those probabilities sum to one, then derives the CaseArray
 * probabilities from the combined table. LikeArray then sums count times log probability.
 * CalcLike3x3H0H1 runs the fit under all four free/fixed settings, CalcLikeDiff turns the
 * resulting log-likelihoods into test statistics, and the integer testtype is passed through
 * unchanged to pick the risk model and the margin estimate.
 */
package Interaction;

import Likelihood.TableManage;

import Tool.ArrayTools;
import Tool.PlotTools;
import Tool.StatTools;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

//3x3表のなんか書いたやつ

public class TableLike3x3x2LD {

	/**
	 * Runs one fixed example: the fit with both ratios free, the four-setting table and the
	 * margin-based starting ratios, each printed through PlotTools.
	 */
	public static void main(String[] args) {
	
		//起動パラメータ
		int Pk = 100;
		int Maxrep = 1000;
		int testtype = 0;
		
		// Slice 0 becomes ContArray and slice 1 becomes CaseArray wherever
		// TableManage.ExtractTable is called below.
		int[][][] data3x3 = {{{82, 105, 62}, {146, 240, 126}, {69, 115, 55}},{{42, 109, 100}, {82, 234, 165}, {37, 131, 100}}};
		
		
		
		// kizOR is the multiplicative step a search move applies, ThresL is the smallest
		// log-likelihood gain that counts as progress, and boost divides the step's excess over 1
		// when progress stalls.
		double kizOR = 1.01;
		double ThresL = Math.pow(10, -10);
		double boost = 20;
		boolean[] H1flag = {true, true};
		double[] MaxLike3x3Ret = CalcMaxLike3x3(data3x3, H1flag, testtype, Pk, kizOR, Maxrep, ThresL, boost);
		PlotTools.Array(MaxLike3x3Ret);
		double[][] Like3x3H0H1Ret = CalcLike3x3H0H1(data3x3, testtype, Pk, kizOR, Maxrep, ThresL,  boost);
		PlotTools.Array2(Like3x3H0H1Ret);
		
		

		int[][] ContArray = TableManage.ExtractTable(data3x3, 0);
		int[][] CaseArray = TableManage.ExtractTable(data3x3, 1);
		double[] OR = CalcBaseRiskFrom3x3(ContArray, CaseArray, testtype);
		PlotTools.Array(OR);
		
		//testing
		double[][] R = CalcRisk3x3FromR1R2(OR[0], OR[1], testtype);
		R = CalcRisk3x3FromR1R2(1, 1, testtype);
	}
	
	
	
	
	//尤度比検定をします
	
	public static double[] CalcLikeDiff(double[][] Array) throws Exception{
		
		//自由度設定
		byte df1 = 1;
		byte df2 = 2;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df1);
		ChiSquaredDistributionImpl chidf2 = new ChiSquaredDistributionImpl(df2);
		
		//置換する
		double[] ret = new double[5*2];
		// Array rows follow CalcLike3x3H0H1: row 0 has both ratios fixed at 1, row 1 frees only
		// the first, row 2 frees only the second and row 3 frees both; column 2 holds the
		// log-likelihood. Each even slot gets twice the gain of the larger model over the smaller
		// one.
		ret[0] = (Array[1][2] - Array[0][2])*2;
		ret[2] = (Array[2][2] - Array[0][2])*2;
		ret[4] = (Array[3][2] - Array[0][2])*2;
		ret[6] = (Array[3][2] - Array[1][2])*2;
		ret[8] = (Array[3][2] - Array[2][2])*2;
		ret[1] = StatTools.TranslateToPdf1(ret[0], chidf1);
		ret[3] = StatTools.TranslateToPdf1(ret[2], chidf1);
		// Row 3 against row 0 frees two ratios at once, so only this comparison uses two degrees
		// of freedom; each odd slot holds what StatTools.TranslateToPdf1 returns for the statistic
		// before it.
		ret[5] = StatTools.TranslateToPdf1(ret[4], chidf2);
		ret[7] = StatTools.TranslateToPdf1(ret[6], chidf1);
		ret[9] = StatTools.TranslateToPdf1(ret[8], chidf1);

		return ret;
	}
	
	
	
	//帰無仮説対立仮説下の最大尤度取ります
	public static double[][] CalcLike3x3H0H1(int[][][] array, int testtype, int Pk, double kizOR, int Maxrep, double ThresL, double boost){
		
		// One row per setting, each holding what CalcMaxLike3x3 returns: first ratio, second
		// ratio, log-likelihood and number of loop passes.
		double[][] ret = new double[3+1][4];
		
		//論理値アレイ
		boolean[] H0H0 = new boolean[2];		
		// A false flag pins that ratio to 1; H0H0 gets both flags false from the default values of
		// a new boolean array.
		boolean[] H1H0 = {true, false};
		boolean[] H0H1 = {false, true};
		boolean[] H1H1 = {true, true};
		
		//最大尤度、グローバル推定
		double[] LikeH0H0 = CalcMaxLike3x3(array, H0H0, testtype, Pk, kizOR, Maxrep, ThresL, boost);
		double[] LikeH1H0 = CalcMaxLike3x3(array, H1H0, testtype, Pk, kizOR, Maxrep, ThresL, boost);
		double[] LikeH0H1 = CalcMaxLike3x3(array, H0H1, testtype, Pk, kizOR, Maxrep, ThresL, boost);
		double[] LikeH1H1 = CalcMaxLike3x3(array, H1H1, testtype, Pk, kizOR, Maxrep, ThresL, boost);

		for(int i = 0; i < LikeH0H0.length; i++){
			ret[ 0][i] = LikeH0H0[i];
			ret[ 1][i] = LikeH1H0[i];
			ret[ 2][i] = LikeH0H1[i];
			ret[ 3][i] = LikeH1H1[i];
		}
		return ret;
		
	}
	
	/**
	 * Both candidate moves are judged from the same starting pair, applied together, and the joint
	 * pair is kept only if it gains more than ThresL.
	 */
	public static double[] CalcMaxLike3x3(int[][][] array, boolean[] H1flag, int testtype, int Pk, double kizOR, int Maxrep, double ThresL, double boost){
		
		//retentaru
		double[] ret = new double[2+2];
		
		//kizOR挟み込みクッソ適当仕様
		int boostcounter = 0;
		
		//0, 1, -99 flag
		int[] flagOR = new int[2];
		
		//とりあえずテーブルから
		int[][] TotalArray = TableManage.CombineTable(array);
		int[][] ContArray = TableManage.ExtractTable(array, 0);
		int[][] CaseArray = TableManage.ExtractTable(array, 1);
		double[][] TotalFreq = TableManage.GetFreq(TotalArray);
		double[][] ContFreq = TableManage.GetFreq(ContArray);
		double[][] CaseFreq = TableManage.GetFreq(CaseArray);
		
		//air -> array initial risk
		double[] OR = new double[2];
		// A ratio whose flag is false is overwritten with 1 below and never moves, because its
		// flag is set to -99 on every pass.
		double[] tmpOR = CalcBaseRiskFrom3x3(ContArray, CaseArray, testtype);
		double[] tmpOR0 = new double[2];
		double[] tmpOR1 = new double[2];
		
		//カウンタ
		double counter = 0;
		
		//初期尤度
		double L = -999999999;
		// L starts at -999999999, so the first pair scored is accepted unless its log-likelihood
		// is lower still.
		double tmpL;
		
		//解析起動
		boolean iter = true;

		//H0フラグ付け
		if (H1flag[0] == false){
			tmpOR[0] = 1;
		}
		if (H1flag[1] == false){
			tmpOR[1] = 1;
		}
		
		while(iter){
			
			//kizOR同一起動モジュール
			if(H1flag[0]){
				//Or^0の挟み込み設定
				tmpOR0[0] = tmpOR[0]/kizOR;
				// Index 0 is one step down and index 1 one step up, with the second ratio held;
				// FindHighestLikeORs returns the index that beats L, or -99 if neither does.
				tmpOR0[1] = tmpOR[0]*kizOR;
				tmpOR1[0] = tmpOR[1];
				tmpOR1[1] = tmpOR[1];
				flagOR[0] = FindHighestLikeORs(L, ContArray, CaseArray, ContFreq, tmpOR0, tmpOR1, testtype, Pk);
			} else {
				tmpOR0[0] = 1;
				tmpOR0[1] = 1;
				tmpOR1[0] = tmpOR[1];
				tmpOR1[1] = tmpOR[1];
				flagOR[0] = -99;
			}
			
			//kizOR同一起動モジュール
			if(H1flag[1]){
				//Or^1の挟み込み設定
				tmpOR0[0] = tmpOR[0];
				tmpOR0[1] = tmpOR[0];
				tmpOR1[0] = tmpOR[1]/kizOR;
				tmpOR1[1] = tmpOR[1]*kizOR;
				flagOR[1] = FindHighestLikeORs(L, ContArray, CaseArray, ContFreq, tmpOR0, tmpOR1, testtype, Pk);
			} else {
				tmpOR0[0] = tmpOR[0];
				tmpOR0[1] = tmpOR[0];
				tmpOR1[0] = 1;
				tmpOR1[1] = 1;
				flagOR[1] = -99;			
			}

			// The two moves were scored separately against the same L, so the combined pair is
			// scored again below before it is kept.
			tmpOR = DecideORsfromFlag(tmpOR, flagOR, kizOR);
			
			//these OR^n choose highest likelihood risk matrix!
			double[][] tmpRArray = CalcRisk3x3FromR1R2(tmpOR[0], tmpOR[1], testtype);
			
			//推定度数を根元度数からだす
			double[][][] tmpFreq = EstimateFreqFrom3x3ORfixedTotalFreq(ContArray, CaseArray, tmpRArray, Pk);
			double[][] tmpContFreq = TableManage.ExtractTable(tmpFreq, 0);
			double[][] tmpCaseFreq = TableManage.ExtractTable(tmpFreq, 1);
			
			tmpL = LikeArray(ContArray, tmpContFreq)+ LikeArray(CaseArray, tmpCaseFreq);
			// When the pair is not accepted, the step shrinks toward 1: with kizOR 1.01 and boost
			// 20 it becomes 1.0005. The second failed pass overall, whether consecutive or not,
			// ends the loop, and tmpOR keeps the rejected pair as the next starting point.
			if (tmpL - L > ThresL){
				L = tmpL;
				OR = tmpOR;
			} else {
				kizOR = 1 + (kizOR-1)/boost;
				if (boostcounter == 1){
					iter = false;
				}
				boostcounter++;
			}
			
			//ブーストカウンター
			counter++;
		}

		
		// If no pass was ever accepted, OR is still the {0, 0} of its allocation.
		ret[0] = OR[0];
		ret[1] = OR[1];
		ret[2] = L;
		ret[3] = counter;

		return ret;
		
	}
	
	//flagつかって生成します
	
	public static double[] DecideORsfromFlag(double[] tmpOR, int[] flag, double kizOR){
		// Builds a new array: flag 0 divides by kizOR, 1 multiplies, -99 copies, and any other
		// value leaves 0. For example, {2, 1.5} with flags {1, -99} and kizOR 1.01 gives {2.02,
		// 1.5}.
		double[] ret = new double[tmpOR.length];
		for(int i = 0; i < tmpOR.length; i++){
			if (flag[i] == 0){
				ret[i] = tmpOR[i]/kizOR;
			} else if (flag[i] == 1){
				ret[i] = tmpOR[i]*kizOR;
			} else if (flag[i] == -99){
				ret[i] = tmpOR[i];
			}
		}
		return ret;
	}
	
	//分散分析みたいに増えていきます。
	
	public static int FindHighestLikeORs(double BaseL, int[][] ContArray, int[][] CaseArray, double ContFreq[][], double[] OR1, double[] OR2, int testtype, int Pk){
		
		//割り振り
		int len = OR1.length;
		// BaseL rises as better candidates are found, so the result is the best index strictly
		// above the caller's likelihood, with ties going to the earlier index, or -99.
		int ret = -99;
		for(int i = 0; i < len; i++){
			
			//tmpRArray + PrFfrom3x3
			double[][] tmpRArray = CalcRisk3x3FromR1R2(OR1[i], OR2[i], testtype);
			
			//推定度数を根元度数からだす
			double[][][] tmpFreq = EstimateFreqFrom3x3ORfixedTotalFreq(ContArray, CaseArray, tmpRArray, Pk);
			double[][] tmpContFreq = TableManage.ExtractTable(tmpFreq, 0);
			double[][] tmpCaseFreq = TableManage.ExtractTable(tmpFreq, 1);
			
			//尤度計算
			double tmpL = LikeArray(ContArray, tmpContFreq)+ LikeArray(CaseArray, tmpCaseFreq);
			if (tmpL > BaseL){
				BaseL = tmpL;
				ret = i;
			}
		}
		return ret;
	}
	
	//3x3表の度数と推定頻度から対数尤度を計算します
	
	public static double LikeArray(int[][] array, double[][] Freq) {
		// Multinomial log-likelihood without its constant term; cells with a zero count or zero
		// probability add nothing, so log(0) is never taken, but a negative probability makes the
		// sum NaN.
		double L = 0;
		for(int i = 0; i < array.length; i++){
			for(int j = 0; j < array[0].length; j++){
				if((Freq[i][j] == 0) || (array[i][j] == 0)){
					continue;
				}
				L += array[i][j]*Math.log(Freq[i][j]);
			}
		}
		return L;
	}
	
	//3x3の度数と、RRの比率から、ほかの表を割り振ります
	public static double[][][] EstimateFreqFrom3x3OR(double[][] ContFreq, double[][] ORArray){
		// The second slice weights each cell by its ratio and is divided by the weighted total N,
		// so it sums to 1. For example, uniform 1/9 with all ratios 2 gives N = 2 and 1/9 per cell
		// again.
		double[][][] ret = new double[2][ContFreq.length][ContFreq[0].length];
		double N = 0;
		
		//复制且求和
		
		for(int i = 0; i < ContFreq.length; i++){
			for(int j = 0; j < ContFreq[0].length; j++){
				ret[0][i][j] = ContFreq[i][j];
				ret[1][i][j] = ContFreq[i][j]*ORArray[i][j];
				N += ContFreq[i][j]*ORArray[i][j];
			}
		}

		//除く
		
		for(int i = 0; i < ContFreq.length; i++){
			for(int j = 0; j < ContFreq[0].length; j++){
				ret[1][i][j] = ret[1][i][j]/N;
			}
		}
		
		return ret;
	}
	
	//3x3根元度数貰うか、根元度数指定するかして、OR上げて返します。
	//根元度数のP1はAAの生起確率
	public static double[][][] EstimateFreqFrom3x3ORfixedTotalFreq(int[][] ContArray, int[][] CaseArray, double[][] OR, int k){
		// CaseArray probabilities are chosen so that R0 times the ContArray probability plus R1
		// times the CaseArray probability equals TotalArray in every cell; a value goes negative
		// when R0 times the ContArray probability exceeds that cell.
		double[][][] ret = new double[2][3][3];
		
		//5,6-1a
		double BestP1 = FindBestP1seq(ContArray, CaseArray, OR, k)[0];
		
		//5-1b,6-1b
		double[][] ContP = EstimateContFreqFrom3x3ORwithP1(ContArray, CaseArray, OR, BestP1);
		
		double R0 = TableManage.SumTable(ContArray);
		double R1 = TableManage.SumTable(CaseArray);
		
		//これを合成すれば行けるよ(7-1)
		int[][] TotalArray = TableManage.CombineTwoTable(ContArray, CaseArray);
		
		// Both loops use OR.length, so the risk matrix must be square and 3x3 to fit ret.
		for(int i = 0; i < OR.length; i++){
			for(int j = 0; j < OR.length; j++){
				ret[0][i][j] = ContP[i][j];
				ret[1][i][j] = (TotalArray[i][j] - R0*ret[0][i][j])/R1;
			}
		}
		return ret;

	}
	
	//割らない奴ね。
	public static double[] FindBestP1seq(int[][] ContArray, int[][] CaseArray, double[][] OR, int k){
		//範囲を狭めながら4回探索します
		double[] ret = new double[2];
		double finP = -1;
		double minRet = 1000000;
		
		// Each search is centred on the previous best P1, and its half-width narrows from [0, 1]
		// to 1/(k+1), then 2/(k+1)^2, then 4/(k+1)^3. With k = 100 these are about 0.0099,
		// 0.000196 and 0.0000039.
		ret = FindBestP1(ContArray, CaseArray, OR, k, 0, 1);
		ret = FindBestP1(ContArray, CaseArray, OR, k,  ret[0]-1.0/(k+1),  ret[0]+1.0/(k+1));
		ret = FindBestP1(ContArray, CaseArray, OR, k,  ret[0]-2.0/((k+1)*(k+1)), ret[0]+2.0/((k+1)*(k+1)));
		ret = FindBestP1(ContArray, CaseArray, OR, k,  ret[0]-4.0/((k+1)*(k+1)*(k+1)), ret[0]+4.0/((k+1)*(k+1)*(k+1)));
		
		return ret;
	}
	
	//SumContFreqFrom3x3ORwithP1
	public static double[] FindBestP1(int[][] ContArray, int[][] CaseArray, double[][] OR, int k, double range0, double range1){
		double[] ret = new double[2];
		double finP = -1;
		double minRet = 100000000;
		// Because the test is <=, a later candidate wins ties. If every candidate fails the range
		// check, all of them score 100000000, so the last one is returned with that score; an
		// empty grid returns -1.
		double[] Pcand = ArrayTools.MakeThomasArray(k, range0, range1);
		
		for(int i = 0; i < Pcand.length; i++){
			double tmpRet = CheckSumContFreqFrom3x3ORwithP1(ContArray, CaseArray, OR, Pcand[i]);
			if (tmpRet <= minRet){
				minRet = tmpRet;
				finP = Pcand[i];
			}
		}
		ret[0] = finP;
		ret[1] = minRet;
		return ret;
	}
	
	//2次元P0がワークしてる状況下で，P1を推定して，合計=1になるか検定します。なるなら数値割り返します。

	public static double CheckSumContFreqFrom3x3ORwithP1(int[][] ContArray, int[][] CaseArray, double[][] OR, double P1){
		double[][] P = EstimateContFreqFrom3x3ORwithP1(ContArray, CaseArray, OR, P1);
		double ret = 100000000;
		//0～1に収まって居ること
		if(TableManage.CheckRange(P, 0, 1)){
			// Any entry outside [0, 1] yields the 100000000 sentinel instead, so an out-of-range
			// P1 can never beat a valid one.
			ret = Math.abs((1-TableManage.SumTable(P)));			
		}
		return ret;
	}
	
	
	//2次元P0がワークしてる状況下で，0次手に割り振ります
	public static double[][] EstimateContFreqFrom3x3ORwithP1(int[][] ContArray, int[][] CaseArray, double[][] OR, double P1){
		double[][] ret = new double[3][3];
		// Divides the risk matrix by its middle cell in place, changing the caller's array;
		// matrices from CalcRisk3x3FromR1R2 already hold 1 there and stay unchanged.
		double baseOR = OR[1][1];
		//それぞれのORをP11のOR
		
		for(int i = 0; i < OR.length; i++){
			for(int j = 0; j < OR[0].length; j++){
				OR[i][j] = OR[i][j]/baseOR;
			}
		}
		
		//6-1b
		//RR = OR^n given R0->1 set
		int[][] TotalArray = TableManage.CombineTwoTable(ContArray, CaseArray);
		int SumCont = TableManage.SumTable(ContArray);
		for(int i = 0; i < OR.length; i++){
			for(int j = 0; j < OR[0].length; j++){
				// With the middle ratio at 1, the middle cell's denominator reduces to
				// TotalArray[1][1], so that cell comes out exactly P1. With all ratios 1, each
				// cell is TotalArray[i][j]*P1/TotalArray[1][1].
				ret[i][j] = TotalArray[i][j]*P1/(SumCont*P1*(1-OR[i][j]) + OR[i][j]*TotalArray[1][1]);
			}
		}
		return ret;
		
	}
	
	//3x3の場合2つのoddsratioを設定してリスク行列を作ります
	public static double[][] CalcRisk3x3FromR1R2(double R1, double R2, int testtype){
		// For testtype 0, 2 and 3 each cell is a ratio to the middle cell, which is 1; testtype 1
		// and any other value leave all zeros.
		double[][] ret = new double[3][3];
		if (testtype == 0){
			// Cell [i][j] is R1^(i-1) times R2^(j-1). For example, R1 = 2 and R2 = 3 give [0][0] =
			// 1/6, [2][0] = 2/3 and [2][2] = 6.
			ret[0][0] = 1/(R1*R2);
			ret[1][0] = 1/R2;
			ret[2][0] = R1/R2;
			ret[0][1] = 1/R1;
			ret[1][1] = 1;
			ret[2][1] = R1;
			ret[0][2] = R2/R1;
			ret[1][2] = R2;
			ret[2][2] = R1*R2;
			
		} else if (testtype == 1){
			
		} else if (testtype == 2){
			// Only row 0 (1/R1) and column 0 (1/R2) differ from 1, and [0][0] takes both.
			ret[0][0] = 1/(R1*R2);
			ret[1][0] = 1/R2;
			ret[2][0] = 1/R2;
			ret[0][1] = 1/R1;
			ret[1][1] = 1;
			ret[2][1] = 1;
			ret[0][2] = 1/R1;
			ret[1][2] = 1;
			ret[2][2] = 1;
		} else if (testtype == 3){
			// Row 2 takes R1, column 2 takes R2, and [2][2] takes both.
			ret[0][0] = 1;
			ret[1][0] = 1;
			ret[2][0] = R1;
			ret[0][1] = 1;
			ret[1][1] = 1;
			ret[2][1] = R1;
			ret[0][2] = R2;
			ret[1][2] = R2;
			ret[2][2] = R1*R2;
		}
		return ret;
	}
	
	//testtypeありでR値を算出します
	
	public static double[] CalcBaseRiskFrom3x3(int[][] ContArray, int[][] CaseArray, int testtype){
		
		//ret = [0]baseOR, [1]dltOR
		double[] ret = new double[2];
		
		double[] tmpAF = new double[2];
		// Row 0 of the margin table gives the row-margin ratio used as R1, and row 1 the
		// column-margin ratio used as R2, matching their roles in CalcRisk3x3FromR1R2; testtype 1
		// leaves 0.
		int[][] Array = Change3x3x2To3x2(ContArray, CaseArray);
		//0はリファレンス、1は傾き
		
		for(int i = 0; i < 2; i++){
			if (testtype == 0){
				// Category 2 counts twice and category 1 once over twice the total, and the result
				// is the CaseArray odds over the ContArray odds. For example, margins 100, 200,
				// 100 give 0.5 and margins 50, 200, 150 give 0.625, so the result is
				// (0.625/0.375)/(0.5/0.5), about 1.667. An empty margin yields NaN or Infinity,
				// not an exception.
				tmpAF[1] = (double)(Array[i][5]*2+Array[i][4])/((Array[i][3]+Array[i][4]+Array[i][5])*2);
				tmpAF[0] = (double)(Array[i][2]*2+Array[i][1])/((Array[i][0]+Array[i][1]+Array[i][2])*2);
				ret[i] = tmpAF[1]/(1-tmpAF[1])*((1-tmpAF[0])/tmpAF[0]);
			} else if (testtype == 1){
				
			} else if (testtype == 2){
				// Categories 1 and 2 count together here, while testtype 3 below counts category 2
				// alone.
				tmpAF[1] = (double)(Array[i][5]+Array[i][4])/(Array[i][3]+Array[i][4]+Array[i][5]);
				tmpAF[0] = (double)(Array[i][2]+Array[i][1])/(Array[i][2]+Array[i][1]+Array[i][0]);
				ret[i] = tmpAF[1]/(1-tmpAF[1])*(1-tmpAF[0])/tmpAF[0];
			} else if (testtype == 3){
				tmpAF[1] = (double)(Array[i][5])/(Array[i][3]+Array[i][4]+Array[i][5]);
				tmpAF[0] = (double)(Array[i][2])/(Array[i][2]+Array[i][1]+Array[i][0]);
				ret[i] = tmpAF[1]/(1-tmpAF[1])*((1-tmpAF[0])/tmpAF[0]);
			}
		}
		
		return ret;
	}
	
	//3x3x2の表を行和・列和の2x6表に変換します
	public static int[][] Change3x3x2To3x2(int[][] ContArray, int[][] CaseArray){
		// Row 0 holds the three row sums of ContArray, then those of CaseArray; row 1 holds the
		// column sums in the same order.
		int[][] ret = new int[2][6];
		
		ret[0][0] = ContArray[0][0] + ContArray[0][1] + ContArray[0][2];
		ret[0][1] = ContArray[1][0] + ContArray[1][1] + ContArray[1][2];
		ret[0][2] = ContArray[2][0] + ContArray[2][1] + ContArray[2][2];
		ret[0][3] = CaseArray[0][0] + CaseArray[0][1] + CaseArray[0][2];
		ret[0][4] = CaseArray[1][0] + CaseArray[1][1] + CaseArray[1][2];
		ret[0][5] = CaseArray[2][0] + CaseArray[2][1] + CaseArray[2][2];
		
		ret[1][0] = ContArray[0][0] + ContArray[1][0] + ContArray[2][0];
		ret[1][1] = ContArray[0][1] + ContArray[1][1] + ContArray[2][1];
		ret[1][2] = ContArray[0][2] + ContArray[1][2] + ContArray[2][2];
		ret[1][3] = CaseArray[0][0] + CaseArray[1][0] + CaseArray[2][0];
		ret[1][4] = CaseArray[0][1] + CaseArray[1][1] + CaseArray[2][1];
		ret[1][5] = CaseArray[0][2] + CaseArray[1][2] + CaseArray[2][2];
		
		return ret;
	}
	
}
