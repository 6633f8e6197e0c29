package AlbeMex;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.StatTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**The class CountDataAnalysisCombine can be utilized using a count file for multiphenotypes.
 * This class contains the main method and two methods.
 */
public class CountDataAnalysisCombine {
	/**The main method of CountDataAnalysisCombine combines the array of each phenotype and 
	 * then analyzes the combined arrays.
	 * The class CountDataAnalysisCombine outputs two files; i) a result file, and ii) a log file.
	 * The input count file of this class is the "*_Count.txt".
	 * The input SNP file of this class is the "*.info".
	 * The input Pheno file of this class is the "*_PhenName.txt".
	 */
	public static void main(String[] args){
		// Default prefix used when no "-infile" argument is given; every input and output file
		// name is built from it.
		String prefix ="L03-37_ALDH2";
		///The prefix is the common prefix of the input and output file names.
		String outfileRes="", outfileLog="", out="", out2="";
		///The outfileRes is a result file. If the outfileRes already exists in the current directory, the file will be renovated.
		///The outfileLog is an log file. If the outfileLog already exists in the current directory, the file will be renovated.
		///The out is the text that will be outputted in outfiles.
		String CorresFile = "P_Chi_CorresTable_mid.txt";
		///The CorresFile is an file containing correspondence between P.value and Chi.score.
	    for(int i=0; i<args.length; i++){
	    	// The value after "-infile" replaces the prefix; if the flag is given more than once,
	    	// the last one is used.
	    	if(args[i].equals("-infile")){
	    		prefix = args[i+1];
	   		}
	   	}
	    String inputCount =prefix+"_Count.txt";
	    ///The inputCount is a name of the input count file. <br>
	    ///If the input '-infile ALDH2_exp_EastAsian' was assigned, the file whose file name is 'ALDH2_exp_EastAsian_Count.txt' is read.<br>
	    ///Every row of the count file includes the count data of one genetic marker, composed of 3 columns for each phenotype; i) Phenotype_AA, ii) Phenotype_AB, iii) Phenotype_BB.<br>
	    ///The number of rows should be same with number of rows of the inputSNP file.
	    String inputSNP =prefix+".info";
	    ///The inputSNP is a name of the input SNP file, which is tab delimited. <br>
	    ///Every row of the SNP file includes the information for a genetic marker; all its columns are copied to the result file.<br>
	    ///The number of rows should be equal to the row number of the inputCount file.
	    String inputPheno =prefix +"_PhenName.txt";
	    ///The inputPheno is a name of the input Phenotype file. <br>
	    ///Every row of the Phenotype file includes phenotypical data for 2-column; i) Phenotype name, and ii) Boolian.
	    ///In Boolian column, phenotypes which will be analyzed will be designate by '1', and '0' for others.
	    outfileRes = prefix+"_Combine_result.txt";
	    outfileLog = prefix+"_Combine_log.txt";
	    int numFile = 2;
	    BufferedWriter[] bw = new BufferedWriter[numFile];
	    for(int i=0; i<numFile; i++){
	    	bw[i] = null;
	    }
	    try{
	    	// Both output files are opened before any input is read, so an existing result or log
	    	// file is emptied even when reading an input later fails.
	    	bw[0] = new BufferedWriter(new FileWriter(outfileRes));
	    	bw[1]= new BufferedWriter(new FileWriter(outfileLog));
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
	    	ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
	    	// Each count row must hold 3 columns per row of the Phenotype file, in the same
	    	// phenotype order, because the SNP loop reads three consecutive columns per phenotype.
	    	int[][] Data = FileTools.readDatFileIOStringTABint(inputCount);
	    	String[][] SNP = FileTools.readDatFileIOStringTABString(inputSNP);
	    	String[][] Pheno = FileTools.readDatFileIOStringTABString(inputPheno);
	    	// The number of SNPs comes from the SNP file, so the count file must have at least
	    	// that many rows.
	    	int numSNP = SNP.length;
	    	int numPheno = Pheno.length;
	    	int numAssoc =0;
	    	int counter=0;
	    	int[] flag = new int[numPheno];
	    	for(int i=0; i<numPheno; i++){
	    		// The flag column must parse as an integer; any value other than 1 makes the
	    		// phenotype a control that is summed into row 0 of the combined array.
	    		flag[i]=Integer.parseInt(Pheno[i][1]);
	    		if(flag[i]==1){
	    			numAssoc++;
	    		}
	    	}
	    	// Names are kept in file order, which matches the order CombineArray gives the flag 1
	    	// phenotypes in rows 1 to numAssoc.
	    	String[] AssocPheno = new String[numAssoc];
	    	counter=0;
	    	for(int i=0; i<numPheno; i++){
	    		if(flag[i]==1){
	    			AssocPheno[counter] = Pheno[i][0];
	    			counter++;
	    		}
	    	}
	    	int[][] Array = new int[numPheno][3];
	    	int[][] CombinedArray = new int[numPheno][3];
			///Input log information.
			/////////////////////////////////////////////
			out = "Log for CountDataAnalysisCombine.java"+"\n\n"+"InputCountData:\t"+inputCount+"\n"+"InputSNP:\t"+inputSNP+"\n"+"InputPheno:\t"+inputPheno+"\n\n"+
			"No.SNP:\t"+numSNP+"\n"+"No.Phenotype:\t"+numPheno+"\n"+"No.Associated_Phenotype\t"+numAssoc+"\n";
			FileTools.out3File(bw[1], out);
			/////////////////////////////////////////////
			///The header columns for the input SNP data.
	    	out = "";
	    	// One "-" placeholder per SNP column, sized from the first SNP row; every SNP row is
	    	// assumed to have the same width.
	    	for(int i=0; i<SNP[0].length; i++){
	    		out = out + "-\t";
	    	}
	    	///Column names.
	    	out = out + "Cont11\tCont12\tCont22\tContAF1\tContAF2\t";
	    	for(int i=0; i<numAssoc; i++){
	    		// Eleven header columns per flag 1 phenotype, matching the block written for each
	    		// phenotype in the SNP loop.
	    		out = out + "Phen\tCase11\tCase12\tCase22\tCaseAF1\tCaseAF2\tTrend\tP\tOR\t95CI_l\t95CI_u\t";
	    	}
	    	out = out +"\n";
	     	FileTools.out3File(bw[0], out);
			for(int i=0; i<numSNP; i++){
				///Association test for each SNP will be conducted.
				///The data of each phenotype will be combined.
		    	counter = 0;
				for(int j=0; j<numPheno; j++){
					// Phenotype j occupies columns 3j, 3j+1 and 3j+2; e.g. phenotype 2 reads
					// columns 6, 7 and 8.
					Array[j][0] = Data[i][counter];
					Array[j][1] = Data[i][counter+1];
					Array[j][2] = Data[i][counter+2];
					counter += 3;
				}
				// CombineArray returns a new array for each SNP, replacing the earlier one.
				CombinedArray = CombineArray(Array, numAssoc, flag);
				///Combined array is analyzed
				double[][] Result = AssocCombinedArray(CombinedArray, CorresTableChi, chidf1);
				///Result information is added to the input SNP data.
				out = "";
				for(int j=0; j<SNP[0].length; j++){
		    		out = out + SNP[i][j] + "\t";
		    	}
		    	// Allele frequencies are derived from genotype counts as (2*n11+n12)/(2N) and
		    	// (2*n22+n12)/(2N); e.g. counts 10, 20, 30 give 40/120 = 0.333 and 80/120 = 0.667.
		    	// The cast applies to the numerator, so the division is not integer division.
		    	out = out + CombinedArray[0][0] + "\t" + CombinedArray[0][1] + "\t" + CombinedArray[0][2] + "\t" +
				(double)(CombinedArray[0][0]*2 + CombinedArray[0][1])/(CombinedArray[0][0] + CombinedArray[0][1] + CombinedArray[0][2])/2 + "\t" +
				(double)(CombinedArray[0][2]*2 + CombinedArray[0][1])/(CombinedArray[0][0] + CombinedArray[0][1] + CombinedArray[0][2])/2 + "\t";
				for(int j=0; j<numAssoc; j++){
		    		out = out + AssocPheno[j] + "\t" + CombinedArray[j+1][0] + "\t" + CombinedArray[j+1][1] + "\t" + CombinedArray[j+1][2] + "\t" +
					(double)(CombinedArray[j+1][0]*2 + CombinedArray[j+1][1])/(CombinedArray[j+1][0] + CombinedArray[j+1][1] + CombinedArray[j+1][2])/2 + "\t" +
					(double)(CombinedArray[j+1][2]*2 + CombinedArray[j+1][1])/(CombinedArray[j+1][0] + CombinedArray[j+1][1] + CombinedArray[j+1][2])/2 + "\t" +
					Result[j][0] + "\t" + Result[j][1] + "\t" + Result[j][2] + "\t" + Result[j][3] + "\t" + Result[j][4] + "\t";
		    	}
		    	out = out + "\n";
			    FileTools.out3File(bw[0], out);
			   }//end for numSNP
	    	for(int i=0; i<numFile; i++){
	    		bw[i].close();
	    	}
	    }catch(Exception e){
	    	System.out.println(e);
		}//end try
	}//end main
	
