/*
 * Reads a plain-text table of integer genotype counts, six per study (three case, then three
 * control), and for each SNP row writes per-study sample sizes and allele frequencies plus
 * combined statistics from StatTools.MetaTest. A single genomic control correction is then applied
 * to the MantChi statistics. Output goes to three files, one row per SNP: full statistics, MH and
 * DSL P values, and corrected MH P values. The correction needs every SNP's statistic, so it runs
 * in a second loop after all rows are written.
 */
package Velvilor;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.GenoTools;
import Tool.Quicksort;
import Tool.StatTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

// Input count-type genotype data
// The header is as follows
// MM1_case	Mm1_case	mm1_case	MM1_cont	Mm1_cont	mm1_cont	MM2_case	Mm2_case	mm2_case	MM2_cont	Mm2_cont	mm2_cont ...
public class MetaAnalysisCount {

	public static void main(String[] args){
		String inputfile = "SLEmeta";
		String outfileMeta = "";
		String outfileMetaP = "";
		String outfileMetaGCP = "";
		String out = "", out1 = "", out2 = "", out3 = "";
		String CorresFile = "P_Chi_CorresTable_mid.txt";
		
		for(int i = 0; i < args.length; i++){
			if(args[i].equals("-file")) inputfile = args[i+1];
		}
		
		outfileMeta = inputfile + "_meta.txt";
		outfileMetaP = inputfile + "_metaP.txt";
		outfileMetaGCP = inputfile + "_metaGCP.txt";
		inputfile = inputfile + ".txt";
		
		BufferedWriter[] bw = new BufferedWriter[3];
		bw[0] = null;
		bw[1] = null;
		bw[2] = null;
		
		try{
			bw[0] = new BufferedWriter(new FileWriter(outfileMeta));
			bw[1] = new BufferedWriter(new FileWriter(outfileMetaP));
			bw[2] = new BufferedWriter(new FileWriter(outfileMetaGCP));
			
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			
			int[][] data = FileTools.readDatFileIOStringTABint(inputfile);
			int numSNP = data.length;
			// Study j occupies columns 6j to 6j+5.
			int numStudy = data[0].length/6;
			
			out1 = ""; out2 = ""; out3 = "";
			for(int j = 0; j < numStudy; j++){
				out1 = out1 + "N" + (j+1) + "\t";
				out2 = out2 + "AFcase" + (j+1) + "\t";
				out3 = out3 + "AFcont" + (j+1) + "\t";
			}
			out = out1 + out2 + out3 + "MantChi" + "\t" + "MantP" + "\t" + "MantOR" + "\t" + "MantORlow" + "\t" + "MantORup" + "\t" + "CochranQ" + "\t" + "CochranQP" + "\t" + "I2" + "\n";
			FileTools.out3File(bw[0], out);
			
			out = "MH_P" + "\t" + "DSL_P" + "\n";
			FileTools.out3File(bw[1], out);
			
			out = "MH_GC_P" + "\n";
			FileTools.out3File(bw[2], out);
			
			// These arrays are reused for every SNP; N and the frequencies are reset at the top of
			// the loop and array is fully overwritten.
			int array[][] = new int[numStudy][6];
			int N[] = new int[numStudy];
			double MetaTest[] = new double[20];
			double StatMH[] = new double[numSNP];
			double AFca[] = new double[numStudy], AFco[] = new double[numStudy];
			
			for(int i = 0; i < numSNP; i++){
				ArrayTools.InitializeArray1(N);
				ArrayTools.InitializeArray1(AFca);
				ArrayTools.InitializeArray1(AFco);
				for(int j = 0; j < numStudy; j++){
					for(int k = 0; k < 6; k++){							
						array[j][k] = data[i][j*6+k];
						N[j] = N[j] + data[i][j*6+k];
					}
					// Frequency of M is (2*MM+Mm)/(2*total): counts 10, 20, 70 give 40/200 = 0.2;
					// a zero total gives 0.
					if(array[j][0]+array[j][1]+array[j][2]>0) 
						AFca[j] = (double)(array[j][0]*2+array[j][1])/(array[j][0]+array[j][1]+array[j][2])/2;
					else AFca[j] = 0;
					if(array[j][3]+array[j][4]+array[j][5]>0) 
						AFco[j] = (double)(array[j][3]*2+array[j][4])/(array[j][3]+array[j][4]+array[j][5])/2;
					else AFco[j] = 0;
				}
				
				int[][] arrayAdd = GenoTools.ChangeAdd(array);
				
				MetaTest = StatTools.MetaTest(arrayAdd);
				
				double MantChi = MetaTest[1];
				double MantP = StatTools.TranslateChitoP(MantChi,1,CorresTableChi,chidf1);
				double MantOR = MetaTest[2];
				double MantORlow = MetaTest[3];
				double MantORup = MetaTest[4];
				double CochranQ = MetaTest[5];
				// Cochran's Q uses numStudy-1 degrees of freedom; the other P values use 1.
				double CochranQP = StatTools.TranslateChitoP(CochranQ,numStudy-1,CorresTableChi,chidf1);
				double I2 = MetaTest[6];
				// The DSL odds ratio values are read but only DSLP is written.
				double DSLChi = MetaTest[7];
				double DSLP = StatTools.TranslateChitoP(DSLChi,1,CorresTableChi,chidf1);
				double DSLOR = MetaTest[8];
				double DSLORlow = MetaTest[9];
				double DSLORup = MetaTest[10];
				
				StatMH[i] = MantChi;
				
				out1 = ""; out2 = ""; out3 = "";
				for(int j = 0; j < numStudy; j++){
					out1 = out1 + N[j] + "\t";
					out2 = out2 + AFca[j] + "\t";
					out3 = out3 + AFco[j] + "\t";
				}
				
				out = out1 + out2 + out3 + 
					  MantChi + "\t" + MantP + "\t" + MantOR + "\t" + MantORlow + "\t" + MantORup + "\t" + 
					  CochranQ + "\t" + CochranQP + "\t" + I2 + "\n";
				FileTools.out3File(bw[0], out);
				
				out = MantP + "\t" + DSLP + "\n";
				FileTools.out3File(bw[1], out);
			}
			
			// Sorts a copy so StatMH keeps SNP order for the output loop.
			double[] tmp = ArrayTools.CopyArray1(StatMH);
			Quicksort.sortDouble(tmp);
			double med = 0;
			// Even counts average the two middle values: sorted 0.1, 0.3, 0.5, 2.0 give 0.4.
			if(numSNP%2==0) med = (tmp[numSNP/2]+tmp[numSNP/2-1])/2.0;
			else med = tmp[(numSNP-1)/2];
			
			// Median chi-square over the df1 median, so 0.4 gives about 0.88; no lower bound of 1
			// applies, so lambda below 1 enlarges statistics.
			double lambda = med/(chidf1.inverseCumulativeProbability(0.5));
			
			for(int i = 0; i < numSNP; i++){
				// Overwrites each statistic in place with its corrected P value.
				StatMH[i] = StatTools.TranslateChitoP(StatMH[i]/lambda,1,CorresTableChi,chidf1);
				
				out = StatMH[i] + "\n";
				FileTools.out3File(bw[2], out);
			}
			
			bw[0].close();
			bw[1].close();
			bw[2].close();
		}catch(Exception e){System.out.println(e);}

	}

}
