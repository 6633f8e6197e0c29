/*
 * Computes entropy statistics for sets of equal-length haplotype strings of 0/1 alleles and
 * compares a case set with a control set. Each string is packed into a long, with the first
 * character most significant, and the longs are sorted into distinct-value/count pairs. Those
 * pairs feed both the per-SNP allele frequencies and the observed entropy. Expected entropy comes
 * from enumerating every 2^numSNP haplotype with independent SNPs. Every method reads the SNP
 * count from the first string.
 */
package jalvoRo;

import Tool.ArrayTools;
import Tool.PlotTools;
import Tool.Quicksort;

import org.apache.commons.math.distribution.FDistributionImpl;
import org.apache.commons.math.distribution.NormalDistributionImpl;

public class HaplotypeManageTool {
	
	public static void main(String[] args){

		String[] HaplotypeSt = {"001","100","101","011","110","000","000","110","110","111"};

		int numSNP = HaplotypeSt[0].length();
		int numHaplo = HaplotypeSt.length;
		//transform the allele information into binary number style
		long[] HaplotypeBN = GetHaplotypeBN(HaplotypeSt);
		// For the sample the codes 1,4,5,3,6,0,0,6,6,7 summarize to
		// {0,2},{1,1},{3,1},{4,1},{5,1},{6,3},{7,1}.
		long[][] HaplotypeBNsum = SummarizeHaplotypeBN(HaplotypeBN); 

		//calculate the average allele frequencies
		double[] SNPFreq = CalcSNPFreq(HaplotypeBNsum, numSNP, numHaplo);	
		
		//calculate the entropy statistics
		double[] Epsi = CalcHaploEnt(HaplotypeSt);
		PlotTools.Array(Epsi);

	}//end of main
	
	public static double[] CalHaploEntDiff(String[] HaplotypeCase, String[] HaplotypeControl)throws Exception{
		double numSNP = HaplotypeCase[0].length();
		double numHaploCase = HaplotypeCase.length;
		double numHaploControl = HaplotypeControl.length;
		
		
		// For 3 SNPs this is 8-4=4; it is used both in the centering term and as both F degrees of
		// freedom.
		double df = Math.pow(2, numSNP)-(numSNP+1);
		NormalDistributionImpl norm = new NormalDistributionImpl();
		FDistributionImpl fd = new FDistributionImpl(df,df);
		
		//calculate haplotype statistics
		double[] StatCase = CalcHaploEnt(HaplotypeCase);
		double[] StatControl = CalcHaploEnt(HaplotypeControl);
		int numStat = StatCase.length;
		
		double DeltaDeltaS = StatCase[2] - StatControl[2];
		// Centers the case-minus-control DeltaS by df/2*(1/nCase-1/nControl) and divides by
		// sqrt(df/2*(1/nCase^2+1/nControl^2)); e.g. df 4 with 100 and 200 haplotypes gives center
		// 0.01 and scale about 0.0158.
		double DeltaDeltaStat = (DeltaDeltaS - df/2 * (1/numHaploCase - 1/numHaploControl))/
				Math.pow((df/2)*(1/Math.pow(numHaploCase,2) + 1/Math.pow(numHaploControl,2)),0.5);
		double RatioDeltaS = StatCase[2]/StatControl[2];
		// Since DeltaStat is 2n*DeltaS, this equals the case DeltaStat over the control DeltaStat.
		double RatioDeltaStat = numHaploCase/numHaploControl*StatCase[2]/StatControl[2];
		
		
		//Store the result in ret
		//StatCase: 0-5, StatControl:6-11, DDS:12, DDP:13, AddP:14, RDS:15, RDP:16, MulP:17
		double[] ret = new double[6 + numStat*2];
		for(int i = 0;i<numStat;i++) {
			ret[i] = StatCase[i];
			ret[i+numStat] = StatControl[i];
		}
		// CalcHaploEnt returns 6 values, so the extra results start at index 12 of 18.
		ret[numStat*2] = DeltaDeltaS;
		ret[numStat*2+1] = DeltaDeltaStat;
		ret[numStat*2+2] = 1-norm.cumulativeProbability(DeltaDeltaStat);
		ret[numStat*2+3] = RatioDeltaS;
		ret[numStat*2+4] = RatioDeltaStat;
		ret[numStat*2+5] = 1-fd.cumulativeProbability(RatioDeltaStat);
		return ret;
	}//end of CalHaploEntDiff
	
