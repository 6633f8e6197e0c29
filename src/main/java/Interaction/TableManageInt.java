/*
 * Simulates two-SNP case/control genotype data and converts between allele, haplotype and 3x3
 * genotype frequency tables. main draws individuals from two genotype frequency tables using a
 * seeded MersenneTwisterFast. CumFreq3x3 flattens each table into cumulative probabilities,
 * DecideOrder picks a cell for each random draw, and SamplingTwoSNPGenoData turns the picked cells
 * into two genotype rows. MakeTwoSNPTable3x3 then counts those rows back into one 3x3 table per
 * phenotype. Genotype arrays hold all controls before all cases, and both the sampling and
 * counting methods depend on that order. Other helpers build risk tables, split a population table
 * into case and control tables, and estimate haplotype frequencies from genotype counts by EM.
 */
package Interaction;

import Algorithms.MersenneTwisterFast;

import Likelihood.TableManage;

import DordeVio.MiscUtilX;

import Tool.FileTools;
import Tool.PlotTools;

import java.io.BufferedWriter;

public class TableManageInt {


	public static void main(String[] args) {
		// The fixed seed makes every run draw the same sample, so the printed tables can be
		// compared across runs.
		int seed = 999999999;
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);

		// Rows are the SNP1 genotype and columns the SNP2 genotype. The row sums are 0.5, 0.3 and
		// 0.2, so the cells total 1.0; the case table below also totals 1.0.
		double[][] FreqCont = new double[][] {
				{ 0.35, 0.1, 0.05 }, 
				{ 0.21, 0.06, 0.03 },
				{ 0.14,0.04, 0.02 } };

		double[][] FreqCase = new double[][] {
				{ 0.02, 0.02, 0.36 }, 
				{ 0.01, 0.01, 0.18 },
				{ 0.02, 0.02, 0.36 } };

		int numcont = 10000;
		int numcase = 10000;

		int[][] geno = SamplingTwoSNPGenoData(FreqCont, FreqCase, numcont,
				numcase, mz);
		int[][][] Table = MakeTwoSNPTable3x3(geno, numcont, numcase);
		int[][] TableCont=TableManage.ExtractTable(Table, 0);
		int[][] TableCase=TableManage.ExtractTable(Table, 1);
				

