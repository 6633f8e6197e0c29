/*
 * Fits a two-row, three-column count table by maximum likelihood under one odds-ratio parameter,
 * either fixed at 1 (H0) or searched (H1). CalcMaxLike2x3 runs a multiplicative hill-climb on that
 * parameter. Each candidate is expanded by CalcRisk2x3FromOR into three column multipliers.
 * EstimateFreqFrom2x3ORfixedTotalFreq then fits cell frequencies that honour those multipliers and
 * the observed column totals, and LikeArray scores the counts against them. Results come back as
 * {OR, log-likelihood, iteration count}.
 */
package Interaction;

import Likelihood.TableManage;

import Tool.ArrayTools;
import Tool.PlotTools;

public class TableLike2x3 {
	/**
	 * Runs the sample table under H1, then H0, and plots each three-element result.
	 */
	public static void main(String[] args) {
		int Pk = 100;
		int Maxrep = 1000;
		int testtype = 0;
		int[][] data2x3={{50,100,50},{32,96,72}};
		double kizOR = 1.005;
		// Minimum log-likelihood gain (1e-10) that counts as an improvement.
		double ThresL = Math.pow(10, (-10));
		double boost = 50.0;
		
		PlotTools.Array(CalcMaxLike2x3(data2x3,true,testtype,Pk,kizOR,Maxrep,ThresL,boost));
		PlotTools.Array(CalcMaxLike2x3(data2x3,false,testtype,Pk,kizOR,Maxrep,ThresL,boost));
	}
	
	/**
	 * Row 0 holds the H0 result and row 1 the H1 result, each as {OR, L, iterations}.
	 */
	public static double[][] CalcLike2x3H0H1(int[][] array, int testtype, int Pk, double kizOR, int Maxrep, double ThresL, double boost){
		double[][] ret = new double[2][3];
		double[] LikeH0 = CalcMaxLike2x3(array,false,testtype,Pk,kizOR,Maxrep,ThresL,boost);
		double[] LikeH1 = CalcMaxLike2x3(array,true,testtype,Pk,kizOR,Maxrep,ThresL,boost);
		for(int i=0; i<LikeH0.length; i++){
			ret[0][i] = LikeH0[i];
			ret[1][i] = LikeH1[i];
		}
		return ret;
	}
	
	public static double[] CalcMaxLike2x3(int[][] array,
		boolean H1flag, int testtype,
		int Pk, double kizOR, int Maxrep, double ThresL, double boost){	
		double[] ret = new double[3];
		int boostcounter = 0;
		
		int[] TotalArray = TableManage.CombineTable(array);
		int[] ContArray = TableManage.ExtractTable(array,0);
		int[] CaseArray = TableManage.ExtractTable(array,1);
		TableManage.NormarizeTable(TotalArray);
		TableManage.NormarizeTable(ContArray);
		TableManage.NormarizeTable(CaseArray);
		
		
		double OR = -99;
		double tmpOR = CalcBaseRiskFrom2x3(array, testtype);
		double[] tmpORcand = new double[2];
		
		double counter = 0;
		
		// Starts far below any realistic log-likelihood so the first evaluated step is accepted.
		double L = -999999999;
		
		boolean iter = true;
		
		if(H1flag==false){ tmpOR = 1; }
		while(iter==true){
			int flagOR;
			if(H1flag==true){
				tmpORcand[0] = tmpOR/kizOR;
				tmpORcand[1] = tmpOR*kizOR;
				// Returns 0 or 1 for the candidate that beats L, or -99 if neither does, in which
				// case tmpOR stays put.
				flagOR = FindHighestLikeOR(L,array,tmpORcand,testtype,Pk);
			}else{
				tmpORcand[0] = 1;
				tmpORcand[1] = 1;
				flagOR = -99;
			}
			tmpOR = DecideORfromFlag(tmpOR,flagOR,kizOR);
			
			
			double[] tmpORArray = CalcRisk2x3FromOR(tmpOR, testtype);
			double[][] tmpFreq = EstimateFreqFrom2x3ORfixedTotalFreq(array,tmpORArray,Pk);
			double tmpL = LikeArray(array,tmpFreq);
			
			// Under H0 the second pass re-evaluates the same OR, so the gain is 0; that shrinks
			// the step, and the third pass stops, giving counter = 3.
			if(tmpL - L > ThresL){
			L = tmpL;
			OR = tmpOR;
			}else{
				// shrink the step; stop after the second failed improvement
				kizOR = 1+(kizOR-1)/boost;
				if(boostcounter==1){
					iter = false;
				}
				boostcounter++;
			}
			
			counter++;
		}
		
		
		ret[0]=OR;
		ret[1]=L;
		ret[2]=counter;
		
		return ret;
	}
	
