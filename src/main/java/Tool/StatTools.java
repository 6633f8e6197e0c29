/*
 * Static helpers for contingency-table statistics and meta-analysis. The Fisher routines work in
 * log space: the caller passes a LogFact table, and each routine lists every table that shares the
 * observed margins, scoring each one with a hypergeometric log-probability. ProbCompare or
 * ProbCompareMidP then turns that list into a P. The chi-square statistics are also built from
 * logarithms, so large products do not overflow. Converting between P and chi-square uses the
 * Commons Math distribution in the ordinary range and switches to the CorresTable lookup in the
 * extreme tail. MetaTest and MetaTestBeta pool per-study tables or effect estimates.
 */
package Tool;

import ObtaTix.Chi2DistributionMore;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.apache.commons.math.distribution.NormalDistributionImpl;

public class StatTools {
	
	/**
	 * Demo driver: it fills LogFact, prints P and mid-P for one table, then loads the
	 * correspondence file. Each file or conversion exception is caught and printed.
	 */
	public static void main(String[] args) {
		/*---Definition---	*/
		String CorresFile="P_Chi_CorresTable_high.txt";
		int[][] data={{3,35,3,36},
				{7,107,14,102},
				{5,64,11,82},
				{102,1431,127,1393},
				{28,327,27,338},
				{4,55,6,46},
				{98,847,152,787},
				{60,572,48,423},
				{25,253,37,245},
				{138,1778,188,1733},
				{64,809,52,531},
				{45,218,47,219},
				{9,282,16,277},
				{57,801,45,838},
				{25,129,31,116},
				{65,1130,62,1138},			
				{17,281,34,275}};
		int[][] data2={{31,31+1938,35,35+1930},
				{16,16+1968,12,12+1976}
		};
		int[][] data3={{17,17+1966,18,18+1964},
				{22,22+1956,21,21+1958}
		};
		int[][] data4={{36,36+1928,18,18+1964},
				{653,653+694,685,685+630}
		};
		int[][] dataCCR6={{2397,2205,3103,3633},
				{3664,3660,14681,17065},
				{1129,1083,1394,1578}
		};
		int[][] EGR2={{873,781,889,865},
				{1239,971,962,916}		
		};
		int maxN=2000;
		// LogFact[i] is used throughout as log(i!), and routines index it by table totals. Its
		// 4001 entries therefore allow any N up to 4000, and a larger total throws
		// ArrayIndexOutOfBoundsException.
		double[] LogFact=new double[(maxN)*2+1];
		for(int i=0;i<(maxN)*2+1;i++)
			LogFact[i]=Tools.factlog(i);
		int[] Array2x2_1={6,0,6,12};
		{
			// Cells {6,0,6,12} give rows 6 and 18 and columns 12 and 12, with N=24. The output is
			// P, then mid-P.
			double[] MidP_1=FisherCountMidP2x2(Array2x2_1, LogFact);
			System.out.println(MidP_1[0]+"\t"+MidP_1[1]);
		}

		/*----ChisqCorrespTable-----	*/
		byte df1=1;
		byte df2=2;
		byte df3=3;
		byte df4=4;
		ChiSquaredDistributionImpl chidf1=new ChiSquaredDistributionImpl(df1);
		ChiSquaredDistributionImpl chidf2=new ChiSquaredDistributionImpl(df2);
		ChiSquaredDistributionImpl chidf3=new ChiSquaredDistributionImpl(df3);
		ChiSquaredDistributionImpl chidf4=new ChiSquaredDistributionImpl(df4);
		NormalDistributionImpl norm=new NormalDistributionImpl();
		try {
			double[][] CorresTableChi=FileTools.readDatFileIOStringTAB(CorresFile);
			
			int testN=100;
			// Test P runs from 1 down to 1e-40, ten steps per decade.
			for(int i=0;i<=400;i++){
				double testP=Math.pow(10,-1.0*i/10);
				String line=testP+"\t"+TranslatePtoChiDf1(testP, CorresTableChi, chidf1);
			}
			}catch (Exception e) {
				System.out.println(e);
		}

	}
	
	
	/**
	 * Returns the df=1 chi-square whose upper tail equals P. P is first clamped into [1e-299, 1],
	 * so the table lookup never sees zero or a value above one. For P at or above 1e-12, the
	 * library inverse is applied to 1-P; for example, P=0.05 gives about 3.84. Below that
	 * threshold, 1-P sits too close to 1 in double precision, so CorresTable is used instead.
	 */
	public static double TranslatePtoChiDf1(double P, double[][] CorresTableChi, ChiSquaredDistributionImpl chidf1) throws Exception{
		double ret=-99;
		double Thres=Math.pow(10, -12);
		if(P>1)
			P=1;
		if(P<Math.pow(10, -300))
			P=Math.pow(10, -299);
		if(P>=Thres)
			ret=chidf1.inverseCumulativeProbability(1.0-P);
		else
			ret=CorresTable.ConvPtoChibyCorresDf1(P, CorresTableChi);
		return ret;
	}

