/*
 * Simulates SNP genotype count tables for several groups, each with its own case and control
 * sizes, frequency range, effect, d and miss values, and writes them out repeatedly. Two argument
 * passes fill per-group arrays: the first must fix numgroup before the arrays are sized. For each
 * repeat, group and SNP, control and case allele frequencies are derived from a base frequency
 * through GenoTools.AFfromFst. Three genotype counts are then drawn for cases and for controls,
 * redrawing until the chosen filters pass. The log file gets a parameter table and the count file
 * gets one six-count row per SNP.
 */
package Mains;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

//countdataの作成(フラグの追加)
public class MakeCountData2 {

	public static void main(String[] args) {
		
		int numgroup=3;
		int rep=1;
		String outfile="test";
		String outfileCond="";
		String outfileCount="";
		String outfileLog="";
		String out="";

		boolean Onfilter=false;
		boolean OnZerofilter=false;
		
		int seedgiven=0;
		
		// First pass reads only scalar options and switches; numgroup must be known before the
		// per-group arrays below are sized, and each value flag takes the single token that
		// follows it.
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-numgroup")){
				numgroup=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-rep")){
				rep=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-out")){
				outfile=args[i+1];
			}
			if(args[i].equals("-filter")){
				Onfilter=true;
			}
			if(args[i].equals("-zerofilter")){
				OnZerofilter=true;
			}
			if(args[i].equals("-seed")){
				seedgiven=Integer.parseInt(args[i+1]);
			}
		}		//input用
		
		int seed=0;
		// A seed of 0 means a random seed in [0, 10000000): a draw of 0.25 gives 2500000.
		if(seedgiven==0){
			int x=10000000;
			seed=(int)(x*Math.random());
		}else{
			seed=seedgiven;
		}
		
		// Every random draw below comes from this one generator in a fixed order, so the same seed
		// and arguments give the same counts.
		MersenneTwisterFast mz=new MersenneTwisterFast(seed);
		
		int[] numSNP=new int[numgroup];
		int[] numcase=new int[numgroup];
		int[] numcont=new int[numgroup];
		
		int totalSNP=0;
		int totalcase=0;
		int totalcont=0;
	
		double[] afcont1=new double[numgroup];		
		double[] afcont2=new double[numgroup];		//afcont1<afcont2であること
		double[] fst1=new double[numgroup];			//max(fst1, fst2)<1.00であること
		double[] fst2=new double[numgroup];

		double[] gRR=new double[numgroup];
		double[] d=new double[numgroup];
		double[] miss=new double[numgroup];
	
		for(int i=0;i<numgroup;i++){
			numSNP[i]=10;
			numcase[i]=1000;
			numcont[i]=1000;
		
			afcont1[i]=0.1;
			afcont2[i]=0.9;
			fst1[i]=0.0;
			fst2[i]=0.0;
			
			gRR[i]=1.0;
			d[i]=0.01;
			miss[i]=0.99;		
		}		//デフォルト値をbookmark

		// Second pass runs after the defaults so that given values overwrite them; each per-group
		// flag consumes numgroup tokens, and -afcont and -fst consume two per group in pair order.
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-numcase")){
				for(int j=0;j<numgroup;j++){
					numcase[j]=Integer.parseInt(args[i+1+j]);
				}
			}
			if(args[i].equals("-numcont")){
				for(int j=0;j<numgroup;j++){
					numcont[j]=Integer.parseInt(args[i+1+j]);
				}
			}
			if(args[i].equals("-numSNP")){
				for(int j=0;j<numgroup;j++){
					numSNP[j]=Integer.parseInt(args[i+1+j]);
				}						//入力はすべてのgroupごとに与えなくてはいけない
			}
			// With numgroup=2, "-afcont 0.9 0.1 0.2 0.3" gives group 1 the range 0.1 to 0.9 and
			// group 2 the range 0.2 to 0.3, since each pair is sorted.
			if(args[i].equals("-afcont")){
				for(int j=0;j<numgroup;j++){
					double tmp1=Double.parseDouble(args[i+1+j*2]);
					double tmp2=Double.parseDouble(args[i+2+j*2]);
					afcont1[j]=Math.min(tmp1, tmp2);
					afcont2[j]=Math.max(tmp1, tmp2);
				}
			}
			if(args[i].equals("-fst")){
				for(int j=0;j<numgroup;j++){
					fst1[j]=Double.parseDouble(args[i+1+j*2]);
					fst2[j]=Double.parseDouble(args[i+2+j*2]);
				}
			}
			if(args[i].equals("-gRR")){
				for(int j=0;j<numgroup;j++){
					gRR[j]=Double.parseDouble(args[i+1+j]);
				}
			}
			if(args[i].equals("-d")){
				for(int j=0;j<numgroup;j++){
					d[j]=Double.parseDouble(args[i+1+j]);
				}
			}
			if(args[i].equals("-miss")){
				for(int j=0;j<numgroup;j++){
					miss[j]=Double.parseDouble(args[i+1+j]);
				}
			}
		}						//引数の調整

		// With the defaults (3 groups of 10 SNPs, 1000 cases each) totalcase is 30000 and totalSNP
		// is 30.
		for(int i=0;i<numgroup;i++){
			totalcase+=numcase[i]*numSNP[i];
			totalcont+=numcont[i]*numSNP[i];
			totalSNP+=numSNP[i];
		}
		
		{
			// "-out run1" yields run1_condition.txt, run1_countdata.txt and run1_log.txt.
			outfileCond=outfile + "_condition.txt";
			outfileCount=outfile + "_countdata.txt";
			outfileLog=outfile + "_log.txt";		//outfileの確定

			BufferedWriter[] bw=new BufferedWriter[3];
		
			bw[0]=null;
			bw[1]=null;
			bw[2]=null;

			try{
				bw[0]=new BufferedWriter(new FileWriter(outfileCond));
				bw[1]=new BufferedWriter(new FileWriter(outfileCount));
				bw[2]=new BufferedWriter(new FileWriter(outfileLog));		//FileBuffer用意
			
				out="Data created by MakeCountData.java\n" +
						"numgroup\t" + numgroup + "\n" +
						"repeat\t" + rep + "\n";				//Outfileの1行目
			
				// One tab-separated row per group, numbered from 1, lists its sizes and simulation
				// parameters.
				for(int i=0;i<numgroup;i++){
					out += (i+1) + "\t" +					//set num
							numSNP[i] + "\t" +				//SNP num for each set
							numcase[i] + "\t" +
							numcont[i] + "\t" +				//Pheno num
							(numcase[i]+numcont[i]) + "\t" +//Total Pheno
							gRR[i] + "\t" +
							d[i] + "\t" +
							afcont1[i] + "\t" +
							afcont2[i] + "\t" +				//Condition
							miss[i] + "\n";
				}
			
				FileTools.out3File(bw[2],out);
			
			
				int[] CountCase=new int[3];
				int[] CountCont=new int[3];
				int[] CountTotal=new int[3];						//Genotype結果用にここに準備しておく
				double AfCase=0.0;						
				double AfCont=0.0;								//こっちはAf用
				double[][] CausGenoCase=new double[3][2];
				double[][] CausGenoCont=new double[3][2];		//こっちはGeno用
			
				// Loop order fixes the row order of the count file: all groups and their SNPs for
				// repeat 1, then again for each further repeat, giving rep times the sum of numSNP
				// rows.
				for(int i=0;i<rep;i++){
					for(int j=0;j<numgroup;j++){
						for(int k=0;k<numSNP[j];k++){
						
							int Case=numcase[j];
							int Cont=numcont[j];

							boolean AfCheckFst=true;				//Fst割り出しのためAfCheckをここで用意
							// Base frequency is uniform in the group's range: with 0.1 and 0.9 and
							// a draw of 0.5 it is 0.5.
							double tmpAf=afcont1[j] + (afcont2[j] - afcont1[j])*mz.nextDouble();
							// Redraws both derived frequencies until each lies strictly between 0
							// and 1.
							while(AfCheckFst){
									AfCont=GenoTools.AFfromFst(tmpAf, fst1[j], mz);
									AfCase=GenoTools.AFfromFst(tmpAf, fst2[j], mz);
									AfCheckFst=!(AfCont>0 & AfCont<1 & AfCase>0 & AfCase<1);
							}				//テスト用のAfを作成

							// The relative risk is inverted before use, so gRR=2.0 passes 0.5;
							// gRR=1.0 gives exactly 1.0 and selects the GenoCount path.
							double gRRtmp=1.0/gRR[j];
							double Miss=miss[j];			//ここで個人差・ミス率の割り出し
						
							boolean AfCheck=false;
							// With -filter the base frequency is redrawn over the whole 0 to 1
							// range, and a SNP is kept only once the pooled counts pass AfCheck
							// against the group's range, plus MonoCheck with -zerofilter; there is
							// no retry limit.
							if(Onfilter){
							
								while(AfCheck==false){
									AfCheckFst=true;				//Fst割り出しのためAfCheckをここで用意
									tmpAf=mz.nextDouble();
									while(AfCheckFst){
											AfCont=GenoTools.AFfromFst(tmpAf, fst1[j], mz);
											AfCase=GenoTools.AFfromFst(tmpAf, fst2[j], mz);
											AfCheckFst=!(AfCont>0 & AfCont<1 & AfCase>0 & AfCase<1);
									}				//テスト用のAfを作成
									
									if(gRRtmp==1.0){
										CountCase=GenoTools.GenoCount(Case, AfCase, Miss, mz);
										CountCont=GenoTools.GenoCount(Cont, AfCont, Miss, mz);		//gRRが1.0のときほぼHWEが成立する関数
									}else{
										// From each 3x2 result, column 0 feeds the case counts and
										// column 1 the control counts, each computed from its own
										// allele frequency.
										CausGenoCase=GenoTools.CaseContAf(AfCase, gRRtmp, d[j]);
										CountCase=GenoTools.GenoCountCausal(Case,
												CausGenoCase[0][0], CausGenoCase[1][0], CausGenoCase[2][0], Miss, mz);
										CausGenoCont=GenoTools.CaseContAf(AfCont, gRRtmp, d[j]);
										CountCont=GenoTools.GenoCountCausal(Cont,
												CausGenoCont[0][1], CausGenoCont[1][1], CausGenoCont[2][1], Miss, mz);
									}				//gRR有りのときはcausal用関数を通す
								
									// Case and control counts are pooled per genotype class so the
									// filters judge the whole sample.
									for(int l=0;l<3;l++){
										CountTotal[l]=CountCase[l]+CountCont[l];
									}
								
									if(OnZerofilter){
										AfCheck=GenoTools.AfCheck(CountTotal, afcont1[j], afcont2[j]) & GenoTools.MonoCheck(CountTotal);
									}else{
										AfCheck=GenoTools.AfCheck(CountTotal, afcont1[j], afcont2[j]);
									}
								}		//zerofilterとARfilterのある場合
							}else{
								//-filterなしの場合
								while(AfCheck==false){
									if(gRRtmp==1.0){
										CountCase=GenoTools.GenoCount(Case, AfCase, Miss, mz);
										CountCont=GenoTools.GenoCount(Cont, AfCont, Miss, mz);		//gRRが1.0のときほぼHWEが成立する関数
									}else{
										CausGenoCase=GenoTools.CaseContAf(AfCase, gRRtmp, d[j]);
										CountCase=GenoTools.GenoCountCausal(Case,
												CausGenoCase[0][0], CausGenoCase[1][0], CausGenoCase[2][0], Miss, mz);
										CausGenoCont=GenoTools.CaseContAf(AfCont, gRRtmp, d[j]);
										CountCont=GenoTools.GenoCountCausal(Cont,
												CausGenoCont[0][1], CausGenoCont[1][1], CausGenoCont[2][1], Miss, mz);
									}				//gRR有りのときはcausal用関数を通す
								
									for(int l=0;l<3;l++){
										CountTotal[l]=CountCase[l]+CountCont[l];
									}
								
									// Without -filter the frequencies stay fixed; counts are
									// redrawn only when -zerofilter is set and MonoCheck fails,
									// otherwise the first draw is kept.
									if(OnZerofilter){
										AfCheck=GenoTools.MonoCheck(CountTotal);
									}else{
										AfCheck=true;
									}
								}
							}
							
							// Row format: three case genotype counts then three control genotype
							// counts.
							out=CountCase[0]+"\t"+CountCase[1]+"\t"+
								CountCase[2]+"\t"+CountCont[0]+"\t"+
								CountCont[1]+"\t"+CountCont[2]+"\n";
							FileTools.out3File(bw[1],out);
						}
					}
				}				//Repeat分だけ生成する　
			
				// Closing flushes the buffered rows to disk.
				bw[0].close();
				bw[1].close();
				bw[2].close();
			}catch(Exception e){
				// Any I/O or parse failure inside the block is only printed, and main then returns
				// normally.
				System.out.println("Error");
				System.out.println(e);
			}
		}
	}

}