	/**
	 * Any flag other than 0, 1 or -99 yields -99.
	 */
	public static double DecideORfromFlag(double tmpOR, int flag, double kizOR){
		double ret = -99;
		
		if(flag==0){
			ret = tmpOR/kizOR;
		}else if(flag==1){
			ret = tmpOR*kizOR;
		}else if(flag==-99){
			ret = tmpOR;
		}
		return ret;
	}
	
	/**
	 * BaseL is raised after each winner, so a later candidate must beat both the caller's L and
	 * earlier candidates; ties keep the earlier index.
	 */
	public static int FindHighestLikeOR(double BaseL, int[][] Array, double[] OR, int testtype, int Pk){
		int len = OR.length;
		int ret = -99;
		
		for(int i=0; i<len; i++){
			double[] tmpORArray = CalcRisk2x3FromOR(OR[i], testtype);
			
			
			int[] ContArray = TableManage.ExtractTable(Array,0);
			TableManage.NormarizeTable(ContArray);
			double[][] tmpFreq = EstimateFreqFrom2x3ORfixedTotalFreq(Array,tmpORArray,Pk);
			double tmpL = LikeArray(Array,tmpFreq);
			
			if(tmpL > BaseL){
				BaseL = tmpL;
				
				ret = i;

			}
		}
		
		return ret;
	}
	
	
	/**
	 * Cells with a zero count or zero frequency are skipped, which avoids log(0); for example a
	 * count of 50 at frequency 0.25 adds 50·ln 0.25 ≈ -69.3.
	 */
	public static double LikeArray(int[][] array, double[][] Freq){
		double L = 0;
		for(int i=0; i<array.length; i++){
			for(int j=0; j<array[0].length; j++){
				if(!(Freq[i][j]==0 || array[i][j]==0)){
					L = L + array[i][j] * Math.log(Freq[i][j]);
				}
			}
		}
		return L;
	}
	
	/**
	 * For ContFreq {0.25,0.5,0.25} and ORArray {0.5,1,2}, row 1 is {0.125,0.5,0.5}/1.125 ≈
	 * {0.111,0.444,0.444}.
	 */
	public static double[][] EstimateFreqFrom2x3OR(double[] ContFreq, double[] ORArray){
		double[][] ret = new double[2][ContFreq.length];
		double N = 0;
		
		for(int i=0; i<ContFreq.length; i++){
			ret[0][i] = ContFreq[i];
			ret[1][i] = ContFreq[i]*ORArray[i];
			N = N + ContFreq[i]*ORArray[i];
		}
		
		for(int i=0; i<ContFreq.length; i++){
			ret[1][i] = ret[1][i]/N;
		}
		
		return ret;
	}
	
