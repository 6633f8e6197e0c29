/*
 * Scores a two-layer stack of 2x2 tables, where layer 0 is treated as cases and layer 1 as
 * controls, by summing TableManage.Like2x2 over both layers under different expected cell
 * frequencies. CalcLikeH0H12x2 builds those frequencies from row and column proportions, pooled or
 * per layer. CalcLike2x2ORseq scans a log-spaced grid of two odds ratios and calls CalcLike2x2OR
 * for each point. CalcLike2x2OR solves for the case cell [0][0] and derives the other cells, so
 * that case and control frequencies, weighted by the case fraction, add back to the pooled
 * frequencies. All methods are static and share no state.
 */
package Likelihood;

import Tool.PlotTools;

public class TableLike2x2x2 {
	public static void main(String[] args) {
		double[][][] data2x2x2 = new double[][][] {{{974.5813,753.2749},{286.0415,220.1022}},
		{{334.9069,116.8970},{70.09314,22.1030}}}; 
		double[][][] data2x2x2_2 = new double[][][] {{{1249.477,605.8143},{11.14564,367.5629}},
			{{402.896,76.66429},{2.104036,62.33571}}}; 
		// Scans odds ratios from 0.25 to 4 in 200 log-spaced steps and prints the 8-value result.
		double[] ret = CalcLike2x2ORseq(data2x2x2_2, 0.25, 4, 200);		
		PlotTools.Array(ret);		
	}
	
	/**
	 * ret holds LikeH0H0, LikeH1H0, LikeH0H1, LikeH1H1, LikeH0H0LD, LikeH1H1LD. In the first four,
	 * the first H names the source of the row proportion and the second the source of the column
	 * proportion, with H0 pooled and H1 per layer. The last two use TableManage.GetFreq of the
	 * pooled or per-layer table instead of a product of proportions.
	 */
	public static double[] CalcLikeH0H12x2(double[][][] array){
		double[] ret = new double[6] ;
		double[][] TotalArray = TableManage.CombineTable(array) ;			
		double[][] CaseArray = TableManage.ExtractTable(array, 0) ;
		double[][] ContArray = TableManage.ExtractTable(array, 1) ;
		
		double LikeH0H0=TableManage.Like2x2(CaseArray, GetFreqfromP(GetP1P2(TotalArray)[0], GetP1P2(TotalArray)[1])) + TableManage.Like2x2(ContArray, GetFreqfromP(GetP1P2(TotalArray)[0], GetP1P2(TotalArray)[1])) ;
		double LikeH1H0=TableManage.Like2x2(CaseArray, GetFreqfromP(GetP1P2(CaseArray)[0], GetP1P2(TotalArray)[1])) + TableManage.Like2x2(ContArray, GetFreqfromP(GetP1P2(ContArray)[0], GetP1P2(TotalArray)[1])) ;
		double LikeH0H1=TableManage.Like2x2(CaseArray, GetFreqfromP(GetP1P2(TotalArray)[0], GetP1P2(CaseArray)[1])) + TableManage.Like2x2(ContArray, GetFreqfromP(GetP1P2(TotalArray)[0], GetP1P2(ContArray)[1])) ;
		double LikeH1H1=TableManage.Like2x2(CaseArray, GetFreqfromP(GetP1P2(CaseArray)[0], GetP1P2(CaseArray)[1])) + TableManage.Like2x2(ContArray, GetFreqfromP(GetP1P2(ContArray)[0], GetP1P2(ContArray)[1])) ;
		double LikeH0H0LD=TableManage.Like2x2(CaseArray, TableManage.GetFreq(TotalArray)) + TableManage.Like2x2(ContArray, TableManage.GetFreq(TotalArray)) ;
		double LikeH1H1LD=TableManage.Like2x2(CaseArray, TableManage.GetFreq(CaseArray)) + TableManage.Like2x2(ContArray, TableManage.GetFreq(ContArray)) ;
		
		ret[0] = LikeH0H0 ;
		ret[1] = LikeH1H0 ;
		ret[2] = LikeH0H1 ;
		ret[3] = LikeH1H1 ;
		ret[4] = LikeH0H0LD ;
		ret[5] = LikeH1H1LD ;
		
		return ret;
	}
	
