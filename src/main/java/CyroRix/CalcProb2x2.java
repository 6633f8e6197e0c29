/*
 * Reads row totals from the arguments and lets Prob2x2 settle the final marginals. It then builds
 * a log-factorial table and a one-degree chi-squared distribution and passes them to Prob2x2.
 * Three tab-separated files are written: each table's four cells in the count file, the matching
 * probability columns from Prob2x2 in the probability file, and the contour matrix in the contour
 * file.
 */
package CyroRix;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class CalcProb2x2 {
	
	public static void main (String[] args) {
		int R1=500, R2=500, posiP[]= {1,2,7}, PCflag[] = new int[3];
		PCflag[1] = 1;
		double ThresChi = 59.89609, contourLevelP[]= {Math.pow(10,-7)}, contourLevelC[]= {28.37399};
		boolean all = false;
		String outfile = "test", out="";
		// -R1 and -R2 read the next argument as an integer. -all selects the twelve-column
		// probability output instead of the six-column one.
		for(int i = 0; i<args.length; i++) {
			if(args[i].equals("-R1")) R1 = Integer.parseInt(args[i+1]);
			if(args[i].equals("-R2")) R2 = Integer.parseInt(args[i+1]);
			if(args[i].equals("-all")) all = true;
		}
		// Totals are read back from Marginal, so the file name and every column use what
		// setMarginal returned, not the raw arguments.
		int Marginal[] = Prob2x2.setMarginal(R1,R2);
		R1 = Marginal[0];
		R2 = Marginal[1];
		int N = Marginal[2], MinC1 = Marginal[3], MaxC1 = Marginal[4],  numDot = Marginal[5];
		// Holds log(i!) for i from 0 to N, so any count up to the grand total can be looked up.
		double logFact[] = new double[N+1];
		outfile = outfile + "_" + R1 + "_" + R2;
		for(int i = 0; i< N +1; i++) logFact[i] = Tools.factlog(i);
		int df = 1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
		
		String outfileCount = outfile + "_Count.txt";
		String outfileProb = outfile + "_Prob.txt";
		String outfileContour = outfile + "_Contour.txt";
		BufferedWriter bw1[] = new BufferedWriter[3];
		bw1[0] = null;
		bw1[1] = null;
		bw1[2] = null;
		try {
			bw1[0] = new BufferedWriter(new FileWriter(outfileCount));
			bw1[1] = new BufferedWriter(new FileWriter(outfileProb));
			bw1[2] = new BufferedWriter(new FileWriter(outfileContour));
			out = "R1\tR2\tC1\tC2\tx\tR1-x\tC1-x\tR2-C1+x\n";
			FileTools.out3File(bw1[0], out);
			if(all) out = "C1\tCx\tExactProb\tExactP\tChi2\tChiProb\tChiP\tRatioProb\tRatioPCE\tMidP\tRaioPME\tRatioPCM\n";
			else out = "C1\tCx\tExactProb\tExactP\tChi2\tMidP\n";
			FileTools.out3File(bw1[1], out);
			int ArrayC1x[][] = Prob2x2.MakeArrayC1x(Marginal);
			double ProbP[][] = Prob2x2.CalcProbPC1xMidP(Marginal, logFact,chidf1, ThresChi);
			for(int i = 0; i<numDot; i++) {
				// Rebuilds the full table from C1 and x. With R1=R2=500, C1=300 and x=120, the
				// cells are 120, 380, 180 and 320, which sum to 1000.
				out = R1 + "\t" + R2 + "\t" + ArrayC1x[i][0] + "\t" + (N-ArrayC1x[i][0]) 
						+ "\t" + ArrayC1x[i][1] + "\t" + (R1 - ArrayC1x[i][1]) 
						+ "\t" + (ArrayC1x[i][0] - ArrayC1x[i][1]) + "\t" 
						+ (R2 - ArrayC1x[i][0] + ArrayC1x[i][1]) + "\n";
				FileTools.out3File(bw1[0], out);
				// The short form keeps ProbP columns 0 to 2 and column 7; column 7 is written
				// under the MidP header.
				if(all) out = ArrayC1x[i][0] + "\t" + ArrayC1x[i][1] + "\t" + ProbP[i][0] + "\t" +
						ProbP[i][1] + "\t" +  ProbP[i][2] +"\t" + ProbP[i][3] + "\t" + ProbP[i][4] 
						+ "\t" + ProbP[i][5] +"\t" + ProbP[i][6] + "\t" + ProbP[i][7] + "\t"
						+ ProbP[i][8] + "\t" + ProbP[i][9] + "\n";
				else out = ArrayC1x[i][0] + "\t" + ArrayC1x[i][1] + "\t" + ProbP[i][0] + "\t" +
						ProbP[i][1] + "\t" +  ProbP[i][2]+ "\t" + ProbP[i][7] +"\n";
				FileTools.out3File(bw1[1], out);
			}
			bw1[0].close();
			bw1[1].close();
			
			double ContourP[][] = Prob2x2.MeasureContourMidP(Marginal, ProbP, contourLevelP, contourLevelC, posiP, PCflag);
			out = "";
			
			// The header row is a dash followed by the contour levels written three times over.
			for(int i = 0; i<contourLevelP.length; i++)
				out = out + contourLevelP[i] + "\t";
			out = "-\t" + out + out + out+ "\n";
			// Each ContourP row is appended to the same string, which goes to the contour file in
			// a single write.
			for(int i = 0; i< ContourP.length; i++) {
				for(int j = 0; j< ContourP[0].length; j++) {
					out = out + ContourP[i][j] + "\t";
				}
				out = out + "\n";
			}
			FileTools.out3File(bw1[2], out);
			bw1[2].close();
		}
		catch (Exception e) { System.out.println(e); }
	}

}
