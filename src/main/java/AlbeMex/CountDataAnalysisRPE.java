package AlbeMex;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**The class CountDataAnalysisRPE can be utilized using a count file for multiphenotypes.
 * This class contains the main method.
 */
public class CountDataAnalysisRPE {
	/**The main method
	 */
	public static void main(String[] args){
		// Default prefix used when no "-infile" argument is given; every input and output file
		// name is built from it.
		String prefix ="L03-37partTopQC";
		///The prefix is the common prefix of the input and output file names.
		String outfileRes="", outfileSum="", out="", out2="";
		///The outfileRes is a result file. If the outfileRes already exists in the current directory, the file will be renovated.
		///The outfileSum is a summary file. If the outfileSum already exists in the current directory, the file will be renovated.
		///The out, and out2 are the texts that will be outputted in outfiles.
		////
		String CorresFile = "P_Chi_CorresTable_high.txt";
		///The CorresFile is an file containing correspondence between P.value and Chi.score.
		double ThresP = 1*Math.pow(10,-4);
		///The ThresP is a threshold.
	    for(int i=0; i<args.length; i++){
	    	if(args[i].equals("-infile")){
	    		prefix = args[i+1];
	   		}
	    	if(args[i].equals("-ThresP")){
	    		ThresP = Double.parseDouble(args[i+1]);
	   		}
	   	}
	    String inputCount =prefix+"_Count.txt";
	    ///The inputCount is a name of the input count file. <br>
	    ///If the input '-infile ALDH2_exp_EastAsian' was assigned, the count file whose file name is 'ALDH2_exp_EastAsian_Count.txt' is read.<br>
	    ///Each row of the count file includes the count data of one genetic marker, composed of 2 columns for each phenotype; i) Phenotype_BELOW, and ii) Phenotype_ABOVE.<br>
	    ///The number of rows should be same with number of rows of the inputSNP file.
	    String inputSNP =prefix+"_SNPName.txt";
	    ///The inputSNP is a name of the input SNP file, which is tab delimited. <br>
	    ///Every row of the SNP file includes the information for a genetic marker; all its columns are copied to the output files.<br>
	    ///The number of rows should be equal to the row number of the inputCount file.
	    String inputPheno =prefix +"_PhenName.txt";
	    ///The inputPheno is a name of the input Phenotype file. <br>
	    ///The first column of every row of the Phenotype file holds the Phenotype name.
	    outfileRes = prefix+"_RPE_result.txt";
	    outfileSum = prefix+"_RPE_summary.txt";
	    int numFile = 2;
	    BufferedWriter[] bw = new BufferedWriter[numFile];
	    for(int i=0; i<numFile; i++){
	    	bw[i] = null;
	    }
	    try{
	    	bw[0] = new BufferedWriter(new FileWriter(outfileRes));
	    	bw[1]= new BufferedWriter(new FileWriter(outfileSum));
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
	    	ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			int[][] Data = FileTools.readDatFileIOStringTABint(inputCount);
			String[][] SNP = FileTools.readDatFileIOStringTABString(inputSNP);
			String[][] Pheno = FileTools.readDatFileIOStringTABString(inputPheno);
	    	int numSNP = SNP.length;
	    	int numPheno = Pheno.length;
	    	// Array is reused for every SNP; all numPheno rows are overwritten before each
	    	// RPEmethod call.
	    	int[][] Array = new int[numPheno][2];
			out="Result of CountDataAnalysisRPE.java"+"\n\n"+"InputCountData:\t"+inputCount+"\n"+"InputSNP:\t"+inputSNP+"\n"+"InputPheno:\t"+inputPheno+"\n\n"+"No.SNP:\t"+numSNP+"\n"+"No.Phenotype:\t"+numPheno+"\n"+"Threshold_P_for_RPE:\t"+ThresP+"\n";
			// The header block goes only to the result file; the summary file gets one line per
			// SNP and no header.
			FileTools.out3File(bw[0], out);
			for(int i=0; i<numSNP; i++){
		    	int counter=0;
				for(int j=0; j<numPheno; j++){
					// Phenotype j occupies columns 2j and 2j+1; e.g. phenotype 3 reads columns 6
					// and 7.
					Array[j][0] = Data[i][counter];
					counter++;
					Array[j][1] = Data[i][counter];
					counter++;
				}
				RPEmethod RPE = new RPEmethod(Array, ThresP, CorresTableChi, chidf1);
				out = "\nAnalyzed_SNP:\t";
				out2 = "";
				for(int j=0; j<SNP[0].length; j++){
					out = out+SNP[i][j]+"\t";
					out2 = out2+SNP[i][j]+"\t";
				}
				out = out+"\nRPEPheno\tRPEChi\tRPEDf\tRPEP\n";
				// The summary takes only the first RPE step's Chi, Df and P.
				out2 = out2+RPE.RPEChi[0]+"\t"+RPE.RPEDf[0]+"\t"+RPE.RPEP[0]+"\t";
				for(int j=0; j<(RPE.NumRPE); j++){
					// RPEPheno and AssocPheno hold row indexes into Pheno, so the Phenotype file
					// order must match the column pairs of the count file.
					out = out+Pheno[RPE.RPEPheno[j]][0]+"\t"+RPE.RPEChi[j]+"\t"+RPE.RPEDf[j]+"\t"+RPE.RPEP[j]+"\n";
				}
				// A summary line ends with the number of associated phenotypes followed by name
				// and P pairs, or with "0" and "Not_Associated" when there are none.
				if(RPE.AssocPheno.length>0){
					out = out+"AssocPheno\tAssocChi\tAssocOR\tOR_l\tOR_u\tAssocP\n";
					out2 += RPE.AssocPheno.length+"\t";
					for(int j=0; j<RPE.AssocPheno.length; j++){
						out = out+Pheno[RPE.AssocPheno[j]][0]+"\t"+RPE.AssocChi[j]+"\t"+RPE.AssocOR[j][0]+"\t"+RPE.AssocOR[j][1]+"\t"+RPE.AssocOR[j][2]+"\t"+RPE.AssocP[j]+"\n";
						out2 +=Pheno[RPE.AssocPheno[j]][0]+"\t"+RPE.AssocP[j]+"\t";
					}
					out2+="\n";
				}else{
					out2 = out2+"0\tNot_Associated\t"+"\n";
				}
				FileTools.out3File(bw[0], out);
				FileTools.out3File(bw[1], out2);
			}//end for numSNP
			out="\nCalculation_ended_at:\t"+Tools.GetTime()+"\n";;
			FileTools.out3File(bw[0], out);
	    	for(int i=0; i<numFile; i++){
	    		bw[i].close();
	    	}//end for
	    }catch(Exception e){
	    	System.out.println(e);
		}//end try
	}//end main	
}//end class
