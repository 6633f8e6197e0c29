/*
 * Simulates genotype counts for many SNVs across several phenotype groups that share one allele
 * frequency per SNV. Options set sizes, the frequency range and the seed; per-phenotype sample
 * sizes, odds ratios, d and miss values follow in a second pass. For each SNV, every group's three
 * genotype counts are drawn, with optional retries until filters pass. Rows go to the count file,
 * the matching frequency to the condition file in the same order, and a header with start and end
 * times to the log file.
 */
package Mains;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Make artificial genotyping data of human genomes and phenotypes.
 * Using this code, you can make multi-group SNV countdata and condtion(Af) files.
 */
public class MakeCountDataMultiPheno {
	
	/**
	 * @param args = <br>
	 * "-out outdir/outfile" : output file, "_condition.txt", "_countdata.txt" and "_log.txt" will be made.<br>
	 * "-seed number" : specify random seed <br>
	 * "-af minAf maxAf" : minimum and maximum allele frequencies in all samples <br>
	 * -zerofilter : filtering out fully homogeneous SNVs (AA/AA/AA, Aa/Aa/Aa, aa/aa/aa) <br>
	 * <br>
	 * "-numSample 1000 1000 1000" : number of samples in each phenotype<br>
	 * "-OR 1.2 1.0 3.0" : odds ratio in each group <br>
	 * "-d 1.0 1.1 0.9" : parameter d passed to CaseContAf in each group <br>
 	 * "-miss 0.99 0.99 0.99" : cording accuracy in each group (suppose symmetric between wild and mutant)<br>
	 * <br>
	 */
	public static void main(String[] args) {
		
		int numPheno=15;
		int numSNP=5000;
		int numSampleBase=1000;
		int N=0;					//total samples
		double[] AfBase={0.05,0.95};//Af range (min-max)
		double ORH1=1.2;
		
		String outfile="testH0";
		String outfileCond="";
		String outfileCount="";
		String outfileLog="";

		String out1="";
		String out2="";

		boolean Onfilter=false;
		boolean OnZerofilter=false;
		boolean H1=false;
		
		// The fixed default seed makes runs repeatable; 0 asks for a random seed in [0, 10000000).
		int seedgiven=999999999;			//default : 999999999, 0:random, other int : manually set
		
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-numPheno")){
				numPheno=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-numSNP")){
				numSNP=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-numSampleBase")){
				numSampleBase=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-af")){
				AfBase[0]=Double.parseDouble(args[i+1]);
				AfBase[1]=Double.parseDouble(args[i+2]);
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
		}		//読み込み
		
		int seed=0;
		if(seedgiven==0){
			int x=10000000;
			seed=(int)(x*Math.random());
		}else{
			seed=seedgiven;
		}
		
		MersenneTwisterFast mz=new MersenneTwisterFast(seed);
		
		int[] numSample=new int[numPheno];
		double[] OR=new double[numPheno];
		double[] d=new double[numPheno];
		double[] miss=new double[numPheno];

		for(int i=0;i<numPheno;i++){
			// Default size is base times a uniform factor in [0.5, 1.5): base 1000 and draw 0.3
			// give 800. These draws happen even when -numSample overrides them, so later random
			// values do not depend on that option.
			numSample[i]=(int)Math.round(numSampleBase*(0.5+mz.nextDouble()));
			OR[i]=1.0;
			d[i]=0.00000001;
			miss[i]=0.995;
		}		//default数値入力　デフォルトではすべてH0と定義

