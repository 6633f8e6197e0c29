/*
 * Reads a haplotype matrix from a text file and measures linkage disequilibrium over chosen SNP
 * windows or SNP pairs, writing a result table, a run log and, for the pairwise r2 types, a
 * summary. The parsed window sizes and test type, together with the SNP count read from the file,
 * decide how many repeats run and where each window starts. Each repeat cuts the selected columns
 * with HaploTools.CutHaplotype. Types 0 to 3 then summarise the haplotypes and compute
 * MultiMarkerLD, while types 4 and 5 pass them to PairwiseAndMultiple.
 */
package norroTia;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class multiSNPLDforHaploData {
	public static void main(String[] args)
	{
		int nsMin=2;
		int nsMax=5;
		int repeat=1000;
		int seedgiven=0;
		int elem1=0;
		int elem2=1;
		int testtype=2;//  0: all SNPs as one window    1: sliding window    2: One random window  3: Pairwise   4: pairwise r2 over all SNPs (BE careful!!!)   5: pairwise r2 in one random window
		int position=0;
		int pairlength=1;
		String inputfile="test_haplo_1";
		String out="";
		String outSum="";
		boolean entropy=false;
		int i;
		for(i=0;i<args.length;i++)
		{
			if(args[i].equals("-MinSNP"))	{nsMin=Integer.parseInt(args[i+1]);}
			if(nsMin<2){nsMin=2;}
			if(args[i].equals("-MaxSNP"))	{nsMax=Integer.parseInt(args[i+1]);}
			if(nsMax<=nsMin){nsMax=nsMin;}
			if(args[i].equals("-rep"))	{repeat=Integer.parseInt(args[i+1]);}
			if(args[i].equals("-type"))		{testtype=Integer.parseInt(args[i+1]);}
			if(args[i].equals("-file"))		{inputfile=args[i+1];}
			if(args[i].equals("-seed"))		{seedgiven=Integer.parseInt(args[i+1]);}
			if(args[i].equals("-ent"))		{entropy=true;}
		}
		int nslength;
		// Up to 10 SNPs the sizes run from nsMin to nsMax; above that, sizes 2 to 10 are followed
		// by steps of 10. For nsMax 35 this gives nslength 11 and sizes 2..10, 20, 30.
		if(nsMax<=10){nslength=nsMax-nsMin+1;}
		else {nsMin=2;nslength=9+(int)Math.floor((nsMax-10)/10.0);}

		// These types use a single window size; for types 0 and 4 it is replaced by the SNP count
		// once the file is read.
		if(testtype==0)	{nsMin=0;nsMax=0;nslength=1;}
		else if(testtype==3){nsMin=2;nsMax=2;nslength=1;}
		else if(testtype==4){nsMin=2;nsMax=2;nslength=1;}
		else if(testtype==5){nsMin=nsMax;nslength=1;}
		int[] ns=new int[nslength];
		for(i=0;i<ns.length;i++)
		{
			if(i<=8) 	{ns[i]=nsMin+i;}
			else		{ns[i]=ns[i-1]+10;}
		}
		int seed=0;
		if(seedgiven==0)
		{
			int maxSeed=10000000;
			seed=(int) (maxSeed*Math.random());
		}
		else
		{
			seed=seedgiven;
		}
		MersenneTwisterFast random=new MersenneTwisterFast(seed);
		String outfileMain		= inputfile + "_multiLD_result" + ".txt";
		String outfileLog		= inputfile + "_multiLD_log.txt";
		String outfileSum		= inputfile + "_multiLD_summary.txt";
		inputfile 				= inputfile + ".txt";
		BufferedWriter[] writers = new BufferedWriter[3];
		writers[0]=null;
		writers[1]=null;
		writers[2]=null;
		try{
			writers[0] = new BufferedWriter(new FileWriter(outfileMain));
			writers[1] = new BufferedWriter(new FileWriter(outfileLog));
			writers[2] = new BufferedWriter(new FileWriter(outfileSum));
			byte[][] data=FileTools.readDatFileIOStringSPACEbyte(inputfile);
			System.out.println(data.length + ", " + data[0].length);
			int NumHaplo=data.length;
			int NumSNP=data[0].length;
			// Caps nsMax at the file's SNP count, which also bounds the random window start drawn
			// later.
			if(nsMax>=NumSNP){nsMax=NumSNP;}
			// Type 1 slides a window over each start 0..NumSNP-2; type 3 runs once per SNP pair,
			// so 10 SNPs give 45 repeats.
			if(testtype==1)		{repeat=NumSNP-1;}
			else if(testtype==0){ns[0]=NumSNP;repeat=1;}
			else if(testtype==2){}
			else if(testtype==3){ns[0]=2;repeat=NumSNP*(NumSNP-1)/2;pairlength=repeat;nsMax=NumSNP;}
			else if(testtype==4){ns[0]=NumSNP;repeat=1;nsMax=NumSNP;}
			else if(testtype==5){ns[0]=nsMax;}
			// For type 3, each row of this table is read as the two SNP indices of one repeat.
			int[][] PairwiseSNPs=HaploTools.Pairwise(nsMax);
			out="NorroTia trial for:\t"+inputfile+"\nNumber_of_Haplotypes:\t" + NumHaplo + "\nNumber_of_SNPs:\t" + NumSNP + 
				"\nBinary_code:\t"+elem1+"\t"+elem2+
				"\nTestType:\t"+testtype+
				"\nMinimum_SNPs_forCalc:\t"+nsMin+"\nMaximum_SNPs_forCalc:\t"+nsMax+
				"\nRepeat_times\t"+repeat+"\n";
			FileTools.out3File(writers[1], out);
			if(testtype==3 || testtype==4 || testtype==5)	
			{
				out="repeat\tposi1\tposi2\t";
				if(entropy)	{outSum="repeat\trk\tr2mean\tr2sd\tchi2\tEpsiron\tEpsiron\'\n";}
				else		{outSum="repeat\trk\tr2mean\tr2sd\n";}
				
			}
			else											{out="repeat\tposition\t";}
			for(i=0;i<ns.length;i++)	{out=out+ns[i]+"\t";}
			out=out+"\n";
			FileTools.out3File(writers[0], out);
			FileTools.out3File(writers[2], outSum);
			// The log only holds this header, so it is closed before the loop.
			writers[1].close();
			double ld=0;
			double epsi=0;
			double epsiP=0;
			double chi2=0;
			for(i=0;i<repeat;i++)		
			{
				if(testtype==1)
				{
					position=i;
					out=i+"\t"+position+"\t";
				}
				else if(testtype==2)
				{
					// The start is drawn in 0..NumSNP-nsMax so the largest window fits; 100 SNPs
					// with nsMax 5 give starts 0..95.
					position=(int)Math.floor(random.nextDouble()*(NumSNP-nsMax+1));
					out=i+"\t"+position+"\t";
				}
				else if(testtype==0)
				{
					position=0;
					out=i+"\t"+position+"\t";
				}
				else if(testtype==3)
				{
					out=i+"\t"+ PairwiseSNPs[i][0] +"\t"+ PairwiseSNPs[i][1] +"\t";
				}
				else if(testtype==4)
				{
					// Types 4 and 5 write one line per SNP pair, so out starts empty and the
					// summary row begins with the repeat index.
					position=0;out="";outSum=i+"\t";
				}
				else if(testtype==5)
				{
					position=(int)Math.floor(random.nextDouble()*(NumSNP-nsMax+1));out="";outSum=i+"\t";
				}
				int j;
				for(j=0;j<ns.length;j++)
				{
					// A window that runs past the last SNP is written as -99 instead of being
					// computed.
					if(position + ns[j] > NumSNP)
					{
						ld=-99.0;
						out=out+ld+"\t";
						if(entropy==true)	{out=out+"-99\t-99\t";}
					}
					else
					{
						int[] posilabel=new int[ns[j]];
						if(testtype!=3)
						{
							int k;
							for(k=0;k<ns[j];k++)	{posilabel[k]=position+k;}
						}
						else
						{
							// Type 3 takes the pair's SNP indices directly; position stays 0, so
							// the bound check above only compares 2 with NumSNP.
							posilabel[0]=PairwiseSNPs[i][0];
							posilabel[1]=PairwiseSNPs[i][1];
						}
						int[][] cutdata=HaploTools.CutHaplotype(data, posilabel);
						if(testtype<=3)
						{
							SummarizeHaplotypeAll Haplo=new SummarizeHaplotypeAll(cutdata, elem1, elem2);
							MultiMarkerLD multiLD=new MultiMarkerLD(Haplo.SumHaplo, Haplo.SumFreq);
							ld=multiLD.chi;
							out=out+ld+"\t";
							if(entropy)
							{
								MultiMarkerLDEnt multiLDEnt=new MultiMarkerLDEnt(Haplo.SumHaplo, Haplo.SumFreq);
								epsi=multiLDEnt.epsi;
								epsiP=multiLDEnt.epsiP;
								chi2=multiLDEnt.chi2;
								out=out+Math.log10(chi2)+"\t"+epsi+"\t"+epsiP+"\t";
							}
						}
						else if(testtype==4 || testtype==5)
						{
							PairwiseAndMultiple PairMulti=new PairwiseAndMultiple(cutdata, elem1, elem2);
							int[][] Pairwise=PairMulti.PairwiseSNPs;
							double[] r2=PairMulti.r2;
							double r2mean=PairMulti.r2mean;
							double r2sd=PairMulti.r2sd;
							double rk=PairMulti.rk;
							if(entropy)	{epsi=PairMulti.epsi;epsiP=PairMulti.epsiP;chi2=PairMulti.chi2;}
							for(int k=0;k<r2.length;k++)
							{
								// Pair indices are shifted by the window start to give SNP
								// positions in the whole file.
								out+= i + "\t" + (Pairwise[k][0]+position)+"\t"+(Pairwise[k][1]+position)+"\t"+r2[k]+"\n";
							}
							if(entropy)		{outSum+= rk+"\t"+r2mean+"\t"+r2sd+"\t"+Math.log(chi2)+"\t"+epsi+"\t"+epsiP+"\n";}
							else			{outSum+= rk+"\t" +r2mean + "\t" + r2sd + "\n";}
						}
					}
				}
				// Lines from types 4 and 5 already end in newlines, so only the window-table rows
				// get one here.
				if(testtype<=3){out=out+"\n";}
				FileTools.out3File(writers[0], out);
				FileTools.out3File(writers[2], outSum);
			}
			writers[0].close();writers[2].close();
			// The summary file is kept only for the pairwise r2 types; for the other types it is
			// deleted after closing.
			if(testtype!=4&&testtype!=5)	{FileTools.FileDelete(outfileSum);}
		}
		catch(Exception e){
			System.out.println(e);
		}
	}

}
