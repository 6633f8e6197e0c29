/*
 * Enumerates every 2x2 contingency table whose four cells sum to N, with margins x and y running
 * over 0..N and the top-left cell z over every value that keeps all cells non-negative. For each
 * table it stores the chi-square and Yates statistics, their p-values, an exact p-value summed
 * from log-factorials, and the ratios of each chi-square p to the exact p. Those ratios are
 * tallied into eleven counter arrays, split by exact-p threshold and by cut values on x or z, and
 * by which cell rules flagged the table. Per-table rows go to optional tab-separated files, and a
 * summary of counts and frequencies goes to the Count file once the enumeration ends.
 */
package CyroRix;

import Tool.ArrayTools;
import Tool.CorresTable;
import Tool.FileTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class CalcProb2x2XYZ_ver2 {

	public static void main(String[] args){
		// N is the grand total of every enumerated table; with the default 250 the outer loops
		// visit 251 x 251 margin pairs.
		int N=250;
		// When N is below ThresN every per-table ratio row is written; at or above it only about
		// one row in five is kept, chosen at random.
		int ThresN=300;
		// ThresK feeds the expected-count rule directly and, shifted by -2 and +2, the
		// observed-count rule and the second expected-count rule.
		int ThresK=5;
		// Chi-square statistics up to ThresChi are converted through the df=1 distribution object;
		// larger ones go through the table read from CorresFile instead.
		double ThresChi =45.0;
		double ThresH=2.0;
		double ThresL=2.0;
		double ThresAdd=1.5;
		// The same ThresVD value is passed to both ruleOfVertex and ruleOfDiamond.
		double ThresVD = 0.205;
		double ThresC =7.879439;
		// ThresCP is used only to build the output file names.
		double ThresCP = 0.005;
		// Each entry gives one ratio threshold and its own index k in the counters; the Count
		// header labels its bands as below 1/T, mid and above T.
		double[] ThresSeq=new double[]{2.0};
		// Fractions of N that become the integer cut values for x and z; with N=250, 0.01 rounds
		// 2.5 up to 3 and 0.496/0.5/0.504 give 124/125/126.
		double[] CutValue=new double[]{0.0,0.01,0.03, 0.05, 0.1, 0.15, 0.2,0.25, 0.3,0.35, 0.4, 0.45, 0.496, 0.5, 0.504, 0.55, 0.6, 0.65, 0.7, 0.75, 0.8, 0.85, 0.9, 0.95,0.97, 0.99, 1.0};
		// The first threshold, 1.1, lets every table pass, since ExactP never exceeds 1 after the
		// snap below; its label is clamped to 1.0.
		double[] ThresP=new double[]{1.1,0.1,0.01,0.001,0.0001,1.0E-5,1.0E-6,1.0E-7,1.0E-8,1.0E-9,1.0E-10,Math.pow(10, -20),Math.pow(10, -30),Math.pow(10, -40),Math.pow(10, -50),Math.pow(10, -60),Math.pow(10, -70),Math.pow(10, -80),Math.pow(10, -90),Math.pow(10, -100)};
		int[] CutValueInt=new int [CutValue.length];
		int numThresSeq=ThresSeq.length;
		// One condition row per p threshold for "All" plus one per cut value for x and one for z:
		// (27*2+1)*20 = 1100 rows with the defaults.
		int numCondition=(CutValueInt.length*2+1)*ThresP.length;
		// Each counter is indexed [condition row][ratio threshold k][ratio state 0..3]; the Count
		// header names the four states -99, low, mid and high.
		int [][][] StateCounterC=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterY=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterR5=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterNR5=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterAfR5=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterAfR5V=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterAfR5D=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterAfR5P=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterAfR5VP=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterAfR5DP=new int [numCondition][numThresSeq][4];
		int [][][] StateCounterAfP=new int [numCondition][numThresSeq][4];
		// Row labels in the exact order the tally loop advances counterS, so a label and its
		// counts stay aligned only while both loops keep that order.
		String [] StateStr=new String[numCondition];
		ArrayTools.InitialaizeArray3(StateCounterC);
		ArrayTools.InitialaizeArray3(StateCounterY);
		ArrayTools.InitialaizeArray3(StateCounterR5);
		ArrayTools.InitialaizeArray3(StateCounterNR5);
		ArrayTools.InitialaizeArray3(StateCounterAfR5);
		ArrayTools.InitialaizeArray3(StateCounterAfR5V);
		ArrayTools.InitialaizeArray3(StateCounterAfR5D);
		ArrayTools.InitialaizeArray3(StateCounterAfR5P);
		ArrayTools.InitialaizeArray3(StateCounterAfR5VP);
		ArrayTools.InitialaizeArray3(StateCounterAfR5DP);
		ArrayTools.InitialaizeArray3(StateCounterAfP);

		int counterS =0;

		String CorresFile="P_Chi_CorresTable_mid.txt";
		String outfile = "TetraTable";
		String out = "";
		// all and rule are set only from the command line; RatioLMH and RatioRVP are fixed here,
		// and any disabled group's files are still created and then deleted at the end.
		boolean all = false;
		boolean rule = false;
		boolean RatioLMH = false;
		boolean RatioRVP = true;

		// Each valued flag reads the following argument, so it must not be the last one; unknown
		// arguments are ignored.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-N")) {
				N = Integer.parseInt(args[i + 1]);
			}
			if (args[i].equals("-ThresChi")) {
				ThresChi = Double.parseDouble(args[i + 1]);
			}
			if (args[i].equals("-out")) {
				outfile = args[i + 1];
			}
			if (args[i].equals("-all")) {
				all = true;
			}
			if (args[i].equals("-rule")) {
				rule = true;
			}
		}
		// Cut values are recomputed from the final N; for a small N several fractions can round to
		// the same integer, and then those rows count the same tables.
		for(int i = 0; i< CutValue.length; i++){
			CutValueInt[i]=(int) Math.round(N * CutValue[i]);
		}
		// For each p threshold: one "All" row, then 27 "x" rows, then 27 "z" rows.
		for(int i = 0; i< ThresP.length; i++){
			StateStr[counterS]= "All\t-\t" + Math.min(ThresP[i], 1.0) + "\t";
			counterS++;
			for(int j = 0; j< CutValueInt.length; j++){
				StateStr[counterS]= "x\t" + CutValueInt[j] + "\t" + Math.min(ThresP[i], 1.0)  + "\t";
				counterS++;
			}
			for(int j = 0; j< CutValueInt.length; j++){
				StateStr[counterS]= "z\t" + CutValueInt[j] + "\t" + Math.min(ThresP[i], 1.0)   + "\t";
				counterS++;
			}
		}
		// With the defaults the names become, for example,
		// TetraTable_rule5_ChiP0.005_250_XYZ_all.txt.
		outfile=outfile + "_rule" + ThresK + "_ChiP" + ThresCP;
		String outfile_all = outfile+ "_" +N+"_XYZ_all.txt";
		String outfile_Exp5 = outfile+ "_" +N+"_XYZ_Exp5.txt";
		String outfile_Obs5 = outfile+ "_" +N+"_XYZ_Obs5.txt";
		String outfile_Exp5in = outfile+ "_" +N+"_XYZ_Exp5in.txt";
		String outfile_RatioH = outfile+ "_" +N+"_XYZ_RatioH.txt";
		String outfile_RatioM = outfile+ "_" +N+"_XYZ_RatioM.txt";
		String outfile_RatioL = outfile+ "_" +N+"_XYZ_RatioL.txt";
		String outfile_Count = outfile+ "_" +N+"_XYZ_Count.txt";
		String outfile_AfR5V = outfile+ "_" +N+"_XYZ_AfR5V.txt";
		String outfile_AfR5D = outfile+ "_" +N+"_XYZ_AfR5D.txt";
		String outfile_AfR5P = outfile+ "_" +N+"_XYZ_AfR5P.txt";
		String outfile_AfR5VP = outfile+ "_" +N+"_XYZ_AfR5VP.txt";
		String outfile_AfR5DP = outfile+ "_" +N+"_XYZ_AfR5DP.txt";
		String outfile_AfP = outfile+ "_" +N+"_XYZ_AfP.txt";

		// Tools.factlog values for 0..N; every cell and margin lies in that range, so every lookup
		// below stays in bounds.
		double [] logFact=new double [N+1];
		for(int i =0; i<N+1; i++){
			logFact[i]=Tools.factlog(i);
		}

		int df1=1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df1);

		// Writer index matches the file list above: 0 all, 1-3 rule files, 4-6 ratio bands, 7
		// counts, 8-13 the rule-filtered ratio files.
		BufferedWriter[] bw = new BufferedWriter[14];
		for(int i =0; i<bw.length; i++){
			bw[i]=null;
		}
		try{
			bw[0] = new BufferedWriter (new FileWriter( outfile_all ) );
			bw[1] = new BufferedWriter (new FileWriter( outfile_Exp5 ) );
			bw[2] = new BufferedWriter (new FileWriter( outfile_Obs5 ) );
			bw[3] = new BufferedWriter (new FileWriter( outfile_Exp5in ) );
			bw[4] = new BufferedWriter (new FileWriter( outfile_RatioH ) );
			bw[5] = new BufferedWriter (new FileWriter( outfile_RatioM ) );
			bw[6] = new BufferedWriter (new FileWriter( outfile_RatioL ) );
			bw[7] = new BufferedWriter (new FileWriter( outfile_Count ) );
			bw[8] = new BufferedWriter (new FileWriter( outfile_AfR5V ) );
			bw[9] = new BufferedWriter (new FileWriter( outfile_AfR5D ) );
			bw[10] = new BufferedWriter (new FileWriter( outfile_AfR5P ) );
			bw[11] = new BufferedWriter (new FileWriter( outfile_AfR5VP ) );
			bw[12] = new BufferedWriter (new FileWriter( outfile_AfR5DP ) );
			bw[13] = new BufferedWriter (new FileWriter( outfile_AfP ) );

			// Correspondence table used only for statistics above ThresChi, passed with the column
			// argument 1.
			double [][] CorresTableChi=FileTools.readDatFileIOStringTAB(CorresFile);
			// The Count file (bw[7]) gets no header here; its two header lines are written after
			// the enumeration.
			out = "x\ty\tz\tChi\tYates\tChiP\tYatesP\tExactP\tRatioCE\tRatioYE\trFive\n";
			FileTools.out3File(bw[0], out);
			out = "x\ty\tz\tExactP\tRatioCE\tRatioYE\n";
			FileTools.out3File(bw[1], out);
			FileTools.out3File(bw[2], out);
			FileTools.out3File(bw[3], out);
			out = "x\ty\tz\tRatioCE\n";
			FileTools.out3File(bw[4], out);
			FileTools.out3File(bw[5], out);
			FileTools.out3File(bw[6], out);
			FileTools.out3File(bw[8], out);
			FileTools.out3File(bw[9], out);
			FileTools.out3File(bw[10], out);
			FileTools.out3File(bw[11], out);
			FileTools.out3File(bw[12], out);
			FileTools.out3File(bw[13], out);
			// Scratch cell array, overwritten for every z, so its in-place sort cannot affect the
			// next table.
			int tmp[]=new int[4];
			for(int x = 0; x <= N; x++){
				System.out.println(x);
				for(int y = 0; y <= N; y++ ){
					// Log of x! y! (N-x)! (N-y)! / N!, shared by every table with these margins;
					// subtracting a table's log cell factorials gives its hypergeometric
					// probability.
					double logBase=(logFact[x] + logFact[y] + logFact[N-x] + logFact[N-y] - logFact[N]);
					// One slot per feasible z; for N=10, x=7, y=6, z runs 3..6, so each array has
					// 4 slots and ord = z-3.
					double [] logVar=new double [Math.min(x,y)-Math.max(0,x+y-N) + 1];
					double [][] ProbP=new double [Math.min(x,y)-Math.max(0,x+y-N) + 1][10];
					int [] ruleOfFiveExp=new int [Math.min(x,y)-Math.max(0,x+y-N) + 1];
					int [] ruleOfFiveObs=new int [Math.min(x,y)-Math.max(0,x+y-N) + 1];
					int [] ruleOfTenExp=new int [Math.min(x,y)-Math.max(0,x+y-N) + 1];
					int [] ruleOfVertex=new int [Math.min(x,y)-Math.max(0,x+y-N) + 1];
					int [] ruleOfDiamond=new int [Math.min(x,y)-Math.max(0,x+y-N) + 1];
					int [] ruleOfPvalue=new int [Math.min(x,y)-Math.max(0,x+y-N) + 1];
					// Cells are [z, x-z, y-z, N-x-y+z]; the z bounds make each of them
					// non-negative.
					for(int z = Math.max(0,x+y-N); z <= Math.min(x,y); z++){
						int ord=z-Math.max(0,x+y-N);
						tmp[0]=z;
						tmp[1]=x-z;
						tmp[2]=y-z;
						tmp[3]=N-x-y+z;
						ProbP[ord][0]=x;
						ProbP[ord][1]=y;
						ProbP[ord][2]=z;
						double Chi =StatTools.Chi2Count(tmp);
						double YatesChi =StatTools.Chi2CountYates(tmp);
						ProbP[ord][3]=Chi;
						ProbP[ord][4]=YatesChi;
						// -99 is the sentinel value from Chi2Count and is carried through to the
						// p-value and ratio columns without being converted.
						if(Chi==-99){
							ProbP[ord][5]=-99;
						}else if(Chi <= ThresChi){
							ProbP[ord][5]=StatTools.TranslateToPdf1(Chi, chidf1);
						}else{
							ProbP[ord][5]=CorresTable.ConvChitoPbyCorres(Chi, CorresTableChi,1);
						}
						if(YatesChi==-99){
							ProbP[ord][6]=-99;
						}else if(YatesChi <= ThresChi){
							ProbP[ord][6]=StatTools.TranslateToPdf1(YatesChi, chidf1);
						}else{
							ProbP[ord][6]=CorresTable.ConvChitoPbyCorres(YatesChi, CorresTableChi,1);
						}
						// Every rule flag is computed from the unsorted cells, so it must be
						// evaluated before the sort on the next lines reorders tmp.
						ruleOfFiveExp[ord]=StatTools.ruleOfkExp(tmp, ThresK);
						ruleOfFiveObs[ord]=StatTools.ruleOfkObs(tmp, ThresK-2);
						ruleOfTenExp[ord]=StatTools.ruleOfkExp(tmp, ThresK+2);
						ruleOfVertex[ord]=StatTools.ruleOfVertex(tmp, ThresVD);
						ruleOfDiamond[ord]=StatTools.ruleOfDiamond(tmp, ThresVD);
						ruleOfPvalue[ord]=StatTools.ruleOfChiP(tmp, ThresC);
						// Sorting does not change the sum of log-factorials; logVar only needs the
						// four counts.
						Tools.NormalSort1arrayInt(tmp);
						logVar[ord]=logFact[tmp[0]] + logFact[tmp[1]] + logFact[tmp[2]] + logFact[tmp[3]];
					}
					for(int z = Math.max(0,x+y-N); z <= Math.min(x,y); z++){
						int ordz= z - Math.max(0, x+y-N);
						double ExactP=0.0;
						// Fisher's exact test: sum the probabilities of all tables no more likely than this one
						for(int k = Math.max(0,x+y-N); k <= Math.min(x,y); k++){
							int ordk= k - Math.max(0, x+y-N);
							// A larger logVar means a smaller probability; the 1e-7 slack keeps
							// tables whose probability ties with this one despite rounding, and
							// the table always includes its own term.
							if(logVar[ordk] >= logVar[ordz]-Math.pow(10,-7)){
								ExactP= ExactP + Math.exp(logBase - logVar[ordk]);
							}
						}
						// Sums that land within 1e-7 of 1 are set to exactly 1, so rounding never
						// pushes ExactP above 1.
						if( Math.abs(1-ExactP) < Math.pow(10,-7)  ){
							ExactP=1;
						}
						ProbP[ordz][7]=ExactP;
						// Columns 8 and 9 are the chi-square p and the Yates p divided by ExactP;
						// a ratio of 2 means the approximate p is twice the exact one.
						if (ProbP[ordz][5]==-99){
							ProbP[ordz][8]=-99;
						}else{
							ProbP[ordz][8]=ProbP[ordz][5]/ExactP;
						}
						if (ProbP[ordz][6]==-99){
							ProbP[ordz][9]=-99;
						}else{
							ProbP[ordz][9]=ProbP[ordz][6]/ExactP;
						}
						// The same ExactP and rule flags are tallied once per ratio threshold, and
						// only the ratio state depends on k.
						for(int k=0;k<numThresSeq; k++){
							int RatioStateC = Prob2x2.DecideRatioStateOneThres(ProbP[ordz][8], ThresSeq[k]);
							int RatioStateY = Prob2x2.DecideRatioStateOneThres(ProbP[ordz][9], ThresSeq[k]);
							// counterS restarts for each k and walks the rows in the StateStr
							// order: All, x cuts, z cuts, repeated for each p threshold.
							counterS=0;
							for(int i = 0; i< ThresP.length; i++){
								// Thresholds are nested, so a table with ExactP=0.004 adds to the
								// rows for 1.1 (shown as 1.0), 0.1 and 0.01 but not 0.001.
								if(ExactP<=ThresP[i]){
									StateCounterC[counterS][k][RatioStateC]=StateCounterC[counterS][k][RatioStateC]+1;
									StateCounterY[counterS][k][RatioStateY]=StateCounterY[counterS][k][RatioStateY]+1;
									if(ruleOfFiveExp[ordz]==1){
										StateCounterR5[counterS][k][RatioStateC]=StateCounterR5[counterS][k][RatioStateC]+1;
										// In every "Af" counter a table flagged by the listed
										// rules is moved into slot 2 (the mid column) whatever its
										// ratio state; unflagged tables keep RatioStateC.
										StateCounterAfR5[counterS][k][2]=StateCounterAfR5[counterS][k][2]+1;
									}else{
										StateCounterNR5[counterS][k][RatioStateC]=StateCounterNR5[counterS][k][RatioStateC]+1;
										StateCounterAfR5[counterS][k][RatioStateC]=StateCounterAfR5[counterS][k][RatioStateC]+1;
									}
									if(ruleOfVertex[ordz]==1||ruleOfFiveExp[ordz]==1){
										StateCounterAfR5V[counterS][k][2]=StateCounterAfR5V[counterS][k][2]+1;
									}else{
										StateCounterAfR5V[counterS][k][RatioStateC]=StateCounterAfR5V[counterS][k][RatioStateC]+1;
									}
									if(ruleOfDiamond[ordz]==1||ruleOfFiveExp[ordz]==1){
										StateCounterAfR5D[counterS][k][2]=StateCounterAfR5D[counterS][k][2]+1;
									}else{
										StateCounterAfR5D[counterS][k][RatioStateC]=StateCounterAfR5D[counterS][k][RatioStateC]+1;
									}
									if(ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
										StateCounterAfR5P[counterS][k][2]=StateCounterAfR5P[counterS][k][2]+1;
									}else{
										StateCounterAfR5P[counterS][k][RatioStateC]=StateCounterAfR5P[counterS][k][RatioStateC]+1;
									}
									if(ruleOfVertex[ordz]==1||ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
										StateCounterAfR5VP[counterS][k][2]=StateCounterAfR5VP[counterS][k][2]+1;
									}else{
										StateCounterAfR5VP[counterS][k][RatioStateC]=StateCounterAfR5VP[counterS][k][RatioStateC]+1;
									}
									if(ruleOfDiamond[ordz]==1||ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
										StateCounterAfR5DP[counterS][k][2]=StateCounterAfR5DP[counterS][k][2]+1;
									}else{
										StateCounterAfR5DP[counterS][k][RatioStateC]=StateCounterAfR5DP[counterS][k][RatioStateC]+1;
									}
									if(ruleOfPvalue[ordz]==1){
										StateCounterAfP[counterS][k][2]=StateCounterAfP[counterS][k][2]+1;
									}else{
										StateCounterAfP[counterS][k][RatioStateC]=StateCounterAfP[counterS][k][RatioStateC]+1;
									}
								}
								counterS++;
								// A table adds to an x row only when x equals that row's cut
								// value, but counterS advances for every cut so the row index
								// stays aligned.
								for(int j = 0; j< CutValueInt.length; j++){
									if(CutValueInt[j]==x&&ExactP<=ThresP[i]){
										StateCounterC[counterS][k][RatioStateC]=StateCounterC[counterS][k][RatioStateC]+1;
										StateCounterY[counterS][k][RatioStateY]=StateCounterY[counterS][k][RatioStateY]+1;
										if(ruleOfFiveExp[ordz]==1){
											StateCounterR5[counterS][k][RatioStateC]=StateCounterR5[counterS][k][RatioStateC]+1;
											StateCounterAfR5[counterS][k][2]=StateCounterAfR5[counterS][k][2]+1;
										}else{
											StateCounterNR5[counterS][k][RatioStateC]=StateCounterNR5[counterS][k][RatioStateC]+1;
											StateCounterAfR5[counterS][k][RatioStateC]=StateCounterAfR5[counterS][k][RatioStateC]+1;
										}
										if(ruleOfVertex[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5V[counterS][k][2]=StateCounterAfR5V[counterS][k][2]+1;
										}else{
											StateCounterAfR5V[counterS][k][RatioStateC]=StateCounterAfR5V[counterS][k][RatioStateC]+1;
										}
										if(ruleOfDiamond[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5D[counterS][k][2]=StateCounterAfR5D[counterS][k][2]+1;
										}else{
											StateCounterAfR5D[counterS][k][RatioStateC]=StateCounterAfR5D[counterS][k][RatioStateC]+1;
										}
										if(ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5P[counterS][k][2]=StateCounterAfR5P[counterS][k][2]+1;
										}else{
											StateCounterAfR5P[counterS][k][RatioStateC]=StateCounterAfR5P[counterS][k][RatioStateC]+1;
										}
										if(ruleOfVertex[ordz]==1||ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5VP[counterS][k][2]=StateCounterAfR5VP[counterS][k][2]+1;
										}else{
											StateCounterAfR5VP[counterS][k][RatioStateC]=StateCounterAfR5VP[counterS][k][RatioStateC]+1;
										}
										if(ruleOfDiamond[ordz]==1||ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5DP[counterS][k][2]=StateCounterAfR5DP[counterS][k][2]+1;
										}else{
											StateCounterAfR5DP[counterS][k][RatioStateC]=StateCounterAfR5DP[counterS][k][RatioStateC]+1;
										}
										if(ruleOfPvalue[ordz]==1){
											StateCounterAfP[counterS][k][2]=StateCounterAfP[counterS][k][2]+1;
										}else{
											StateCounterAfP[counterS][k][RatioStateC]=StateCounterAfP[counterS][k][RatioStateC]+1;
										}
									}
									counterS++;
								}
								// Same as the x block, keyed on the top-left cell z instead of the
								// margin x.
								for(int j = 0; j< CutValueInt.length; j++){
									if(CutValueInt[j]==z&&ExactP<=ThresP[i]){
										StateCounterC[counterS][k][RatioStateC]=StateCounterC[counterS][k][RatioStateC]+1;
										StateCounterY[counterS][k][RatioStateY]=StateCounterY[counterS][k][RatioStateY]+1;
										if(ruleOfFiveExp[ordz]==1){
											StateCounterR5[counterS][k][RatioStateC]=StateCounterR5[counterS][k][RatioStateC]+1;
											StateCounterAfR5[counterS][k][2]=StateCounterAfR5[counterS][k][2]+1;
										}else{
											StateCounterNR5[counterS][k][RatioStateC]=StateCounterNR5[counterS][k][RatioStateC]+1;
											StateCounterAfR5[counterS][k][RatioStateC]=StateCounterAfR5[counterS][k][RatioStateC]+1;
										}
										if(ruleOfVertex[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5V[counterS][k][2]=StateCounterAfR5V[counterS][k][2]+1;
										}else{
											StateCounterAfR5V[counterS][k][RatioStateC]=StateCounterAfR5V[counterS][k][RatioStateC]+1;
										}
										if(ruleOfDiamond[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5D[counterS][k][2]=StateCounterAfR5D[counterS][k][2]+1;
										}else{
											StateCounterAfR5D[counterS][k][RatioStateC]=StateCounterAfR5D[counterS][k][RatioStateC]+1;
										}
										if(ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5P[counterS][k][2]=StateCounterAfR5P[counterS][k][2]+1;
										}else{
											StateCounterAfR5P[counterS][k][RatioStateC]=StateCounterAfR5P[counterS][k][RatioStateC]+1;
										}
										if(ruleOfVertex[ordz]==1||ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5VP[counterS][k][2]=StateCounterAfR5VP[counterS][k][2]+1;
										}else{
											StateCounterAfR5VP[counterS][k][RatioStateC]=StateCounterAfR5VP[counterS][k][RatioStateC]+1;
										}
										if(ruleOfDiamond[ordz]==1||ruleOfPvalue[ordz]==1||ruleOfFiveExp[ordz]==1){
											StateCounterAfR5DP[counterS][k][2]=StateCounterAfR5DP[counterS][k][2]+1;
										}else{
											StateCounterAfR5DP[counterS][k][RatioStateC]=StateCounterAfR5DP[counterS][k][RatioStateC]+1;
										}
										if(ruleOfPvalue[ordz]==1){
											StateCounterAfP[counterS][k][2]=StateCounterAfP[counterS][k][2]+1;
										}else{
											StateCounterAfP[counterS][k][RatioStateC]=StateCounterAfP[counterS][k][RatioStateC]+1;
										}
									}
									counterS++;
								}
							}
						}
					}

					// Writes one line per feasible z for this (x, y) pair, in ascending z.
					for(int i =0; i<ProbP.length; i++){
						out="";
						for(int j=0;j<ProbP[0].length;j++){
							out=out+ProbP[i][j]+"\t";
						}
						out=out+ruleOfFiveExp[i]+"\n";
						if(all){
							FileTools.out3File(bw[0], out);
						}

						out=ProbP[i][0]+"\t"+ProbP[i][1]+"\t"+ProbP[i][2]+"\t"+ProbP[i][7]+"\t"+ProbP[i][8]+"\t"+ProbP[i][9]+"\n";
						if(rule){
							if(ruleOfFiveExp[i]==1){
								FileTools.out3File(bw[1], out);
							}
							if(ruleOfFiveObs[i]==1){
								FileTools.out3File(bw[2], out);
							}
							// Exp5in takes tables that pass the ThresK expected-count rule but are
							// flagged by the observed-count rule or by the ThresK+2 expected-count
							// rule.
							if(ruleOfFiveExp[i]==0 && (ruleOfFiveObs[i]==1||ruleOfTenExp[i]==1)){
								FileTools.out3File(bw[3], out);
							}
						}

						out=ProbP[i][0]+"\t"+ProbP[i][1]+"\t"+ProbP[i][2]+"\t"+ProbP[i][8]+"\n";
						if(RatioLMH){
							// The random draw is skipped entirely for N below ThresN, so every row
							// is a candidate then.
							if(Math.random() < 0.2 || N < ThresN){
								// With the defaults: above 2 is high; [1.5, 2] or [0.5, 0.667] is
								// mid; [0, 0.5) is low; the -99 rows and ratios strictly between
								// 0.667 and 1.5 go to no band file.
								if(ProbP[i][8]>ThresH){
									FileTools.out3File(bw[4], out);
								}else if(ProbP[i][8]<=ThresL && ProbP[i][8]>=ThresAdd || ProbP[i][8]>=1.0/ThresL && ProbP[i][8]<=1/ThresAdd){
									FileTools.out3File(bw[5], out);
								}else if(ProbP[i][8]< 1/ThresH && ProbP[i][8]>=0.0){
									FileTools.out3File(bw[6], out);
								}
							}
						}

						if(RatioRVP){
							if(Math.random() < 0.2 || N < ThresN){
								// Each file keeps only the tables that none of the listed rules
								// flag, the same split that decides slot 2 in the matching "Af"
								// counter.
								if(ruleOfFiveExp[i]==0&&ruleOfVertex[i]==0){
									FileTools.out3File(bw[8], out);
								}
								if(ruleOfFiveExp[i]==0&&ruleOfDiamond[i]==0){
									FileTools.out3File(bw[9], out);
								}
								if(ruleOfFiveExp[i]==0&&ruleOfPvalue[i]==0){
									FileTools.out3File(bw[10], out);
								}
								if(ruleOfFiveExp[i]==0&&ruleOfVertex[i]==0&&ruleOfPvalue[i]==0){
									FileTools.out3File(bw[11], out);
								}
								if(ruleOfFiveExp[i]==0&&ruleOfDiamond[i]==0&&ruleOfPvalue[i]==0){
									FileTools.out3File(bw[12], out);
								}
								if(ruleOfPvalue[i]==0){
									FileTools.out3File(bw[13], out);
								}
							}
						}

					}

				}
			}

			// Each k block spans 9 columns (4 counts, a sum, 4 frequencies); the first label fills
			// one column plus 8 dashes, and later blocks add a leading dash.
			String outTmp1="";
			String outTmp2="";
			for(int k=0; k<numThresSeq; k++){
				if(k>0){
					outTmp1=outTmp1+"-\t";
				}
				outTmp1=outTmp1+"-\t-\t-\t-\t-\t-\t-\t-\t";
				outTmp2=outTmp2+"-99\t<"+ (1/ThresSeq[k]) +"\tmid\t>" + ThresSeq[k] + "\tSum\t" + 
						"-99\t<"+ (1/ThresSeq[k]) +"\tmid\t>" + ThresSeq[k] + "\t";
			}
			out="rule_of_"+ThresK+"\t-\t-\t"+"Normal\t" +outTmp1 + 
					"Yates\t" +outTmp1 + "RuleOf5\t" + outTmp1 + "NotRuleOf5\t" + outTmp1
					+ "AfRuleOf5\t" + outTmp1+ "AfRuleOf5Vertex\t" + outTmp1+ "AfRuleOf5Diamond\t" + outTmp1+ "AfRuleOf5Pvalue\t" + 
					outTmp1+ "AfRuleOf5VP\t" + outTmp1+ "AfRuleOf5DP\t" + outTmp1+ "AfP\t" + outTmp1+"\n";
			// Second header line with one outTmp2 per counter array, eleven in the order the rows
			// append them.
			out=out+"Type\tCutVal\tP\t"+outTmp2+outTmp2+outTmp2+outTmp2+outTmp2+outTmp2+outTmp2+outTmp2+outTmp2+outTmp2+outTmp2+"\n";
			FileTools.out3File(bw[7], out);
			// One line per condition row: its label, then each counter array's counts and
			// frequencies for every k.
			for(int i = 0; i< numCondition; i++){
				out=StateStr[i];
				out=out+AddStateCounterSeq(StateCounterC, i);
				out=out+AddStateCounterSeq(StateCounterY, i);
				out=out+AddStateCounterSeq(StateCounterR5, i);
				out=out+AddStateCounterSeq(StateCounterNR5, i);
				out=out+AddStateCounterSeq(StateCounterAfR5, i);
				out=out+AddStateCounterSeq(StateCounterAfR5V, i);
				out=out+AddStateCounterSeq(StateCounterAfR5D, i);
				out=out+AddStateCounterSeq(StateCounterAfR5P, i);
				out=out+AddStateCounterSeq(StateCounterAfR5VP, i);
				out=out+AddStateCounterSeq(StateCounterAfR5DP, i);
				out=out+AddStateCounterSeq(StateCounterAfP, i);
				out=out+"\n";
				FileTools.out3File(bw[7], out);
			}

			// Writers are closed before the disabled files are deleted by name.
			for (int i=0; i<bw.length; i++){
				bw[i].close();
			}

			// Files for disabled outputs were still opened and given headers above, so they are
			// removed here.
			if(!all){
				FileTools.FileDelete(outfile_all);
			}
			if(!rule){
				FileTools.FileDelete(outfile_Exp5);
				FileTools.FileDelete(outfile_Obs5);
				FileTools.FileDelete(outfile_Exp5in);
			}
			if(!RatioLMH){
				FileTools.FileDelete(outfile_RatioH);
				FileTools.FileDelete(outfile_RatioM);
				FileTools.FileDelete(outfile_RatioL);
			}
			if(!RatioRVP){
				FileTools.FileDelete(outfile_AfR5V);
				FileTools.FileDelete(outfile_AfR5D);
				FileTools.FileDelete(outfile_AfR5P);
				FileTools.FileDelete(outfile_AfR5VP);
				FileTools.FileDelete(outfile_AfR5DP);
				FileTools.FileDelete(outfile_AfP);
			}


		}catch(Exception e){
			System.out.println(e);
		}
	}
	
	/**
	 * Appends, for each k, the four state counts of one condition row followed by the total and
	 * the four fractions from CalcFreqStateSeq, all tab-terminated.
	 */
	public static String AddStateCounterSeq(int [][][] StateCounter,int nrow){
		String out="";
		for(int k = 0; k< StateCounter[0].length; k++){
			for(int i =0; i<StateCounter[0][0].length; i++){
				out= out +StateCounter[nrow][k][i] + "\t";
			}
			double [] Freq=CalcFreqStateSeq(StateCounter, nrow,k);
			for(int i =0; i<Freq.length; i++){
				out= out +Freq[i] + "\t";
			}
		}
		return out;
	}
	
	/**
	 * Returns the row total, then each state's share of it; counts {0,3,5,2} give {10, 0.0, 0.3,
	 * 0.5, 0.2}, and an all-zero row gives NaN fractions from 0.0/0.0.
	 */
	public static double[] CalcFreqStateSeq(int [][][] StateCounter,int nrow, int k){
		double [] ret=new double[StateCounter[0][0].length+1];
		int sum=0;
		for(int j =0; j<StateCounter[0][0].length; j++){
			sum=sum+StateCounter[nrow][k][j];
		}
		ret[0]=sum;
		for(int j =0; j<StateCounter[0][0].length; j++){
			ret[j+1]=(double)StateCounter[nrow][k][j]/(double)sum;
		}

		return ret;
	}

	/**
	 * Two-dimensional form of AddStateCounterSeq: the counts of one row, then the total and
	 * fractions from CalcFreqState.
	 */
	public static String AddStateCounter(int [][] StateCounter,int nrow){
		String out="";
		double [] Freq=CalcFreqState(StateCounter, nrow);
		for(int i =0; i<StateCounter[0].length; i++){
			out= out +StateCounter[nrow][i] + "\t";
		}
		for(int i =0; i<Freq.length; i++){
			out= out +Freq[i] + "\t";
		}
		return out;
	}

	/**
	 * Same total-then-fractions layout as CalcFreqStateSeq for a two-dimensional counter, with NaN
	 * fractions when the row sums to zero.
	 */
	public static double[] CalcFreqState(int [][] StateCounter,int nrow){
		double [] ret=new double[StateCounter[0].length+1];
		int sum=0;
		for(int j =0; j<StateCounter[0].length; j++){
			sum=sum+StateCounter[nrow][j];
		}
		ret[0]=sum;
		for(int j =0; j<StateCounter[0].length; j++){
			ret[j+1]=(double)StateCounter[nrow][j]/(double)sum;
		}

		return ret;
	}


}
