/*
 * Runs a one-sided-pattern Fisher exact test on allele counts from a two-group genotype table,
 * where each row holds counts of genotypes with 0, 1 and 2 copies. FisherAlleleFrom2x3_2 collapses
 * the 2x3 table into a 2x2 allele table and walks the possible allele tables from both ends of
 * their range, keeping those no more probable than the observed one. Each kept allele table is
 * weighted by Prob2x3sfor2x2, which sums hypergeometric probabilities of the genotype tables that
 * produce it. Both methods read one shared table of log factorials built by serialLogfact.
 */
package ObtaTix;

public class Fisher {

	public static void main(String[] args) {
		// Every allele cell and genotype total is used as an index into logFact, so each must be
		// at most 30000.
		int maxint=30000;
		double[] logFact=serialLogfact(maxint);

		int[][] da = new int[2][];
		da[0] = new int[]{1814,2338,796};
		da[1] = new int[3];
		da[1][0]=17; da[1][1]=3; da[1][2]=0;

		int[][] d2 = new int[][]{{98,61,14},{4,13,3}};
		int[][] d3 = new int[][]{{32,377,1174},{16,196,721}};

		// 2x3s with non-integer var
		int[][] dc1 = new int[][]{{2,3,6},{15,147,524}};
		int[][] dc2= new int[][]{{30,374,1168},{1,49,197}};

		int[][] rd1 = new int[][]{{32,377,1174},{236,2823,8348}};
		// 2x3 with non-integer var
		int[][] rd2 = new int[][]{{2,3,6},{151,1702,5028}};
		int[][] rd3 = new int[][]{{30,374,1168},{85,1121,3320}};
		// heterozygot excess 
		int[][] he1= new int[][]{{3,3,6},{15,147,524}};
		// homozygote excess
		int[][] ho1= new int[][]{{2,4,6},{15,147,524}};
		// allele by han bias
		int[][]  ab= new int[][]{{2,3,7},{15,147,524}};

		FisherAlleleFrom2x3_2(da, logFact);
		System.out.println( FisherAlleleFrom2x3_2(d2, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(d3, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(dc1, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(dc2, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(rd1, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(rd2, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(rd3, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(rd3, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(rd3, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(he1, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(ho1, logFact) );
		System.out.println( FisherAlleleFrom2x3_2(ab, logFact) );

	}

// Fisher's exact test on allele counts derived from a 2x3 genotype table
public static double FisherAlleleFrom2x3_2(final int[][] da, final double[] logFact) { // size 2 x 3 with Y.0,Y.1 & Y.2
	// The p-value is built from genotype-table probabilities, not allele-table ones, so genotype
	// margins stay fixed while allele tables are enumerated.
	double ret=0;

	// Each genotype with 0, 1 or 2 copies adds 2, 1 or 0 alleles to column 0, e.g. row {1,1,0}
	// becomes {3,1}.
	final int[][] twoBYtwo = new int[][]{
			{da[0][0]*2+da[0][1], da[0][1]+2*da[0][2]}, 
			{da[1][0]*2+da[1][1], da[1][1]+2*da[1][2]} 
	};
	final int[] Lmarg = new int[2];
	Lmarg[0]= twoBYtwo[0][0] + twoBYtwo[0][1];	Lmarg[1]= twoBYtwo[1][0] + twoBYtwo[1][1];
	final int[] Cmarg = new int[2];
	Cmarg[0]= twoBYtwo[0][0] + twoBYtwo[1][0];	Cmarg[1]= twoBYtwo[0][1] + twoBYtwo[1][1];
	int sum=Lmarg[0]+Lmarg[1];
	double[][] exp = new double[][]{
			{(Lmarg[0]*Cmarg[0])/(double) sum,(Lmarg[0]*Cmarg[1])/(double) sum},
			{(Lmarg[1]*Cmarg[0])/(double) sum,(Lmarg[1]*Cmarg[1])/(double) sum}
	};
	// These bounds on cell [0][0] keep the other three cells of the 2x2 table non-negative for the
	// fixed margins.
	int min = Math.max(  	0, 	Cmarg[0]-Lmarg[1] );
			 min = Math.max(min, 	Lmarg[0]-Cmarg[1]);
		int max = Math.min(  	Lmarg[0], 	Cmarg[0]);
		int ceilMinSide = -1;
		int floorMaxSide = 0;
		int extORint = 0;
		int checkCounter = 0;
		// A table's probability with fixed margins is inversely proportional to the product of its
		// cell factorials, so a larger log sum means a less probable table.
		double org = logFact[twoBYtwo[0][0]]+logFact[twoBYtwo[0][1]]+logFact[twoBYtwo[1][0]]+logFact[twoBYtwo[1][1]];
		final int[] orgfour = new int[]{twoBYtwo[0][0], twoBYtwo[0][1], twoBYtwo[1][0], twoBYtwo[1][1] };
		// Sorting lets a candidate whose cells are a rearrangement of the observed ones be
		// recognised as exactly as probable.
		bublSort(orgfour);
		
		int i = min;
		ceilMinSide = min;
		// Example: genotype rows {1,1,0},{0,1,1} give allele table {3,1},{1,3}, min 0, max 4; i=0
		// {0,4,4,0} and i=1 are kept, i=2 {2,2,2,2} is more probable and ends the walk with
		// ceilMinSide 1.
		while(i<=max){//Minside sum is min to max
			checkCounter++;
			int[] tmp = new int[]{i,Lmarg[0]-i, Cmarg[0]-i, Lmarg[1]-Cmarg[0]+i};
			// The copy is sorted so that tmp keeps cell order, since Prob2x3sfor2x2 reads tmp[0]
			// as cell [0][0].
			final int[] sorttmp = DeepCopyInt1(tmp);
			bublSort(sorttmp);
			boolean ident = IdenticalIntList(orgfour, sorttmp);
			if (ident){
				ceilMinSide = i;
				ret += Prob2x3sfor2x2(da, tmp, logFact); //add one
				i++;
			}else {	
				double tmplog = logFact[tmp[0]]+logFact[tmp[1]]+logFact[tmp[2]]+logFact[tmp[3]];
				// The 1e-7 tolerance keeps tables equal in probability despite rounding in the log
				// sums.
				if (tmplog >= org - 1e-7){
					ceilMinSide = i;
					ret += Prob2x3sfor2x2(da, tmp, logFact);
					i++;
				}else {
					break;
					}
			}
		}
		floorMaxSide = max;
		int j = max;
		// Stopping above ceilMinSide means no table counted by the first walk is counted again; in
		// the example, j=4 and j=3 are kept, and j=2 stops it.
		while (j>ceilMinSide){
			checkCounter++;
			int[] tmp = new int[]{j,Lmarg[0]-j, Cmarg[0]-j, Lmarg[1]-Cmarg[0]+j};
			final int[] sorttmp = DeepCopyInt1(tmp);
			bublSort(sorttmp);
			boolean ident = IdenticalIntList(orgfour, sorttmp);
			if (ident){
				floorMaxSide = j;
				ret += Prob2x3sfor2x2(da, tmp, logFact); //add one
				j--;
			} else { 
				double tmplog = logFact[tmp[0]]+logFact[tmp[1]]+logFact[tmp[2]]+logFact[tmp[3]];
				if (tmplog > org - 1e-7) {
					ret += Prob2x3sfor2x2(da, tmp, logFact); //add one
					j--;
				}else {
					floorMaxSide = j;
					break; 
				}
			}		
		}
		// Rounding across many summed terms can push the total past 1.
		if (ret>=1) {ret=1;}
		return ret;
	}


/**
 * Sums probabilities of every 2x3 table with da's margins whose row 0 holds four[0] alleles in
 * column 0, i.e. 2*[0][0]+[0][1] equals four[0].
 */
public static double Prob2x3sfor2x2(int[][] da, int[] four, final double[] logFact) { 
	double ret=0;
	int[] Lmarg = new int[2];
	Lmarg[0]= da[0][0] + da[0][1] + da[0][2];	Lmarg[1]= da[1][0] + da[1][1] + da[1][2];
	int[] Cmarg = new int[3];
	Cmarg[0]= da[0][0] + da[1][0];	Cmarg[1]= da[0][1] + da[1][1];Cmarg[2]= da[0][2] + da[1][2];
	// The log of R0!R1!C0!C1!C2!/N!; subtracting the six cell log factorials gives each table's
	// log probability.
	double constant = -logFact[Lmarg[0]+Lmarg[1]]+logFact[Lmarg[0]]+logFact[Lmarg[1]]+logFact[Cmarg[0]]+logFact[Cmarg[1]]+logFact[Cmarg[2]];
	int[][] tmpda = new int[2][3]; // simulate tables
	double variableLog; //for speed up. quick calculation to reduce multiplication quest
	
	// bounds for the loop
	int max01 = Cmarg[1] - (Lmarg[1] - Cmarg[0] - Cmarg[2]);
	int min02 = Cmarg[2] - Lmarg[1];
	
		// max01 reduces to Lmarg[0] because the columns add up to the total, so [0][1] at most
		// Lmarg[0] bounds [0][0] from below.
		int min = Math.max( 0,  ( four[0] - max01) /2) ; //answer has to be int, so the numerator is halved with integer division
		int max = Math.min(four[0] /2, Cmarg[0]);
		
		// Candidates whose derived cells go negative are skipped, leaving only tables that match
		// all five margins.
		for (int i = min; i <= max; i++) {
			tmpda[0][0] = i; 
			tmpda[0][1] = four[0] - 2* tmpda[0][0];
			tmpda[0][2] = Lmarg[0] - tmpda[0][0] - tmpda[0][1]; if (tmpda[0][2]<0) continue;
			tmpda[1][1] = Cmarg[1] - tmpda[0][1];	if (tmpda[1][1]<0) continue;
			// consistency check
			tmpda[1][0] = Cmarg[0] - tmpda[0][0]; if (tmpda[1][0]<0) continue;
			tmpda[1][2] = Cmarg[2] - tmpda[0][2]; if (tmpda[1][2]<0) continue;
			
			variableLog  = constant - (logFact[tmpda[0][0]] + logFact[tmpda[0][1]] + logFact[tmpda[0][2]] + logFact[tmpda[1][0]] + logFact[tmpda[1][1]] + logFact[tmpda[1][2]]);
			ret += Math.exp(variableLog);
		
		}//end of for loop
	
	return ret;
}


/**
 * Element-by-element copy, so the result can be reordered without changing the input.
 */
public static int[] DeepCopyInt1(int[] in){
	int[] ret = new int[in.length];
	for (int i=0;i<in.length;i++){
		ret[i]= in[i];
	}
	return ret;
}
/**
 * Sorts arr ascending in place; flag and sameflag do not affect the result.
 */
public static void bublSort(int[] arr){
	boolean flag= true;
	boolean sameflag= false;
	for (int i=arr.length-1;i>=0;i--){
		for (int j=1;j<=i;j++){
			if (arr[j-1]==arr[j]){sameflag=true;}
			if (arr[j-1]>arr[j]) {
				int tmp=arr[j-1];
				arr[j-1]=arr[j];
				arr[j]=tmp;
				if (flag) {flag=false;} else {flag=true;}
			}// end of comparing if
		}//end of j loop
	}// end of i loop
}//end of bubsort


// returns a flag of identical lists
// if the lengths of the two lists differ, return false
public static boolean IdenticalIntList(int[] a, int[] b){
	// Order matters, so callers sort both arrays first to compare them as multisets.
	boolean ret = true;
	if (a.length!=b.length) {ret = false;return ret;}
	for (int i=0;i<a.length;i++){
	if (a[i]!=b[i]) {ret=false; return ret;}	
	}
	return ret;
}

/**
 * Entry i holds ln(i!), built as a running sum of logs, e.g. entry 3 is ln1+ln2+ln3=ln6; entry 0
 * is ln(0!)=0.
 */
public static double[] serialLogfact(int a){
	double[] ret = new double[a+1];
	ret[0]=0;
	for (int i=1;i<ret.length;i++){ret[i] = ret[i-1] + Math.log(i);}
	return ret;
}


}// end of class
