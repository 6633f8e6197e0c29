/*
 * Writes, for each trial count n from 1 to N and each success count k from n down to 0, the
 * binomial probability, the upper-tail probability P(X ≥ k) and the mid-p value. Results go to one
 * tab-separated file named after N and Prob.
 */
package QuabeTro;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

//! Writes binomial probabilities with cumulative and mid-p values for 1..N trials.
/*!
 	\code
	  -N: maximum number of trials
	  -Prob: success probability
 	\endcode
 */

public class ExactTestProb {
	public static void main(String[] args) {

		int i,j;
		int cp = 5;
		int N = 25;

		double Prob = 0.100678533490556;
		double LogProb;
		double LogProbInv;
		double tmpProb;
		double cumProbMid;
		double cumProb;

		double[] LogFact;

		String outputfile = "ExactTestPval";
		String out="";
		
		BufferedWriter[] bw = new BufferedWriter[cp];
		
		for(i=0;i<args.length;i++){
			if(args[i].equals("-N")){
				N = Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-Prob")){
				Prob = Double.parseDouble(args[i+1]);
			}
		}

		LogProb = Math.log(Prob);
		LogProbInv  = Math.log(1-Prob);

		// Log factorials let each term be computed in log space and then exponentiated once.
		LogFact = new double[N+1];
		for(i=0;i<N+1;i++){
			LogFact[i] = Tools.factlog(i);
		}

		outputfile += "_N"+N+"_Prob"+Prob+".txt";		

		for(j=0;j<cp;j++){
			bw[j]=null;
		}
	
		try{
			bw[0]=new BufferedWriter(new FileWriter(outputfile));

			for(i=1;i<=N;i++){
				cumProb = 0.00;
				cumProbMid = 0.00;
				// Counting k downward makes cumProb an upper tail sum. The mid-p line runs before
				// cumProb is updated, so it holds P(X > k) plus half of P(X = k). For n = 1 and
				// Prob 0.1: k = 1 gives 0.1, cum 0.1, mid 0.05; k = 0 gives 0.9, cum 1.0, mid
				// 0.55.
				for(j=i;j>=0;j--){
					// With Prob equal to 0 or 1 one logarithm is -Infinity, and multiplying it by
					// a zero exponent yields NaN for that term.
					tmpProb = Math.exp(LogFact[i]-LogFact[i-j]-LogFact[j]+LogProb*j+LogProbInv*(i-j)); 
					cumProbMid = cumProb + tmpProb*0.5000000;									
					cumProb = cumProb + tmpProb*1.0000000;
					out = i+"\t"+j+"\t"+tmpProb+"\t"+cumProb+"\t"+cumProbMid+"\n";
					FileTools.out3File(bw[0], out);		
				}
			}

			bw[0].close();		
		}catch(Exception E){
			System.out.println(E);
		}
	}
}
