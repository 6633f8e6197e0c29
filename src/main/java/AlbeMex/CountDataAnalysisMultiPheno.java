package AlbeMex;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**The class CountDataAnalysisMultiPheno can be utilized using a count file for multiphenotypes.
 * This class contains the main method.
 */
public class CountDataAnalysisMultiPheno {
	/**The main method of CountDataAnalysisMultiPheno.<br>
	 * For each SNP, the (k x 3) genotype counts of k phenotypic-classes are converted to a (k x 2) array,<br>
	 * and the phenotypic-classes are merged using FindBestMergedArray.<br>
	 * The initial and the best Chi_Square scores, numbers of classes and P values are written to the result file.
	 */
	public static void main(String[] args){
		// The threshold is fixed at 0.05; no command-line option changes it.
		double ThresP = 0.05;
		String inputfile = "testH0_ranSample_countdata";
		String outfileRes = "";
		String outfileArray = "";
		String outfileLog = "";
		String Message="";
		String out = "", out2 = "";
 		String CorresFile = "P_Chi_CorresTable_mid.txt";
		///ThresP <br>The ThresP is a threshold probability of $P$ value, in default set for 0.05.<br>
		///
	    for(int i=0; i<args.length; i++){
	    	if(args[i].equals("-infile")){
	    		inputfile = args[i+1];
	   		}
	   	}
		///inputfile <br>The inputfile is a name of count file. <br>
		///Every row of the count file includes each count data composed of 3-column; i) Phenotype0_AA, ii) Phenotype0_AB, iii) Phenotype0_BB,<br>
		///, iV) Phenotype1_AA, v) Phenotype1_AB, vi) Phenotype1_BB, on n number of phenotypic-classes.<br>
		///
		outfileRes = inputfile+Message+"_result.txt";
		outfileArray = inputfile+Message+"_array.txt";
		outfileLog = inputfile+Message+"_resulr_log.txt";
		inputfile +=".txt";
	    int numFile=3;
		///The outfileRes is a result file. If the outfileRes already exists in the current directory, the file will be renovated.
		///The outfileArray is an array file, which contains the converted arrays used for the calculation.
		///If the outfileArray already exits in the current directory, the file will be renovated.
		///The outfileLog is an log file. If the outfileLog already exists in the current directory, the file will be renovated.
		///
	    BufferedWriter[] bw = new BufferedWriter[numFile];
	    for(int i=0; i<numFile; i++){
	    	bw[i]= null;
	    }
	    try{
	    	bw[0]=  new BufferedWriter(new FileWriter(outfileRes));
	    	bw[1]= new BufferedWriter(new FileWriter(outfileArray));
	    	bw[2]= new BufferedWriter(new FileWriter(outfileLog));
			out = "InitialChi\tInitialK\tInitialP\tLastChi\tLastK\tLastP\n";
		    FileTools.out3File(bw[0], out);
	    	out = "";
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
	    	ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			int[][] Data = FileTools.readDatFileIOStringTABint(inputfile);
			int numSNP = Data.length;
			// The number of phenotypic classes is the first row's width divided by 3; every row
			// must have that same width.
			int numPheno = Data[0].length/3;
			///Input log information.
			out = "Log for CountDataAnalysisMultiPheno.java"+"\n\n"+"Input CountData File:\t"+inputfile+"\n"+
			"No.Phenotype:\t"+numPheno+"\n"+"No.numSNP:\t"+numSNP+"\n\n"+
			"Used CorresTable for Chi2 Values:\t"+CorresFile+"\n\n";
			out += "Calculation_started_at:\t"+Tools.GetTime()+"\n";
		    FileTools.out3File(bw[2], out);
	    	out = "";
			for(int i=0; i<numPheno; i++){
				out += "A"+(i+1)+"\tB"+(i+1)+"\t";
			}
			out += "\n";
		    FileTools.out3File(bw[1], out);
	    	out = "";
			int[][] Array = new int[numPheno][2];
			int[][] Array2x3 = new int[numPheno][3];
			for(int i=0; i<numSNP; i++){
				int counter1=0;
				int counter2=0;
				// Column j goes to class j/3 and genotype j%3; e.g. column 7 fills class 2,
				// genotype 1.
				for(int j=0; j<Data[0].length; j++){
					Array2x3[counter1][counter2] = Data[i][j];
					counter2++;
					if(counter2==3){
						counter1++;
						counter2=0;
					}
				}
				Array = MultiPhenoTools.ConvertKx3toKx2(Array2x3);
		    	out = "";
				for(int j=0; j<Array.length; j++){
					out += Array[j][0]+"\t"+Array[j][1]+"\t";
				}
				out += "\n";
				FileTools.out3File(bw[1], out);
		    	out = "";
				// A fresh FindBestMergedArray is built for each SNP; the Initial values describe
				// the unmerged table and the Best values the merged result.
				FindBestMergedArray BA = new FindBestMergedArray(Array, ThresP, CorresTableChi, chidf1);
				double InitialChi = BA.InitialChi;
				double InitialP = BA.InitialP;
				int[][] LastArray = BA.BestArray;
				double LastChi = BA.BestChi;
				double LastP = BA.BestP;
				// The K columns are the row count minus one; e.g. 4 classes are written as 3.
				out = InitialChi+"\t"+(Array.length-1)+"\t"+InitialP+"\t"+LastChi+"\t"+(LastArray.length-1)+"\t"+LastP+"\n";
				FileTools.out3File(bw[0], out);
		    	out = "";
			}
			out += "Calculation_ended_at:\t"+Tools.GetTime()+"\n";
			FileTools.out3File(bw[2], out);
			bw[0].close();
			bw[1].close();
			bw[2].close();
			}catch(Exception e){
			System.out.println(e);
		}//end try
	}//end main
}//end class
