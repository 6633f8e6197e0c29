/*
 * Handles two stacked 3x3 genotype tables, layer 0 as cases and layer 1 as controls, with rows and
 * columns indexing genotypes at two loci. Per-locus allele frequencies are estimated from genotype
 * counts, pooled or per layer. Like3x3 scores a table against cell probabilities formed from p^2,
 * 2p(1-p) and (1-p)^2 for each locus. CalcLikeH0H13x3 combines these into four hypotheses. Each
 * method has an int and a double overload with the same arithmetic, and main prints both for the
 * same data. Two helpers collapse genotype counts into allele counts.
 */
package Likelihood;

import Tool.PlotTools;

public class TableLike3x3x2 {
	public static void main(String[] args){		
		int[][] data2x3 = new int[][]{{12,68,79},{12,49,20}} ;
		int[][][] data3x3 = new int[][][] {{{12,68,79},{12,49,20},{5,6,1}},
			{{24,228,464},{23,123,61},{5,11,2}}};
		double[][][] data3x3d = new double[][][] {{{12.0,68.0,79.0},{12.0,49.0,20.0},{5.0,6.0,1.0}},
			{{24.0,228.0,464.0},{23.0,123.0,61.0},{5.0,11.0,2.0}}};		
		PlotTools.Array(CalcLikeH0H13x3(data3x3));
		PlotTools.Array(CalcLikeH0H13x3(data3x3d));
	}
	
	/**
	 * Homozygous columns 0 and 2 add two copies of their allele, and the heterozygous column adds
	 * one of each. Example: row {12,68,79} gives 92 and 226.
	 */
	public static int[][] ChangeGenotoAllele2x3(int[][] array){
		int[][] ret = new int[2][2] ;
		ret[0][0] = array[0][0]*2 + array[0][1] ;
		ret[0][1] = array[0][2]*2 + array[0][1] ;
		ret[1][0] = array [1][0]*2 + array[1][1] ;
		ret[1][1] = array [1][2]*2 + array[1][1] ;
		
		return ret ;
	}
	
	/**
	 * Double-homozygous cells count twice and single-heterozygous cells once. The
	 * double-heterozygous cell [1][1] is halved into every output cell, and integer division drops
	 * an odd remainder. Example: layer 0 of main's data gives ret[0][0][0] = 24+68+12+49/2 = 128.
	 */
	public static int[][][] ChangeGenotoAllele3x3(int[][][] array){
		int[][][] ret = new int[2][2][2] ;
		ret[0][0][0] = array[0][0][0]*2+array[0][0][1]+array[0][1][0]+(array[0][1][1]/2);
		ret[0][0][1] = array[0][0][2]*2+array[0][0][1]+array[0][1][2]+(array[0][1][1]/2);
		ret[0][1][0] = array[0][2][0]*2+array[0][2][1]+array[0][1][0]+(array[0][1][1]/2);
		ret[0][1][1] = array[0][2][2]*2+array[0][2][1]+array[0][1][2]+(array[0][1][1]/2);		
		ret[1][0][0] = array[1][0][0]*2+array[1][0][1]+array[1][1][0]+(array[1][1][1]/2);
		ret[1][0][1] = array[1][0][2]*2+array[1][0][1]+array[1][1][2]+(array[1][1][1]/2);
		ret[1][1][0] = array[1][2][0]*2+array[1][2][1]+array[1][1][0]+(array[1][1][1]/2);
		ret[1][1][1] = array[1][2][2]*2+array[1][2][1]+array[1][1][2]+(array[1][1][1]/2);
		
		return ret;
	}	
	
