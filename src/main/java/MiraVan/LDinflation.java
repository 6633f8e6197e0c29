package MiraVan;

import Tool.PlotTools;

public class LDinflation {

	public static void main(String[] args){
		int [][][] data1 = {
				{
					{26,89,75},{3,28,24},{0,5,1}
				},
				{
					{42,258,315},{8,97,187},{2,7,26}
				}
		};
		
		int [][][] data2 = {
				{
					{15,71,61},{12,46,36},{2,6,3}
				},
				{
					{31,225,401},{18,125,123},{3,11,5}
				}
		};

		int [][][] data3 = {
				{
					{12,68,79},{12,49,20},{5,6,1}
				},
				{
					{24,228,464},{23,123,61},{5,11,2}
				}
		};

		
		int[][][] data4 = {
				{
					{75,89,26},{24,28,3},{1,5,0}
				},
				{
					{315,258,42},{187,97,8},{26,7,2}
				}
		};
		
		
		
		int [][][] data5 = {
				{
					{449,  1,  0},{  0,349,  0},{  0,  0,200}
				},
				{
					{250,  0,  0},{  0,500,  0},{  0,  0,250}
				}
		};


		// The grid has 51 points from -1 to 1, 0.04 apart, so index 25 is risk 0 for both SNPs.
		PlotTools.Array2(LDinflationLike(data5,0.01,-1,1,50));

		// The 25, 25 here picks the row and column where each SNP's risk is 0 on this grid.
		double[] MAX = FindMaxLike2(LDinflationLike(data5,0.01,-1,1,50),25,25);
		PlotTools.Array(MAX);
	}
	
	/**
	 * The -9.9999999E7 start values act as "nothing seen yet". The array must be rectangular, with
	 * H01 and H02 inside it. Strict < keeps the first cell on ties.
	 */
	public static double[] FindMaxLike2(double[][] array,int H01,int H02){
		//0:overall max
		//1:max in row H01
		//2:max in column H02
		//3,4:row and column of the overall max
		//5:column of the max in row H01
		//6:row of the max in column H02
		//7:value at row H01, column of the overall max
		//8:value at row of the overall max, column H02
		double [] ret = {-9.9999999E7,-9.9999999E7,-9.9999999E7,0,0,0,0,-9.9999999E7,-9.9999999E7};
		
		for(int i=0;i<array.length;i++){
			for(int j=0;j<array[0].length;j++){
				if(ret[0] < array[i][j]){
					ret[0] = array[i][j];
					ret[3] = i;
					ret[4] = j;
				}
				if(ret[1] < array[i][j] && i == H01){
					ret[1] = array[i][j];
					ret[5] = j;
				}
				if(ret[2] < array[i][j] && j == H02){
					ret[2] = array[i][j];
					ret[6] = i;
				}
			}
			// This runs after every row, but only the pass after the last row counts, once the
			// overall max is final.
			ret[7] = array[H01][(int)ret[4]];
			ret[8] = array[(int)ret[3]][H02];
		}
		
		return ret;
	}
	
	
	
	/**
	 * Calculate the log-likelihood surface over a grid of risk values for the two SNPs,
	 * each running from minDiff to maxDiff in kizami steps.
	 */

	public static double[][] LDinflationLike(int[][][] data,double prevalence,double minDiff,double maxDiff,int kizami){
		// kizami must be positive. Both ends are included, so the grid is (kizami+1) x (kizami+1).
		double [][] ret = new double[kizami+1][kizami+1];
		double keta = 1E-14;
		double[] riskDiff = new double[kizami+1];
		
		double Diff = (maxDiff - minDiff)/kizami;
		for(int i=0;i<kizami+1;i++){
			riskDiff[i] = minDiff + i*Diff;
		}

		for(int i=0;i<kizami+1;i++) for(int j=0;j<kizami+1;j++){
			double [] risk = {riskDiff[i],riskDiff[j]};
			double [][][] result = pairSNPLikelihood(data,risk,prevalence);
			// Only logL is kept from each grid point. The allele frequencies and LD are recomputed
			// at every point.
			ret[i][j] = result[0][0][0];
		}
		
		return ret;
	}
	