	/**
	 * Returns the upper-tail P for Chi. Negative input is treated as 0. For df 1 to 3, Chi below
	 * ThresChi[df-1] is computed directly (df 1 by the library, df 2 and 3 by
	 * Chi2DistributionMore), and larger Chi is looked up in CorresTable. For df=1, Chi above
	 * 1373.873 is also capped at 1373 before the lookup. Df of 4 or more always uses
	 * Chi2DistributionMore.upper.
	 */
	public static double TranslateChitoP(double Chi, int df, double[][] CorresTableChi, ChiSquaredDistributionImpl chidf1) throws Exception{
		double ret=-1;
		double[] ThresChi={50.84413,64.47238,68.27299};
		if(Chi<0)
			Chi=0;
		if(df==1){
			if(Chi>1373.873)
				Chi=1373;
			if(Chi<ThresChi[df-1])
				ret=1-chidf1.cumulativeProbability(Chi);
				else
				ret=CorresTable.ConvChitoPbyCorres(Chi, CorresTableChi, 1);
		}else if(df<=3){
			if(Chi<ThresChi[df-1])
				ret=Chi2DistributionMore.upper(df,Chi);
			else
				ret=CorresTable.ConvChitoPbyCorres(Chi, CorresTableChi, df);
		}
		else{
			ret=Chi2DistributionMore.upper(df,Chi);
		}
		return ret;
	}

	/**
	 * Plain 1-CDF with no table fallback, so for very large Chi the result rounds to 0. The df 2,
	 * 3 and 4 variants below differ only in the distribution object passed.
	 */
	public static double TranslateToPdf1(double Chi, ChiSquaredDistributionImpl chidf1) throws Exception{
		double ret=-1;
		ret=1-chidf1.cumulativeProbability(Chi);
		return ret;
	}

	public static double TranslateToPdf2(double Chi,
						ChiSquaredDistributionImpl chidf2) throws Exception {
		double ret=-1;
		ret=1-chidf2.cumulativeProbability(Chi);
		return ret;
	}

	public static double TranslateToPdf3(double Chi,
			ChiSquaredDistributionImpl chidf3)throws Exception {
		double ret=-1;
		ret=1-chidf3.cumulativeProbability(Chi);
		return ret;
	}

	public static double TranslateToPdf4(double Chi,
			ChiSquaredDistributionImpl chidf4)throws Exception {
		double ret=-1;
		ret=1-chidf4.cumulativeProbability(Chi);
		return ret;
	}

	/**
	 * Pearson chi-square for cells a b / c d, without continuity correction: N(ad-bc)^2 divided by
	 * the product of the four margins, evaluated as a sum of logs. For example, 10,20,30,40 gives
	 * 100*200^2/(30*70*40*60) = 0.794.
	 */
	public static double Chi2fromCount(int a,int b,int c,int d){
		double ret=0;
		// Any empty margin returns 0. When ad equals bc, log(0) is -Infinity and exp returns 0,
		// which is also correct.
		if(!(a+b==0 | a+c==0 | b+d==0 | c+d==0)){
		double tmp1		=Math.log(Math.abs((double)a*d-(double)b*c));
		double tmp2		=Math.log(a+c+b+d);
		double tmp3		=Math.log(a+b)+Math.log(a+c)+Math.log(b+d)+Math.log(c+d);
		ret	=tmp1*2+tmp2-tmp3;
		ret	=Math.exp(ret);
		}
		return ret;
	}