		// Each per-phenotype flag consumes numPheno tokens after it.
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-numSample")){
				for(int j=0;j<numPheno;j++){
					numSample[j]=Integer.parseInt(args[i+1+j]);
				}
			}
			if(args[i].equals("-OR")){
				for(int j=0;j<numPheno;j++){
					OR[j]=Double.parseDouble(args[i+1+j]);
				}						//入力はすべてのgroupごとに与えなくてはいけない
			}

			if(args[i].equals("-d")){
				for(int j=0;j<numPheno;j++){
					d[j]=Double.parseDouble(args[i+1+j]);
				}
			}
			
			if(args[i].equals("-miss")){
				for(int j=0;j<numPheno;j++){
					miss[j]=Double.parseDouble(args[i+1+j]);
				}
			}
		}						//引数の調整

		// out1 holds the tab-joined sample sizes for the log, and N their sum.
		for(int i=0;i<numPheno;i++){
			out1=out1+numSample[i]+"\t";
			N+=numSample[i];
		}
		
		{
			outfileCond=outfile + "_condition.txt";
			outfileCount=outfile + "_countdata.txt";
			outfileLog=outfile + "_log.txt";		//outfileの確定

			int numFile=3;
			BufferedWriter[] bw=new BufferedWriter[numFile];
			for(int i=0;i<numFile;i++){
				bw[i]=null;
			}

			try{
				bw[0]=new BufferedWriter(new FileWriter(outfileCond));
				bw[1]=new BufferedWriter(new FileWriter(outfileCount));
				bw[2]=new BufferedWriter(new FileWriter(outfileLog));		//FileBuffer用意
			
				out2="Log for MakeCountDataMultiPheno.java" +
						"\n\nNo.Phenotype:\t"+numPheno + "\n" +
						"No.TotalSamples:\t"+N+
						"\nNo.Samples:\t" + out1 + "\n" + 
						"No.SNPs:\t"+numSNP+"\n"+
						"Allele Freq Range:\t"+AfBase[0]+"\t"+AfBase[1]+"\n"+
						"H1:\t"+H1+"\n\n"+
						"Output Files:\n"+
						"\t" + outfileCond + "\n"+
						"\t" + outfileCount+ "\n"+
						"\t" + outfileLog + "\n\n";
				
				out2=out2+"MakeCountdata_started_at:\t"+Tools.GetTime()+"\n"; 
				FileTools.out3File(bw[2],out2);
			
			
				int[] Count=new int[3];						//Genotype結果用にここに準備しておく
		
				int iter=0;
				// Caps the redraws for one group and SNV so a filter that rarely passes cannot
				// loop forever.
				int maxiter=100000;
			
				double[][] CausGeno=new double[3][2];
			
				for(int i=0;i<numSNP;i++){
					// One frequency per SNV, shared by all phenotypes: with 0.05 and 0.95 and a
					// draw of 0.5 it is 0.5.
					double Af=AfBase[0] + (AfBase[1] - AfBase[0])*mz.nextDouble();
					out1="";
					out2="";
					for(int j=0;j<numPheno;j++){
						boolean AfCheck=false;
						// Under H1 each group has a 20% chance of an effect, split evenly between
						// ORH1 and its inverse (1.2 or about 0.833); otherwise the odds ratio is
						// 1.0.
						if(H1){
							if(mz.nextDouble()<0.2){
								if(mz.nextDouble()<0.5){
									OR[j]=ORH1;
								}else{
									OR[j]=1.0/ORH1;
								}
							}else{
								OR[j]=1.0;
							}
						}
						
						if(Onfilter){
							iter=0;
							// The frequency stays fixed here; only the counts are redrawn until
							// they pass AfCheck against the same range, plus MonoCheck with
							// -zerofilter.
							while(AfCheck==false){
								
								if(OR[j]==1.0){
									Count=GenoTools.GenoCount(numSample[j], Af, miss[j], mz);
								}else{
									// Only column 0 of the 3x2 CaseContAf result is used for a
									// group's counts.
									CausGeno=GenoTools.CaseContAf(Af, OR[j], d[j]);
									Count=GenoTools.GenoCountCausal(numSample[j], CausGeno[0][0], CausGeno[1][0], CausGeno[2][0], miss[j], mz);
								}	
								//gRR有りのときはcausal用関数を通す
								
								if(OnZerofilter){
									AfCheck=GenoTools.AfCheck(Count, AfBase[0], AfBase[1])
											& GenoTools.MonoCheck(Count);
								}else{
									AfCheck=GenoTools.AfCheck(Count, AfBase[0], AfBase[1]);
								}

								iter++;
								// On reaching the cap the last counts are accepted even though
								// they failed the check.
								if(iter>=maxiter){
									AfCheck=true;
									System.out.println("over maxiteration1!!");
								}
							}
						}else{
							iter=0;
							while(AfCheck==false){
								if(OR[j]==1.0){
									Count=GenoTools.GenoCount(numSample[j], Af, miss[j], mz);
								}else{
									CausGeno=GenoTools.CaseContAf(Af, OR[j], d[j]);
									Count=GenoTools.GenoCountCausal(numSample[j], CausGeno[0][0], CausGeno[1][0], CausGeno[2][0], miss[j], mz);
								}				//gRR有りのときはcausal用関数を通す
								
								// Without -filter the first draw is kept unless -zerofilter is set
								// and MonoCheck fails.
								if(OnZerofilter){
									AfCheck=GenoTools.MonoCheck(Count);
								}else{
									AfCheck=true;
								}

								iter++;
								if(iter>=maxiter){
									AfCheck=true;
									System.out.println("over maxiteration!!");
								}
							}
						}
						// Each count row holds three counts per phenotype in group order, 3 ×
						// numPheno values, with a trailing tab.
						out1=out1+Count[0]+"\t"+Count[1]+"\t"+Count[2]+"\t";
					}
					out1=out1+"\n";
					// The condition file gets this SNV's frequency as its only value, line for
					// line with the count file.
					out2=Af+"\n";
					FileTools.out3File(bw[1],out1);
					FileTools.out3File(bw[0],out2);
			
				}
				// out1 is reused for the end time once all SNVs are written.
				out1="MakeCountdata_ended_at:\t"+Tools.GetTime()+"\n";
				FileTools.out3File(bw[2],out1);
				
				bw[0].close();
				bw[1].close();
				bw[2].close();
			}catch(Exception e){
				System.out.println("Error");
				System.out.println(e);
			}
		}
	}

}
