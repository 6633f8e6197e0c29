package jalvoRo;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
 * Check the null distribution under multi-SNP haplotype analysis
 */
public class NullDistCheck {

	/**
	 * Simulates null case/control data rep times, writes every statistic per replicate, then a
	 * summary.
	 */
	public static void main(String[] args) {
		
		int numSNP = 10; // the number of SNPs in a genotype
		int numSample = 5000; //# of samples (cases and controls)
		int numCase = 2500; // the number of cases
		int rep = 2000; //the number of replications
		double AF1 = 0.4; // the lower limit of allele frequency
		double AF2 = 0.6; // the upper limit of allele frequency
		double OR1 = 1.0; // the lower limit of OR
		double OR2 = 1.0; // the upper limit of OR
		int seedgiven = 0; //Default seed
		
		//read command one by one
		for (int i =0; i < args.length; i++){
			// Each flag reads the following argument; a flag given last throws outside the try
			// block. Unknown flags are ignored.
			if (args[i].equals("-numSNP")) numSNP = Integer.parseInt(args[i+1]);
			if (args[i].equals("-numSample")) numSample = Integer.parseInt(args[i+1]);
			if (args[i].equals("-numCase")) numCase = Integer.parseInt(args[i+1]);
			if (args[i].equals("-rep")) rep = Integer.parseInt(args[i+1]);
			if (args[i].equals("-AF1")) AF1 = Double.parseDouble(args[i+1]);
			if (args[i].equals("-AF2")) AF2 = Double.parseDouble(args[i+1]);
			if (args[i].equals("-OR1")) OR1 = Double.parseDouble(args[i+1]);
			if (args[i].equals("-OR2")) OR2 = Double.parseDouble(args[i+1]);
			if (args[i].equals("-seed")) seedgiven = Integer.parseInt(args[i+1]);
		}
		
		int numControl = numSample - numCase;
		
		//Set seed or no seed
		int seed = 0;
		// A seed of 0 means draw a random seed in [0, 10^7), so 0 itself can never be fixed.
		if(seedgiven == 0) {
			int x = 10000000;
			seed = (int)(x*Math.random());
		}
		else seed = seedgiven;
		
		//initialize random generator
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);	
	
		//Generate the output files
		String outfile1 = "NullHaploEntropyStats_Case" + numCase + "_Control" + numControl + "_SNP" + numSNP + "_AF1-" + AF1 + "_AF2-" + AF2 +  "_OR1-" + OR1 + "_OR2-" + OR2 + "_rep" + rep + "_stat.txt";
		String outfile2 = "NullHaploEntropyStats_Case" + numCase + "_Control" + numControl + "_SNP" + numSNP + "_AF1-" + AF1 + "_AF2-" + AF2 +  "_OR1-" + OR1 + "_OR2-" + OR2 + "_rep" + rep + "_summary.txt";	
		
		//Set the writers
		String out = "";
		BufferedWriter[] bw = new BufferedWriter[2];
		bw[0] = null;
		bw[1] = null;
		try {
			bw[0]= new BufferedWriter(new FileWriter(outfile1));
			bw[1]= new BufferedWriter(new FileWriter(outfile2));
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			// Same df formula as CalHaploEntDiff, written to the summary.
			double df = Math.pow(2, numSNP)-(numSNP+1);
			
			double[] DeltaStatCase = new double[rep];
			double[] DeltaStatControl = new double[rep];
			double[] DeltaDeltaStat = new double[rep];
			double[] DeltaDeltaStatP = new double[rep];
			double[] RatioDeltaStat = new double[rep];
			double[] RatioDeltaStatP = new double[rep];
			
			for(int i = 0;i<rep;i++) {
				//DecideMultiHaplotypeNull
				//Get allele frequency for controls
				double[] AlleleFreq = NullHaploGenerator.GenetAlleleFreq(numSNP,AF1,AF2,mz);
				//Get allele frequency for cases
				double[] AlleleFreqCase = NullHaploGenerator.GenetAlleleFreqCase(AlleleFreq,OR1,OR2,mz);
				//Generate Haplotypes based on allele frequency
				String[] HaplotypeCase  = NullHaploGenerator.DecideMultiHaplotypeNull(numSNP, numCase, AlleleFreqCase, mz);
				// Each sample yields two haplotypes, so 2·numCase and 2·numControl strings.
				String[] HaplotypeControl = NullHaploGenerator.DecideMultiHaplotypeNull(numSNP, numControl, AlleleFreq, mz);
				double[] tmpStat = HaplotypeManageTool.CalHaploEntDiff(HaplotypeCase,HaplotypeControl);
				
				// Indexes follow the CalHaploEntDiff layout: 3 case DeltaStat, 9 control DeltaStat
				// (6+3), 13/14 DeltaDelta statistic and p, 16/17 ratio statistic and p.
				DeltaStatCase[i] = tmpStat[3];
				DeltaStatControl[i] = tmpStat[9];
				DeltaDeltaStat[i] = tmpStat[13];
				DeltaDeltaStatP[i] = tmpStat[14];
				RatioDeltaStat[i] = tmpStat[16];
				RatioDeltaStatP[i] = tmpStat[17];
				out = "";
				for(int j = 0;j<tmpStat.length;j++) out += tmpStat[j] + "\t";
				FileTools.out3File(bw[0], out+"\n");
			}
			double[] SumDeltaStatCase = Tools.MeanVarSD(DeltaStatCase);
			double[] SumDeltaStatControl = Tools.MeanVarSD(DeltaStatControl);
			double[] SumDeltaDeltaStat = Tools.MeanVarSD(DeltaDeltaStat);
			// Inflation factor: the 1-df chi-square quantile of the median p over the median of
			// chi-square(1), about 0.455; a value near 1 means the p-values match the null.
			double LambdaDeltaDeltaStatP =  chidf1.inverseCumulativeProbability(1-Tools.Median(DeltaDeltaStatP))/chidf1.inverseCumulativeProbability(0.5);
			double[] SumRatioDeltaStat = Tools.MeanVarSD(RatioDeltaStat);
			double LambdaRatioDeltaStatP =  chidf1.inverseCumulativeProbability(1-Tools.Median(RatioDeltaStatP))/chidf1.inverseCumulativeProbability(0.5);
			
			out = "";
			// The fifth column holds the label "df" on the case row, the df value on the control
			// row, and lambda on the last two rows.
			out += "DeltaStatCase\t" + SumDeltaStatCase[0] + "\t" + SumDeltaStatCase[1] + "\t" + SumDeltaStatCase[2] + "\tdf\n";
			out += "DeltaStatControl\t" + SumDeltaStatControl[0] + "\t" + SumDeltaStatControl[1] + "\t" + SumDeltaStatControl[2] + "\t" + df + "\n";
			out += "DeltaDeltaStat\t" + SumDeltaDeltaStat[0] + "\t" + SumDeltaDeltaStat[1] + "\t" + SumDeltaDeltaStat[2] + "\t" + LambdaDeltaDeltaStatP + "\n";
			out += "RatioDeltaStat\t" + SumRatioDeltaStat[0] + "\t" + SumRatioDeltaStat[1] + "\t" + SumRatioDeltaStat[2] + "\t" + LambdaRatioDeltaStatP + "\n";
			FileTools.out3File(bw[1], out);
				
			// Closing flushes the buffers and is reached only if nothing above threw.
			bw[0].close();
			bw[1].close();
		}
		catch (Exception e) {
			System.out.println("Error");
			System.out.println(e);
		}

	}//end of main

}//end of NullDistCheck class
