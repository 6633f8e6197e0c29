/*
 * Reads gzip-compressed per-study case/control summary statistics, seven columns per study on each
 * SNP row, applies genomic control to each study and to the combined result, and writes three
 * tab-separated files: per-study corrected values, per-SNP meta-analysis results and a log. A
 * first pass finds which studies report each SNP and collects their P values to estimate each
 * study's inflation factor lambda. A second pass packs the reporting studies of each SNP into
 * arrays, passes them to StatTools.MetaTestBeta and stores the combined values. A third pass
 * corrects those by meta-level lambdas and writes them, and -noGCeach turns off both levels of
 * correction in the outputs.
 */
package Velvilor;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

// Input Beta-type summary statistics that are not transformed except with gzip
// The header is as follows
// N_Ca_1	N_Co_1	Freq_Ca_1	Freq_Co_1	BETA_1	SE_1	Pval_1	N_Ca_2	N_Co_2	Freq_Ca_2	Freq_Co_2	BETA_2	SE_2	Pval_2 ...
// -99 or any negative value should be -99.0000 if no information

public class MetaAnalysisBetaUnionCaCoGZIP {

	public static void main(String[] args){
		String inputfile = "Ex_Meta_CaCo";
		String outfileGC = "", outfileMeta = "", outfileLog = "";
		String out = "";
		boolean GCeach = true;
		String CorresFile = "P_Chi_CorresTable_high.txt";
		// Tolerance for matching the -99 missing marker in doubles: a study counts as absent for a
		// SNP when its N_Ca column lies within 1e-10 of -99, and only that column is checked.
		double kiz = Math.pow(10,-10);
		
		for(int i = 0; i < args.length; i++){
			// The next argument becomes the base name from which all three output names and the
			// input name are built below.
			if(args[i].equals("-prefix")) inputfile = args[i+1];
			if(args[i].equals("-noGCeach")) GCeach = false;
		}
		
		outfileGC = inputfile + "_GCed_gz.txt";
		outfileMeta = inputfile + "_GCed_Meta_res_gz.txt";
		outfileLog = inputfile + "_Meta_log_gz.txt";
		// Must come after the output names, which use the bare prefix.
		inputfile = inputfile + ".txt.gz";
		
		BufferedWriter[] bw = new BufferedWriter[3];
		bw[0] = null;
		bw[1] = null;
		bw[2] = null;
		
		try{
			bw[0] = new BufferedWriter(new FileWriter(outfileGC));
			bw[1] = new BufferedWriter(new FileWriter(outfileMeta));
			bw[2] = new BufferedWriter(new FileWriter(outfileLog));
			
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			
			out = "Log for MetaAnalysisBeta.java" + "\n\n" + 
				  "Input File:	" + inputfile + ".txt" + "\n" + 
				  "GC_for_each_study:	" + GCeach + "\n\n";
			out = out + "Calculation started at:	" + Tools.GetTime() + "\n\n";
			FileTools.out3File(bw[2], out);
			
			double[][] data = FileTools.readDatFileIOStringTABGZIPList(inputfile);
			int numSNP = data.length;
			// Study j occupies columns 7j to 7j+6 in header order; integer division ignores any
			// columns beyond a multiple of seven.
			int numStudy = data[0].length/7;
			
			int numSNPMeta = 0;
			int[] numSNPeach = new int[numStudy];
			int[] numStudyeach = new int[numSNP];
			ArrayTools.InitializeArray1(numSNPeach);
			ArrayTools.InitializeArray1(numStudyeach);
			
			double[] lambda = new double[numStudy];
			
			double[][] Porg = new double[numSNP][numStudy];
			
			double[] NMeta_Ca = new double[numSNP];
			double[] NMeta_Co = new double[numSNP];
			double[] FreqMeta_Ca = new double[numSNP];
			double[] FreqMeta_Co = new double[numSNP];
			double[] BetaMeta = new double[numSNP];
			double[] SEMeta = new double[numSNP];
			double[] PMeta = new double[numSNP];
			double[] PMetaW = new double[numSNP];
			
			ArrayTools.InitializeArray1(NMeta_Ca);
			ArrayTools.InitializeArray1(NMeta_Co);
			ArrayTools.InitializeArray1(FreqMeta_Ca);
			ArrayTools.InitializeArray1(FreqMeta_Co);
			
			out = "No.Study:	" + numStudy + "\n" + "No.SNP:	" + numSNP + "\n\n";
			FileTools.out3File(bw[2], out);
			
			// Header of the GCed per-study file
			out = "";
			for(int i = 0; i < numStudy; i++) out = out + "N_Ca" + "\t" + "N_Co" + "\t" + "Freq_Ca" + "\t" + "Freq_Co" + "\t" + "Beta_GCed" + "\t" + "SE_GCed" + "\t" + "P_GCed" + "\t";
			FileTools.out3File(bw[0], out + "\n");
			
			// Header of the meta-analysis result file
			out = "NumStudy"+"\t" + "N_total_Ca"+"\t" + "N_total_Co"+"\t" + "Freq1_Ca"+"\t" + "Freq1_Co"+"\t" + 
				  "Inv_Beta"+"\t" + "Inv_SE"+"\t" + "Inv_P"+"\t" + "Weight_P"+"\n";
			FileTools.out3File(bw[1], out);
			
			// Get the number of SNP for each study
			for(int i = 0; i < numSNP; i++){
				for(int j = 0; j < numStudy; j++){
					// Porg is packed per study: numSNPeach[j] is the next free row, so the first
					// numSNPeach[j] rows of column j hold that study's P values in SNP order.
					if( !((data[i][j*7]>-99-kiz)&&(data[i][j*7]<-99+kiz)) ){
						Porg[numSNPeach[j]][j] = data[i][j*7+6];
						numSNPeach[j]++;
						numStudyeach[i]++;
					}
				}
				// numSNPMeta later sizes the arrays of meta P values.
				if(numStudyeach[i]>0) numSNPMeta++;
			}
			
			out = "Study"+"\t" + "numSNP"+"\t" + "lambda"+"\n";
			FileTools.out3File(bw[2], out);
			
			for(int j = 0; j < numStudy; j++){
				double[] tmpP = new double[numSNPeach[j]];
				for(int i = 0; i < numSNPeach[j]; i++) tmpP[i] = Porg[i][j];
				// Lambda is the df1 chi-square quantile at one minus the median P, divided by the
				// df1 median (about 0.455); a median P of 0.5 gives lambda 1, and a smaller median
				// P gives lambda above 1.
				lambda[j] = (chidf1.inverseCumulativeProbability(1-Tools.Median(tmpP))) / (chidf1.inverseCumulativeProbability(0.5));
				
				out = "Study_" + (j+1) + "\t" + numSNPeach[j] + "\t" + lambda[j] + "\n";
				FileTools.out3File(bw[2], out);
				// Clamped only after logging, so the log shows the raw value while the correction
				// never divides a statistic by less than 1.
				if(lambda[j] < 1) lambda[j] = 1;
			}
			
			double[] tmpPMeta = new double[numSNPMeta];
			double[] tmpPMetaW = new double[numSNPMeta];
			
			// Calculate the statistics for each SNP
			int counter0 = 0;
			for(int i = 0; i < numSNP; i++){
				if(numStudyeach[i]>0){
					out = "";
					double[] N_Ca = new double[numStudyeach[i]];
					double[] N_Co = new double[numStudyeach[i]];
					double[] N_Total = new double[numStudyeach[i]];
					double[] Freq_Ca = new double[numStudyeach[i]];
					double[] Freq_Co = new double[numStudyeach[i]];
					double[] Beta = new double[numStudyeach[i]];
					double[] SE = new double[numStudyeach[i]];
					double[] P = new double[numStudyeach[i]];
					// Holds each reporting study's lambda, or 1 when per-study correction is off,
					// for MetaTestBeta; counter indexes only the reporting studies.
					double[] tmplambda = new double[numStudyeach[i]];
					int counter = 0;
				
					out = "";
					for(int j = 0; j < numStudy; j++){
						// An absent study still writes seven dashes so columns stay aligned with
						// the header.
						if((data[i][j*7]>-99-kiz)&&(data[i][j*7]<-99+kiz)){
							out = out + "-" + "\t" + "-" + "\t" + 
							            "-" + "\t" + "-" + "\t" + 
							            "-" + "\t" + "-" + "\t" + 
							            "-" + "\t";
						}else{
							N_Ca[counter] = data[i][j*7];
							N_Co[counter] = data[i][j*7+1];
							N_Total[counter] = N_Ca[counter] + N_Co[counter];
							Freq_Ca[counter] = data[i][j*7+2];
							Freq_Co[counter] = data[i][j*7+3];
							Beta[counter] = data[i][j*7+4];
							SE[counter] = data[i][j*7+5];
							P[counter] = data[i][j*7+6];
							
							if(GCeach){
								tmplambda[counter] = lambda[j];
							}else{
								tmplambda[counter] = 1;
							}
							
							NMeta_Ca[i] = NMeta_Ca[i] + N_Ca[counter];
							NMeta_Co[i] = NMeta_Co[i] + N_Co[counter];
							// Case-count-weighted sum, divided by total cases after the loop: 100
							// cases at 0.2 and 300 at 0.4 give (20+120)/400 = 0.35.
							FreqMeta_Ca[i] = FreqMeta_Ca[i] + N_Ca[counter]*Freq_Ca[counter];
							FreqMeta_Co[i] = FreqMeta_Co[i] + N_Co[counter]*Freq_Co[counter];
							
							if(GCeach){
								// Beta is kept, SE is multiplied by sqrt(lambda), and P is turned
								// into a df1 chi-square through the correspondence table, divided
								// by lambda and turned back into P; lambda 1.21 multiplies SE by
								// 1.1.
								out = out + N_Ca[counter] + "\t" + N_Co[counter] + "\t" + 
											PlotTools.DecimalHU(Freq_Ca[counter], 3) + "\t" + 
											PlotTools.DecimalHU(Freq_Co[counter], 3) + "\t" + 
											PlotTools.DecimalHU(Beta[counter], 7) + "\t" + 
											PlotTools.DecimalHU(SE[counter]*Math.pow(lambda[j],0.5), 7) + "\t" + 
											StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(P[counter],CorresTableChi,chidf1)/lambda[j],1,CorresTableChi,chidf1) + "\t";
							}else{
								out = out + N_Ca[counter] + "\t" + N_Co[counter] + "\t" + 
								            PlotTools.DecimalHU(Freq_Ca[counter], 3) + "\t" + 
								            PlotTools.DecimalHU(Freq_Co[counter], 3) + "\t" + 
								            PlotTools.DecimalHU(Beta[counter], 7) + "\t" + 
								            PlotTools.DecimalHU(SE[counter], 7) + "\t" + 
								            P[counter] + "\t";
							}
							
							counter++;
						}
					}
				
					// Of the returned array only index 2 (weighted P), 3 (beta), 4 (SE) and 6 (P)
					// are used.
					double[] stat = StatTools.MetaTestBeta(numStudyeach[i], Beta, SE, P, N_Total, tmplambda, CorresTableChi, chidf1);
				
					// If the reporting studies' case counts sum to zero this is 0/0 and gives NaN.
					FreqMeta_Ca[i] = FreqMeta_Ca[i] / NMeta_Ca[i];
					FreqMeta_Co[i] = FreqMeta_Co[i] / NMeta_Co[i];
					BetaMeta[i] = stat[3];
					SEMeta[i] = stat[4];
					PMeta[i] = stat[6];
					PMetaW[i] = stat[2];
				
					// counter0 fills the packed arrays in SNP order and ends equal to numSNPMeta.
					tmpPMeta[counter0] = PMeta[i];
					tmpPMetaW[counter0] = PMetaW[i];
					counter0++;
				}else{
					out = "";
					for(int j = 0; j < numStudy; j++) out = out + "-" + "\t" + "-" + "\t" + 
					                                              "-" + "\t" + "-" + "\t" + 
					                                              "-" + "\t" + "-" + "\t" + 
					                                              "-" + "\t";
				}
				FileTools.out3File(bw[0], out + "\n");
			}
			// The per-study file is complete here; the result file is still open for the third
			// pass.
			bw[0].close();
			
			// Same lambda formula as per study, applied separately to the Inv_P and Weight_P
			// values.
			double lambdaMeta = (chidf1.inverseCumulativeProbability(1-Tools.Median(tmpPMeta))) / (chidf1.inverseCumulativeProbability(0.5));
			double lambdaMetaW = (chidf1.inverseCumulativeProbability(1-Tools.Median(tmpPMetaW))) / (chidf1.inverseCumulativeProbability(0.5));
			
			out = "Meta_Analysis" + "\t" + numSNPMeta + "\t" + lambdaMeta + "\t" + lambdaMetaW + "\n";
			FileTools.out3File(bw[2], out);
			// As per study, clamped only after logging.
			if(lambdaMeta < 1) lambdaMeta = 1;
			if(lambdaMetaW < 1) lambdaMetaW = 1;
			
			for(int i = 0; i < numSNP; i++){
				if(numStudyeach[i]>0){
					// The meta-level correction follows the same flag as the per-study one.
					if(GCeach){
						out = numStudyeach[i] + "\t" + NMeta_Ca[i] + "\t" + NMeta_Co[i] + "\t" + 
						    PlotTools.DecimalHU(FreqMeta_Ca[i],3)+"\t"+PlotTools.DecimalHU(FreqMeta_Co[i],3)+"\t"+PlotTools.DecimalHU(BetaMeta[i],7)+"\t"+PlotTools.DecimalHU(SEMeta[i]*Math.pow(lambdaMeta, 0.5),7)+"\t"+
							StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(PMeta[i],CorresTableChi,chidf1)/lambdaMeta,1,CorresTableChi,chidf1)+"\t"+
							StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(PMetaW[i],CorresTableChi,chidf1)/lambdaMetaW,1,CorresTableChi,chidf1)+"\n";
					}else{
						out = numStudyeach[i] + "\t" + NMeta_Ca[i] + "\t" + NMeta_Co[i] + "\t" + 
							PlotTools.DecimalHU(FreqMeta_Ca[i],3)+"\t"+PlotTools.DecimalHU(FreqMeta_Co[i],3)+"\t"+PlotTools.DecimalHU(BetaMeta[i],7)+"\t"+PlotTools.DecimalHU(SEMeta[i],7)+"\t"+
							PMeta[i]+"\t"+PMetaW[i]+"\n";
					}
				}else{
					// SNPs with no reporting study still get a row, so output rows stay aligned
					// with input rows.
					out = 0 + "\t" + 0 + "\t" + 0 + "\t" + "-" + "\t" + "-" + "\t" + 
						"-" + "\t" + "-" + "\t" + "-" + "\t" + "-" + "\n";
				}
				FileTools.out3File(bw[1], out);
			}
			
			out = "\nCalculation ended at:	" + Tools.GetTime() + "\n";
			FileTools.out3File(bw[2], out);
			
			bw[1].close();
			bw[2].close();
		}catch(Exception e){System.out.println(e);}

	}

}
