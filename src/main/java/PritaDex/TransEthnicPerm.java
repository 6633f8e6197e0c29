package PritaDex;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.GenoTools;
import Tool.Quicksort;
import Tool.RegressTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.apache.commons.math.distribution.NormalDistributionImpl;

/**
 * Each permutation shuffles phenotypes and tests every packed digit. It then writes, per analysis,
 * the valid count, genomic-control lambda and smallest p-value.
 */
public class TransEthnicPerm {
	/**
	 * Permutainto procedure for meta-analysis across two population groups for dosage-data
	 * <br>
	 * <br>-prefix		--	prefix for input file, including geno/info/sample
	 * <br>-addprefix		--	additional prefix for output prefix
	 * <br>-Perm		--	number of permutation iteration
	 * <br>-numPop1		--	number of samples in population 1
	 * <br>-numPop2		--	number of samples in population 2
	 * <br>-Bit			--	number of quaternary digits packed in each geno cell
	 * <br>-seed		--	range for the random seed
	 * <br>-MAF		--	minor allele frequency cut point
	 * */
	public static void main(String[] args) {
		// This script permutate the following steps:
		//		1. caculating p-values for population 1 by chi-square test for trend
		//		2. caculating p-values for population 2 by chi-square test for trend
		//		3. meta-analysis the above two p-values using weighted Z-score method
		//
		// Geno file: one row per subject; each cell holds quaternary digits (Bit digits per cell)
		String prefix = "All_PLINK_Meta12_tmp_4digit";
		String addprefix = "";
		String outfileLog = "";
		String outfilePerm = "";
		String out = "";
		String out1 = "";
		String out2 = "";
		String outM = "";
		String CorresFile = "P_Chi_CorresTable_high.txt";			// Correspondence table for p-values to Chi-square value in df = 1
		
		int Perm = 10;												// Permutation iteration
		int numPop1 = 381;											// Total number of samples in population 1
		int numPop2 = 286;											// Total number of samples in population 2
		int Bit = 31;												// Number of quaternary digits per geno cell
		int x = 10000001; 											// Random value range for seed
		double MAF = 0.007;											// Minor allele frequency cut point
		boolean GCcorrection = true;								// Boolean value whether do genomic-control correction
		
		
		for(int i = 0; i < args.length; i++){
			if(args[i].equals("-prefix"))
				prefix = args[i+1];
			if(args[i].equals("-addprefix"))
				addprefix = args[i+1];
			if(args[i].equals("-Perm"))
				Perm = Integer.parseInt(args[i+1]);
			if(args[i].equals("-numPop1"))
				numPop1 = Integer.parseInt(args[i+1]);
			if(args[i].equals("-numPop2"))
				numPop2 = Integer.parseInt(args[i+1]);
			if(args[i].equals("-Bit"))
				Bit = Integer.parseInt(args[i+1]);
			if(args[i].equals("-seed"))
				x = Integer.parseInt(args[i+1]);
			if(args[i].equals("-MAF"))
				MAF = Double.parseDouble(args[i+1]);
		}
		
		int Pop1str = 0;
		// Rows of the geno and sample files are assumed to hold population 1 first, then
		// population 2. Both ranges are inclusive.
		int Pop1end = numPop1 - 1;
		int Pop2str = numPop1;
		int Pop2end = numPop1 + numPop2 - 1;
		// The seed is drawn at random below x, so runs are not repeatable even when -seed is
		// given.
		int seed = (int) (x*(Math.random()));
		
		String GenoFile = prefix + ".geno";			// Geno file
		String InfoFile = prefix + ".info";			// Info file
		String SampleFile = prefix + ".sample";		// Sample file
		
		prefix = prefix + addprefix;
		outfileLog = prefix + "_Perm_log.txt";
		outfilePerm = prefix + "_Perm_res.txt";
		
		BufferedWriter[] bw = new BufferedWriter[2];
	    bw[0] = null;
	    bw[1] = null;
	    
	    MersenneTwisterFast mz = new MersenneTwisterFast(seed);
	    try{
	    	bw[0] = new BufferedWriter(new FileWriter(outfileLog));
	    	bw[1] = new BufferedWriter(new FileWriter(outfilePerm));
	    	// Load files
	    	double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
	    	ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
	    	NormalDistributionImpl norm = new NormalDistributionImpl();
	    	
	    	// Read in basic information
	    	String[][] Sample = FileTools.readDatFileIOStringTABString(SampleFile);
	    	String[][] Info = FileTools.readDatFileIOStringTABString(InfoFile);
	    	int numSample = Sample.length;
	    	int numSNP = Info.length;
	    	
	    	if(numPop1+numPop2 != numSample) throw new Exception("Total number of subjects do not match sample file !!");
	    	
	    	out = "Log for TransEthnicPerm.java\n\n";
		    out += "Input_File:\t"+GenoFile+"\n";
		    out += "\tNo.Samples:\t"+numSample+"\n";
		    out += "\tNo.Samples_Pop1:\t"+numPop1+"\n";
		    out += "\tNo.Samples_Pop2:\t"+numPop2+"\n";
		    out += "\tNo.SNPs:\t"+numSNP+"\n";
		    out += "\tMAF:\t"+MAF+"\n";
		    out += "\tBit:\t"+Bit+"\n";
		    out += "\tIteration:\t"+Perm+"\n";
		    out += "\tGC_correction:\t"+GCcorrection+"\n\n";
		    out += "Calculation started at:\t"+Tools.GetTime()+"\n\n";
			FileTools.out3File(bw[0], out);
			
			// Initiate loop
			String[][] GenoFdigit = FileTools.readDatFileIOStringTABString(GenoFile);
			int numFdigit = GenoFdigit[0].length;				// Number of F-digits
			// Every cell yields Bit digits, so all numSNPF positions get a p-value slot, including
			// padding digits.
			int numSNPF = numFdigit*Bit;				// Number of SNPs (need to take truncated SNPs into account)
			
			int counter = 0;
			int ValidCount1 = 0;
			int ValidCount2 = 0;
			int ValidCountM = 0;
			int[][] GenoTdigit = new int[numSample][Bit];
			int[] tmpTdigit = new int[Bit];
			int[] GenoPop1 = new int[numPop1];
			int[] GenoPop2 = new int[numPop2];
			// Synthetic labels: the larger half of each population is cases (2), the rest controls
			// (1). For example, 381 gives 191 cases and 190 controls. The input phenotypes are
			// never used.
			int[] Phen1 = Tools.MixArray2(ArrayTools.RepeatArrayInt(numPop1-numPop1/2,2),ArrayTools.RepeatArrayInt(numPop1/2,1));
			int[] Phen2 = Tools.MixArray2(ArrayTools.RepeatArrayInt(numPop2-numPop2/2,2),ArrayTools.RepeatArrayInt(numPop2/2,1));
			int[] Table1 = new int[6];
			int[] Table2 = new int[6];
			int[] MetaN = {numPop1,numPop2};

			int[] TopSNP = {1};
			double[] P1 = new double[numSNPF];
			double[] P2 = new double[numSNPF];
			double[] PM = new double[numSNPF];
			double[] GenLabel = {0,1,2};
			double[] PhenLabel = {2,1};
			double[] MetaP = new double[2];
			
			out = "Loading Genotype data ended at:\t"+Tools.GetTime()+"\n\n";
			FileTools.out3File(bw[0], out);
			
			for(int i = 0; i < Perm; i++){
				// Shuffling starts from the previous iteration's order, with one generator shared
				// by both populations.
				Phen1 = Tool.PermTools.ShuffleArray1(Phen1, mz);
				Phen2 = Tool.PermTools.ShuffleArray1(Phen2, mz);
		    	// Initiation
		    	counter = 0;
		    	ValidCount1 = 0;
		    	ValidCount2 = 0;
		    	ValidCountM = 0;
		    	out1 = "";
		    	out2 = "";
		    	outM = "";
		    	
		    	// Permutation
		    	for(int j = 0; j < numFdigit; j++){
		    		// Translate Fdigit
		    		for(int k = 0; k < numSample; k++){
		    			// Cells are decoded again in every permutation, and GenoTdigit is refilled
		    			// for each column j.
		    			tmpTdigit = PermTools.TranslateFdigitStringToIntArray(GenoFdigit[k][j],Bit);
		    			for(int l = 0; l < Bit; l++)
		    				GenoTdigit[k][l] = tmpTdigit[l];
		    		}
		    		
		    		// Calculate p-value
			    	for(int l = 0; l < Bit; l++){
			    		for(int m = Pop1str; m <= Pop1end; m++)
			    			GenoPop1[m-Pop1str] = GenoTdigit[m][l];
			    		for(int m = Pop2str; m <= Pop2end; m++)
			    			GenoPop2[m-Pop2str] = GenoTdigit[m][l];
			    		
			    		// Genotype tables for both populations
			    		Table1 = GenoTools.GenotypeCount0123(GenoPop1, Phen1);
				    	Table2 = GenoTools.GenotypeCount0123(GenoPop2, Phen2);
				    	
				    	// Check MAF status
				    	boolean Pop1Flag = GenoTools.AfCheckCaCo(Table1, MAF, 1-MAF);
				    	boolean Pop2Flag = GenoTools.AfCheckCaCo(Table2, MAF, 1-MAF);
				    	
				    	if(Pop1Flag) {
				    		P1[counter] = StatTools.TranslateChitoP(RegressTools.CorTrend(Table1,GenLabel,PhenLabel)[0],1,CorresTableChi,chidf1);
				    		ValidCount1 ++;
				    	}else
				    		P1[counter] = -99;
				    	
				    	if(Pop2Flag){
				    		P2[counter] = StatTools.TranslateChitoP(RegressTools.CorTrend(Table2,GenLabel,PhenLabel)[0],1,CorresTableChi,chidf1);
				    		ValidCount2 ++;
				    	}else
				    		P2[counter] = -99;
				    	
				    	// Meta analysis
				    	if(Pop1Flag && Pop2Flag){
				    		MetaP[0] = P1[counter];
				    		MetaP[1] = P2[counter];
				    		// The two p-values are combined by weighted Z with sample sizes as
				    		// weights. When only one population passes, its p-value is used as it
				    		// stands.
				    		PM[counter] = StatTools.Weighted_Zmeta(MetaP,MetaN,norm);
				    		ValidCountM ++;
				    	}else if(Pop1Flag) {
				    		PM[counter] = P1[counter];
				    		ValidCountM ++;
				    	}else if(Pop2Flag) {
				    		PM[counter] = P2[counter];
				    		ValidCountM ++;
				    	}else
				    		PM[counter] = -99;
				    		
				    	// counter advances for every digit, so each permutation overwrites all
				    	// numSNPF entries. No reset of P1, P2 or PM is needed.
				    	counter++;
			    	}
		    	}
		    	
		    	// get lowest p-value
		    	Quicksort.sortDouble(P1);
		    	Quicksort.sortDouble(P2);
		    	Quicksort.sortDouble(PM);
		    	
		    	// Get lambda
		    	double lambdaP1, lambdaP2, lambdaPM;
		    	if(ValidCount1 > 0) 
		    		lambdaP1 = chidf1.inverseCumulativeProbability(1-P1[numSNPF - ValidCount1 + ValidCount1/2])/chidf1.inverseCumulativeProbability(0.5);
		    	else
		    		lambdaP1 = 1;
		    	if(ValidCount2 > 0)
		    		lambdaP2 = chidf1.inverseCumulativeProbability(1-P2[numSNPF - ValidCount2 + ValidCount2/2])/chidf1.inverseCumulativeProbability(0.5);
		    	else
		    		lambdaP2 = 1;
		    	if(ValidCountM > 0)
		    		lambdaPM = chidf1.inverseCumulativeProbability(1-PM[numSNPF - ValidCountM + ValidCountM/2])/chidf1.inverseCumulativeProbability(0.5);
		    	else
		    		lambdaPM = 1;
		    	
		    	// The raw lambda is logged before clamping. Lambda is then kept at least 1, so the
		    	// correction never enlarges a chi-square.
		    	out1 += ValidCount1 + "\t" + lambdaP1;
	    		out2 += ValidCount2 + "\t" + lambdaP2;
	    		outM += ValidCountM + "\t" + lambdaPM;
	    		if(lambdaP1 < 1) lambdaP1 = 1;
	    		if(lambdaP2 < 1) lambdaP2 = 1;
	    		if(lambdaPM < 1) lambdaPM = 1;
		    	
		    	// Print output
		    	for(int j = 0; j < TopSNP.length; j++){
		    		if(GCcorrection){
			    		// TopSNP rank 1 maps to the smallest valid p-value. Its chi-square is
			    		// divided by lambda and converted back to a p-value.
			    		out1 += "\t" + (ValidCount1 > 0 ? StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(P1[numSNPF - ValidCount1 + TopSNP[j] - 1],CorresTableChi,chidf1)/lambdaP1,1,CorresTableChi,chidf1) : -99);
			    		out2 += "\t" + (ValidCount2 > 0 ? StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(P2[numSNPF - ValidCount2 + TopSNP[j] - 1],CorresTableChi,chidf1)/lambdaP2,1,CorresTableChi,chidf1) : -99);
			    		outM += "\t" + (ValidCountM > 0 ? StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(PM[numSNPF - ValidCountM + TopSNP[j] - 1],CorresTableChi,chidf1)/lambdaPM,1,CorresTableChi,chidf1) : -99);
		    		}else{
			    		out1 += "\t" + (ValidCount1 > 0 ? P1[numSNPF - ValidCount1 + TopSNP[j] - 1] : -99);
			    		out2 += "\t" + (ValidCount2 > 0 ? P2[numSNPF - ValidCount2 + TopSNP[j] - 1] : -99);
			    		outM += "\t" + (ValidCountM > 0 ? PM[numSNPF - ValidCountM + TopSNP[j] - 1] : -99);
		    		}
		    	}
		    	
		    	// Each line holds the iteration, then valid count, lambda and top p-value for
		    	// population 1, population 2 and the meta-analysis.
		    	out = (i+1) + "\t" + out1 + "\t" + out2 + "\t" + outM + "\n";
		    	FileTools.out3File(bw[1], out);
			}
			
			out = "Calculation ended at:\t"+Tools.GetTime()+"\n\n";
		    FileTools.out3File(bw[0], out);
		    
			bw[0].close();
			bw[1].close();
		    	
		}catch(Exception e) {System.out.println(e);}
	}
}