	public static double[] CalcLike2x2ORseq(double[][][] array, double ORsta, double ORend, 
			int k){
		// calc likelihood under H00 H10 H01 H11 in 2x2x2 table
		double[] ret = new double[8] ;
		// Works in log10 so the grid is evenly spaced by ratio. Example: 0.25 to 4 with k=5 gives
		// 0.25, 0.5, 1, 2, 4. k=1 divides by zero and yields NaN.
		ORsta = Math.log10(ORsta) ; ORend = Math.log10(ORend) ;
		double[] ORseq = new double[k] ;
		for(int i=0; i<k; i++){
			ORseq[i] = Math.pow(10, ((ORend-ORsta)/(k-1)*(i) + ORsta));
		}		
		double[][] L = new double[k][k] ;
		// Sentinels are replaced by the first real likelihood above them. Strict > keeps the
		// earliest grid point on ties.
		double MaxL_H10=-999999, MaxL_H01=-999999, MaxL_H11=-999999 ;
		double MaxOR_H10=-99, MaxOR_H01=-99;
		double[] MaxOR_H11 = new double[] {-99,-99};
		for(int i=0; i<k; i++){
			for(int j=0; j<k; j++){
				L[k-1-i][j] = CalcLike2x2OR(array, ORseq[i], ORseq[j]) ;
				if(L[k-1-i][j]>MaxL_H11){MaxL_H11 = L[k-1-i][j] ; MaxOR_H11[0]=ORseq[i] ; MaxOR_H11[1]=ORseq[j];}
			}
		}
		for(int i=0; i<k; i++){
			// H10 fixes OR1 at 1 and scans OR0 only. The next loop mirrors this for OR1.
			double tmpL = CalcLike2x2OR(array, ORseq[i], 1);
			if(tmpL>MaxL_H10){MaxL_H10 = tmpL ; 
				MaxOR_H10=ORseq[i] ;}
		}
		for(int i=0; i<k; i++){
			double tmpL = CalcLike2x2OR(array, 1, ORseq[i]);
			if(tmpL>MaxL_H01){MaxL_H01 = tmpL ; 
				MaxOR_H01=ORseq[i] ;}
		}				
		double L_H00 = CalcLike2x2OR(array, 1, 1) ;
		
		// Layout: four likelihoods (H00, H10, H01, H11), then the maximizing OR for H10, for H01,
		// and the OR0, OR1 pair for H11.
		ret[0]=L_H00 ; ret[1]=MaxL_H10 ; ret[2]=MaxL_H01 ; ret[3]=MaxL_H11 ; ret[4]=MaxOR_H10 ;
		ret[5]=MaxOR_H01; ret[6]=MaxOR_H11[0]; ret[7]=MaxOR_H11[1];
		return ret;
	}
	
