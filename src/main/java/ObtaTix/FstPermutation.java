/*
 * Estimates a permutation p-value for a between-group distance measure on aligned sequences. Fst92
 * splits sequences by a 0/1 label, and compares the mean pairwise Hamming distance within groups
 * to that between groups. main computes the observed value, then relabels with Permutation.omega
 * and Permutation.di and counts how often the relabelled value is at least as large.
 */
package ObtaTix;

public class FstPermutation {
//main to test
	public static void main(String[] args) {
//		init variables
		int a1 = 66,a2=34;
		int b1 = 90,b2=10;
		int a = a1+a2;int b = b1+b2;
		int n = a+b;
		
		String typeA="AAA";
		String typeB="ATT";
		
		String[] sequence = new String[n];
		System.out.println(diff(typeA,typeB));
		int[] type = new int[n];
		int[] observedOrder = new int[n];
		
		// Indices 0..99 get label 1 and 100..199 get label 0; the first 66 of group 1 and the
		// first 90 of group 0 hold typeA.
		for (int h=0;h<n;h++){
			sequence[h] = typeB;
			if (0<=h && h< a1){sequence[h] = typeA;}
			if (a<=h && h< a+b1){sequence[h] = typeA;}
			
			if (0<=h && h< a){type[h] = 1;}
			if (a<=h && h< n){type[h] = 0;}
			observedOrder[h] = h;
		}	// end of for loop to init seq	
		
		double FstObs = Fst92(type, sequence);
		System.out.println(FstObs);
		
		int repeat = 100000;
		int count =0;
		for (int i=0;i<repeat;i++){// loop
		int[] omega = Permutation.omega(n);
		int[] di = Permutation.di(n, a, omega);
		double FstPerm = Fst92(di, sequence);
		if (FstPerm>= FstObs){
			count++;
		}
		}//end of permutation loop
		// Fraction of permuted values at least the observed one, the one-sided p-value.
		System.out.println((double)count/repeat);
	}// end of main

/**
 * Only the shorter of the two arrays is read, and labels other than 0 or 1 are dropped from both
 * groups.
 */
public static double Fst92(int[]type,String[] seq){
	int len=type.length;
	if (len> seq.length) {len=seq.length;}
	int count0 = 0;int count1 = 0;
	for (int i=0;i<len;i++){
		if (type[i]==0){count0++;}
		if (type[i]==1){count1++;} 
	}// end of counting
	String[] pop0= new String[count0];String[] pop1= new String[count1];
	int c0 = 0;int c1 = 0;
	for (int i=0;i<len;i++){
		if (type[i]==0){pop0[c0] = seq[i];c0++;}
		if (type[i]==1){pop1[c1] = seq[i];c1++;}
	}// assignment to make things hierachical
	
	double Hw = Hw(pop0, pop1);
	double Hb = Hb(pop0, pop1);
	
return 1-Hw/Hb;	
}

/**
 * Averages over the n(n-1)/2 pairs; a group of fewer than two gives 0/0, which is NaN.
 */
static double Hw(String[] pop){
double result=0;double count = 0;
for (int i=0;i<pop.length-1;i++){
	for(int j=i+1;j<pop.length;j++){
		count++;
		result+= diff(pop[i], pop[j]);
	}
}
return result/count;	
}

/**
 * Weights each group's within-group mean by its size.
 */
static double Hw(String[] pop1, String[] pop2){
	double count1 = pop1.length;
	double count2 = pop2.length;
	
	return (Hw(pop1)*count1+ Hw(pop2)*count2)/(count1+ count2);
}

/**
 * Averages the distance over every cross-group pair; an empty group gives 0/0, which is NaN.
 */
static double Hb(String[] pop1, String[] pop2){
	double result=0;
	double count = 0;
	for (int i=0;i<pop1.length;i++){
		for(int j=0;j<pop2.length;j++){
			count++;
			result+= diff(pop1[i], pop2[j]);
		}
	}
	return result/count;	
	}// end of hb


/**
 * Counts mismatching positions up to the shorter length, e.g. "AAA" and "ATT" give 2.
 */
static double diff(String seq1, String seq2){
	double result=0;
	int len= seq1.length();
	if (len>seq2.length()) {len=seq2.length();}
	for(int i=0;i<len;i++){
		if (seq1.charAt(i) != seq2.charAt(i)){ result++;}
	}
	return result;
}
}// end of class
