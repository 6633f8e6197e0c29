/*
 * For a total N and each fixed ratio, computes a margin z and asks Prob2x2.CalcProbXY for a
 * probability table over that margin. Each table is written to its own tab-separated file, and a
 * summary file lists the names of those per-ratio files in order.
 */
package CyroRix;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class CalcProb2x2XY {
	public static void main (String[] args) {
		int N = 200;
		double ratio[] = {0.495, 0.505};
		boolean all=false;
		String outfile = "test", out="";
		for(int i = 0; i<args.length; i++) {
			if(args[i].equals("-N")) N = Integer.parseInt(args[i+1]);
			if(args[i].equals("-all")) all = true;
		}
		double logFact[] = new double[N+1];
		// Holds log(i!) for i from 0 to N, so CalcProbXY can look up any count up to N.
		for(int i = 0; i< N +1; i++) logFact[i] = Tools.factlog(i);
		int z[] = new int[ratio.length];
		String outfileProb[] = new String[ratio.length];
		BufferedWriter bw0[] = new BufferedWriter[1];
		BufferedWriter bw[] = new BufferedWriter[ratio.length];
		bw0[0]=null;
		String outfileSum = outfile + "_ProbSum_" + N + ".txt";
		for(int i=0; i< ratio.length; i++) {
			// z is the nearest whole count. With N=200 the ratios give 99 and 101, which name the
			// files test_Prob_200_99.txt and test_Prob_200_101.txt.
			z[i] =  (int)Math.round(ratio[i]* N);
			outfileProb[i] = outfile + "_Prob_" + N + "_" + z[i]+".txt";
			bw[i] =null;
		}
		try{
			bw0[0] = new BufferedWriter(new FileWriter(outfileSum));
			for(int i=0; i< ratio.length; i++) {
				out = outfileProb[i] + "\n";
				FileTools.out3File(bw0[0], out);
				bw[i] = new BufferedWriter(new FileWriter(outfileProb[i]));
				double Prob[][] = Prob2x2.CalcProbXY(N, z[i], logFact);
				out = "z\tx\ty\tExactProb\tExactP\tMidP\tChi\tYatesChi\t\n";
				FileTools.out3File(bw[i], out);
				for(int j=0; j< Prob.length; j++) {
					// Each row starts with z, followed by all columns of that Prob row in order.
					out = z[i] + "\t";
					for(int k=0; k<Prob[0].length; k++) out = out + Prob[j][k] +"\t";
					out = out + "\n";
					FileTools.out3File(bw[i], out);
				}
				bw[i].close();
			}
			bw0[0].close();

		}
		catch (Exception e) { System.out.println(e); }
	}
}
