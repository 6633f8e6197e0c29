/*
 * Computes pairwise linkage-disequilibrium measures for two markers with genotypes coded 0, 1, 2.
 * Genotype vectors are counted into 3x3 tables, optionally restricted to one phenotype. pairwiseEM
 * estimates the four haplotype frequencies from such a table, and D, Dprime, Rsq and SqRootRsq
 * derive their values from those frequencies. main runs this path on small fixed arrays and prints
 * the tables and frequencies.
 */
package MiraVan;

import DordeVio.MiscUtilX;

import Tool.PlotTools;

public class LDTools {
	public static void main(String[] args){
		int[][] data={{10,20,30},{15,25,15},{35,24,12}};
		byte[] SNP1={0,0,0,0,1,1,1,1,2,2,2,2,-1};
		byte[] SNP2={0,1,2,1,1,1,2,-1,1,0,0,1,0};
		byte[] Pheno={2,2,2,2,2,2,1,1,1,1,1,1,1};
		int[][] table=make3x3table(SNP1,SNP2);
		int[][] table1=make3x3tablePheno(SNP1,SNP2,Pheno,1);
		int[][] table2=make3x3tablePheno(SNP1,SNP2,Pheno,2);
		PlotTools.Array2(table);
		PlotTools.Array2(table1);
		PlotTools.Array2(table2);
		
		double[] hap=LDTools.pairwiseEM(data);
		LDTools.SqRootRsq(hap);
		LDTools.Rsq(hap);
		LDTools.D(hap);
		PlotTools.Array(hap);
	}
	
	/**
	 * Copies both 3x3 tables element by element into layers 0 and 1, so later changes to the
	 * inputs do not alter the result.
	 */
	public static int[][][] Combine3x3table(int[][] geno1, int[][] geno2){
		int[][][] ret=new int[2][3][3];
		ret[0][0][0]=geno1[0][0];
		ret[0][0][1]=geno1[0][1];
		ret[0][0][2]=geno1[0][2];
		ret[0][1][0]=geno1[1][0];
		ret[0][1][1]=geno1[1][1];
		ret[0][1][2]=geno1[1][2];
		ret[0][2][0]=geno1[2][0];
		ret[0][2][1]=geno1[2][1];
		ret[0][2][2]=geno1[2][2];
		ret[1][0][0]=geno2[0][0];
		ret[1][0][1]=geno2[0][1];
		ret[1][0][2]=geno2[0][2];
		ret[1][1][0]=geno2[1][0];
		ret[1][1][1]=geno2[1][1];
		ret[1][1][2]=geno2[1][2];
		ret[1][2][0]=geno2[2][0];
		ret[1][2][1]=geno2[2][1];
		ret[1][2][2]=geno2[2][2];
		return ret;
	}


	/**
	 * Counts only individuals with the given phenotype and both genotypes in 0..2; codes such as
	 * -1 are skipped, and unequal input lengths leave the table all zeros.
	 */
	public static int[][] make3x3tablePheno(byte[] SNP1,byte[] SNP2,byte[] Pheno, int phenotype){
		int[][] ret={new int[3],new int[3],new int[3]};
		if(SNP1.length==SNP2.length){
			if(SNP1.length==Pheno.length){
				for(int i=0;i<SNP1.length;i++){
					if((SNP1[i]>=0)&(SNP1[i]<=2)&(SNP2[i]>=0)&(SNP2[i]<=2)&(Pheno[i]==phenotype)){
						ret[SNP1[i]][SNP2[i]]++;
						}
					}
			}
		}
		return ret;
	}
	
	/**
	 * The row is the SNP1 genotype and the column the SNP2 genotype; in main's data the last
	 * individual has SNP1 -1 and is not counted.
	 */
	public static int[][] make3x3table(byte[] SNP1,byte[] SNP2){
		int[][] ret={new int[3],new int[3],new int[3]};
		if(SNP1.length==SNP2.length){
			for(int i=0;i<SNP1.length;i++){
				if((SNP1[i]>=0)&(SNP1[i]<=2)&(SNP2[i]>=0)&(SNP2[i]<=2)){
					ret[SNP1[i]][SNP2[i]]++;
					}
				}
			}
		return ret;
	}
	
	public static int[][] make3x3table(int[] SNP1,int[] SNP2){
		int[][] ret={new int[3],new int[3],new int[3]};
		if(SNP1.length==SNP2.length){
			for(int i=0;i<SNP1.length;i++){
				if((SNP1[i]>=0)&(SNP1[i]<=2)&(SNP2[i]>=0)&(SNP2[i]<=2)){
					ret[SNP1[i]][SNP2[i]]++;
					}
				}
			}
		return ret;
	}
	
