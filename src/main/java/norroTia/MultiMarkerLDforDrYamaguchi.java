/*
 * Computes an entropy-based multi-marker linkage disequilibrium measure for a haplotype table.
 * CalcSNPFreqency turns haplotype frequencies into per-SNP allele frequencies.
 * MultiMarkerLDbyEntropy then compares the observed haplotype entropy with the entropy expected if
 * SNPs were independent. main runs both on a fixed three-SNP table that lists all eight 0/1
 * patterns.
 */
package norroTia;

import Tool.ArrayTools;

public class MultiMarkerLDforDrYamaguchi {
	public static void main(String[] args) {
		
		int[][] haplotype = new int[][]{
				{0,0,0},
				{0,0,1},
				{0,1,0},
				{0,1,1},
				{1,0,0},
				{1,0,1},
				{1,1,0},
				{1,1,1}
		};
		
		// One frequency per haplotype row, summing to 1; the second SNP gets allele-1 frequency
		// 0.3+0.5 = 0.8, and SB = -(0.2 ln 0.2 + 0.3 ln 0.3 + 0.5 ln 0.5) ≈ 1.03.
		double[] haplotypefreq = new double[]{0.2, 0,0.3,0,0,0,0,0.5};
		
		double[][] snpfreq = CalcSNPFreqency(haplotype, haplotypefreq);
		double[] MultiLD = MultiMarkerLDbyEntropy(haplotype, haplotypefreq, snpfreq);
		System.out.println(MultiLD[0]);
		System.out.println(MultiLD[1]);
		System.out.println(MultiLD[2]);
		System.out.println(MultiLD[3]);
		
		
	}
	
	public static double[] MultiMarkerLDbyEntropy(int[][] haplotype, double[] haplotypefreq, double[][] snpfreq){
		double[] ret = new double[4];
		double SB=0;
		double SE=0;
		double epsi=0;
		double epsiP=0;
		int NumSNP = haplotype[0].length;
		int NumHaplo = haplotype.length;
		
		//SB,SEの計算
		for(int i=0;i<haplotypefreq.length;i++){
			double tmp =0;
			for(int j=0;j<haplotype[0].length;j++){
				// Summing logs gives the log of the product of marginal allele frequencies, which
				// is the haplotype's frequency under independence; exp(tmp) recovers it for the SE
				// term.
				tmp += Math.log(snpfreq[j][haplotype[i][j]]);
			}
			// Zero-frequency haplotypes are skipped because p ln p tends to 0, while Math.log(0)
			// is negative infinity.
			if(haplotypefreq[i]>0) SB -= haplotypefreq[i]*Math.log(haplotypefreq[i]);
			SE -= tmp*Math.exp(tmp);
		}
		
		//epsi, epsiPの計算
		epsi = (1-SB/SE);
		epsiP = epsi*NumSNP/(NumSNP-1);
		
		// The expected-entropy term covers the whole pattern space only when all 2^NumSNP
		// haplotypes are rows; otherwise SE, epsi and epsiP become -99 while SB is still returned.
		if(NumHaplo != (int)Math.pow(2, NumSNP)){
			SE=-99; epsi=-99; epsiP=-99;
		}
		ret[0]=SB; ret[1]=SE; ret[2]=epsi; ret[3]=epsiP;
		return ret;
	}
	
	
	public static double[][] CalcSNPFreqency(int[][] haplotypeInput, double[] haplotypefreqInput){
		int[][] haplotype = ArrayTools.CopyArray2(haplotypeInput);
		double[] haplotypefreq = ArrayTools.CopyArray1(haplotypefreqInput);
		int nh = haplotypefreq.length;
		int ns = haplotype[0].length;
		double[][] snpfreq = new double[ns][2];
		double[][] sfordered = new double[ns][2];
		
		//0/1のid-snp marginal frequencyを求める
		for(int i=0; i<haplotypefreq.length; i++){
			for(int j=0; j<haplotype[i].length; j++){
				// Allele values index the second dimension, so they must be 0 or 1.
				snpfreq[j][haplotype[i][j]] += haplotypefreq[i];
			}

		}
		//0/1のフリーケンシーの多いほうを１として、0/．．．1にしたfreqを作る。
		for(int i=0;i<snpfreq.length;i++){
			if(snpfreq[i][0]>snpfreq[i][1]){
				sfordered[i][0] = snpfreq[i][1];
				sfordered[i][1] = snpfreq[i][0];
			}else{
				sfordered[i][0] = snpfreq[i][0];
				sfordered[i][1] = snpfreq[i][1];
			}
		}
		return snpfreq;
	}

}
