/*
 * Simulates genotype counts for case-control studies grouped under shared settings and writes them
 * for meta-analysis. Per-group settings (study count, sample sizes, control allele frequency, odds
 * ratio, missing rate) start from fixed defaults and can be overridden from the command line. For
 * each repeat, group and study, the case allele frequency is derived from the control frequency
 * and odds ratio. Case and control genotype counts are then drawn from a shared seeded generator.
 * Three files are written: one condition row and one six-count metadata row per simulated study,
 * in matching order, plus a log of the settings.
 */
package Velvilor;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/*
 *
 * MakeMetaData.java
 *
 * ------<<条件>>-----
 * 全ての試行で固定
 *	ORは比較群に対して
 *	バグっているかもしれない
 *
 */


public class MakeMetaData {

	public static void main(String[] args){


		int numgroup=3;			//group数
		//numstudy;これは各グループごとに指定
		int rep=1;				//反復回数
		//numcase;これは各グループごとに指定
		//numcont;これは各グループごとに指定
		String outfile="test";
		String outfileCond="";
		String outfileMeta="";
		String outfileLog="";
		String out="";
		int seedgiven=0;

		//コマンドラインでの設定
		//-numgroup num
		//-numcase num1 num2 nums3 ...
		//-seed num
		//-out filename

		/* 設定のメモ
		 * 今のところmafcase群とmafcont群の差はないものとする
		 * OR[i]は,mafcontを遺伝形質ありとのと,遺伝形質なしの場合の比とする
		 * ただし,mafcontは遺伝形質なしの値とする
		 * miss群は各群ごとに,各サンプルの取りこぼし度とする
		 */

		for(int i=0;i<args.length;i++){
			if(args[i].equals("-numgroup")){
				numgroup=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-rep")){
				rep=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-out"))outfile=args[i+1];

			if(args[i].equals("-seed"))seedgiven=Integer.parseInt(args[i+1]);
		}
		//変数setting

		int seed=0;
		// A seed of 0 means none was given, and a random seed below 10,000,000 is drawn instead. A
		// given non-zero seed makes the run repeatable.
		if(seedgiven==0){
			int x=10000000;
			seed=(int) (x*Math.random());
		}else seed=seedgiven;
		MersenneTwisterFast mz=new MersenneTwisterFast(seed);


		int[] numstudy=new int[numgroup];
		int[] numcase=new int[numgroup];
		int[] numcont=new int[numgroup];
		int totalstudy=0,totalcase=0,totalcont=0;
		double[] mafcont=new double[numgroup];
		double[] OR=new double[numgroup];
		double[] miss=new double[numgroup];

		for(int i=0;i<numgroup;i++){
			numstudy[i]=3;
			numcase[i]=1000;
			numcont[i]=1000;
			mafcont[i]=0.2;
			OR[i]=1.2;
			miss[i]=0.99;
		}

		// Per-group options are read in this second pass, after the arrays are sized, so -numgroup
		// may appear anywhere. Each of these options must be followed by exactly numgroup values.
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
			if(args[i].equals("-numstudy")){
				for(int j=0;j<numgroup;j++){
					numstudy[j]=Integer.parseInt(args[i+1+j]);
				}
			}
			if(args[i].equals("-mafcont")){
				for(int j=0;j<numgroup;j++){
					mafcont[j]=Double.parseDouble(args[i+1+j]);
				}
			}
			if(args[i].equals("-OR")){//比較群に対する比
				for(int j=0;j<numgroup;j++){
					OR[j]=Double.parseDouble(args[i+1+j]);
				}
			}
			if(args[i].equals("-miss")){
				for(int j=0;j<numgroup;j++){
					miss[j]=Double.parseDouble(args[i+1+j]);
				}
			}

		}


		for(int i=0;i<numgroup;i++){
			// With the defaults (3 groups, 3 studies, 1000 cases each) totalcase is 9000 and
			// totalstudy is 9. These totals go into the file name.
			totalcase=totalcase+numcase[i]*numstudy[i];
			totalcont=totalcont+numcont[i]*numstudy[i];
			totalstudy=totalstudy+numstudy[i];
		}


		//############ Output File Setting ############
		//.........condition
		outfile=outfile+"_numgroup"+numgroup+"_study"+totalstudy+"_ca"+totalcase+"_co"+totalcont+"_rep"+rep;
		outfileCond=outfile+"_condition.txt";
		outfileMeta=outfile+"_metadata.txt";
		outfileLog=outfile+"_log.txt";


		BufferedWriter[] bw= new BufferedWriter[3];
		for(int i=0;i<bw.length;i++)bw[i]=null;

		try{
			bw[0]=new BufferedWriter(new FileWriter(outfileCond));
			bw[1]=new BufferedWriter(new FileWriter(outfileMeta));
			bw[2]=new BufferedWriter(new FileWriter(outfileLog));

			out="repeat	group	CaseNum	ContNum	Total	OddsRatio	MAF_Case	MAF_Cont	MissingRate\n";
			FileTools.out3File(bw[0], out);
			out="Data created by MakeMetaData.java\n"
				+"Total_Study	"+totalstudy+"\n"
				+"Total_Case:	"+totalcase+"\n"
				+"Total_Control	"+totalcont+"\n"
				+"Total_Sample	"+(totalcase+totalcont)+"\n"
				+"repeat	"+rep+"\n"
				+"group	"+numgroup+"\n";
			out=out+"\ngroup	study	CaseNum	ContNum	Total	OddsRatio	MAF_Case	MAF_Cont	MissingRate\n";
			for(int i=0;i<numgroup;i++){
				// Case allele frequency implied by the control frequency and odds ratio, recorded
				// in the log only.
				double tmp=GenoTools.AFfromOR(mafcont[i], OR[i]);
				out=out+(i+1)+"	"+numstudy[i]+"	"+numcase[i]+"	"+numcont[i]+"	"+(numcase[i]+numcont[i])+"	"
				+OR[i]+"	"+tmp+"	"+mafcont[i]+"	"+miss[i]+"\n";
			}
			FileTools.out3File(bw[2], out);

			int[] CountCase=new int[3];
			int[] CountCont=new int[3];

			// Rows come out in repeat, then group, then study order. MetaAnalysis reads the
			// metadata file in consecutive blocks on this assumption.
			for(int i=0;i<rep;i++){

				for(int j=0;j<numgroup;j++){
					for(int k=0;k<numstudy[j];k++){

						int Case=numcase[j];
						int Cont=numcont[j];
						double MafCont=mafcont[j];
						double ORtmp=OR[j];
						double Miss=miss[j];

						double MafCase=GenoTools.AFfromOR(MafCont,ORtmp);
						CountCase=GenoTools.GenoCount(Case, MafCase, Miss, mz);
						CountCont=GenoTools.GenoCount(Cont, MafCont, Miss, mz);

						out=(i+1)+"	"+(j+1)+"	"+Case+"	"+Cont+"	"
						+(Case+Cont)+"	"+ORtmp+"	"+MafCase+"	"+MafCont+"	"+Miss+"\n";
						FileTools.out3File(bw[0], out);

						// Three case counts followed by three control counts. This is the
						// six-column layout MetaAnalysis reads.
						out=CountCase[0]+"	"+CountCase[1]+"	"+CountCase[2]
						+"	"+CountCont[0]+"	"+CountCont[1]+"	"+CountCont[2]+"\n";
						FileTools.out3File(bw[1],out);

					}
				}

			}

			bw[0].close();
			bw[1].close();
			bw[2].close();

		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}

	}


}