	/**
	 * With hf ordered ab, aB, Ab, AB, af[0] is the frequency of a and af[1] the frequency of b.
	 * The result is D squared over the product of both allele variances, which is NaN or infinite
	 * when either frequency is 0 or 1.
	 */
	public static double Rsq(double[] hf){
		double[] af=new double[2];
		af[0]=hf[0]+hf[1];
		af[1]=hf[0]+hf[2];
		double ret=(hf[0]*hf[3]-hf[1]*hf[2])*(hf[0]*hf[3]-hf[1]*hf[2])/(af[0]*(1-af[0])*af[1]*(1-af[1]));
		return ret;
	}
	
	public static double D(double[] hf){
		double[] af=new double[2];
		af[0]=hf[0]+hf[1];
		af[1]=hf[0]+hf[2];
		double ret=hf[0]*hf[3]-hf[1]*hf[2];
		return ret;
	}
	
	/**
	 * D is scaled by its largest possible size for the given allele frequencies, with the bound
	 * chosen by the sign of D. For frequencies summing to 1, the result therefore keeps D's sign
	 * and lies in -1..1.
	 */
	public static double Dprime(double[] hf){
		double[] af=new double[2];
		af[0]=hf[0]+hf[1];
		af[1]=hf[0]+hf[2];
		double ret=hf[0]*hf[3]-hf[1]*hf[2];
		if(ret>=0){ret=ret/Math.min(af[0]*(1-af[1]), af[1]*(1-af[0]));
		} else {ret=ret/Math.min(af[0]*af[1], (1-af[0])*(1-af[1]));}
		return ret;
	}
	
	public static double SqRootRsq(double[] hf){
		double[] af=new double[2];
		af[0]=hf[0]+hf[1];
		af[1]=hf[0]+hf[2];
		// Signed r: the same ratio as Rsq without squaring, so its sign follows D.
		double ret=(hf[0]*hf[3]-hf[1]*hf[2])/Math.sqrt(af[0]*(1-af[0])*af[1]*(1-af[1]));
		return ret;
	}
	
	/**
	 * SNP1=(a,A),SNP2=(b,B)のハプロタイプを考える．
	 * 2locus遺伝型の3x3表に対してEMアルゴリズムを行う．
	 * @param g: 行がSNP1，列がSNP2の遺伝型(0,1,2)である個体数の3x3表
	 * @return: SNP1=(a,A),SNP2=(b,B)の順でハプロタイプ頻度(ab,aB,Ab,AB).
	 */
	public static double[] pairwiseEM(int[][] g){
		double[] ret={1,1,1,1};
		MiscUtilX.standard(ret);
		int max=10000;
		double thres=0.0000000001;
		boolean go=true;
		double maxdiff=1;
		int counter=0;
		// Haplotype counts fixed by genotype: a double homozygote gives two copies of one
		// haplotype, and a single heterozygote gives one copy each of two haplotypes. For main's
		// table, fix4 is 55, 95, 109, 63.
		double[] fix4={g[0][0]*2+g[0][1]+g[1][0],
				       g[0][1]+g[0][2]*2+g[1][2],
				       g[2][0]*2+g[1][0]+g[2][1],
				       g[2][2]*2+g[1][2]+g[2][1]};
		// Double heterozygotes are either ab/AB or aB/Ab, the only case whose phase is unknown.
		double unfix=1*g[1][1];
		while (go){
			// Share of double heterozygotes assigned to the ab/AB phase. From the equal start it
			// is 0.5, so main's 25 add 12.5 to each count, for a total of 372, twice the 186
			// individuals.
			double fraction=ret[0]*ret[3]/(ret[0]*ret[3]+ret[1]*ret[2]);
			double[] tmpret={fix4[0]+fraction*unfix,
							 fix4[1]+(1-fraction)*unfix,
							 fix4[2]+(1-fraction)*unfix,
							 fix4[3]+fraction*unfix};
			MiscUtilX.standard(tmpret);
			counter++;
			//calc max diff
			double tmpmaxdif=Math.abs(tmpret[0]-ret[0]);
			for(int i=1;i<tmpret.length;i++){
				double tmp=Math.abs(tmpret[i]-ret[i]);
				if(tmpmaxdif<tmp)tmpmaxdif=tmp;
			}
			// Iteration stops once no frequency moves by 1e-10 or more, or after 10001 iterations.
			if(tmpmaxdif<thres)go=false;
			if(counter>max)go=false;
			ret=MiscUtilX.DeepCopyDouble1(tmpret);
		}
		return ret;
	}
}
