/*
 * Statistical and simulation helpers for biallelic genotype data, coded 0, 1 and 2 with negative
 * values as missing. Loaders and counters turn genotype and phenotype arrays into six-cell
 * case/control tables (indices 0-2 for phenotype 2, 3-5 for phenotype 1). MainStatFrom2x3
 * collapses each table into allelic, recessive and dominant 2x2 forms and runs whichever tests
 * Flag2x3 selects; Label2x3 builds the matching header from the same flags. Simulators draw
 * genotypes from allele frequencies, odds ratios or relative risks through a shared
 * MersenneTwisterFast. Check methods screen simulated tables, and GCwithLambda rescales results by
 * a genomic-control factor.
 */
package Tool;

import Algorithms.MersenneTwisterFast;

import java.io.IOException;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class GenoTools {

	/**
	 * Demo: groups twelve phenotypes by genotype and prints them; samples with genotype -1 or
	 * phenotype -1 are dropped by PhenotypeByGenotype.
	 */
	public static void main(String[] args){
		double[] phenotypes = new double[12];
		phenotypes[0] = 0.5;
		phenotypes[1] = 1;
		phenotypes[2] = 3;
		phenotypes[3] = 0.2;
		phenotypes[4] = 10;
		phenotypes[5] = 5;
		phenotypes[6] = 6;
		phenotypes[7] = -1;
		phenotypes[8] = -1;
		phenotypes[9] = 2;
		phenotypes[10] = 5;
		phenotypes[11] = 4;
		byte[] genotypes = new byte[12];
		genotypes[0] = 0;
		genotypes[1] = 1;
		genotypes[2] = 2;
		genotypes[3] = 0;
		genotypes[4] = 1;
		genotypes[5] = 2;
		genotypes[6] = -1;
		genotypes[7] = 0;
		genotypes[8] = 0;
		genotypes[9] = 1;
		genotypes[10] = 1;
		genotypes[11] = 1;

		double[][] DoubleArray1 = PhenotypeByGenotype(genotypes, phenotypes, 3);
		PlotTools.Array2(DoubleArray1);

	}

	//-----Statistical Calculation-----//
	// array holds six genotype counts (two groups of three genotypes each).
	public static double[] MainStatFrom2x3(int[] array, double[] LogFact, int type){
		// Always 13 slots, in the column order of Label2x3; any test not selected by the type
		// keeps -99. Example counts {10,20,30,5,10,15} give allelic {40,80,20,40}, recessive
		// {10,50,5,25} and dominant {30,30,15,15}.
		double[] ret = new double[13];
		int[] arrayAdd = ChangeAddsingle(array);
		int[] arrayRec = ChangeRecsingle(array);
		int[] arrayDom = ChangeDomsingle(array);

		for (int i=0; i<ret.length; i++){
			ret[i] = -99;
		}
		int[] flag = Flag2x3(type);

		if (flag[0]==1){
			ret[0] = StatTools.Chi2Count(arrayAdd);
		}
		// Both Fisher outputs come from one call, so the call runs if either of its two slots is
		// flagged, and both slots are filled.
		if ((flag[1]==1)||(flag[2]==1)){
			double[] tmpStat = StatTools.FisherCountMidP2x2(arrayAdd, LogFact);
			ret[1] = tmpStat[0];
			ret[2] = tmpStat[1];
		}
		if (flag[3]==1){
			ret[3] = StatTools.Chi2Count(arrayRec);
		}
		if ((flag[4]==1)||(flag[5]==1)){
			double[] tmpStat = StatTools.FisherCountMidP2x2(arrayRec, LogFact);
			ret[4] = tmpStat[0];
			ret[5] = tmpStat[1];
		}
		if (flag[6]==1){
			ret[6] = StatTools.Chi2Count(arrayDom);
		}
		if ((flag[7]==1)||(flag[8]==1)){
			double[] tmpStat = StatTools.FisherCountMidP2x2(arrayDom, LogFact);
			ret[7] = tmpStat[0];
			ret[8] = tmpStat[1];
		}
		if (flag[9]==1){
			ret[9] = StatTools.Chi2x3Count(array);
		}
		if ((flag[10]==1)||(flag[11]==1)){
			double[] tmpStat = StatTools.FisherCountMidP2x3(array, LogFact);
			ret[10] = tmpStat[0];
			ret[11] = tmpStat[1];
		}
		if (flag[12]==1){
			ret[12] = StatTools.Armitage2x3(array);
		}

		return ret;
	}

	// Flag to calculate test statistics
	public static int[] Flag2x3(int type){
		// Only indices 0-12 are ever set; a type outside 0-5 yields all zeros, so every statistic
		// stays -99. Type 1, for example, flags 0-2 and 9-12.
		int[] ret = new int[50];
		for (int i=0; i<ret.length; i++){ret[i] = 0;}
		// type 0 flags every statistic; other types flag a subset (indices as in Label2x3)
		if (type==0){
			for (int i=0; i<=12; i++){
				ret[i] = 1;
			}
		}
		else if (type==1){
			for (int i=0; i<3; i++){
				ret[i] = 1;
			}
			for (int i=9; i<13; i++){
				ret[i] = 1;
			}
		}
		else if (type==2){
			ret[0] = 1;
			ret[1] = 1;
			ret[2] = 1;
			ret[12] = 1;
		}
		else if (type==3){
			ret[0] = 1;
			ret[3] = 1;
			ret[6] = 1;
			ret[9] = 1;
			ret[12] = 1;
		}
		else if (type==4){
			ret[0] = 1;
			ret[2] = 1;
		}
		else if (type==5){
			ret[0] = 1;
			ret[1] = 1;
		}
		return ret;
	}

	/**
	 * Builds a tab-separated header holding only the flagged columns, ending with a tab and a
	 * newline; MainStatFrom2x3 still returns all 13 slots.
	 */
	public static String Label2x3(int type){
		String ret = "";
		int[] flag = Flag2x3(type);
		String[] head = {"alleleChi", "alleleFishP", "alleleMidP", "recChi", "recFishP", "recMidP", "domChi", "domFishP", "domMidP", "2x3Chi", "2x3FishP", "2x3midP", "TrendP"};
		for (int i=0; i<head.length; i++){
			if (flag[i]==1){
				ret = ret + head[i] + "\t";
			}
		}
		ret = ret + "\n";
		return ret;
	}

	//-----Statistical Calculation-----//

	//-----Genotype Calculation-----//

	// Change Genotype Data to numerical data (0 & 1), seek in genotype and same number is corresponded.
	// numbers in genotypeNum are corresponded to genotype Array, the genotype which does not exsists is -1.
	// For example genotype = {AA, Aa, aa}, genotypeNum = {0, 1, 2}, genotypedata = {AA, -Aa-, aa} ->changed into d = {0, 1, 2}
	public static byte[][] GenotypeConvert(String filepath, String[] genotype, byte[] genotypeNum) throws IOException{
		// Each line of the file becomes one row and each tab-separated field one entry; trim on
		// the last field removes a trailing carriage return or blank.
		String stFile = FileTools.readUsingIOString(filepath);
		String[] data1 = stFile.split("\n");
		byte[][] data = new byte[data1.length][0];
		String[] tmp;
		int counter = 0;
		for (int i=0; i<data1.length; i++){
			tmp = data1[i].split("\t");
			tmp[tmp.length-1] = tmp[tmp.length-1].trim();
			data[counter] = new byte[tmp.length];
			for (int j=0; j<tmp.length; j++){
				// Defaults to -1 so a field matching no entry of genotype stays missing; if
				// several entries match, the last one wins.
				data[i][j] = -1;
				for (int k=0; k<genotype.length; k++){
					if(tmp[j].equals(genotype[k])){
						data[i][j] = genotypeNum[k];
					}
				}
			}
			counter++;
		}
		return data;
	}

	// Genotype count for Phendata = 1 (control) and Phendata = 2 (case)
	public static int[] GenotypeCount(byte[] Genodata, double[] Phenodata) throws Exception{
		// Phenotype 2 goes to slots 0-2 and phenotype 1 to slots 3-5, indexed by genotype;
		// negative genotypes and any other phenotype value are not counted. Genotypes above 2
		// would index outside the table.
		int[] ret = new int[6];
		if (Genodata.length != Phenodata.length){
			throw new Exception("Sample lengths in Genptype File and Phenotype File are not equal!!");
		}

		for (int i=0; i<Genodata.length; i++){
			if ((Phenodata[i]==2)&&(Genodata[i]>=0)){
				ret[Genodata[i]] = ret[Genodata[i]] + 1;
			}
			else if ((Phenodata[i]==1)&&(Genodata[i]>=0)){
				ret[3+Genodata[i]] = ret[3+Genodata[i]] + 1;
			}
		}
		return ret;
	}	

	/**
	 * Same layout as GenotypeCount, but genotypes are coded 1-3 and 0 or below is missing, so each
	 * is shifted down by one.
	 */
	public static int[] GenotypeCount0123(int[] Genodata, int[] Phenodata) throws Exception{
		int[] ret = new int[6];
		if (Genodata.length != Phenodata.length){
			throw new Exception("Sample lengths in Genptype File and Phenotype File are not equal!!");
		}

		for (int i=0; i<Genodata.length; i++){
			if ((Phenodata[i]==2)&&(Genodata[i]>=1)){
				ret[Genodata[i]-1] = ret[Genodata[i]-1] + 1;
			}
			else if ((Phenodata[i]==1)&&(Genodata[i]>=1)){
				ret[Genodata[i]-1+3] = ret[Genodata[i]-1+3] + 1;
			}
		}
		return ret;
	}	


	/**
	 * Counts of genotypes 0, 1 and 2 over all samples, skipping negatives.
	 */
	public static int[] GenotypeCount(byte[] Genodata){
		int[] ret = new int[3];
		for (int i=0; i<Genodata.length; i++){
			if (Genodata[i]>=0){
				ret[Genodata[i]] = ret[Genodata[i]] + 1;
			}
		}
		return ret;
	}

	public static double[][] PhenotypeByGenotype(byte[] Genodata, double[] Phendata, int PolyNum){
		// E.g. PolyNum==3 means the Genodata is 0, 1, or 2.
		double[][] ret = new double[PolyNum][0];
		int[] count = new int[ret.length];
		for (int i=0; i<Genodata.length; i++){
			// A sample is kept only when both its genotype and its phenotype are non-negative, so
			// negative phenotypes act as missing.
			if ((Genodata[i]>=0)&(Phendata[i]>=0.0)){
				count[Genodata[i]]++;
			}
		}
		for (int i=0; i<ret.length; i++){
			ret[i] = new double[count[i]];
			count[i] = 0; 
		}
		for (int i=0; i<Genodata.length; i++){
			if ((Genodata[i]>=0)&(Phendata[i]>=0.0)){
				ret[Genodata[i]][count[Genodata[i]]] = Phendata[i];
				count[Genodata[i]]++;
			}
		}
		return ret;
	}

	/**
	 * Returns rows of (array1[i], array2[i]) for every index where both values reach thres, in
	 * input order; a first pass counts them to size the result.
	 */
	public static double[][] PairedContDataWithThres(double[] array1, double[] array2, double thres){
		// array1's Original[i] and array2's Original[i] should be paired.
		// both array1 and array2 are equal or more than thres are extracted.
		int counter = 0;
		for (int i=0; i<array1.length; i++){
			if ((array1[i] >= thres)&&(array2[i]>=thres)){
				counter++;
			}
		}
		double[][] ret = new double[counter][2];
		counter = 0;
		for (int i=0; i<array1.length; i++){
			if ((array1[i] >= thres)&&(array2[i]>=thres)){
				ret[counter][0] = array1[i];
				ret[counter][1] = array2[i];
				counter++;
			}
		}
		return ret;
	}

	public static int UniqPolyNum(byte[] array){
		int counter = 0;
		// Sorts the caller's array in place, then counts distinct non-negative values by comparing
		// neighbours. Example {-1, 0, 0, 2} gives 2.
		Quicksort.sortByte(array);
		if (array[0]>=0){counter++;}
		for (int i=1; i<array.length; i++){
			if ((array[i]!=array[i-1])&(array[i]>=0)){
				counter++;
			}
		}
		return counter;
	}

	public static int UniqPolyNum(double[] array){
		int counter = 0;
		// Same as the byte version: the caller's array is sorted in place.
		Quicksort.sortDouble(array);
		if (array[0]>=0){counter++;}
		for (int i=1; i<array.length; i++){
			if ((array[i]!=array[i-1])&(array[i]>=0)){
				counter++;
			}
		}
		return counter;
	}

	//-----Genotype Simulator (from AF or OR)-----//
	public static double AFfromOR(double maf, double OR){
		// Scales the allele odds by OR and converts back to a frequency. Example maf 0.2, OR 2:
		// 0.4 / (0.8 + 0.4) = 0.333.
		double ret = (maf * OR) / (1 - maf + maf * OR);
		return ret;
	}

	public static int[] GenoCount(int Num, double maf, double miss, MersenneTwisterFast mz){
		// Number of Population : Number.
		int[] ret = new int[3];
		// Genotype 0 is drawn with weight maf squared, 1 with 2*maf*(1-maf), and 2 with (1-maf)
		// squared.
		for (int i=0; i<Num; i++){
			byte tmp = DecideGeno(maf * maf , 2*maf*(1-maf), (1-maf)*(1-maf), mz);
			
			// A draw is counted only when the uniform draw is below miss, so miss is the share of
			// draws kept; a second random number is used per sample.
			if (miss > mz.nextDouble()){
				ret[tmp] = ret[tmp] + 1;
			}
		}
		return ret;
	}

	public static int[] GenoCount(int Num, double maf, double miss, byte[] SerialArray, MersenneTwisterFast mz){
		// Number of Population : Number. Rewriting at [SerialArray].
		int[] ret = new int[3];
		for (int i=0; i<Num; i++){
			byte tmp = DecideGeno(maf * maf , 2*maf*(1-maf), (1-maf)*(1-maf), mz);
			
			if (miss > mz.nextDouble()){
				ret[tmp] = ret[tmp] + 1;
				SerialArray[i] = tmp;
			}
			else {
				// Draws that are not counted are marked 3 in SerialArray, which must hold at least
				// Num entries.
				SerialArray[i] = 3;
			}
		}
		return ret;
	}

	public static int[] GenoCountCausal(int Num, double gf1, double gf2, double gf3, double miss, MersenneTwisterFast mz){
		int[] ret = new int[3];
		for (int i=0; i<Num; i++){
			// gf1, gf2 and gf3 are relative weights for genotypes 0, 1 and 2; DecideGeno rescales
			// them.
			byte tmp = DecideGeno(gf1, gf2, gf3, mz);

			if (miss > mz.nextDouble()){
				ret[tmp] = ret[tmp] + 1;
			}
		}
		return ret;
	}

	public static int[] GenoCountCausal(int Num, double gf1, double gf2, double gf3, double miss, byte[] SerialArray, MersenneTwisterFast mz){
		// Number of Population : Number. Rewriting at [SerialArray].
		int[] ret = new int[3];
		for (int i=0; i<Num; i++){
			byte tmp = DecideGeno(gf1, gf2, gf3, mz);

			if (miss > mz.nextDouble()){
				ret[tmp] = ret[tmp] + 1;
				SerialArray[i] = tmp;
			}
			else {
				SerialArray[i] = 3;
			}
		}
		return ret;
	}

	public static byte DecideGeno(double t1, double t2, double t3, MersenneTwisterFast mz){
		byte ret = -1;
		double tmp = t1+t2+t3;

		// Dividing by the total means the weights need not sum to 1. Example 0.04, 0.32, 0.64 with
		// a draw of 0.3: above 0.04 but within 0.36, so genotype 1.
		t1 = Math.abs(t1/tmp);
		t2 = Math.abs(t2/tmp);
		t3 = Math.abs(t3/tmp);

		tmp = mz.nextDouble();
		if (tmp<=t1){
			ret = 0;
		}
		else if (tmp<=t1+t2){
			ret = 1;
		}
		else if (tmp<=t1+t2+t3){
			ret = 2;
		}
		return ret;
	}

	public static double[][] DecideGenoFreqHWE_2D(double p1, double p2){
		// Joint genotype frequencies of two independent loci, each in Hardy-Weinberg proportion:
		// the row is the genotype for p1, the column the genotype for p2, and the nine cells sum
		// to 1.
		double[][] ret = new double[3][3];
		ret[0][0] = p1*p1 * p2*p2;
		ret[0][1] = p1*p1 * 2*p2*(1-p2);
		ret[0][2] = p1*p1 * (1-p2)*(1-p2);
		
		ret[1][0] = 2*p1*(1-p1) * p2*p2;
		ret[1][1] = 2*p1*(1-p1) * 2*p2*(1-p2);
		ret[1][2] = 2*p1*(1-p1) * (1-p2)*(1-p2);
		
		ret[2][0] = (1-p1)*(1-p1) * p2*p2;
		ret[2][1] = (1-p1)*(1-p1) * 2*p2*(1-p2);
		ret[2][2] = (1-p1)*(1-p1) * (1-p2)*(1-p2);
		
		return ret;
	}
	
	public static int[][] DecideGenoCount_2D(int N, double[][] Freq, MersenneTwisterFast mz){
		// Draws N samples from the table via DecideGeno_2D and tallies them by cell.
		int[][] ret = new int[Freq.length][Freq[0].length];
		ArrayTools.InitialaizeArray2(ret);
		for (int i=0; i<N; i++){
			int[] Posi = DecideGeno_2D(Freq, mz);
			ret[Posi[0]][Posi[1]] = ret[Posi[0]][Posi[1]] + 1;
		}
		return ret;
	}
	
	public static int[] DecideGeno_2D(double[][] Freq, MersenneTwisterFast mz){
		int[] ret = new int[]{-1,-1};
		double tmp = 0.0;
		double Thres = 0.0;
		// The total lets Freq hold unnormalised weights.
		for (int i=0; i<Freq.length; i++){
			for (int j=0; j<Freq[0].length; j++){
				tmp += Freq[i][j];
			}
		}
		double rand = mz.nextDouble();
		for (int i=0; i<Freq.length; i++){
			for (int j=0; j<Freq[0].length; j++){
				// Cells are scanned row by row with a running cumulative share; the first cell
				// whose share passes the draw is chosen.
				Thres += Freq[i][j] / tmp;
				if (rand < Thres){
					ret[0] = i;
					ret[1] = j;
					// Setting both indices to their bounds ends both loops after a match; if no
					// cell is reached, the result stays {-1,-1}.
					i = Freq.length;
					j = Freq[0].length;
				}
			}
		}
		return ret;
	}

	//-----check of Simulated genotype and stastistical method-----//
	public static boolean AfCheck(int[] array, double af1, double af2){
		//array[0] : homo1, array[1] : hetero, array[2] : homo2 .
		boolean ret = false;
		// Frequency of the first allele, (2*homo1 + hetero) / (2*total); with total zero the
		// division gives NaN and every comparison is false.
		double tmp = (double)(array[0]*2+array[1]) / ((double)(array[0]+array[1]+array[2])*2);
		if ((tmp >= Math.min(af1, af2))&(tmp <= Math.max(af1, af2))){
			ret = true;
		}
		return ret;
	}

	/**
	 * Same test for both groups of a six-cell table (slots 0-2 and 3-5); each group must also be
	 * non-empty.
	 */
	public static boolean AfCheckCaCo(int[] array, double af1, double af2){
		//array[0] : homo1, array[1] : hetero, array[2] : homo2 .
		boolean ret = false;
		double tmp1 = (double)(array[0]*2+array[1]) / ((double)(array[0]+array[1]+array[2])*2);
		double tmp2 = (double)(array[3]*2+array[4]) / ((double)(array[3]+array[4]+array[5])*2);
		int Sum1 = array[0]+array[1]+array[2];
		int Sum2 = array[3]+array[4]+array[5];
		if ((tmp1 >= Math.min(af1, af2))&(tmp1 <= Math.max(af1, af2))&(tmp2 >= Math.min(af1, af2))&(tmp2 <= Math.max(af1, af2))&(Sum1>0)&(Sum2>0)){
			ret = true;
		}
		return ret;
	}


	public static boolean MonoCheck(int[] array){
		//array[0] : homo1, array[1] : hetero, array[2] : homo2 .
		boolean ret = false;
		// The product of the two allele counts is non-zero only when both alleles occur. Example
		// {5,0,0}: 10 * 0 = 0, so false.
		int tmp = (array[0]*2+array[1]) * (array[2]*2+array[1]);
		if (tmp!=0){
			ret = true;
		}
		return ret;
	}

	/**
	 * Row-wise form of ChangeAddsingle.
	 */
	public static int[][] ChangeAdd(int[][] array){
		int len = array.length;
		int[][] ret = new int[len][4];
		for (int i=0; i<len; i++){
			//[0][0] : homo1, [0][1] : hetero, [0][2] : homo2 .
			ret[i][0] = array[i][0]*2 + array[i][1];
			ret[i][1] = array[i][2]*2 + array[i][1];
			ret[i][2] = array[i][3]*2 + array[i][4];
			ret[i][3] = array[i][5]*2 + array[i][4];
		}
		return ret;
	}

	public static int[] ChangeAddsingle(int[] array){
		int[] ret = new int[4];
		//[0] : homo1, [1] : hetero, [2] : homo2 .
		ret[0] = array[0]*2 + array[1];
		ret[1] = array[2]*2 + array[1];
		ret[2] = array[3]*2 + array[4];
		ret[3] = array[5]*2 + array[4];
		return ret;
	}

	/**
	 * Single-group form: {allele 1 count, allele 2 count} from three genotype counts.
	 */
	public static int[] ChangeAddsinglesingle(int[] array){
		int[] ret = new int[2];
		//[0] : homo1, [1] : hetero, [2] : homo2 .
		ret[0] = array[0]*2 + array[1];
		ret[1] = array[2]*2 + array[1];
		return ret;
	}

	/**
	 * Row-wise form of ChangeRecsingle.
	 */
	public static int[][] ChangeRec(int[][] array){
		int len = array.length;
		int[][] ret = new int[len][4];
		for (int i=0; i<len; i++){
			//[0][0] : homo1, [0][1] : hetero, [0][2] : homo2 .
			ret[i][0] = array[i][0];
			ret[i][1] = array[i][1] + array[i][2];
			ret[i][2] = array[i][3];
			ret[i][3] = array[i][4] + array[i][5];
		}
		return ret;
	}

	public static int[] ChangeRecsingle(int[] array){
		int[] ret = new int[4];
		//[0] : homo1, [1] : hetero, [2] : homo2 .
		ret[0] = array[0];
		ret[1] = array[1] + array[2];
		ret[2] = array[3];
		ret[3] = array[4] + array[5];
		return ret;
	}

	/**
	 * Row-wise form of ChangeDomsingle.
	 */
	public static int[][] ChangeDom(int[][] array){
		int len = array.length;
		int[][] ret = new int[len][4];
		for (int i=0; i<len; i++){
			//[0][0] : homo1, [0][1] : hetero, [0][2] : homo2 .
			ret[i][0] = array[i][0] + array[i][1];
			ret[i][1] = array[i][2];
			ret[i][2] = array[i][3] + array[i][4];
			ret[i][3] = array[i][5];
		}
		return ret;
	}

	public static int[] ChangeDomsingle(int[] array){
		int[] ret = new int[4];
		//[0] : homo1, [1] : hetero, [2] : homo2 .
		ret[0] = array[0] + array[1];
		ret[1] = array[2];
		ret[2] = array[3] + array[4];
		ret[3] = array[5];
		return ret;
	}
	//-----check of Simulated genotype and stastistical method-----//

	public static double AFfromFst(double p, double fst, MersenneTwisterFast mz){
		double ret = 0;
		// Draws a frequency from a normal with mean p and variance p(1-p)fst, then clamps it to
		// [0,1].
		double std = Math.pow(p*(1-p)*fst, 0.5);
		ret = p + std * mz.nextGaussian();
		if (ret < 0){
			ret = 0;
		}
		else if (ret>1){
			ret = 1;
		}
		return ret;
	}

	public static double[][] CaseContAf(double popaf, double gRR, double d){
		// With multiplicative model
		double[][] ret = new double[3][2];
		// Genotype weights relative to genotype 0: 1, gRR and gRR squared. Example popaf 0.5, gRR
		// 2: tmp = 0.25 + 1 + 1 = 2.25, so column 0 is {0.111, 0.444, 0.444}.
		double tmp = popaf*popaf + 2*popaf*(1-popaf)*gRR + (1-popaf)*(1-popaf)*gRR*gRR;
		double r = d/tmp;
		ret[0][0] = popaf*popaf / tmp;
		ret[1][0] = 2*popaf*(1-popaf)*gRR / tmp;
		ret[2][0] = (1-popaf)*(1-popaf)*gRR*gRR / tmp;
		// Column 1 reweights each genotype frequency by one minus r times its relative risk, then
		// renormalises.
		tmp = popaf*popaf*(1-r) + 2*popaf*(1-popaf)*(1-r*gRR) + (1-popaf)*(1-popaf)*(1-r*gRR*gRR);
		ret[0][1] = popaf*popaf*(1-r) / tmp;
		ret[1][1] = 2*popaf*(1-popaf)*(1-r*gRR) / tmp;
		ret[2][1] = (1-popaf)*(1-popaf)*(1-r*gRR*gRR) / tmp;
		return ret;
	}

	public static double[] GCwithLambda(double[] array, double lambda) throws Exception{
		byte df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
		double tmp = 0;
		// Treated as P-values when the largest entry is below 1.2, otherwise as chi-square
		// statistics with one degree of freedom; the input array is overwritten and returned.
		if (Tools.MaxDouble(array)<1.2){
			// The array are P-value.
			for (int i=0; i<array.length; i++){
				// The floor keeps 1 - p below 1, so the inverse CDF stays finite.
				if (array[i] < Math.pow(10, -10)){
					array[i] = Math.pow(10, -10);
				}
				// Converts p to its chi-square quantile, divides by lambda and converts back; a
				// lambda above 1 raises P-values.
				tmp = chidf1.inverseCumulativeProbability(1-array[i]);
				tmp = tmp / lambda;
				
				array[i] = 1 - chidf1.cumulativeProbability(tmp);
			}
		}
		else {
			// The array are Chi2 value.
			for (int i=0; i<array.length; i++){
				array[i] = array[i] / lambda;
			}
		}
		return array;
	}
}