				// Each sampled count table is printed next to the frequency table it was drawn
				// from, so counts near 10000 times each cell show that sampling works.
				PlotTools.Array2(TableCont);
				PlotTools.Array2(FreqCont);
				PlotTools.Array2(TableCase);
				PlotTools.Array2(FreqCase);

	}

	public static void outputPhenArray(String[] Phenotype, int numcont,
			int numcase, BufferedWriter bw) {
		// Builds a single tab-separated line with numcont copies of the control label followed by
		// numcase copies of the case label, in the same control-first order as the genotype
		// arrays. The line ends with a tab before the newline.
		String out = "";
		for (int i = 0; i < numcont; i++) {
			out = out + Phenotype[0] + "\t";
		}
		for (int i = 0; i < numcase; i++) {
			out = out + Phenotype[1] + "\t";
		}
		out = out + "\n";
		FileTools.out3File(bw, out);
	}



	public static void outGenArray2SNP(int[][] GenoArray, String[] Genotype,
			BufferedWriter bw) {

		// Writes two lines, SNP1 genotypes then SNP2 genotypes, one column per individual. Each
		// genotype code 0 to 2 is used as an index into Genotype, so that array needs at least
		// three labels.
		String out0 = "";
		String out1 = "";
		for (int i = 0; i < GenoArray[0].length; i++) {
			out0 = out0 + Genotype[GenoArray[0][i]] + "\t";
			out1 = out1 + Genotype[GenoArray[1][i]] + "\t";
		}
		out0 = out0 + "\n" + out1 + "\n";
		FileTools.out3File(bw, out0);

	}

	public static double[] CumFreq3x3(double[][] GenoFreq) {
		// Cells are read row by row and each is divided by the grand total, so the last entry is
		// 1.0 up to rounding. For the control table in main, the first three entries are 0.35,
		// 0.45 and 0.5.
		double[] ret = new double[GenoFreq.length * GenoFreq[0].length];
		double sum = 0.0;
		double sum2 = 0.0;
		int counter = 0;
		for (int i = 0; i < GenoFreq.length; i++) {
			for (int j = 0; j < GenoFreq[0].length; j++) {
				sum = sum + GenoFreq[i][j];
			}
		}
		for (int i = 0; i < GenoFreq.length; i++) {
			for (int j = 0; j < GenoFreq[0].length; j++) {
				sum2 = sum2 + GenoFreq[i][j];
				ret[counter] = (sum2) / sum;
				counter++;
			}
		}
		return ret;
	}

	public static int DecideOrder(double[] CumFreq, double rand) {
		// Returns the first index whose cumulative value is above rand; setting i to the length
		// ends the loop after that match. With the control cumulatives, rand 0.4 gives index 1. If
		// no entry is above rand, -99 is returned.
		int ret = -99;
		for (int i = 0; i < CumFreq.length; i++) {
			if (rand < CumFreq[i]) {
				ret = i;
				i = CumFreq.length;
			}
		}
		return ret;
	}

	// ret[PhenID][genotype of SNP1][genotype of SNP2]
	public static int[][][] MakeTwoSNPTable3x3(int[][] GenArray, int numcont,
			int numcase) {

		// Individual i falls in phenotype 0 while i < numcont and in phenotype 1 after that, so
		// GenArray must list controls first. Genotype codes must be 0 to 2 to index the table.
		int[][][] ret = new int[2][3][3];
		int phen = 0;
		for (int i = 0; i < ret.length; i++) {
			for (int j = 0; j < ret[0].length; j++) {
				for (int k = 0; k < ret[0][0].length; k++) {
					ret[i][j][k] = 0;
				}
			}
		}
		for (int i = 0; i < numcont + numcase; i++) {
			if (i == numcont) {
				phen = 1;
			}
			ret[phen][GenArray[0][i]][GenArray[1][i]]++;
		}
		return ret;
	}

	public static int[][] SamplingTwoSNPGenoData(double[][] GenoFreqCont,
			double[][] GenoFreqCase, int numcont, int numcase,
			MersenneTwisterFast mz) {

		// Flat cell index o stands for SNP1 genotype o / 3 and SNP2 genotype o % 3, matching the
		// row-by-row order of CumFreq3x3. For example, 5 gives (1, 2).
		int[] GenoOrder = new int[numcont + numcase];
		int[][] ret = new int[2][numcont + numcase];
		int counter = 0;
		double[] CumFreq = CumFreq3x3(GenoFreqCont);

		for (int i = 0; i < numcont; i++) {
			GenoOrder[counter] = DecideOrder(CumFreq, mz.nextDouble());
			counter++;
		}

		// Case draws reuse the same random stream and continue at counter = numcont, so cases come
		// after controls.
		CumFreq = CumFreq3x3(GenoFreqCase);
		for (int i = 0; i < numcase; i++) {
			GenoOrder[counter] = DecideOrder(CumFreq, mz.nextDouble());
			counter++;
		}

		// A -99 index matches no branch, and that individual keeps the int default of 0 for both
		// SNPs.
		for (int i = 0; i < GenoOrder.length; i++) {
			if (GenoOrder[i] == 0) {
				ret[0][i] = 0;
				ret[1][i] = 0;
			} else if (GenoOrder[i] == 1) {
				ret[0][i] = 0;
				ret[1][i] = 1;
			} else if (GenoOrder[i] == 2) {
				ret[0][i] = 0;
				ret[1][i] = 2;
			} else if (GenoOrder[i] == 3) {
				ret[0][i] = 1;
				ret[1][i] = 0;
			} else if (GenoOrder[i] == 4) {
				ret[0][i] = 1;
				ret[1][i] = 1;
			} else if (GenoOrder[i] == 5) {
				ret[0][i] = 1;
				ret[1][i] = 2;
			} else if (GenoOrder[i] == 6) {
				ret[0][i] = 2;
				ret[1][i] = 0;
			} else if (GenoOrder[i] == 7) {
				ret[0][i] = 2;
				ret[1][i] = 1;
			} else if (GenoOrder[i] == 8) {
				ret[0][i] = 2;
				ret[1][i] = 2;
			}
		}
		return ret;
	}

	public static double[][][] CalcGenoFreqCaseCont(double[][] RR,
			double[][] GenoFreq, double prev) {
		double[][][] ret = new double[2][3][3];
		// The case table is tmpArray normalized. k scales tmpArray so that its scaled cells total
		// prev, assuming SumTable adds up the cells.
		double[][] tmpArray = TableManage.MultipleTwoTable(GenoFreq, RR);
		double[][] GenoFreqCase = TableManage.NormarizeTable(tmpArray);
		double[][] GenoFreqCont = new double[3][3];
		double k = prev / TableManage.SumTable(tmpArray);

		for (int i = 0; i < GenoFreq.length; i++) {
			for (int j = 0; j < GenoFreq[0].length; j++) {
				// The control table is what is left of GenoFreq after subtracting k times each
				// tmpArray cell, normalized again. ret[0] holds controls and ret[1] holds cases.
				GenoFreqCont[i][j] = GenoFreq[i][j] - (k * tmpArray[i][j]);
			}
		}
		GenoFreqCont = TableManage.NormarizeTable(GenoFreqCont);
		for (int i = 0; i < GenoFreq.length; i++) {
			for (int j = 0; j < GenoFreq[0].length; j++) {
				ret[0][i][j] = GenoFreqCont[i][j];
				ret[1][i][j] = GenoFreqCase[i][j];
			}
		}

		return ret;
	}

	public static double[][][] MakeRRTable3x3(double R1, double R2, double k) {
		// Returns eight risk tables indexed [model][SNP1 genotype][SNP2 genotype], each with
		// baseline 1.0 at [0][0]. Model 0 multiplies R1 per SNP1 copy and R2 per SNP2 copy, so
		// [2][1] is R1*R1*R2.
		double[][][] ret = new double[8][3][3];
		ret[0][0][0] = 1.0;
		ret[0][1][0] = R1;
		ret[0][2][0] = R1 * R1;
		ret[0][0][1] = R2;
		ret[0][1][1] = R1 * R2;
		ret[0][2][1] = R1 * R1 * R2;
		ret[0][0][2] = R2 * R2;
		ret[0][1][2] = R1 * R2 * R2;
		ret[0][2][2] = R1 * R1 * R2 * R2;

		// Model 1 applies R1 and R2 once when a SNP carries at least one copy, and model 2 applies
		// them only at genotype 2.
		ret[1][0][0] = 1.0;
		ret[1][1][0] = R1;
		ret[1][2][0] = R1;
		ret[1][0][1] = R2;
		ret[1][1][1] = R1 * R2;
		ret[1][2][1] = R1 * R2;
		ret[1][0][2] = R2;
		ret[1][1][2] = R1 * R2;
		ret[1][2][2] = R1 * R2;

		ret[2][0][0] = 1.0;
		ret[2][1][0] = 1.0;
		ret[2][2][0] = R1;
		ret[2][0][1] = 1.0;
		ret[2][1][1] = 1.0;
		ret[2][2][1] = R1;
		ret[2][0][2] = R2;
		ret[2][1][2] = R2;
		ret[2][2][2] = R1 * R2;

		// Models 3 and 4 leave every cell with a 0 genotype at 1.0. Model 5 raises only [2][2],
		// and model 6 sets [2][2] to k.
		ret[3][0][0] = 1.0;
		ret[3][1][0] = 1.0;
		ret[3][2][0] = 1.0;
		ret[3][0][1] = 1.0;
		ret[3][1][1] = R1 * R2;
		ret[3][2][1] = R1 * R1 * R2;
		ret[3][0][2] = 1.0;
		ret[3][1][2] = R1 * R2 * R2;
		ret[3][2][2] = R1 * R1 * R2 * R2;

		ret[4][0][0] = 1.0;
		ret[4][1][0] = 1.0;
		ret[4][2][0] = 1.0;
		ret[4][0][1] = 1.0;
		ret[4][1][1] = R1 * R2;
		ret[4][2][1] = R1 * R2;
		ret[4][0][2] = 1.0;
		ret[4][1][2] = R1 * R2;
		ret[4][2][2] = R1 * R2;

		ret[5][0][0] = 1.0;
		ret[5][1][0] = 1.0;
		ret[5][2][0] = 1.0;
		ret[5][0][1] = 1.0;
		ret[5][1][1] = 1.0;
		ret[5][2][1] = 1.0;
		ret[5][0][2] = 1.0;
		ret[5][1][2] = 1.0;
		ret[5][2][2] = R1 * R2;

		ret[6][0][0] = 1.0;
		ret[6][1][0] = 1.0;
		ret[6][2][0] = 1.0;
		ret[6][0][1] = 1.0;
		ret[6][1][1] = 1.0;
		ret[6][2][1] = 1.0;
		ret[6][0][2] = 1.0;
		ret[6][1][2] = 1.0;
		ret[6][2][2] = k;

		// Model 7 is model 0 with an extra factor k on the cells where both genotypes are nonzero,
		// and k*k at [2][2].
		ret[7][0][0] = 1.0;
		ret[7][1][0] = R1;
		ret[7][2][0] = R1 * R1;
		ret[7][0][1] = R2;
		ret[7][1][1] = R1 * R2 * k;
		ret[7][2][1] = R1 * R1 * R2 * k;
		ret[7][0][2] = R2 * R2;
		ret[7][1][2] = R1 * R2 * R2 * k;
		ret[7][2][2] = R1 * R1 * R2 * R2 * k * k;

		return ret;
	}

	public static double Maxr2(double AF1, double AF2) {
		// Both frequencies are folded to the minor side, and F1 is the smaller one. For AF1 0.2
		// and AF2 0.3, the result is (0.2/0.8)*(0.7/0.3) = 0.583.
		double MAF1 = Math.min(AF1, 1 - AF1);
		double MAF2 = Math.min(AF2, 1 - AF2);
		double F1 = Math.min(MAF1, MAF2);
		double F2 = Math.max(MAF1, MAF2);

		double ret = (F1 / (1 - F1)) * ((1 - F2) / F2);
		return ret;
	}

	public static double Maxr2Dposi(double AF1, double AF2) {
		double ret;
		// The branch puts the smaller frequency in the numerator without folding. For AF1 0.2 and
		// AF2 0.3, the result is 0.2*0.7/(0.8*0.3) = 0.583.
		if (AF1 < AF2) {
			ret = (AF1 * (1 - AF2)) / (1 - AF1) / AF2;
		} else {
			ret = ((1 - AF1) * AF2) / AF1 / (1 - AF2);
		}

		return ret;
	}

	public static double[][] ChangeAlleleHapTwoLoci(double AF1, double AF2,
			double d) {
		double[][] ret = new double[2][2];
		
		// Adding d to the diagonal and subtracting it off the diagonal keeps the row sums at AF1
		// and the column sums at AF2. For AF1 0.3, AF2 0.4 and d 0.05, the table is 0.17, 0.13,
		// 0.23, 0.47.
		ret[0][0]=AF1*AF2+d;
		ret[0][1]=AF1*(1-AF2)-d;
		ret[1][0]=(1-AF1)*AF2-d;
		ret[1][1]=(1-AF1)*(1-AF2)+d;
		
		return ret;
	}
	
	public static double[] ChangeHapAlleleTwoLoci(double[][] HapFreq){
		double[] ret=new double[4];
		// AF1 is the row 0 margin and AF2 is the column 0 margin of the haplotype table.
		double AF1=HapFreq[0][0]+HapFreq[0][1];
		double AF2=HapFreq[0][0]+HapFreq[1][0];
		double d=HapFreq[0][0]-(AF1*AF2);
		// r2 = D^2 / (p1 q1 p2 q2), computed in log space; D may be negative
		double r2=Math.exp(Math.log(Math.abs((HapFreq[0][0]*HapFreq[1][1])-(HapFreq[1][0]*HapFreq[0][1])))*2.0-
				Math.log(AF1)-Math.log(AF2)-Math.log(1.0-AF1)-Math.log(1.0-AF2));

		ret[0]=AF1;
		ret[1]=AF2;
		ret[2]=d;
		ret[3]=r2;

		return ret;
	}
	
	public static double[][] ChangeHapGenoTwoLoci(double[][] HapFreq){
		double[][] ret=new double[3][3];
		// Random pairing of two haplotypes: index i counts row-1 alleles at locus 1 and j counts
		// column-1 alleles at locus 2. Heterozygous cells get a factor 2 for the two orderings.
		ret[0][0]=HapFreq[0][0]*HapFreq[0][0];
		ret[1][0]=HapFreq[0][0]*HapFreq[1][0]*2.0;
		ret[2][0]=HapFreq[1][0]*HapFreq[1][0];
		ret[0][1]=HapFreq[0][0]*HapFreq[0][1]*2.0;
		// A double heterozygote arises from either the haplotype pair [1][0]/[0][1] or the pair
		// [0][0]/[1][1].
		ret[1][1]=HapFreq[1][0]*HapFreq[0][1]*2.0+HapFreq[0][0]*HapFreq[1][1]*2.0;
		ret[2][1]=HapFreq[1][0]*HapFreq[1][1]*2.0;
		ret[0][2]=HapFreq[0][1]*HapFreq[0][1];
		ret[1][2]=HapFreq[0][1]*HapFreq[1][1]*2.0;
		ret[2][2]=HapFreq[1][1]*HapFreq[1][1];
	    return ret;
	}
	
	public static double[][] pairwiseEM(double[][] g){
		double[] ret={1.0,1.0,1.0,1.0};
		double[][] retfin=new double[2][2];
		MiscUtilX.standard(ret);
		int max=10000;
		double thres=1e-10;
		boolean go=true;
		int counter=0;
		// Counts the haplotype copies that every genotype except the double heterozygote g[1][1]
		// fixes, in the order 00, 01, 10, 11. For example, g[0][0] gives two 00 copies and g[0][1]
		// gives one 00 and one 01.
		double[] fix4={(g[0][0]*2.0+g[0][1]+g[1][0]),g[0][1]+g[0][2]*2.0+g[1][2],g[2][0]*2.0+g[1][0]+g[2][1],g[2][2]*2.0+ g[1][2]+g[2][1]};
		double unfix=1*g[1][1];
		while(go){
			// The E-step splits each double heterozygote between the 00/11 pair and the 01/10 pair
			// in proportion to the current products of those frequencies.
			double fraction=ret[0]*ret[3]/(ret[0]*ret[3]+ret[1]*ret[2]);
			double[] tmpret={fix4[0]+fraction*unfix,fix4[1]+(1-fraction)*unfix,fix4[2]+(1-fraction)*unfix,fix4[3]+fraction*unfix};
			MiscUtilX.standard(tmpret);
			counter++;
			double tmpmaxdif=Math.abs(tmpret[0]-ret[0]);
			for(int i=1;i<tmpret.length;i++){
				double tmp=Math.abs(tmpret[i]-ret[i]);
				if(tmpmaxdif<tmp){
					tmpmaxdif=tmp;
				}
			}
			// Iteration stops when no estimate moves by 1e-10 or more, or after 10001 passes.
			if(tmpmaxdif<thres){
				go=false;
			}
			if(counter>max){
				go=false;
			}
			ret=MiscUtilX.DeepCopyDouble1(tmpret);
		}
		// The flat order 00, 01, 10, 11 is laid out as a 2x2 table indexed the same way as
		// ChangeHapGenoTwoLoci.
		retfin[0][0]=ret[0];
		retfin[1][0]=ret[2];
		retfin[0][1]=ret[1];
		retfin[1][1]=ret[3];
		return retfin;
	}
	
	public static double[][] pairwiseEM(int[][] g){
		double[] ret={1.0,1.0,1.0,1.0};
		double[][] retfin=new double[2][2];
		MiscUtilX.standard(ret);
		int max=10000;
		double thres=1e-10;
		boolean go=true;
		int counter=0;
		// Same EM as the double overload; the fixed counts are summed as ints and then stored as
		// doubles.
		double[] fix4={(g[0][0]*2+g[0][1]+g[1][0]),g[0][1]+g[0][2]*2+g[1][2],g[2][0]*2+g[1][0]+g[2][1],g[2][2]*2+ g[1][2]+g[2][1]};
		double unfix=1*g[1][1];
		while(go){
			double fraction=ret[0]*ret[3]/(ret[0]*ret[3]+ret[1]*ret[2]);
			double[] tmpret={fix4[0]+fraction*unfix,fix4[1]+(1-fraction)*unfix,fix4[2]+(1-fraction)*unfix,fix4[3]+fraction*unfix};
			MiscUtilX.standard(tmpret);
			counter++;
			double tmpmaxdif=Math.abs(tmpret[0]-ret[0]);
			for(int i=1;i<tmpret.length;i++){
				double tmp=Math.abs(tmpret[i]-ret[i]);
				if(tmpmaxdif<tmp){
					tmpmaxdif=tmp;
				}
			}
			if(tmpmaxdif<thres){
				go=false;
			}
			if(counter>max){
				go=false;
			}
			ret=MiscUtilX.DeepCopyDouble1(tmpret);
		}
		retfin[0][0]=ret[0];
		retfin[1][0]=ret[2];
		retfin[0][1]=ret[1];
		retfin[1][1]=ret[3];
		return retfin;
	}
}