	public static double[][][] pairSNPLikelihood(int[][][] data,double[] risk,double prevalence){
		//[0][0][0]:logL
		//[0][0][1]:sd of SNP1 effect
		//[0][0][2]:sd of SNP2 effect
		//[1][i][j]:genotype freq P(i,j|D)
		//[2][i][j]:genotype freq P(i,j|H)

		
		double [][][] ret = new double[3][][];
		ret[0] = new double[1][3];
		ret[1] = new double[3][3];
		ret[2] = new double[3][3];
		
		//prepare data of the all samples
		int [][] datasum = new int[3][3];
		// Allele frequencies and LD come from both groups pooled. data must be 2 x 3 x 3.
		for(int i=0;i<datasum.length;i++) for(int j=0;j<datasum[i].length;j++) datasum[i][j] = data[0][i][j] + data[1][i][j];
		
		//calc allele freq (SNP1, SNP2) of all samples
		int [] sum1 = {datasum[0][0] + datasum[0][1] + datasum[0][2],datasum[1][0] + datasum[1][1] + datasum[1][2],datasum[2][0] + datasum[2][1] + datasum[2][2]};
		int [] sum2 = {datasum[0][0] + datasum[1][0] + datasum[2][0],datasum[0][1] + datasum[1][1] + datasum[2][1],datasum[0][2] + datasum[1][2] + datasum[2][2]};
		double [] p = {0.3,0.5};
		// This is the frequency of the allele of genotype 0. With data5, row sums are 700, 849 and
		// 450, so p = (700 + 424.5)/1999 ≈ 0.5625. If there are no samples, the result is NaN.
		p[0] = (sum1[0] + (sum1[1]/2.0))/(sum1[0] + sum1[1] + sum1[2]);
		p[1] = (sum2[0] + (sum2[1]/2.0))/(sum2[0] + sum2[1] + sum2[2]);
		
		//calc LD
		LDTools.pairwiseEM(datasum);
		double r = LDTools.SqRootRsq(LDTools.pairwiseEM(datasum));
	
		//calc HF (HF||00,01,10,11)
		double [] Hfreq = {p[0]*p[1],p[0]*(1-p[1]),(1-p[0])*p[1],(1-p[0])*(1-p[1])};
		// D = r*sqrt(p1 q1 p2 q2). Adding D to 00 and 11 and taking it from 01 and 10 keeps both
		// allele frequencies and the total at 1.
		double diff = r * Math.sqrt(p[0]*p[1]*(1-p[0])*(1-p[1]));
		Hfreq[0] += diff;
		Hfreq[1] -= diff;
		Hfreq[2] -= diff;
		Hfreq[3] += diff;
		
		double [] sd = {1.0,2.0};
		sd[0] = risk[0] * Math.sqrt(p[0]*(1-p[0]));
		sd[1] = risk[1] * Math.sqrt(p[1]*(1-p[1]));
		ret[0][0][1] = sd[0];
		ret[0][0][2] = sd[1];
		
		double [][] u = new double[2][2];
		// p must lie strictly between 0 and 1, or CalcU divides by zero.
		u[0] = CalcU(sd[0],p[0]);
		u[1] = CalcU(sd[1],p[1]);
		
		// The order 00, 01, 10, 11 must match Hfreq.
		double [] v = {u[0][0] + u[1][0],u[0][0] + u[1][1],u[0][1] + u[1][0],u[0][1] + u[1][1]};
		
		double[][] diploRisk = new double[3][3];
		// Risk is 1 plus the effects of both haplotypes. With large |risk| it can reach 0 or
		// below, and the log then gives -Infinity or NaN.
		diploRisk[0][0] = v[0] * 2 + 1;
		diploRisk[0][1] = v[0] + v[1] + 1;
		diploRisk[0][2] = v[1] * 2 + 1;
		diploRisk[1][0] = v[0] + v[2] + 1;
		diploRisk[1][1] = v[0] + v[3] + 1;
		diploRisk[1][2] = v[1] + v[3] + 1;
		diploRisk[2][0] = v[2] * 2 + 1;
		diploRisk[2][1] = v[2] + v[3] + 1;
		diploRisk[2][2] = v[3] * 2 + 1;

		// Rows and columns count alleles of SNP1 and SNP2. The double heterozygote [1][1] sums
		// both phases.
		double [][] diploFreq = {{Hfreq[0]*Hfreq[0],2*Hfreq[0]*Hfreq[1],Hfreq[1]*Hfreq[1]},
								 {2*Hfreq[0]*Hfreq[2],2*(Hfreq[0]*Hfreq[3]+Hfreq[1]*Hfreq[2]),2*Hfreq[1]*Hfreq[3]},
								{Hfreq[2]*Hfreq[2],2*Hfreq[2]*Hfreq[3],Hfreq[3]*Hfreq[3]}};
		
		//calc genotype freq given D and given H
		double [][] diploFreqD = new double[3][3];
		double [][] diploFreqH = new double[3][3];
		double tmpsum = 0;
		
		for(int i=0;i<diploFreqD.length;i++) for(int j=0;j<diploFreqD[i].length;j++){
			diploFreqD[i][j] = (diploRisk[i][j] * diploFreq[i][j]);
			tmpsum += diploFreqD[i][j];
		}

		for(int i=0;i<diploFreqD.length;i++) for(int j=0;j<diploFreqD[i].length;j++){
			//normalize, then derive the H freq from the population freq and prevalence
			diploFreqD[i][j] /= tmpsum;
			ret[1][i][j] = diploFreqD[i][j];
			// This solves population = prevalence*D + (1-prevalence)*H for H. prevalence must be
			// below 1. H can go negative when prevalence*D is larger than the population
			// frequency.
			diploFreqH[i][j] = (diploFreq[i][j] - diploFreqD[i][j]*prevalence)/(1-prevalence);			
			ret[2][i][j] = diploFreqH[i][j];
		}
		
		//log-likelihood: data[i] is scored with ret[i+1]
		double tmplike=0;
		// A zero frequency with a nonzero count gives -Infinity. Zero count times log 0 gives NaN.
		// More than two data blocks would index past ret.
		for(int i=0;i<data.length;i++) for(int j=0;j<data[i].length;j++)  for(int k=0;k<data[i][j].length;k++) tmplike += Math.log(ret[i+1][j][k])*data[i][j][k];
		ret[0][0][0] = tmplike;
		
		return ret;
	}
	
	public static double[] CalcU(double sd, double p){
		// Allele scores have mean 0 and variance sd^2 under frequency p. For example, p=0.5 and
		// sd=0.2 give {0.2, -0.2}.
		double[] ret = {Math.sqrt((1-p)/p)*sd, (-1)*Math.sqrt(p/(1-p))*sd};
		return ret;
	}
}