	/**
	 * ret holds H00, H10, H01, H11. The first digit says whether locus 1's frequency is pooled (0)
	 * or per layer (1), and the second digit does the same for locus 2.
	 */
	public static double[] CalcLikeH0H13x3(int[][][] array){
		double[] ret = new double[4];	
		int[][] TotalArray = CombineTable3x3(array);
		int[][] CaseArray = ExtractTable3x3(array, 0);
		int[][] ContArray = ExtractTable3x3(array, 1);
		double[] TotalP = GetP1P2(TotalArray);
		double[] CaseP = GetP1P2(CaseArray);
		double[] ContP = GetP1P2(ContArray);
		double LikeH00 = Like3x3(CaseArray, TotalP[0], TotalP[1]) + Like3x3(ContArray, TotalP[0], TotalP[1]);
		double LikeH10 = Like3x3(CaseArray, CaseP[0], TotalP[1]) + Like3x3(ContArray, ContP[0], TotalP[1]);
		double LikeH01 = Like3x3(CaseArray, TotalP[0], CaseP[1]) + Like3x3(ContArray, TotalP[0], ContP[1]);
		double LikeH11 = Like3x3(CaseArray, CaseP[0], CaseP[1]) + Like3x3(ContArray, ContP[0], ContP[1]);		
		
		ret[0] = LikeH00 ;
		ret[1] = LikeH10 ;
		ret[2] = LikeH01 ;
		ret[3] = LikeH11 ; 
		
		return ret ;
	}
	
	/**
	 * Same as the int overload, for fractional counts.
	 */
	public static double[] CalcLikeH0H13x3(double[][][] array){
		double[] ret = new double[4];	
		double[][] TotalArray = CombineTable3x3(array);
		double[][] CaseArray = ExtractTable3x3(array, 0);
		double[][] ContArray = ExtractTable3x3(array, 1);
		double[] TotalP = GetP1P2(TotalArray);
		double[] CaseP = GetP1P2(CaseArray);
		double[] ContP = GetP1P2(ContArray);
		double LikeH00 = Like3x3(CaseArray, TotalP[0], TotalP[1]) + Like3x3(ContArray, TotalP[0], TotalP[1]);
		double LikeH10 = Like3x3(CaseArray, CaseP[0], TotalP[1]) + Like3x3(ContArray, ContP[0], TotalP[1]);
		double LikeH01 = Like3x3(CaseArray, TotalP[0], CaseP[1]) + Like3x3(ContArray, TotalP[0], ContP[1]);
		double LikeH11 = Like3x3(CaseArray, CaseP[0], CaseP[1]) + Like3x3(ContArray, ContP[0], ContP[1]);		
		
		ret[0] = LikeH00 ;
		ret[1] = LikeH10 ;
		ret[2] = LikeH01 ;
		ret[3] = LikeH11 ; 
		
		return ret ;
	}
	
	/**
	 * Log-likelihood as a sum of count * ln(probability). An allele frequency of 0 or 1 makes some
	 * probabilities 0, so a nonzero count gives -Infinity and a zero count gives NaN.
	 */
	public static double Like3x3(int[][] array, double p1, double p2){
		double L = 0 ;
		double[][] p = new double[3][3] ;		
		p[0][0] = p1*p1*p2*p2 ;	 p[1][0] = 2*p1*(1-p1)*p2*p2 ; p[2][0] = (1-p1)*(1-p1)*p2*p2;
		p[0][1] = p1*p1*2*p2*(1-p2) ; p[1][1] = 2*p1*(1-p1)*2*p2*(1-p2) ; p[2][1] = (1-p1)*(1-p1)*2*p2*(1-p2);
		p[0][2] = p1*p1*(1-p2)*(1-p2) ; p[1][2] = 2*p1*(1-p1)*(1-p2)*(1-p2) ; p[2][2] = (1-p1)*(1-p1)*(1-p2)*(1-p2);
		for(int i=0; i<array.length; i++)
			for(int j=0; j<array[0].length; j++){
				L += array[i][j]*Math.log(p[i][j]);
			}
		
		return L ;
	}
	
