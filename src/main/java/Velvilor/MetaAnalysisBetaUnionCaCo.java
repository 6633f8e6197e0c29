/*
 * Meta-analyses case-control association results from several studies, one SNP per input row. Each
 * study takes seven tab-separated columns: case count, control count, case frequency, control
 * frequency, beta, SE and P. A first pass finds which studies have each SNP and estimates a
 * genomic-control lambda per study from its median P. A second pass pools each SNP through
 * StatTools.MetaTestBeta and writes per-study rows. A final pass applies a lambda taken from the
 * pooled P values and writes the meta results, with a log kept throughout.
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

public class MetaAnalysisBetaUnionCaCo {

	/**
	 * Only "-prefix <name>" and "-noGCeach" are recognised; any other argument is ignored.
	 */
	public static void main(String[] args) {

		String inputfile = "Ex_Meta_CaCo";
		String outfileGC = "";
		String outfileMeta = "";
		String outfileLog = "";

		String out = "";
		boolean GCeach = true;

		// Read from the working directory and passed to every StatTools P/chi-square conversion
		// below.
		String CorresFile = "P_Chi_CorresTable_high.txt";
		// Tolerance for matching the -99 missing-study marker in a double column.
		double kiz = Math.pow(10.0, -10.0);

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-prefix")) {
				inputfile = args[i + 1];
			}
			if (args[i].equals("-noGCeach")) {
				GCeach = false;
			}
		}

		// With the default prefix this reads Ex_Meta_CaCo.txt and writes Ex_Meta_CaCo_GCed.txt,
		// Ex_Meta_CaCo_GCed_Meta_res.txt and Ex_Meta_CaCo_Meta_log.txt.
		outfileGC = inputfile + "_GCed.txt";
		outfileMeta = inputfile + "_GCed_Meta_res.txt";
		outfileLog = inputfile + "_Meta_log.txt";
		inputfile = inputfile + ".txt";

		// Index 0 holds per-study rows, index 1 holds meta results and index 2 holds the log.
		BufferedWriter[] bw = new BufferedWriter[3];
		bw[0] = null;
		bw[1] = null;
		bw[2] = null;

		try {
			bw[0] = new BufferedWriter(new FileWriter(outfileGC));
			bw[1] = new BufferedWriter(new FileWriter(outfileMeta));
			bw[2] = new BufferedWriter(new FileWriter(outfileLog));

			double[][] CorresTableChi = FileTools
					.readDatFileIOStringTAB(CorresFile);
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(
					1.0);

			out = "Log for MetaAnalysisBeta.java\n\n" + "Input File:	"
					+ inputfile + "\n" + "GC_for_each_study:	" + GCeach
					+ "\n\n";
			out += "Calculation started at:	" + Tools.GetTime() + "\n\n";
			FileTools.out3File(bw[2], out);

			// read data
			double[][] data = FileTools.readDatFileIOStringTAB(inputfile);

			int numSNP = data.length;
			// Integer division sets the study count, so 21 columns give 3 studies and any leftover
			// columns are ignored.
			int numStudy = data[0].length / 7;
			int numSNPMeta = 0;

			// set arrays
			int[] numSNPeach = new int[numStudy];
			int[] numStudyeach = new int[numSNP];
			ArrayTools.InitializeArray1(numSNPeach);
			ArrayTools.InitializeArray1(numStudyeach);

			double[] lambda = new double[numStudy];
			// Rows are packed per study rather than indexed by SNP: study j's present P values
			// fill rows 0 to numSNPeach[j]-1 in input order.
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

			// //////////////////////////////////////////////////////////////////
			// /////////get numbers of SNP and Study
			// ////////////////////////////////////////////////////////////////////
			out = "No.Study:	" + numStudy + "\n" + "No.SNP:	" + numSNP + "\n"
					+ "\n";
			FileTools.out3File(bw[2], out);

			// a value of -99 in the case count column marks a study without this SNP
			for (int i = 0; i < numSNP; i++) {
				for (int j = 0; j < numStudy; j++) {
					if (!((data[i][j * 7] > -99.0 - kiz) && (data[i][j * 7] < -99.0
							+ kiz))) {
						numSNPeach[j] += 1;
						// The count is incremented first, so the new P lands in the next free
						// packed row for this study.
						Porg[numSNPeach[j] - 1][j] = data[i][j * 7 + 6];
						numStudyeach[i] += 1;
					}
				}
				// numSNPMeta counts SNPs present in at least one study and sizes the pooled-P
				// arrays used for the meta lambda.
				if (numStudyeach[i] > 0) {
					numSNPMeta += 1;
				}
			}

			// //////////////////////////////////////////////////////////////////
			// ////// calculate lambda for each study
			// ////////////////////////////////////////////////////////////////////
			out = "Study	numSNP	lambda" + "\n";
			FileTools.out3File(bw[2], out);
			for (int j = 0; j < numStudy; j++) {
				double[] tmpP = new double[numSNPeach[j]];
				for (int i = 0; i < numSNPeach[j]; i++) {
					tmpP[i] = Porg[i][j];
				}
				// Lambda is the df-1 chi-square quantile of the median P over the chi-square
				// median. A median P of 0.5 gives 1 - 0.5 = 0.5 and lambda 1, while smaller median
				// Ps give lambda above 1.
				lambda[j] = chidf1.inverseCumulativeProbability(1
						- Tools.Median(tmpP))
						/ chidf1.inverseCumulativeProbability(0.5);
				out = "Study_" + (j + 1) + "	" + numSNPeach[j] + "	"
						+ lambda[j] + "\n";
				FileTools.out3File(bw[2], out);
				// The raw value is logged first; it is then floored at 1 so correction never
				// shrinks SE or raises chi-square.
				if (lambda[j] < 1) {
					lambda[j] = 1;
				}
			}

			// //////////////////////////////////////////////////////////////////
			// ////// main part
			// ////////////////////////////////////////////////////////////////////
			double[] tmpPMeta = new double[numSNPMeta];
			double[] tmpPMetaW = new double[numSNPMeta];
			int counter0 = 0;

			for (int i = 0; i < numSNP; i++) {

				if (numStudyeach[i] > 0) {
					out = "";
					// Sized to the studies that have this SNP; counter fills them compactly,
					// skipping missing studies.
					double[] N_Ca = new double[numStudyeach[i]];
					double[] N_Co = new double[numStudyeach[i]];
					double[] N_Total = new double[numStudyeach[i]];
					double[] Freq_Ca = new double[numStudyeach[i]];
					double[] Freq_Co = new double[numStudyeach[i]];
					double[] Beta = new double[numStudyeach[i]];
					double[] SE = new double[numStudyeach[i]];
					double[] P = new double[numStudyeach[i]];
					double[] tmplambda = new double[numStudyeach[i]];

					int counter = 0;
					out = "";
					for (int j = 0; j < numStudy; j++) {
						if ((data[i][j * 7] > -99.0 - kiz)
								&& (data[i][j * 7] < -99.0 + kiz)) {
							// Seven dashes keep the columns aligned with the seven input columns
							// of a missing study.
							out += "-	-	-	-	-	-	-	";
						} else {
							N_Ca[counter] = data[i][j * 7];
							N_Co[counter] = data[i][j * 7 + 1];
							N_Total[counter] = N_Ca[counter] + N_Co[counter];
							Freq_Ca[counter] = data[i][j * 7 + 2];
							Freq_Co[counter] = data[i][j * 7 + 3];
							Beta[counter] = data[i][j * 7 + 4];
							SE[counter] = data[i][j * 7 + 5];
							P[counter] = data[i][j * 7 + 6];

							// With -noGCeach, MetaTestBeta receives all-ones lambdas.
							if (GCeach) {
								tmplambda[counter] = lambda[j];
							} else {
								tmplambda[counter] = 1;
							}

							NMeta_Ca[i] += N_Ca[counter];
							NMeta_Co[i] += N_Co[counter];

							// The sum is weighted by sample size and divided by the summed counts
							// after the loop, which gives the sample-weighted mean frequency.
							FreqMeta_Ca[i] += N_Ca[counter]
									* Freq_Ca[counter];
							FreqMeta_Co[i] += N_Co[counter]
									* Freq_Co[counter];

							if (GCeach) {
								// The SE is scaled by the square root of lambda, so lambda 1.21
								// multiplies it by 1.1. The P is turned into a df-1 chi-square,
								// divided by lambda and turned back.
								out += N_Ca[counter]
										+ "	"
										+ N_Co[counter]
										+ "	"
										+ PlotTools.DecimalHU(
												Freq_Ca[counter], 3)
										+ "	"
										+ PlotTools.DecimalHU(
												Freq_Co[counter], 3)
										+ "	"
										+ PlotTools.DecimalHU(Beta[counter], 7)
										+ "	"
										+ PlotTools.DecimalHU(SE[counter]
												* Math.pow(lambda[j], 0.5), 7)
										+ "	"
										+ StatTools.TranslateChitoP(
												StatTools.TranslatePtoChiDf1(
														P[counter],
														CorresTableChi, chidf1)
														/ lambda[j], 1,
												CorresTableChi, chidf1) + "	";
							} else {
								out += N_Ca[counter]
										+ "	"
										+ N_Co[counter]
										+ "	"
										+ PlotTools.DecimalHU(
												Freq_Ca[counter], 3)
										+ "	"
										+ PlotTools.DecimalHU(
												Freq_Co[counter], 3)
										+ "	"
										+ PlotTools.DecimalHU(Beta[counter], 7)
										+ "	"
										+ PlotTools.DecimalHU(SE[counter], 7)
										+ "	" + P[counter] + "	";
							}

							counter++;
						}
					}
					// Only stat slots 2, 3, 4 and 6 are read below, as the W P value, beta, SE and
					// P.
					double[] stat = StatTools.MetaTestBeta(numStudyeach[i],
							Beta, SE, P, N_Total, tmplambda, CorresTableChi,
							chidf1);
					// If every present study has a zero count, this becomes 0/0 and the result is
					// NaN.
					FreqMeta_Ca[i] /= NMeta_Ca[i];
					FreqMeta_Co[i] /= NMeta_Co[i];

					BetaMeta[i] = stat[3];
					SEMeta[i] = stat[4];
					PMeta[i] = stat[6];
					PMetaW[i] = stat[2];
					// counter0 advances only for SNPs with data, so the arrays end exactly
					// numSNPMeta long.
					tmpPMeta[counter0] = PMeta[i];
					tmpPMetaW[counter0] = PMetaW[i];
					counter0++;
				} else {
					out = "";
					for (int j = 0; j < numStudy; j++) {
						out += "-	-	-	-	-	-	-	";
					}
				}
				// Every input SNP gets one line, so output rows stay aligned with input rows.
				FileTools.out3File(bw[0], out + "\n");
			}
			// The per-study file is complete here, while the meta file waits for lambdaMeta.
			bw[0].close();

			// //////////////////////////////////////////////////////////////////
			// ////// GC for the entire result
			// ////////////////////////////////////////////////////////////////////
			double lambdaMeta = chidf1.inverseCumulativeProbability(1
					- Tools.Median(tmpPMeta))
					/ chidf1.inverseCumulativeProbability(0.5);
			double lambdaMetaW = chidf1.inverseCumulativeProbability(1
					- Tools.Median(tmpPMetaW))
					/ chidf1.inverseCumulativeProbability(0.5);
			out = "Meta_Analysis	" + numSNPMeta + "	" + lambdaMeta + "	"
					+ lambdaMetaW + "\n";
			FileTools.out3File(bw[2], out);
			// Floored at 1 only after logging, as with the study lambdas.
			if (lambdaMeta < 1) {
				lambdaMeta = 1;
			}
			if (lambdaMetaW < 1) {
				lambdaMetaW = 1;
			}

			// This is a separate pass because lambdaMeta depends on the pooled P values of every
			// SNP.
			for (int i = 0; i < numSNP; i++) {
				if (numStudyeach[i] > 0) {
					if (GCeach) {
						out = numStudyeach[i]
								+ "	"
								+ NMeta_Ca[i]
								+ "	"
								+ NMeta_Co[i]
								+ "	"
								+ PlotTools.DecimalHU(FreqMeta_Ca[i], 3)
								+ "	"
								+ PlotTools.DecimalHU(FreqMeta_Co[i], 3)
								+ "	"
								+ PlotTools.DecimalHU(BetaMeta[i], 7)
								+ "	"
								+ PlotTools.DecimalHU(SEMeta[i]
										* Math.pow(lambdaMeta, 0.5), 7)
								+ "	"
								+ StatTools.TranslateChitoP(StatTools
										.TranslatePtoChiDf1(PMeta[i],
												CorresTableChi, chidf1)
										/ lambdaMeta, 1, CorresTableChi, chidf1)
								+ "	"
								+ StatTools.TranslateChitoP(StatTools
										.TranslatePtoChiDf1(PMetaW[i],
												CorresTableChi, chidf1)
										/ lambdaMetaW, 1, CorresTableChi, chidf1)
								+ "\n";
					} else {
						out = numStudyeach[i] + "	" + NMeta_Ca[i] + "	"
								+ NMeta_Co[i] + "	"
								+ PlotTools.DecimalHU(FreqMeta_Ca[i], 3) + "	"
								+ PlotTools.DecimalHU(FreqMeta_Co[i], 3) + "	"
								+ PlotTools.DecimalHU(BetaMeta[i], 7) + "	"
								+ PlotTools.DecimalHU(SEMeta[i], 7) + "	"
								+ PMeta[i] + "	" + PMetaW[i] + "\n";
					}
				} else {
					// A SNP absent from every study still gets a row, which keeps the meta file
					// aligned with the input.
					out = "0	0	0	-	-	-	-	-	-\n";
				}
				FileTools.out3File(bw[1], out);
			}

			out = "\nCalculation ended at:	" + Tools.GetTime() + "\n";
			FileTools.out3File(bw[2], out);

			// close
			bw[1].close();
			bw[2].close();
		} catch (Exception e) {
			// Any read, write or conversion failure is printed and ends the run.
			System.out.println(e);
		}
	}
}