	public static double CalcLike2x2OR(double[][][] array, double OR0, double OR1){
		// in H1 H1'
		double L = 0;
		double[][] TotalArray = TableManage.CombineTable(array) ;			
		double[][] CaseArray = TableManage.ExtractTable(array, 0) ;
		double[][] ContArray = TableManage.ExtractTable(array, 1) ;
		
		double[][] Freq = TableManage.GetFreq(TotalArray) ;
		double[][] CaseFreq = new double[2][2] ;
		double[][] ContFreq = new double[2][2];
		// fraction of cases in the total table
		double f= TableManage.SumTable(CaseArray) / TableManage.SumTable(TotalArray) ;
		int k = 1000;
		double finP=0;
		double minRet=1e6;
		int minposi = 0;
		// find the first minRet
		for(int i=0 ; i<k ; i++){
			// The coarse pass tries P = 1/1001 .. 1000/1001. It keeps the P whose four case cells
			// sum closest to 1 from below, with each cell in [0,1]. If no P qualifies, finP stays
			// 0.
			double P = (double)(i+1) / (double)(k+1);						 
			double P10 = (OR0*P*Freq[1][0]) / (Freq[0][0] + (OR0-1)*f*P);
			double P01 = (OR1*P*Freq[0][1]) / (Freq[0][0] + (OR1-1)*f*P);
			double P11 = (OR0*OR1*P*Freq[1][1]) / (Freq[0][0] + (OR0*OR1-1)*f*P);
			double tmpRet =P+P01+P10+P11-1 ;
			if(Math.abs(tmpRet-0)<Math.abs(minRet)&&tmpRet<=0&&(0<=P10&&P10<=1)&&
					(0<=P01&&P01<=1)&&(0<=P11&&P11<=1)){minRet=tmpRet; minposi=i; finP=P;}			
		}
		// find the value of P at minRet
		for(int i=0 ; i<k ; i++){
			// The refinement spans P from minposi/1001 to about (minposi+2)/1001, around the
			// coarse winner (minposi+1)/1001. Example: minposi=499 covers about 499.002/1001 to
			// 500.998/1001. minRet carries over, so only strictly closer sums replace finP.
			double P = (minposi + 2*(double)(i+1)/(double)(k+1)) / (double)(k+1);						 
			double P10 = (OR0*P*Freq[1][0]) / (Freq[0][0] + (OR0-1)*f*P);
			double P01 = (OR1*P*Freq[0][1]) / (Freq[0][0] + (OR1-1)*f*P);
			double P11 = (OR0*OR1*P*Freq[1][1]) / (Freq[0][0] + (OR0*OR1-1)*f*P);
			double tmpRet =P+P01+P10+P11-1 ;
			if(Math.abs(tmpRet-0)<Math.abs(minRet)&&tmpRet<=0&&(0<=P10&&P10<=1)&&
					(0<=P01&&P01<=1)&&(0<=P11&&P11<=1)){minRet=tmpRet; finP=P;}			
		}
		CaseFreq[0][0] = finP ; 
		CaseFreq[1][0] = OR0*CaseFreq[0][0]*Freq[1][0]/(Freq[0][0] + (OR0-1)*f*CaseFreq[0][0]);
		CaseFreq[0][1] = OR1*CaseFreq[0][0]*Freq[0][1]/(Freq[0][0] + (OR1-1)*f*CaseFreq[0][0]);
		CaseFreq[1][1] = OR0*OR1*CaseFreq[0][0]*Freq[1][1]/(Freq[0][0] + (OR0*OR1-1)*f*CaseFreq[0][0]);
		// Each control cell satisfies f*case + (1-f)*control = pooled cell.
		ContFreq[0][0] = (Freq[0][0] - f*CaseFreq[0][0])/(1-f) ;
		ContFreq[1][0] = (Freq[1][0] - f*CaseFreq[1][0])/(1-f) ;
		ContFreq[0][1] = (Freq[0][1] - f*CaseFreq[0][1])/(1-f) ;
		ContFreq[1][1] = (Freq[1][1] - f*CaseFreq[1][1])/(1-f) ;
		
		L = TableManage.Like2x2(CaseArray, CaseFreq) + TableManage.Like2x2(ContArray, ContFreq);
		return L ;
	}	
	
	/**
	 * ret[1] is D = a00*a11 - a10*a01. ret[0] is D squared over p0(1-p0)p1(1-p1), which has the
	 * r-squared form when the cells are frequencies summing to 1. A margin of 0 or 1 divides by
	 * zero.
	 */
	public static double[] GetR2D(double[][] array){
		double[] ret = new double[2] ;
		double[] P = GetP1P2(array) ;
		ret[0] = ( Math.pow(array[0][0]*array[1][1]-array[1][0]*array[0][1],2) ) / (P[0]*P[1]*(1-P[0])*(1-P[1]));
		ret[1] = array[0][0]*array[1][1]-array[1][0]*array[0][1] ; 
		return ret ;
	}
	
	/**
	 * Independence product of a row and a column proportion. Example: P0=0.6, P1=0.3 gives 0.18,
	 * 0.12, 0.42, 0.28, which sums to 1.
	 */
	public static double[][] GetFreqfromP(double P0, double P1){
		// need revise, not only apply to single SNPs
		double[][] ret = new double[2][2] ;
		ret[0][0] = P0*P1 ; ret[1][0] = (1-P0)*P1 ; 
		ret[0][1] = P0*(1-P1) ; ret[1][1] = (1-P0)*(1-P1) ;
		return ret ;
	}
	
	/**
	 * p[0] is the row-0 share and p[1] the column-0 share. Example: {{2,1},{3,4}} gives N=10,
	 * p0=0.3, p1=0.5. An all-zero table gives NaN.
	 */
	public static double[] GetP1P2(double[][] array){
		// need revise, not only apply to single SNPs
		double[] p = new double[2];
		double N = 0;
		for(int i=0; i<array.length; i++)
			for(int j=0; j<array[0].length; j++)
				N += array[i][j];
			
		p[0] = (array[0][0]+array[0][1]) / N  ;
		p[1] = (array[0][0]+array[1][0]) / N  ;
		return p;
	}
	
	
}
