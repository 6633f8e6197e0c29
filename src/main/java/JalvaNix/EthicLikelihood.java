/*
 * Assigns each sample to the population under which its genotypes are most likely. For every
 * sample and population, it sums log Hardy-Weinberg genotype probabilities over all SNPs. It then
 * writes the sample ID, each population's log-likelihood and the index of the best population.
 */
package JalvaNix;

import Tool.ArrayTools;
import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class EthicLikelihood {
	public static void main(String args[]){
		double kiz = Math.pow(10, -10);
		String prefix = "ExomePGRN_CcCC_Hap_eigen12tab_RA";
		String out = "";
		for(int i = 0; i < args.length; i++){
			if(args[i].equals("-prefix")){
				prefix = args[i+1];
			}	
		}
		
		String inputPed = prefix + ".ped";
		String inputFreq = prefix + ".freq";
		String outfile1 = prefix + "_likelihood.txt";
	
		BufferedWriter[] bw = new BufferedWriter[1];
		bw[0]= null;

		
		try{
			bw[0] = new BufferedWriter(new FileWriter(outfile1));
			
			// Ped rows carry six leading columns, then one genotype column per SNP. Freq row 0
			// gives each population's sample count, and row j gives the frequencies for SNP j.
			String[][] Ped = FileTools.readDatFileIOStringTABString(inputPed);
			double[][] Freq = FileTools.readDatFileIOStringTAB(inputFreq);
			
			int numSNP = Ped[0].length - 6;
			int numPop = Freq[0].length;
			int numSample = Ped.length;
			double[][] LogLike = new double[numSample][numPop];
			double AF, GF11, GF12 ,GF22;
			double[] numSamplePop = new double[numPop];

			
			// A count mismatch is only reported; the loops still run over numSNP.
			if(numSNP != Freq.length - 1){
				System.out.println("No. SNPs do not match");
			}
			ArrayTools.InitialaizeArray2(LogLike);
			for(int i = 0; i< numPop; i++){
				numSamplePop[i] = Freq[0][i];
			}

			//Coumputing each geno type Log likelihood of each population
			for(int i = 0; i < numSample; i++){
				for(int j = 1; j <= numSNP; j++){
					for(int k = 0; k < numPop; k++){
						AF = Freq[j][k];
						
						// Frequencies within 1e-10 of 0 or 1 are moved to half an allele count so
						// that log never sees zero. With 50 samples, AF becomes 0.5/100 = 0.005,
						// or 0.995 at the top.
						if(AF < kiz){
							AF = 0.5 / (numSamplePop[k]*2);
						}else if(AF > (1.0 - kiz)){
							AF = 1.0 - 0.5 / (numSamplePop[k]*2);
						}
							
						// AF is the frequency of allele 2, so "1 1" takes (1-AF)^2, and "0 0" adds
						// nothing.
						GF11 = (1.0-AF)*(1.0-AF);
						GF12 = 2.0*AF*(1.0-AF);
						GF22 = AF*AF;
						
						if(Ped[i][j+5].equals("1 1")){
							LogLike[i][k] += Math.log(GF11);
						}else if(Ped[i][j+5].equals("1 2")){
							LogLike[i][k] += Math.log(GF12);
						}else if(Ped[i][j+5].equals("2 2")){
							LogLike[i][k] += Math.log(GF22);
						}else if(!Ped[i][j+5].equals("0 0")){
							System.out.println("Unformated Ped file : "+Ped[i][j+5]);
						}
					}
				}
			}
			
			
			
			//Output
			for(int i = 0; i < numSample; i++){
				// maxPop stays -1 only if no log-likelihood exceeds -1e300.
				double maxLogLike = -1 * Math.pow(10, 300);
				int maxPop = -1;
				out = Ped[i][0];
				
				for(int j = 0; j < numPop; j++){
					if(maxLogLike < LogLike[i][j]){
						maxLogLike = LogLike[i][j];
						maxPop = j;
					}
					
					out += "\t"+LogLike[i][j];
				}					
				out += "\t"+maxPop+"\n";
				FileTools.out3File(bw[0], out);
			}
			
			
			bw[0].close();
			
			
			
		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}
	}

	
	
	
}