	public static double[] CalcHaploEnt(String[] HaplotypeSt){
		double[] ret = new double[6];
		
		int numSNP = HaplotypeSt[0].length();
		int numHaplo = HaplotypeSt.length;
		//transform the allele information into binary number style
		long[] HaplotypeBN = GetHaplotypeBN(HaplotypeSt);
		long[][] HaplotypeBNsum = SummarizeHaplotypeBN(HaplotypeBN); 

		//calculate the average allele frequencies
		double[] SNPFreq = CalcSNPFreq(HaplotypeBNsum, numSNP, numHaplo);
		
		//calculate observed and expected entropy
		double EntObs = CalcHaploEntObs(HaplotypeBNsum, numHaplo);
		double EntExp = CalcHaploEntExp(SNPFreq);
		
		double DeltaS = EntExp - EntObs;
		// DeltaS is positive when the observed haplotypes are less diverse than independent SNPs
		// would give.
		double DeltaStat = 2*numHaplo* DeltaS;
		double Epsiron = (EntExp - EntObs)/EntExp;
		// Scales by numSNP/(numSNP-1), e.g. 1.5 for 3 SNPs.
		double EpsironPrime = Epsiron*numSNP/(numSNP-1);
		
		ret[0] = EntObs;
		ret[1] = EntExp;
		ret[2] = DeltaS;
		ret[3] = DeltaStat;
		ret[4] = Epsiron;
		ret[5] = EpsironPrime;
		return ret;
	}//end of CalcHaploEnt
	
	public static double CalcHaploEntExp(double[] SNPFreq){
		double ret = 0;
		int numSNP = SNPFreq.length;
		//calculate expected entropy over all possible haplotypes
		for(long i = 0;i<(long)Math.pow(2, numSNP);i++) {
			String BN = Long.toBinaryString(i);
			int lenBN = BN.length();
			String BNfull = "";
			for(int j = 0; j < numSNP - lenBN; j++) {
				BNfull = BNfull + "0";
			}
			for(int j = 0; j < lenBN; j++){
				BNfull = BNfull + BN.substring(j, j+1);
			}
			double Freq = 1.0;
			for(int j = 0;j<numSNP;j++) {
				int Allele = Integer.parseInt(BNfull.substring(j,j+1));
				if(Allele == 1) Freq = Freq*SNPFreq[j];
				else Freq = Freq*(1.0-SNPFreq[j]);
			}
			// Skipping zero frequencies avoids 0*log(0), which would be NaN when an allele
			// frequency is exactly 0 or 1.
			if(Freq > 0) ret -= Freq*Math.log(Freq);
		}
		return ret;
	}//end of CalcHaploEntExp
	
	public static double CalcHaploEntObs(long[][] HaplotypeBNsum, int numHaplo){
		double ret = 0;
		//calculate observed entropy
		for(int i = 0;i<HaplotypeBNsum.length;i++) {
			// Every count is at least 1, so the log stays finite.
			double Freq = (double)HaplotypeBNsum[i][1]/(double)numHaplo;
			ret -= Freq*Math.log(Freq);
		}
		return ret;
	}
	
	public static double[] CalcSNPFreq(long[][] HaplotypeBNsum, int numSNP, int numHaplo){
		double[] ret = new double[numSNP];
		ArrayTools.InitializeArray1(ret);
		
		for(int i = 0; i < HaplotypeBNsum.length; i++){
			String BN = Long.toBinaryString(HaplotypeBNsum[i][0]);
			int lenBN = BN.length();//this length is shorter than length indicated by numSNP
			//make BN represent the full length style
			String BNfull = "";
			for(int j = 0; j < numSNP - lenBN; j++) {
				BNfull = BNfull + "0";
			}
			for(int j = 0; j < lenBN; j++){
				BNfull = BNfull + BN.substring(j, j+1);
			}
			for(int j = 0; j<numSNP;j++){
				int Allele = Integer.parseInt(BNfull.substring(j, j+1));
				// Each distinct haplotype adds count/numHaplo at every SNP carrying allele 1; in
				// the sample, codes 4,5,6,7 with counts 1,1,3,1 give 0.6 at the first SNP.
				ret[j] += ((double)Allele/(double)numHaplo)*HaplotypeBNsum[i][1];
			}
		}
		return ret;		
	}//end of CalcSNPFreq
	
	public static long[][] SummarizeHaplotypeBN(long[] HaplotypeBN){
		int counter = 0;
		int numHaplo = HaplotypeBN.length;
		// The -1 sentinel never matches a code from 0/1 strings; after sorting, the first pass
		// sizes the result and the second fills it.
		long prev = -1;
		long Array[] = ArrayTools.CopyArray1(HaplotypeBN);
		Quicksort.sortLong(Array);
		for(int i = 0; i < numHaplo; i++){
			if(Array[i] == prev) continue;
			prev = Array[i];
			counter++;
		}
		
		long[][] ret = new long[counter][2];
		counter = 0;
		prev = -1;
		for(int i = 0; i < numHaplo; i++){
			if(Array[i] == prev) {
				ret[counter-1][1]++;
				continue;
			}
			prev = Array[i];
			counter++;
			ret[counter-1][0] = Array[i];
			ret[counter-1][1] = 1;
		}
		return ret;
	}
	
	public static long[] GetHaplotypeBN(String[] Haplotype){
		int numSNP = Haplotype[0].length();
		int numHaplo = Haplotype.length;
		long[] ret = new long[numHaplo];
		for(int i = 0;i<numHaplo;i++) {
			ret[i] = 0;
			// Adds 2^(numSNP-j-1) times digit j, so "101" becomes 4+0+1=5.
			for(int j = 0;j <numSNP;j++) ret[i] += (long)Math.pow(2, numSNP-j-1)*Long.parseLong(Haplotype[i].substring(j, j+1));
		}
		
		return ret;
	}
}
