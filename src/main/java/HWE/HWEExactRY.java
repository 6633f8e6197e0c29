package HWE;

import Tool.ArrayTools;
import Tool.PlotTools;

/**
 * 
 * Exact HWE test of Data3xK type by enumerating all diplotype tables
 *
 */
public class HWEExactRY {

	/**
	 * Demo on two 3-allele tables. LogFact(2000) supports up to 2000 chromosomes.
	 */
	public static void main(String[] args) {
		int[][] data3_0 = {{0,0,1},{0,1,3},{0,2,1},{1,1,1},{1,2,0},{2,2,2}};
		int[][] data3_1 = {{0,0,4},{0,1,30},{0,2,25},{1,1,9},{1,2,40},{2,2,20}};
		
		double[] t = ChangeFormatYOtoRYt(data3_1);
		
		int[] t3 = ChangeFormatYOtoRYt3(data3_1);
		double[] LogFact = ArrayTools.LogFact(2000);
		
		PlotTools.Array(hweExact(t,t3,LogFact));
		
	}//end of main
	
	/**
	 * Returns {probability of the observed table, exact p value}
	 */
	public static double[] hweExact(double[] t, int[] t3, double [] sl){
		// Enumerates every genotype table whose allele counts equal t3. It sums the probability of
		// tables that are no more likely than the observed one. t must list classes as
		// (0,0),(0,1),...,(0,k-1),(1,1),..., matching the a1/a2 walk. sl is a log-factorial table
		// longer than 2N.
		int i;
		int numhetero = 0;
		int numchrom = 0; int numsubj = 0;
		int [] limit = new int[t.length]; //given allele freq's,  each diplotype has upper limit(origin is zero.)
		int a1 = 0, a2 = 0;
		for(i=0;i<limit.length;i++){
			numchrom += 2*t[i];
			numsubj += t[i];
			// Upper bound per class: a homozygote uses two copies of its allele, a heterozygote
			// one copy of each.
			if(a1==a2) limit[i] = t3[a1]/2;
			else {limit[i] = Math.min(t3[a1],t3[a2]); numhetero += t[i];}
			a2++;
			if(a2==t3.length){
				a1++; a2 = a1;
			}
		}		

		
		
		double prob = 0;
		// Log of N!·Πn_i!/(2N)!, the part shared by all tables with these allele counts.
		double commune = -sl[numchrom]+sl[numsubj] ; // should multiply tablepart
			for(i=0;i<t3.length;i++) commune += sl[t3[i]];
		// Log of 2^h/Πg! for the observed table. Adding it to commune gives its log probability.
		double originalpart = numhetero*sl[2];
			for(i=0;i<t.length;i++) originalpart -= sl[(int)t[i]];

		int[] data = new int[t.length];
		
		boolean yes = true;
		while(yes){
			int tmpnumhetero = 0;
			double tablepart = 0;
			boolean ok = true;
			int[] allelesum = new int[t3.length];
			a1 = 0; a2 = 0;
			for(i=0;i<data.length;i++){
				allelesum[a1] += data[i];
				allelesum[a2] += data[i];
				// Stops as soon as an allele is overused. The later equality check rejects tables
				// that use too few copies.
				if(allelesum[a1] > t3[a1]){
					ok = false; break;
				}
				if(allelesum[a2] > t3[a2]){
					ok = false; break;
				}
				if(a1 != a2) tmpnumhetero += data[i];
				a2++;
				if(a2>=t3.length){
					a1++; a2 = a1;
				}
			}
			if(ok){
				for(i=0;i<t3.length;i++){
					if(allelesum[i] != t3[i]) ok = false;
				}
			}
			if(ok){
				tablepart = tmpnumhetero*sl[2];
				for(i=0;i<data.length;i++) tablepart -= sl[data[i]];
				double prob0 = Math.exp(commune+tablepart);
				// Compares on the log scale. The 1e-7 tolerance keeps tables tied with the
				// observed one in the sum.
				if(tablepart <= originalpart+1e-7) prob += Math.exp(commune+tablepart);
			}
			
			//this part is to change data[]. Just like count up with restriction and return.
			data[0]++;
			for(i=0;i<limit.length-1;i++){
				if(data[i]>limit[i]){
					data[i] = 0;
					data[i+1]++;
				}
			}
			// Stops once the last digit passes its limit, meaning every combination has been
			// visited.
			if(data[data.length-1]==limit[data.length-1]+1)	yes = false;
		}
		
		double[] ret = new double[2];
		ret[1] = prob;
		ret[0] = Math.exp(commune+originalpart);
		return ret;
	}
	
	/**
	 * Change two dimension Diplotype count to RY type one dimension array of sorted diplotype counts
	 * @param Diplo
	 * @return
	 */
	public static double[] ChangeFormatYOtoRYt(int Diplo[][]){
		int i;
		double[] ret = new double[Diplo.length];
		// Round trip through a sample list so the counts come out in the order hweExact expects.
		int[] Sample = HWETools.ChangeDiploToSample(Diplo);
		int[][] DiploSort = HWETools.ChangeSampleToDiplo(Sample);
		for(i=0;i<DiploSort.length;i++) ret[i] = DiploSort[i][2];
		return ret;
	}
	
	/**
	 * Change Diplotype count to RY type, one dimension, with elements corresponding to allele frequency 
	 * @param Diplo
	 * @return
	 */
	public static int[] ChangeFormatYOtoRYt3(int Diplo[][]){
		int i;
		int[][] Allele = HWETools.ChangeDiploToAllele(Diplo);
		int k = Allele.length;
		int[] ret = new int[k];
		// Column 1 of the allele table is used as each allele's count.
		for(i=0;i<k;i++) ret[i] = Allele[i][1];
		return ret;
	}
}