	/**
	 * Double-count twin of the int version, with the same zero-probability behaviour.
	 */
	public static double Like3x3(double[][] array, double p1, double p2){
		double L = 0 ;
		double[][] p = new double[3][3] ;		
		p[0][0] = p1*p1*p2*p2 ;	 p[1][0] = 2*p1*(1-p1)*p2*p2 ; p[2][0] = (1-p1)*(1-p1)*p2*p2;
		p[0][1] = p1*p1*2*p2*(1-p2) ; p[1][1] = 2*p1*(1-p1)*2*p2*(1-p2) ; p[2][1] = (1-p1)*(1-p1)*2*p2*(1-p2);
		p[0][2] = p1*p1*(1-p2)*(1-p2) ; p[1][2] = 2*p1*(1-p1)*(1-p2)*(1-p2) ; p[2][2] = (1-p1)*(1-p1)*(1-p2)*(1-p2);
		for(int i=0; i<array.length; i++)
			for(int j=0; j<array[0].length; j++){
				L += array[i][j]*Math.log(p[i][j]);
			}
		
		return L ;
	}
	
	/**
	 * Each frequency is (2*homozygous + heterozygous)/(2N), with p[0] from rows and p[1] from
	 * columns. Example: row sums 10, 20, 10 give (20+20)/80 = 0.5. N=0 yields NaN.
	 */
	public static double[] GetP1P2(int[][] array){
		double[] p = new double[2];
		int N = 0;
		for(int i=0; i<array.length; i++)
			for(int j=0; j<array[0].length; j++)
				N += array[i][j];
		
		p[0] = (double)(2*(array[0][0]+array[0][1]+array[0][2])+array[1][0]+array[1][1]+array[1][2])/(N*2);
		p[1] = (double)(2*(array[0][0]+array[1][0]+array[2][0])+array[0][1]+array[1][1]+array[2][1])/(N*2);
		
		return p;
	}
	
	public static double[] GetP1P2(double[][] array){
		// need revise, not only apply to single SNPs
		double[] p = new double[2];
		double N = 0;
		for(int i=0; i<array.length; i++)
			for(int j=0; j<array[0].length; j++)
				N += array[i][j];
			
		// Same formula with double counts.
		p[0] = (2*(array[0][0]+array[0][1]+array[0][2])+array[1][0]+array[1][1]+array[1][2]) / (N*2)  ;
		p[1] = (2*(array[0][0]+array[1][0]+array[2][0])+array[0][1]+array[1][1]+array[2][1]) / (N*2)  ;
		return p;
	}
	
	/**
	 * Adds layers 0 and 1 cell by cell. Loop bounds come from layer 0, and inputs wider than 3x3
	 * throw.
	 */
	public static int[][] CombineTable3x3(int[][][] array){
		int[][] ret = new int[3][3] ;
		for(int j=0; j<array[0].length; j++)
			for(int k=0; k<array[0][0].length; k++)			
				ret[j][k]=array[0][j][k]+array[1][j][k];
		return ret ;
	}
	
	public static double[][] CombineTable3x3(double[][][] array){
		double[][] ret = new double[3][3] ;
		for(int j=0; j<array[0].length; j++)
			for(int k=0; k<array[0][0].length; k++)			
				ret[j][k]=array[0][j][k]+array[1][j][k];
		return ret ;
	}
	
	/**
	 * Copies layer flag, 0 or 1, into a new 3x3 array.
	 */
	public static int[][] ExtractTable3x3(int[][][] array, int flag){
		int[][] ret = new int[3][3] ;
		for(int j=0; j<array[0].length; j++)
			for(int k=0; k<array[0][0].length; k++)			
				ret[j][k]=array[flag][j][k];
		return ret ;
	}
	
	public static double[][] ExtractTable3x3(double[][][] array, int flag){
		double[][] ret = new double[3][3] ;
		for(int j=0; j<array[0].length; j++)
			for(int k=0; k<array[0][0].length; k++)			
				ret[j][k]=array[flag][j][k];
		return ret ;
	}
}