	/**
	 * Row 0 of the temporary tables holds the controls and is filled once; only row 1 is
	 * overwritten for each tested phenotype, so every phenotype is compared against the same
	 * controls.
	 */
	public static double[][] AssocCombinedArray(int[][] Array, double[][] CorresTableChi, ChiSquaredDistributionImpl chidf1)throws Exception{
		///AssocCombinedArray(int[][] Array = [x][3] array). The input Array is a combined array made by CombineArray method.
		///Array[0][*] holds the summed counts of flag '0' phenotypes (controls), and Array[1][*]--Array[x-1][*] hold the counts of each flag '1' phenotype.
		///Each flag '1' row is tested against row 0; the result rows hold the trend Chi value, its P value, Woolf OR, and the 95% lower and upper CI.
		double[][] ret;
		int numAssoc = Array.length-1;
		int[][] tmpArray = new int[2][3];
		int[][] tmpArray2x2 = new int[2][2];
		tmpArray[0][0] = Array[0][0]; 
		tmpArray[0][1] = Array[0][1]; 
		tmpArray[0][2] = Array[0][2];
		// Allele counts are two per homozygote and one per heterozygote; e.g. genotype counts 10,
		// 20, 30 give 40 and 80.
		tmpArray2x2[0][0] =  Array[0][0]*2+Array[0][1];
		tmpArray2x2[0][1] =  Array[0][2]*2+Array[0][1];
		ret = new double[numAssoc][5];
		for(int i=0; i<numAssoc; i++){
			tmpArray[1][0] = Array[i+1][0];
			tmpArray[1][1] = Array[i+1][1];
			tmpArray[1][2] = Array[i+1][2];
			tmpArray2x2[1][0] =  Array[i+1][0]*2+Array[i+1][1];
			tmpArray2x2[1][1] =  Array[i+1][2]*2+Array[i+1][1];
			ret[i][0] = StatTools.Armitage2x3Array(tmpArray);//Chi value for trend.
			// The trend statistic is converted to a P value with 1 degree of freedom.
			ret[i][1] = StatTools.TranslateChitoP(ret[i][0], 1, CorresTableChi, chidf1);//P values for Chi values for trend.
			// The tested phenotype's allele counts are passed first and the controls' second; this
			// order sets which group the odds ratio compares against.
			double[] tmp = StatTools.WoolfORwith95CI(tmpArray2x2[1][0],tmpArray2x2[1][1],tmpArray2x2[0][0],tmpArray2x2[0][1]);
			//Woolf OR with 95% confidence interval
			ret[i][2] = tmp[0];//Woolf OR
			ret[i][3] = tmp[1];//Woolf 95% lower CI
			ret[i][4] = tmp[2];//Woolf 95% upper CI
		}//end for i
		return ret;
	}//end AssocCombinedArray
	