	public static double[][] EstimateFreqFrom2x3ORfixedTotalFreq(int[][] Array, double[] OR, int k){
		double[][] ret = new double[2][3];
		
		// Only the best P1 is used; its residual is dropped.
		double BestP1 = FindBestP1seq(Array,OR,k)[0];
		
		double[] ContP = EstimateContFreqFrom2x3ORwithP1(Array,OR,BestP1);
		double R0 = Array[0][0]+Array[0][1]+Array[0][2];
		double R1 = Array[1][0]+Array[1][1]+Array[1][2];
		double C0 = Array[0][0]+Array[1][0];
		double C1 = Array[0][1]+Array[1][1];
		double C2 = Array[0][2]+Array[1][2];
		
		ret[0][0] = ContP[0];
		ret[0][1] = ContP[1];
		ret[0][2] = ContP[2];
		
		// Solves C = R0·p0 + R1·p1 for row 1, so expected column counts match the observed ones;
		// with R0 = R1 = 200, C0 = 82 and p00 = 0.25 this gives (82−50)/200 = 0.16.
		ret[1][0] = (C0-R0*ret[0][0])/R1;
		ret[1][1] = (C1-R0*ret[0][1])/R1;
		ret[1][2] = (C2-R0*ret[0][2])/R1;
		
		return ret;
	}
	
	/**
	 * Each pass narrows the window around the previous best: first [0,1], then ±1/(k+1),
	 * ±2/(k+1)², ±4/(k+1)³. For k = 100 that is about ±0.0099, ±0.000196 and ±3.9e-6. The windows
	 * may extend past [0,1].
	 */
	public static double[] FindBestP1seq(int[][] Array, double[] OR, int k){
		double[] ret = new double[2];
		
		double finP = -1;
		double minRet = 1000000;
		
		// coarse-to-fine grid search around the previous best P1
		ret = FindBestP1(Array, OR, k, 0, 1);
		ret = FindBestP1(Array, OR, k, ret[0]-1/(double)(k+1),ret[0]+1/(double)(k+1));
		ret = FindBestP1(Array, OR, k, ret[0]-2/(double)((k+1)*(k+1)),ret[0]+2/(double)((k+1)*(k+1)));
		ret = FindBestP1(Array, OR, k, ret[0]-4/(double)((k+1)*(k+1)*(k+1)),ret[0]+4/(double)((k+1)*(k+1)*(k+1)));
		
		return ret;
	}
	
	/**
	 * Keeps the candidate with the smallest residual, the later one on ties. If no candidate is
	 * generated it returns {-1, 1e8}.
	 */
	public static double[] FindBestP1(int[][] Array, double[] OR, int k, double range0, double range1){
		double[] ret = new double[2];
		
		double finP = -1;
		double minRet = 100000000;

		double[] Pcand = ArrayTools.MakeThomasArray(k, range0, range1);
		for(int i=0; i<Pcand.length; i++){
			double tmpRet = CheckSumContFreqFrom2x3ORwithP1(Array, OR, Pcand[i]);
			if(tmpRet <= minRet){
				minRet = tmpRet;
				finP = Pcand[i];
			}
		}
		
		ret[0] = finP;
		ret[1] = minRet;
		
		return ret;
	}
	
	/**
	 * Candidates failing the [0,1] range check get residual 1e8, which still equals FindBestP1's
	 * starting minimum and so can be chosen when every candidate fails.
	 */
	public static double CheckSumContFreqFrom2x3ORwithP1(int[][] Array, double[] OR, double P1){
		
		double[] P = EstimateContFreqFrom2x3ORwithP1(Array,OR,P1);
		
		double ret = 100000000; 
		if(TableManage.CheckRange(P, 0, 1)==true){
			ret = Math.abs(1-TableManage.SumTable(P));
		}
		
		return ret;
	}
	