	/**
	 * Here array holds margins {R1,R2,C1,C2}, not cells. Each row describes one table with those
	 * margins, for a = Mina..Maxa: its probability, its two-sided Fisher P, and its chi-square.
	 */
	public static double[][] TheoDistMarginal2x2(int[]	array,double[]	LogFact){
		int R1=array[0];int R2=array[1];int C1=array[2];int C2=array[3];
		int N=R1+R2;
		// Cell a must leave every other cell non-negative. For R1=6, R2=18, C1=12, a runs 0..6,
		// giving 7 tables.
		int Mina=Math.max(0, C1-R2);
		int Maxa=Math.min(C1, R1);
		int len=Maxa-Mina+1;
		double	CommonFact=LogFact[C1]+LogFact[C2]+LogFact[R1]+LogFact[R2]-LogFact[N];
		double	Prob	=CommonFact-(LogFact[array[0]]+LogFact[array[2]]+(LogFact[array[1]]+LogFact[array[3]]));
		double[]	Problist	=new double[len];
		double[][]	ret	=new double[len][3];
		for(int i=Mina;i<Maxa+1;i++){
			// Given a=i, the other cells are b=R1-i, c=C1-i and d=C2-R1+i, so the row and column
			// sums stay fixed.
			Problist[i-Mina]=CommonFact-(LogFact[i]+LogFact[C1-i]+(LogFact[R1-i]+LogFact[C2-R1+i]));
			ret[i-Mina][2]=StatTools.Chi2fromCount(i, (R1-i), (C1-i), C2-R1+i);
		}
		for(int i=0;i<len;i++){
			ret[i][0]=Math.exp(Problist[i]);	
			ret[i][1]=ProbCompare(Problist[i], Problist);
		}
		return ret;		
	}
	/**
	 * Same enumeration as TheoDistMarginal2x2, but without the chi-square column.
	 */
	public static double[][] TheoDistMarginal2x2OnlyFish(int[]	array,double[]	LogFact){
		int R1=array[0];int R2=array[1];int C1=array[2];int C2=array[3];
		int N=R1+R2;
		int Mina=Math.max(0, C1-R2);
		int Maxa=Math.min(C1, R1);
		int len=Maxa-Mina+1;
		double	CommonFact=LogFact[C1]+LogFact[C2]+LogFact[R1]+LogFact[R2]-LogFact[N];
		double	Prob	=CommonFact-(LogFact[array[0]]+LogFact[array[2]]+(LogFact[array[1]]+LogFact[array[3]]));
		double[]	Problist	=new double[len];
		double[][]	ret	=new double[len][2];
		for(int i=Mina;i<Maxa+1;i++){
			Problist[i-Mina]=CommonFact-(LogFact[i]+LogFact[C1-i]+(LogFact[R1-i]+LogFact[C2-R1+i]));
		}
		for(int i=0;i<len;i++){
			ret[i][0]=Math.exp(Problist[i]);	
			ret[i][1]=ProbCompare(Problist[i], Problist);
		}
		return ret;		
	}
	/**
	 * Two-sided Fisher exact P for cells {a,b,c,d}, with rows (a,b) and (c,d). It sums the
	 * probabilities of all tables with these margins that are no more likely than the observed
	 * one.
	 */
	public static double	FisherCount2x2(int[] array,double[] LogFact){
		double	ret = 0;
		int R1=array[0]+array[1];int R2=array[2]+array[3];
		int C1=array[0]+array[2];int C2=array[1]+array[3];
		int N=R1+R2;
		int Mina=Math.max(0, C1-R2);
		int Maxa=Math.min(C1, R1);
		double	CommonFact=LogFact[C1]+LogFact[C2]+LogFact[R1]+LogFact[R2]-LogFact[N];
		// Log-probability of the observed table, computed the same way as each Problist entry, so
		// equal tables compare as ties.
		double	Prob	=CommonFact-(LogFact[array[0]]+LogFact[array[2]]+(LogFact[array[1]]+LogFact[array[3]]));
		double[]	Problist	=new double[Maxa-Mina+1];
		for(int i=Mina;i<Maxa+1;i++)
			Problist[i-Mina]=CommonFact-(LogFact[i]+LogFact[C1-i]+(LogFact[R1-i]+LogFact[C2-R1+i]));
		ret=ProbCompare(Prob, Problist);
		return ret;
	}
	/**
	 * Same as FisherCount2x2, but it returns {P, mid-P, ties} from ProbCompareMidP.
	 */
	public static double[]	FisherCountMidP2x2(int[] array,double[] LogFact){
		double[]	ret = {0,0,0};
		int R1=array[0]+array[1];int R2=array[2]+array[3];
		int C1=array[0]+array[2];int C2=array[1]+array[3];
		int N=R1+R2;
		int Mina=Math.max(0, C1-R2);
		int Maxa=Math.min(C1, R1);
		double	CommonFact=LogFact[C1]+LogFact[C2]+LogFact[R1]+LogFact[R2]-LogFact[N];
		double	Prob	=CommonFact-(LogFact[array[0]]+LogFact[array[2]]+(LogFact[array[1]]+LogFact[array[3]]));
		double[]	Problist	=new double[Maxa-Mina+1];
		for(int i=Mina;i<Maxa+1;i++)
			Problist[i-Mina]=CommonFact-(LogFact[i]+LogFact[C1-i]+(LogFact[R1-i]+LogFact[C2-R1+i]));
		ret=ProbCompareMidP(Prob, Problist);
		return ret;
	}
	/**
	 * Mid-P Fisher test for a 2x3 table given row-major as {a,b,c,d,e,f}. Every table with the
	 * same margins is reached by choosing the first two cells i and j of row one, which determines
	 * the rest.
	 */
	public static double[]	FisherCountMidP2x3(int[] array,double[] LogFact){
		double[]	ret = {0,0,0};
		int R1=array[0]+array[1]+array[2];int R2=array[3]+array[4]+array[5];
		int C1=array[0]+array[3];int C2=array[1]+array[4];int C3=array[2]+array[5];
		int[]	Cells	=new int[array.length];
		for(int i=0;i<array.length;i++)
			Cells[i]=array[i];
		// Sorting fixes the order of the log-factorial sum, so any table with the same multiset of
		// counts reproduces the observed log value exactly.
		Tools.NormalSort1arrayInt(Cells);
		int N=R1+R2;
		double	CommonFact=LogFact[C1]+LogFact[C2]+LogFact[C3]+LogFact[R1]+LogFact[R2]-LogFact[N];
		double	Prob	=CommonFact-(LogFact[Cells[0]]+LogFact[Cells[1]]+LogFact[Cells[2]]+LogFact[Cells[3]]+LogFact[Cells[4]]+LogFact[Cells[5]]);
		int		Mina=Math.max(0, C1-R2);
		int		Maxa=Math.min(C1, R1);
		int		len=0,counter=0;
		// Counts the valid j for each i. Here j ≤ min(C2, R1-i) keeps b and c non-negative, and j
		// ≥ C1+C2-R2-i keeps the last cell non-negative.
		for(int i=Mina;i<Maxa+1;i++)
			len=len+Math.min(C2, R1-i)-Math.max(0, (C1+C2-R2-i))+1;
		double[]	Problist	=new double[len];
		for(int i=Mina;i<Maxa+1;i++){
			int Minb=Math.max(0, (C1+C2-R2-i));
			int Maxb=Math.min(C2, R1-i);
			for(int j=Minb;j<Maxb+1;j++){
				Cells[0]=i;
				Cells[1]=j;
				Cells[2]=R1-i-j;
				Cells[3]=C1-i;
				Cells[4]=C2-j;
				Cells[5]=C3-R1+i+j;
				Tools.NormalSort1arrayInt(Cells);
				Problist[counter]=CommonFact-(LogFact[Cells[0]]+LogFact[Cells[1]]+LogFact[Cells[2]]+LogFact[Cells[3]]+LogFact[Cells[4]]+LogFact[Cells[5]]);				
				counter++;
			}
			ret=ProbCompareMidP(Prob, Problist);
		}
		return ret;
	}
	/**
	 * Returns 1 if any observed cell is below k, otherwise 0.
	 */
	public static int ruleOfkObs(int[] array,int k){
		int ret=0;
		if(array[0]<k | array[1]<k | array[2]<k | array[3]<k)
			ret=1;
		return ret;
	}
	/**
	 * Returns 1 if any expected count R*C/N is below k. On an all-zero table every ratio is NaN,
	 * each comparison is false, and the result is 0.
	 */
	public static int ruleOfkExp(int[] array,int k){
		int ret=0;
		int R1=array[0]+array[1];int R2=array[2]+array[3];
		int C1=array[0]+array[2];int C2=array[1]+array[3];
		int N=R1+R2;
		if((double)R1*C1/N<k | (double)R1*C2/N<k | (double)R2*C1/N<k | (double)R2*C2/N<k)
			ret=1;
		return ret;
	}
	/**
	 * Sorts a copy so the caller's array is untouched. It returns 1 when entries 0 to 2 of that
	 * copy are all at most N*Thres; for example, N=100 and Thres=0.05 gives a limit of 5.
	 */
	public static int ruleOfDiamond(int[] array,double Thres){
		int ret=0;
		int N=array[0]+array[1]+array[2]+array[3];
		int[] array2=ArrayTools.CopyArray1(array);
		Thres=N*Thres;
		Tools.NormalSort1arrayInt(array2);
		if(array2[0]<=Thres && array2[1]<=Thres && array2[2]<=Thres)
			ret=1;
		return ret;
	}
	/**
	 * Returns 1 if any single cell holds at least the fraction 1-Thres of N; for example,
	 * Thres=0.1 and N=50 needs a cell of 45 or more.
	 */
	public static int ruleOfVertex(int[] array,double Thres){
		int ret=0;
		int N=array[0]+array[1]+array[2]+array[3];
		Thres=N*(1-Thres);
		if(array[0]>=Thres | array[1]>=Thres | array[2]>=Thres | array[3]>=Thres)
			ret=1;
		return ret;
	}
	/**
	 * Chi2Count returns -99 for an empty margin, so such tables give 0 unless ThresC is -99 or
	 * lower.
	 */
	public static int ruleOfChiP(int[] array,double	ThresC){
		int ret=0;
		double	Chi=Chi2Count(array);
		if(Chi>=ThresC)
			ret=1;
		return ret;
	}
	/**
	 * Same log-space Pearson statistic as Chi2fromCount, but an empty margin returns -99 instead
	 * of 0.
	 */
	public static double Chi2Count(int[] array){
		double	ret	=-99;
		int a=array[0];int b=array[1];int c=array[2];int d=array[3];
		if(!(a+b==0 | a+c==0 | b+d==0 | c+d==0)){
			double tmp1		=Math.log(Math.abs((double)a*d-(double)b*c));
			double tmp2		=Math.log(a+c+b+d);
			double tmp3		=Math.log(a+b)+Math.log(a+c)+Math.log(b+d)+Math.log(c+d);
			ret	=tmp1*2+tmp2-tmp3;
			ret	=Math.exp(ret);
		}
		return ret;
	}
	/**
	 * Returns {OR, lower, upper}: the odds ratio ad/bc with a Woolf 95% interval
	 * OR*exp(±1.96*sqrt(1/a+1/b+1/c+1/d)). For example, 10,20,30,40 gives 0.667 with an interval
	 * of 0.273 to 1.631. A zero cell yields an infinite or NaN value.
	 */
	public static double[] WoolfORwith95CI(int a,int b,int c,int d){
		double[]	ret	=new double[3];
		ret[0]	=(double)a*d/((double)b*c);
		double	com=1.959964*Math.pow(1/(double)a+1/(double)b+1/(double)c+1/(double)d, 0.5);
		ret[1]	=ret[0]*Math.exp(-1*com);
		ret[2]	=ret[0]*Math.exp(com);
		return ret;
	}
	/**
	 * Yates-corrected chi-square that subtracts N/2 from |ad-bc|. With 10,20,30,40 this gives
	 * 150^2*100/5,040,000 = 0.446.
	 */
	public static double Chi2CountYates(int[] array){
		double	ret	=-99;
		int a=array[0];int b=array[1];int c=array[2];int d=array[3];
		if(!(a+b==0 | a+c==0 | b+d==0 | c+d==0)){
			// Flooring at 0 makes the log -Infinity, so the statistic becomes 0 rather than NaN.
			double tmp0		=Math.abs((double)a*d-(double)b*c)-0.5*(a+b+c+d);
			if(tmp0<0)tmp0=0;
			double tmp1		=Math.log(Math.abs(tmp0));
			double tmp2		=Math.log(a+c+b+d);
			double tmp3		=Math.log(a+b)+Math.log(a+c)+Math.log(b+d)+Math.log(c+d);
			ret	=tmp1*2+tmp2-tmp3;
			ret	=Math.exp(ret);
		}
		return ret;
	}
	/**
	 * Pearson chi-square for a row-major 2x3 table with expected counts R*C/N. Any empty row or
	 * column returns -99, because an expected count of 0 would divide by zero.
	 */
	public static double Chi2x3Count(int[] array) {
		double	ret	=-99;
		int R1=array[0]+array[1]+array[2];int R2=array[3]+array[4]+array[5];
		int C1=array[0]+array[3];int C2=array[1]+array[4];int C3=array[2]+array[5];
		int N=R1+R2;
		if(!(R1==0 | R2==0 | C1==0 | C2==0 | C3==0)){
			double[] Exp=new double[6];
			Exp[0]=(double)R1*C1/N;			
			Exp[1]=(double)R1*C2/N;
			Exp[2]=(double)R1*C3/N;
			Exp[3]=(double)R2*C1/N;
			Exp[4]=(double)R2*C2/N;
			Exp[5]=(double)R2*C3/N;
			ret=0;
			for(int i=0;i<array.length;i++)
				ret+=Math.pow((array[i]-Exp[i]), 2)/Exp[i];
			}
		return ret;
	}
	/**
	 * Flattens an int[2][3] row by row into the layout Armitage2x3 expects.
	 */
	public static double Armitage2x3Array(int[][] array){
		int[] input=new int[6];
		input[0]=array[0][0];
		input[1]=array[0][1];
		input[2]=array[0][2];
		input[3]=array[1][0];
		input[4]=array[1][1];
		input[5]=array[1][2];
		double ret=Armitage2x3(input);
		return ret;
	}
	/**
	 * Cochran-Armitage trend statistic with column scores 0, 1 and 2. It computes
	 * N(N(b+2c)-R1(C2+2C3))^2 / (R1*R2*(N(C2+4C3)-(C2+2C3)^2)) in logs, then scales the result by
	 * (N-1)/N.
	 */
	public static double Armitage2x3(int[]	array) {
		double	ret	=-99;
		int R1=array[0]+array[1]+array[2];int R2=array[3]+array[4]+array[5];
		int C1=array[0]+array[3];int C2=array[1]+array[4];int C3=array[2]+array[5];
		int N=R1+R2;
		// When C2 is empty and C1 or C3 is also empty, all counts sit in one column. The score
		// variance is then zero, so ret stays at -99.
		if(!(C2==0 && (C1==0 | C3==0))){
			ret	=Math.log(N)+Math.log(Math.abs((double)N*(array[1]+2*array[2])-(double)R1*(C2+2*C3)))*2
				-Math.log(R1)-Math.log(N-R1)-Math.log((double)N*(C2+4*C3)-Math.pow(C2+2*C3, 2));
			ret	=Math.exp(ret);
			ret=ret*(N-1)/N;
		}
		// Covers the remaining single-column case, where only the middle column has counts.
		if(C1==0 && C3==0)
			ret=-99;
		return ret;
	}
	/**
	 * Sums exp of every log-probability that is below prob or within 1e-7 of it, giving the Fisher
	 * two-sided P. The sum is capped at 1 because rounding across many terms can exceed it
	 * slightly.
	 */
	public static double ProbCompare(double prob,double[] problist){ 
		double ret=0;
		for(int i=0;i<problist.length;i++){
			boolean added=false;
			if(Math.abs(prob-problist[i])<=1e-7){
				added=true;
			}else if(prob>problist[i]){
				added=true;
			}
			if(added)
				ret+=Math.exp(problist[i]);
		}
		if(ret>1)
			ret=1;
		return ret;
	}
	// returns {P, mid-P (ties counted half), number of ties}
	public static double[]	ProbCompareMidP(double prob,double[] problist){ 
		double[] ret={0,0,0};
		for(int i=0;i<problist.length;i++){
			int added=0;
			// Ties are judged on log-probabilities, so 1e-7 is a relative tolerance. The observed
			// table always ties with itself and counts as at least one in ret[2].
			if(Math.abs(prob-problist[i])<=1e-7)
				added=2;
			else if(prob>problist[i])
				added=1;
			if(added==2){
				ret[0]	+=Math.exp(problist[i]);
				ret[1]	+=Math.exp(problist[i])*0.5;
				ret[2]	+=1;
			}else if(added==1){
				ret[0]	+=Math.exp(problist[i]);
				ret[1]	+=Math.exp(problist[i]);
			}
		}
		if(ret[0]>1)
			ret[0]=1;
		if(ret[1]>1)
			ret[1]=1;
		return ret;
	}
	/**
	 * For each lamda value, the search finds a row whose column 0 brackets it from above and
	 * returns that row's column 1. It walks downward from both ends, so it assumes data[][0] and
	 * lamda are ascending. Values that are never bracketed stay at 0.
	 */
	public static double[] lamdacheck(double[][] data, double[] lamda){
		double[] ret=new double[lamda.length];
		int counter=lamda.length-1;
		// The i++ re-tests the same pair of rows against the next, smaller lamda, so several
		// lambdas can map to one row. Setting i=0 ends the loop once all are filled.
		for(int i=data.length-1;i>0;i--){
			if(data[i][0]>=lamda[counter] && data[i-1][0]<=lamda[counter]){
				ret[counter]=data[i][1];counter--;i++;
				if(counter<0)
					i=0;
			}
		}
		return ret;
	}
	/**
	 * Weighted Stouffer combination. Z = Σ sqrt(N_i/ΣN)*Φ⁻¹(P_i), and the result is Φ(Z), so
	 * inputs and output are lower-tail P. For example, two equal-sized studies with P=0.05 give Z
	 * = -2.33 and a combined P of about 0.01.
	 */
	public static double Weighted_Zmeta(double[] P,int[] N,NormalDistributionImpl norm) throws Exception{
		int numStudy=P.length;
		int Nsum=0;
		double Z=0;
		for(int i=0;i<numStudy;i++)
			Nsum+=N[i];
		for(int i=0;i<numStudy;i++)
			Z+=Math.pow((double)N[i]/Nsum, 0.5)*norm.inverseCumulativeProbability(P[i]);
		double MetaP=norm.cumulativeProbability(Z);
		return MetaP;
	}
	/**
	 * Returns {Q, number of studies, I²}. Q sums the squared gaps between each study's log OR and
	 * the Mantel-Haenszel log OR, each weighted by the inverse Woolf variance. A zero cell makes a
	 * term infinite or NaN.
	 */
	public static double[] CockranQ(int[][] data){
		double[] ret=new double[3];
		int len=data.length;
		double[] ORi=new double[len];
		double[] wiAsym=new double[len];
		double Sig_w=0,Sig_R=0,CockQ=0;
		for(int i=0;i<len;i++){
			int ni = data[i][0]+data[i][1]+data[i][2]+data[i][3];
			ORi[i]=(double)data[i][0]*data[i][3]/((double)data[i][1]*data[i][2]);
			double wi=(double)data[i][1]*data[i][2]/(ni);
			wiAsym[i]=1/(double)data[i][0]+1/(double)data[i][1]+1/(double)data[i][2]+1/(double)data[i][3];
			double Ri=(double)data[i][0]*data[i][3]/(ni);
			Sig_w+=wi;
			Sig_R+=Ri;
		}
		double MantOR=Sig_R/Sig_w;
		for(int i=0;i<len;i++)
			CockQ+=Math.pow(Math.log(ORi[i])-Math.log(MantOR),2)/wiAsym[i];
		double I2 = Math.max((CockQ-(len-1))/CockQ, 0);
		ret[0]=CockQ;ret[1]=len;ret[2]=I2;
		return ret;
	}
	/**
	 * Pools per-study results three ways: sample-size weighted z from P, inverse-variance Beta/SE,
	 * and weighted Beta/SE. Returns {N_total, weighted z, its P, inverse Beta, SE, z, P,
	 * alternative z, its P, one-sided weighted P}. The lambda and SE arrays passed in are modified
	 * in place.
	 */
	public static double[] MetaTestBeta(int numStudy,double[] Beta,double[] SE,double[] P,double[] N,
			double[] lambda,double[][] CorresTableChi,ChiSquaredDistributionImpl chidf1) throws Exception{
		double[] ret=new double[10];
		double[] z=new double[numStudy];
		double[] z_oneSide=new double[numStudy];
		double[] w=new double[numStudy];
		double N_total=0;
		double Weighted_z=0;
		double Alternative_z=0;
		double Alternative_P=0;
		double Weighted_z_oneSide=0;
		double Weighted_P_oneSide=0;
		double nume=0,denom=0;
		boolean eq_1=false;
 		for(int i=0;i<numStudy;i++){
 			if(lambda[i]<1)
 				lambda[i]=1;
			// Lambda is floored at 1, then each chi is divided by it; scaling SE by sqrt(lambda)
			// below keeps the Beta/SE route consistent.
			z[i]=Math.pow(TranslatePtoChiDf1(P[i], CorresTableChi, chidf1)/lambda[i],0.5);
			// P is read as a one-sided upper-tail value and converted to a two-sided P of 2P or
			// 2(1-P). The z is negative when P exceeds 0.5.
			if(P[i]<=0.5)
				z_oneSide[i]=Math.pow(TranslatePtoChiDf1(P[i]*2, CorresTableChi, chidf1)/lambda[i],0.5);	
			else
				z_oneSide[i]=Math.pow(TranslatePtoChiDf1((1-P[i])*2, CorresTableChi, chidf1)/lambda[i],0.5)*-1;
			if(P[i]==1)
				eq_1=true;
			if(Beta[i]<0)
				z[i]*=-1;
			SE[i]*=Math.pow(lambda[i],0.5);
			N_total+=N[i];
		}
		for(int i=0;i<numStudy;i++){
			w[i]=Math.pow(N[i]/N_total, 0.5);
			Weighted_z+=w[i]*z[i];
			Weighted_z_oneSide+=w[i]*z_oneSide[i];
			nume+=Beta[i]/(SE[i]*SE[i]);
			denom+=1/(SE[i]*SE[i]);
			Alternative_z+=w[i]*Beta[i]/SE[i];
		}
		double Inverse_Beta=nume/denom;
		double Inverse_SE=Math.pow(1.0/denom, 0.5);
		double Inverse_z=Inverse_Beta/Inverse_SE;
		// Two-sided P values come from z² on df=1.
		double Weighted_P = StatTools.TranslateChitoP(Weighted_z*Weighted_z, 1, CorresTableChi, chidf1);
		double Inverse_P = StatTools.TranslateChitoP(Inverse_z*Inverse_z, 1, CorresTableChi, chidf1);
		Alternative_P=StatTools.TranslateChitoP(Alternative_z*Alternative_z, 1, CorresTableChi, chidf1);
		// Halving gives the upper tail. A negative z flips it to 1 minus that, and any study with
		// P exactly 1 forces the result to 1.
		Weighted_P_oneSide=StatTools.TranslateChitoP(Weighted_z_oneSide*Weighted_z_oneSide, 1, CorresTableChi, chidf1)/2;
		if(Weighted_z_oneSide<0)
			Weighted_P_oneSide=1-Weighted_P_oneSide;
		if(eq_1)
			Weighted_P_oneSide=1;
		ret[0]=N_total;
		ret[1]=Weighted_z;
		ret[2]=Weighted_P;
		ret[3]=Inverse_Beta;
		ret[4]=Inverse_SE;
		ret[5]=Inverse_z;
		ret[6]=Inverse_P;
		ret[7]=Alternative_z;
		ret[8]=Alternative_P;
		ret[9]=Weighted_P_oneSide;
		return ret;
	}
	/**
	 * Fixed- and random-effects meta-analysis of per-study 2x2 cells {a,b,c,d}. The 22 outputs
	 * cover Mantel-Haenszel, DerSimonian-Laird, Peto and inverse-variance estimates, each with a
	 * chi-square, OR and 95% limits, plus Q, I², tau² and Breslow-Day heterogeneity. Zero cells
	 * produce infinite or NaN terms.
	 */
	public static double[] MetaTest(int[][] data){
		double[] ret=new double[22];
		int len=data.length;
		double[] ORi=new double[len];
		double[] wiAsym=new double[len];
		double[]	VarORlog=new	double[len];
		double[] sol=new double[2];
		double Sig_w=0,Sig_w2=0,Sig_wAsym=0,Sig_wAsym2=0,Sig_wDSL=0,Sig_wDSLOR=0,Sig_P=0,Sig_R=0,Sig_PR=0,Sig_PS_QR=0,Sig_QS=0,
			Sig_OE=0,Sig_OE2V=0,Sig_V=0, Sig_VarORlogwAsym=0,MantHetero=0,VarHetero=0,BDTHetero=0;
		for(int i=0;i<len;i++){
			int ni = data[i][0]+data[i][1]+data[i][2]+data[i][3];
			ORi[i]=(double)data[i][0]*data[i][3]/((double)data[i][1]*data[i][2]);
			double wi=(double)data[i][1]*data[i][2]/(ni);
			wiAsym[i]=1/(double)data[i][0]+1/(double)data[i][1]+1/(double)data[i][2]+1/(double)data[i][3];
			double Pi=(double)(data[i][0]+data[i][3])/(ni);
			double Qi=(double)(data[i][1]+data[i][2])/(ni);
			double Ri=(double)data[i][0]*data[i][3]/(ni);
			double Ei=(((double)data[i][0]+data[i][1])*((double)data[i][0]+data[i][2])/(ni));
			double Vi=((double)data[i][0]+data[i][1])*((double)data[i][2]+data[i][3])*((double)data[i][0]+data[i][2])*((double)data[i][1]+data[i][3])/((double)ni*ni*(ni-1));
			VarORlog[i]=Math.log((double)data[i][0]*data[i][3]/((double)data[i][1]*data[i][2]));
			Sig_w+=wi;
			Sig_wAsym+=Math.pow(wiAsym[i], -1);
			Sig_wAsym2+=Math.pow(wiAsym[i],-2);
			Sig_w2+=Math.pow(wi,2);
			Sig_P+=Pi;
			Sig_R+=Ri;
			Sig_PR+=Pi*Ri;
			Sig_PS_QR+=Pi*wi+Qi*Ri;
			Sig_QS+=Qi*wi;
			Sig_OE+=data[i][0]-Ei;
			Sig_OE2V+=Math.pow((data[i][0]-Ei),2)/Vi;
			Sig_V+=Vi;
			Sig_VarORlogwAsym+=Math.pow(wiAsym[i], -1)*VarORlog[i];
		}
		// Mantel-Haenszel chi-square without continuity correction, using the hypergeometric
		// variance Vi summed over studies.
		double MantChi=Math.pow(Math.abs(Sig_OE), 2)/Sig_V;
		double MantOR=Sig_R/Sig_w;
		// Robins-Breslow-Greenland variance of the log Mantel-Haenszel OR, built from the P, Q, R
		// and S sums accumulated above.
		double MantORvar=Sig_PR/(2*Math.pow(Sig_R, 2))+Sig_PS_QR/(2*Sig_R*Sig_w)+Sig_QS/(2*Math.pow(Sig_w, 2));
		double MantORlow=MantOR*Math.exp(-1.96*Math.sqrt(MantORvar));
		double MantORup=MantOR*Math.exp(1.96*Math.sqrt(MantORvar));
		double PetoChi=Sig_OE2V-Math.pow(Sig_OE, 2)/Sig_V;
		double PetoOR=Math.exp(Sig_OE/Sig_V);
		double PetoORlow=PetoOR*Math.exp(-1.96*Math.pow(Sig_V, -0.5));
		double PetoORup=PetoOR*Math.exp(1.96*Math.pow(Sig_V, -0.5));
		// Inverse-variance pooled log OR, weighted by 1/Woolf variance.
		double VarOR=Math.exp(Sig_VarORlogwAsym/Sig_wAsym);
		double VarChi=Math.pow(Math.log(VarOR),2)*Sig_wAsym;
		double VarORlow=VarOR*Math.exp(-1.96*Math.pow(Sig_wAsym, -0.5));
		double VarORup=VarOR*Math.exp(1.96*Math.pow(Sig_wAsym, -0.5));
		for(int i=0;i<len;i++){
			MantHetero+=Math.pow(Math.log(ORi[i])-Math.log(MantOR),2)/wiAsym[i];
			VarHetero+=Math.pow(wiAsym[i], -1)*Math.pow(VarORlog[i]-Math.log(VarOR),2);
			// Breslow-Day needs, for each study, the expected a under the pooled OR. Requiring
			// e(d-a+e) = OR(R1-e)(C1-e) gives this quadratic in e.
			double a=MantOR-1;
			double b=data[i][0]-data[i][3]-(data[i][0]+data[i][1]+data[i][0]+data[i][2])*MantOR;
			double c=(double)(data[i][0]+data[i][1])*(data[i][0]+data[i][2])*MantOR;
			double ei;
			// When OR≈1 the quadratic term vanishes, and e is simply the null expectation R1*C1/N.
			if(Math.abs(a)<Math.pow(10, -15))
				ei=(double)(data[i][0]+data[i][1])*(data[i][0]+data[i][2])/(data[i][0]+data[i][1]+data[i][2]+data[i][3]);
			else{
				sol[0]=(-1*b+Math.pow(b*b-4*a*c,0.5))/(2*a);
				sol[1]=(-1*b-Math.pow(b*b-4*a*c,0.5))/(2*a);
				// The first root is kept only if it lies inside the feasible range [max(0,a-d),
				// min(R1,C1)]; otherwise the other root is used.
				if(
						Math.max(0, (data[i][0]-data[i][3]))<=sol[0] && 
						Math.min(data[i][0]+data[i][1], (data[i][0]+data[i][2]))>=sol[0])
					  ei=sol[0];
				else ei=sol[1];
			}
			BDTHetero+=Math.pow(1/ei+1/(data[i][0]+data[i][1]-ei)+1/(data[i][0]+data[i][2]-ei)+1/(data[i][3]-data[i][0]+ei),1)
			*Math.pow(data[i][0]-ei, 2);
		}
		double I2 = Math.max((MantHetero-(len-1))/MantHetero, 0);
		// DerSimonian-Laird between-study variance computed from the inverse-variance Q, floored
		// at 0.
		double	tau = Math.max((VarHetero-(len-1))/(Sig_wAsym-Sig_wAsym2/Sig_wAsym), 0);
		for(int i=0;i<len;i++){
			double wiDSL=Math.pow(wiAsym[i]+tau, -1);
			Sig_wDSL+=wiDSL;
			Sig_wDSLOR+=wiDSL*Math.log(ORi[i]);
		}
		double DSLOR=Math.exp(Sig_wDSLOR/Sig_wDSL);
		double DSLORlow=DSLOR*Math.exp(-1.96*Math.pow(Sig_wDSL, -0.5));
		double DSLORup=DSLOR*Math.exp(1.96*Math.pow(Sig_wDSL, -0.5));
		double DSLChi=Math.pow(Math.log(DSLOR),2)*Sig_wDSL;
		ret[0]=len;
		ret[1]=MantChi;
		ret[2]=MantOR;
		ret[3]=MantORlow;
		ret[4]=MantORup;
		ret[5]=MantHetero;
		ret[6]=I2;
		ret[7]=DSLChi;
		ret[8]=DSLOR;
		ret[9]=DSLORlow;
		ret[10]=DSLORup;
		ret[11]=tau;
		ret[12]=PetoChi;
		ret[13]=PetoOR;
		ret[14]=PetoORlow;
		ret[15]=PetoORup;
		ret[16]=VarChi;
		ret[17]=VarOR;
		ret[18]=VarORlow;
		ret[19]=VarORup;
		ret[20]=VarHetero;
		ret[21]=BDTHetero;
		return ret;
	}
}
