/*
 * Enumerates every 2x2 table with grand total N, described by row margin x, column margin y and
 * top-left cell z. For each table it compares the chi-square and Yates p-values with an exact
 * p-value and tallies the ratio classes into five counter arrays, one row per condition. main
 * computes the statistics, optionally writes per-table files and then writes one summary row per
 * condition. AddStateCounter and CalcFreqState turn a counter row into counts and frequencies for
 * that summary. The condition order built into StateStr must match the order the tally loop walks.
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

public class CalcProb2x2XYZ {

	public static void main(String[] args) {
		int N=100;
		int ThresN=400;
		int ThresK=5;
		double ThresChi=45;
		double ThresH=5;
		double ThresL=1.2;
		double ThresAdd=1.5;
		// Fractions of N that select extra condition rows by x or by z. With N=100, the values
		// 0.496, 0.5 and 0.504 all round to 50, so three rows count the same tables.
		double[] CutValue={0,0.01,0.03,0.05,0.10,0.15,0.20,0.25,0.30,0.35,0.40,0.45,0.496,0.5,0.504,0.55,0.60,0.65,0.70,0.75,0.80,0.85,0.90,0.95,0.97, 0.99, 1};
		// Thresholds on the exact p-value. The first is 1.1, so every table passes it, and the
		// label caps it at 1.
		double[] ThresP={1.1,0.1,0.01,0.001,0.0001,0.00001,0.000001,0.0000001,0.00000001,0.000000001,0.0000000001,Math.pow(10,-20),Math.pow(10,-30),Math.pow(10,-40),Math.pow(10,-50),Math.pow(10,-60),Math.pow(10,-70),Math.pow(10,-80),Math.pow(10,-90),Math.pow(10,-100)};
		int[] CutValueInt=new int[CutValue.length];
		// Each p threshold gets one All row plus one row per cut value for x and one per cut value
		// for z: (27*2+1)*20 = 1100 rows. Each counter row has 6 columns, indexed by ratio state.
		int numCondition=(CutValueInt.length*2+1)*ThresP.length;
		int[][] StateCounterC=new int[numCondition][6];
		int[][] StateCounterY=new int[numCondition][6];
		int[][] StateCounterR5=new int[numCondition][6];
		int[][] StateCounterNR5=new int[numCondition][6];
		int[][] StateCounterAfR5=new int[numCondition][6];
		String[] StateStr=new String[numCondition];
		ArrayTools.InitialaizeArray2(StateCounterC);
		ArrayTools.InitialaizeArray2(StateCounterY);
		ArrayTools.InitialaizeArray2(StateCounterR5);
		ArrayTools.InitialaizeArray2(StateCounterNR5);
		ArrayTools.InitialaizeArray2(StateCounterAfR5);
		int counterS=0;
		String CorresFile="P_Chi_CorresTable_mid.txt";
		String outfile="TetraTable";
		String out="";
		boolean all=false; //keep the file with every table
		boolean rule=false; //keep the rule-of-five files
		boolean RatioLMH=false;

		// The flags -N, -ThresChi and -out read the next argument. If one of them comes last, the
		// array index fails before the try block is reached.
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-N")){
				N=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-ThresChi")){
				ThresChi=Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-out")){
				outfile=args[i+1];
			}
			if(args[i].equals("-all")){
				all=true;
			}
			if(args[i].equals("-rule")){
				rule=true;
			}
		}
		for(int i=0;i<CutValue.length;i++){
			CutValueInt[i]=(int)Math.round(N*CutValue[i]);
		}
		// Labels are built in the same order that counterS later walks: for each threshold, All,
		// then every x cut value, then every z cut value.
		for(int i=0;i<ThresP.length;i++){
			StateStr[counterS]="All"+"\t"+"-"+"\t"+Math.min(ThresP[i],1)+"\t";
			counterS++;
			for(int j=0;j<CutValueInt.length;j++){
				StateStr[counterS]="x"+"\t"+CutValueInt[j]+"\t"+Math.min(ThresP[i],1)+"\t";
				counterS++;
			}
			for(int j=0;j<CutValueInt.length;j++){
				StateStr[counterS]="z"+"\t"+CutValueInt[j]+"\t"+Math.min(ThresP[i],1)+"\t";
				counterS++;
			}
		}
		outfile=outfile+"_"+ThresH+"_"+ThresL+"_frule"+ThresK;
		String outfile_all=outfile+"_"+N+"_XYZ_all.txt";
		String outfile_Exp5=outfile+"_"+N+"_XYZ_Exp5.txt"; //Expected RuleOf5
		String outfile_Obs5=outfile+"_"+N+"_XYZ_Obs5.txt"; //Observed RuleOf5
		//not Expected RuleOf5, but Observed RuleOf5 or Expected RuleOf(K+2)
		String outfile_Exp5in=outfile+"_"+N+"_XYZ_Exp5in.txt";
		String outfile_RatioH=outfile+"_"+N+"_XYZ_RatioH.txt";
		String outfile_RatioM=outfile+"_"+N+"_XYZ_RatioM.txt";
		String outfile_RatioL=outfile+"_"+N+"_XYZ_RatioL.txt";
		String outfile_Count=outfile+"_"+N+"_XYZ_Count.txt";
		// Log factorials for 0..N are tabulated once, so every cell factorial is a lookup; every
		// cell count must lie in 0..N.
		double[] logFact=new double[N+1];
		for(int i=0;i<N+1;i++){logFact[i]=Tools.factlog(i);}
		byte df1=1;
		ChiSquaredDistributionImpl chidf1=new ChiSquaredDistributionImpl(df1);
		// Eight writers: every table, three rule-of-five files, three ratio bands and the count
		// summary. All of them are opened on every run, and the unwanted files are deleted at the
		// end.
		BufferedWriter[] bw=new BufferedWriter[8];
	
		for(int i=0;i<bw.length;i++){bw[i]=null;}
		try{
			bw[0]=new BufferedWriter(new FileWriter(outfile_all));
			bw[1]=new BufferedWriter(new FileWriter(outfile_Exp5));
			bw[2]=new BufferedWriter(new FileWriter(outfile_Obs5));
			bw[3]=new BufferedWriter(new FileWriter(outfile_Exp5in));
			bw[4]=new BufferedWriter(new FileWriter(outfile_RatioH));
			bw[5]=new BufferedWriter(new FileWriter(outfile_RatioM));
			bw[6]=new BufferedWriter(new FileWriter(outfile_RatioL));
			bw[7]=new BufferedWriter(new FileWriter(outfile_Count));

			double[][] CorresTableChi=FileTools.readDatFileIOStringTAB(CorresFile);
			
			out="x\ty\tz\tChi\tYates\tChiP\tYatesP\tExactP\tRatioCE\tRatioYE\trFive\n";
			FileTools.out3File(bw[0], out);
			out="x\ty\tz\tExactP\tRatioCE\tRatioYE\n";
			FileTools.out3File(bw[1],out);
			FileTools.out3File(bw[2],out);
			FileTools.out3File(bw[3],out);
			out="x\ty\tz\tRatioCE\n";
			FileTools.out3File(bw[4],out);
			FileTools.out3File(bw[5],out);
			FileTools.out3File(bw[6],out);
			int[] tmp=new int[4];

			for(int x=0;x<=N;x++){
				System.out.println(x);
				for(int y=0;y<=N;y++){
					// The table probability is x!y!(N-x)!(N-y)!/(N!a!b!c!d!). logBase is the log
					// of everything except the cell factorials, so log probability = logBase -
					// logVar.
					double logBase=logFact[x]+logFact[y]+logFact[N-x]+logFact[N-y]-logFact[N]; //term independent of z
					// z runs from max(0,x+y-N) to min(x,y), which keeps all four cells
					// non-negative. For N=100, x=30, y=80 that is z=10..30, giving 21 slots with
					// ord=z-10.
					double[] logVar=new double[Math.min(x, y)-Math.max(0,x+y-N)+1];
					double[][] ProbP=new double[Math.min(x, y)-Math.max(0,x+y-N)+1][10];
					int[] ruleOfFiveExp=new int[Math.min(x, y)-Math.max(0,x+y-N)+1];
					int[] ruleOfFiveObs=new int[Math.min(x, y)-Math.max(0,x+y-N)+1];
					int[] ruleOfTenExp=new int[Math.min(x, y)-Math.max(0,x+y-N)+1];
					
					for(int z=Math.max(0, x+y-N);z<=Math.min(x, y);z++){
						int ord=z-Math.max(0, x+y-N);
						tmp[0]=z;
						tmp[1]=x-z;
						tmp[2]=y-z;
						// The four cells are z, x-z, y-z and N-x-y+z, so the row and column sums
						// equal x and y.
						tmp[3]=N-x-y+z;
						ProbP[ord][0]=x;
						ProbP[ord][1]=y;
						ProbP[ord][2]=z;
						double Chi=StatTools.Chi2Count(tmp);
						double YatesChi=StatTools.Chi2CountYates(tmp);
						ProbP[ord][3]=Chi;
						ProbP[ord][4]=YatesChi;
						// A -99 from Chi2Count is carried through as the p-value. Above ThresChi,
						// the p-value comes from the correspondence table instead of the
						// distribution.
						if(Chi==-99){
							ProbP[ord][5]=-99;
						}else if(Chi<=ThresChi){
							ProbP[ord][5]=StatTools.TranslateToPdf1(Chi, chidf1);
						}else{
							ProbP[ord][5]=CorresTable.ConvChitoPbyCorres(Chi, CorresTableChi, 1);
						}
						if(YatesChi==-99){
							ProbP[ord][6]=-99;
						}else if(YatesChi<=ThresChi){
							ProbP[ord][6]=StatTools.TranslateToPdf1(YatesChi, chidf1);
						}else{
							ProbP[ord][6]=CorresTable.ConvChitoPbyCorres(YatesChi, CorresTableChi, 1);
						}
						// Expected counts are checked against ThresK, observed counts against
						// ThresK-2, and expected counts against ThresK+2.
						ruleOfFiveExp[ord]=StatTools.ruleOfkExp(tmp, ThresK);
						ruleOfFiveObs[ord]=StatTools.ruleOfkObs(tmp, ThresK-2);
						ruleOfTenExp[ord]=StatTools.ruleOfkExp(tmp, ThresK+2);
						// Sorting reorders tmp, so it comes after the rule checks. The sum of log
						// factorials does not change.
						Tools.NormalSort1arrayInt(tmp);
						logVar[ord]=logFact[tmp[0]]+logFact[tmp[1]]+logFact[tmp[2]]+logFact[tmp[3]];
					}
					// A second pass is needed because the exact p for any z uses logVar of every z
					// with the same margins.
					for(int z=Math.max(0, x+y-N);z<=Math.min(x, y);z++){
						int ordz=z-Math.max(0, x+y-N);
						double ExactP=0;
						for(int k=Math.max(0, x+y-N);k<=Math.min(x, y);k++){
							int ordk=k-Math.max(0, x+y-N);
							// Sums the probability of every table that is no more probable than
							// this one, giving a two-sided exact p. A larger logVar means a
							// smaller probability, and the 1e-7 tolerance keeps ties included.
							if(logVar[ordk]>=logVar[ordz]-Math.pow(10,-7)){
								ExactP=ExactP+Math.exp(logBase-logVar[ordk]);	
							}
						}
						// Sums that differ from 1 only by rounding are set to exactly 1.
						if(Math.abs(1-ExactP)<Math.pow(10,-7)){
							ExactP=1;
						}
						ProbP[ordz][7]=ExactP;
						// A ratio above 1 means the chi-square p-value is larger than the exact
						// one.
						ProbP[ordz][8]=ProbP[ordz][5]/ExactP;
						ProbP[ordz][9]=ProbP[ordz][6]/ExactP;
						int RatioStateC=Prob2x2.DecideRatioState(ProbP[ordz][8], ThresL, ThresH);
						int RatioStateY=Prob2x2.DecideRatioState(ProbP[ordz][9], ThresL, ThresH);
						// counterS restarts for each table. Per threshold it then advances through
						// one All row, the x rows and the z rows whether or not a row matches,
						// staying aligned with StateStr.
						counterS=0;
						for(int i=0;i<ThresP.length;i++){
							if(ExactP<=ThresP[i]){
								StateCounterC[counterS][RatioStateC]++;
								StateCounterY[counterS][RatioStateY]++;
								
								// Tables meeting the expected rule of five are counted in column 3
								// of AfR5 whatever their ratio state; the rest go to their
								// ratio-state column.
								if(ruleOfFiveExp[ordz]==1){
									StateCounterR5[counterS][RatioStateC]++;
									StateCounterAfR5[counterS][3]++;
								}else{
									StateCounterNR5[counterS][RatioStateC]++;
									StateCounterAfR5[counterS][RatioStateC]++;
								}
							}
							counterS++;
							for(int j=0;j<CutValueInt.length;j++){
								// Repeated cut values each count the table once, in their own
								// rows.
								if(CutValueInt[j]==x && ExactP<=ThresP[i]){
									StateCounterC[counterS][RatioStateC]++;
									StateCounterY[counterS][RatioStateY]++;
									
									if(ruleOfFiveExp[ordz]==1){
										StateCounterR5[counterS][RatioStateC]++;
										StateCounterAfR5[counterS][3]++;
									}else{
										StateCounterNR5[counterS][RatioStateC]++;
										StateCounterAfR5[counterS][RatioStateC]++;
									}
								}
								counterS++;
							}
							for(int j=0;j<CutValueInt.length;j++){
								if(CutValueInt[j]==z && ExactP<=ThresP[i]){
									StateCounterC[counterS][RatioStateC]++;
									StateCounterY[counterS][RatioStateY]++;
									
									if(ruleOfFiveExp[ordz]==1){
										StateCounterR5[counterS][RatioStateC]++;
										StateCounterAfR5[counterS][3]++;
										
									}else{
										StateCounterNR5[counterS][RatioStateC]++;
										StateCounterAfR5[counterS][RatioStateC]++;
									}
								}
								counterS++;
							}
						}
					}//for(int z=Math.max(0, x+y-N);z<=Math.min(x, y);z++){
					
					// Rows for the current x and y are written before moving on to the next
					// margins.
					for(int i=0;i<ProbP.length;i++){
						out="";
						for(int j=0;j<ProbP[0].length;j++){
							out=out+ProbP[i][j]+"\t";
						}
						out=out+ruleOfFiveExp[i]+"\n";
						if(all){FileTools.out3File(bw[0], out);}
						out=ProbP[i][0]+"\t"+ProbP[i][1]+"\t"+ProbP[i][2]+"\t"+ProbP[i][7]+"\t"+ProbP[i][8]+"\t"+ProbP[i][9]+"\n";
						if(rule){
							if(ruleOfFiveExp[i]==1){
								FileTools.out3File(bw[1],out);
							}
							if(ruleOfFiveObs[i]==1){
								FileTools.out3File(bw[2],out);
							}
							if(ruleOfFiveExp[i]==0 && (ruleOfFiveObs[i]==1 || ruleOfTenExp[i]==1)){
								FileTools.out3File(bw[3],out);
							}
						}//if(rule){
						out=ProbP[i][0]+"\t"+ProbP[i][1]+"\t"+ProbP[i][2]+"\t"+ProbP[i][8]+"\n";
						if(RatioLMH){
							// When N is at least ThresN, about one row in five is kept at random,
							// so these files differ from run to run.
							if(Math.random()<0.2 || N<ThresN){
								if(ProbP[i][8]>ThresH){
									FileTools.out3File(bw[4],out);
								}else if((ProbP[i][8]<=ThresL && ProbP[i][8]>=ThresAdd) || (ProbP[i][8]>=(1/ThresL) && ProbP[i][8]<=(1/ThresAdd))){
									FileTools.out3File(bw[5],out);
								}else if(ProbP[i][8]<(1/ThresH) && ProbP[i][8]>=0){
									FileTools.out3File(bw[6],out);
								}
							}//if(Math.random()<0.2 || N<ThresN){
						}//if(RatioLMH){
					}//for(int i=0;i<ProbP.length;i++){
				}//for(int y=0;y<=N;y++){
			}//for(int x=0;x<=N;x++){
			
			// The summary header takes two lines: group names, then column labels repeated for
			// each of the five counters.
			String outTmp="-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t";
			String out2=ThresH+"\t"+ThresL+"\t"+ThresK+"\t"+"Normal\t"+outTmp+"Yates\t"+outTmp+"RuleOf5\t"+outTmp+"NotRuleOf5\t"+outTmp+"AfRuleOf5\t"+outTmp+"\n";
			outTmp="-99\t<1/TH\t1/TH~1/TM\t1/TM~TM\tTM~TH\t>TH\tSum\t-99\t<1/TH(f)\t1/TH~1/TM(f)\t1/TM~TM(f)\tTM~TH(f)\t>TH(f)\t";
			out2=out2+"Type\tCutVal\tP\t"+outTmp+outTmp+outTmp+outTmp+outTmp+"\n";
			FileTools.out3File(bw[7], out2);
			for(int i=0;i<numCondition;i++){
				out=StateStr[i];
				out=out+AddStateCounter(StateCounterC, i);
				out=out+AddStateCounter(StateCounterY, i);
				out=out+AddStateCounter(StateCounterR5, i);
				out=out+AddStateCounter(StateCounterNR5, i);
				out=out+AddStateCounter(StateCounterAfR5, i);
				out=out+"\n";
				FileTools.out3File(bw[7], out);
			}
			// Writers are closed before the unwanted files are deleted.
			for(int i=0;i<bw.length;i++){bw[i].close();}
			if(!all){FileTools.FileDelete(outfile_all);}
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
		}catch(Exception e){
			// Any exception is printed and main returns, skipping the remaining writes and
			// deletions.
			System.out.println(e);
		}//try

	}//public static void main(String[] args) {
	
	/**
	 * Returns the row's raw counts followed by CalcFreqState's total and fractions. For 6 columns
	 * that is 13 tab-terminated fields.
	 */
	public static String AddStateCounter(int[][] StateCounter, int nrow){
		String out="";
		double[] Freq=CalcFreqState(StateCounter, nrow);
		for(int i=0;i<StateCounter[0].length;i++){
			out=out+StateCounter[nrow][i]+"\t";
		}
		for(int i=0;i<Freq.length;i++){
			out=out+Freq[i]+"\t";
		}
		return(out);
	}//public static String AddStateCounter(int[][] StateCounter, int nrow){

	/**
	 * Slot 0 holds the row total and each later slot holds one column's share. A zero total makes
	 * every share NaN, since 0.0/0.0 is NaN.
	 */
	public static double[] CalcFreqState(int[][] StateCounter, int nrow){
		double[] ret=new double[StateCounter[0].length+1];
		int sum=0;
		for(int j=0;j<StateCounter[0].length;j++){
			sum=sum+StateCounter[nrow][j];
		}
		ret[0]=sum;
		for(int j=0;j<StateCounter[0].length;j++){
			ret[j+1]=(double)StateCounter[nrow][j]/(double)sum;
		}
		return(ret);
	}//public static double[] CalcFreqState(int[][] StateCounter, int nrow){
	
}//public class CalcProb2x2XYZ {