	/**
	 * Given row-0 frequency P1 in the middle column, the other two row-0 values are chosen so that
	 * each column's odds ratio against the middle column equals OR[j]/OR[1]. The row-1 values
	 * implied by column totals are used, and R1 cancels out.
	 */
	public static double[] EstimateContFreqFrom2x3ORwithP1(int[][] Array, double[] OR, double P1) {
		double[] ret = new double[3];
		
		double OR0 = OR[0]/OR[1];
		double OR2 = OR[2]/OR[1];
		int C0 = Array[0][0]+Array[1][0];
		int C1 = Array[0][1]+Array[1][1];
		int C2 = Array[0][2]+Array[1][2];
		int R0 = Array[0][0]+Array[0][1]+Array[0][2];
		
		ret[0] = (C0*P1)/((R0*P1)*(1-OR0)+OR0*C1);
		ret[1] = P1;
		ret[2] = (C2*P1)/((R0*P1)*(1-OR2)+OR2*C1);
		
		return ret;
	}
	
	/**
	 * For example OR = 2 gives {0.5,1,2} for type 0, {1,2,3} for type 1, {0.5,1,1} for type 2 and
	 * {1,1,2} for type 3; other testtypes give all zeros.
	 */
	public static double[] CalcRisk2x3FromOR(double OR, int testtype) {
		double ret[] = new double[3];
		if (testtype == 0) {
			ret[0] = 1 / OR;
			ret[1] = 1;
			ret[2] = OR;
		} else if (testtype == 1) {
			ret[0] = 1;
			ret[1] = OR;
			ret[2] = 2 * OR - 1;
		} else if (testtype == 2) {
			ret[0] = 1 / OR;
			ret[1] = 1;
			ret[2] = 1;
		} else if (testtype == 3) {
			ret[0] = 1;
			ret[1] = 1;
			ret[2] = OR;
		}
		return ret;
	}
	
	/**
	 * Computes one proportion per row and returns the ratio of row-1 odds to row-0 odds. For types
	 * 0 and 1 on the sample table this gives 200/400 = 0.5 and 240/400 = 0.6, so
	 * (0.6/0.4)·(0.5/0.5) = 1.5; other testtypes return -99.
	 */
	public static double CalcBaseRiskFrom2x3(int[][] Array, int testtype) {
		double ret = -99;
		double[] tmpAF = new double[2];
	
		if (testtype == 0) {
			tmpAF[0] = (Array[0][2] * 2 + Array[0][1])
					/ (double) ((Array[0][0] + Array[0][1] + Array[0][2]) * 2);
			tmpAF[1] = (Array[1][2] * 2 + Array[1][1])
					/ (double) ((Array[1][0] + Array[1][1] + Array[1][2]) * 2);
			ret = tmpAF[1] / (1 - tmpAF[1]) * (1 - tmpAF[0]) / tmpAF[0];
		} else if (testtype == 1) {
			tmpAF[0] = (Array[0][2] * 2 + Array[0][1])
					/ (double) ((Array[0][0] + Array[0][1] + Array[0][2]) * 2);
			tmpAF[1] = (Array[1][2] * 2 + Array[1][1])
					/ (double) ((Array[1][0] + Array[1][1] + Array[1][2]) * 2);
			ret = tmpAF[1] / (1 - tmpAF[1]) * (1 - tmpAF[0]) / tmpAF[0];
		} else if (testtype == 2) {
			tmpAF[0] = (Array[0][2] + Array[0][1])
					/ (double) (Array[0][2] + Array[0][1] + Array[0][0]);
			tmpAF[1] = (Array[1][2] + Array[1][1])
					/ (double) (Array[1][2] + Array[1][1] + Array[1][0]);
			ret = tmpAF[1] / (1 - tmpAF[1]) * (1 - tmpAF[0]) / tmpAF[0];
		} else if (testtype == 3) {
			tmpAF[0] = Array[0][2]
					/ (double) (Array[0][2] + Array[0][1] + Array[0][0]);
			tmpAF[1] = Array[1][2]
					/ (double) (Array[1][2] + Array[1][1] + Array[1][0]);
			ret = tmpAF[1] / (1 - tmpAF[1]) * (1 - tmpAF[0]) / tmpAF[0];
		}
		
		return ret;
	}
}