	/**
	 * numAssoc must equal the number of 1 entries in flag, and flag must have one entry per row of
	 * Array, so every flag 1 row gets its own output row.
	 */
	public static int[][] CombineArray(int[][] Array, int numAssoc, int[] flag){
		///CombineArray(int[][] Array [x][3] array, int numAssoc, int[] flag).
		///Array <br> Each row holds the three genotype counts of one phenotype.
		///CombinedArray <br> A combined array, whose y is 3, will be [0][*] for the summed counts of flag '0' phenotypes, and [1][*]--[numAssoc][*] for the counts of each flag '1' phenotype.
		int[][] ret = new int[numAssoc+1][3];
		ArrayTools.InitialaizeArray2(ret);
		// Counting starts at 1 because row 0 is reserved for the summed controls.
		int counter = 1;
		for(int i=0; i<Array.length; i++){
			if(flag[i]==1){
				ret[counter][0] += Array[i][0];
				ret[counter][1] += Array[i][1];
				ret[counter][2] += Array[i][2];
				counter ++;
			}else{
				// All non-flag-1 phenotypes are added together; e.g. controls (5,10,5) and (3,4,1)
				// give row 0 = (8,14,6).
				ret[0][0] += Array[i][0];
				ret[0][1] += Array[i][1];
				ret[0][2] += Array[i][2];
			}
		}
		return ret;
	}//end CombineArray
	
}//end class
