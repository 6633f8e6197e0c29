/*
 * Simulates the spread of the multi-marker LD statistic when haplotype frequencies are random. For
 * each window size from the minimum to the maximum SNP count, main builds every binary haplotype
 * with Makehaplotype. It then draws repeat random frequency vectors, normalises each to sum to one
 * and passes it with the haplotypes to MultiMarkerLD. The chi field of each result is written as a
 * tab-separated row. One seeded generator feeds all draws, so the same -seed gives the same file.
 */
package norroTia;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class multiSNPLDdistribution {
	public static void main(String[] args)
	{
		int nsMin=2;
		int nsMax=5;
		int repeat=1000;
		String outfile="test";
		String out="";
		int seed=0;
		int seedgiven=0;
		int i;
		for(i=0;i<args.length;i++)
		{
			if(args[i].equals("-MinSNP"))	{nsMin=Integer.parseInt(args[i+1]);}
			// The clamps run on every argument, so after parsing nsMin is at least 2 and nsMax at
			// least nsMin; with defaults, -MaxSNP 1 ends as nsMax 2.
			if(nsMin<2){nsMin=2;}
			if(args[i].equals("-MaxSNP"))	{nsMax=Integer.parseInt(args[i+1]);}
			if(nsMax<=nsMin){nsMax=nsMin;}
			if(args[i].equals("-out"))		{outfile=args[i+1];}
			if(args[i].equals("-repeat"))	{repeat=Integer.parseInt(args[i+1]);}
			if(args[i].equals("-seed"))		{seedgiven=Integer.parseInt(args[i+1]);}
		}
		// A seed of 0, the default, counts as none given: a seed below 10,000,000 is drawn from
		// Math.random, so runs differ.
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
		int[] ns=new int[nsMax-nsMin+1];
		for(i=0;i<ns.length;i++)
		{
			ns[i]=nsMin+i;
		}
		// With defaults the output file is test2_5.txt.
		outfile= outfile + nsMin +"_"+ nsMax + ".txt";
		BufferedWriter[] writers=new BufferedWriter[1];
		writers[0]=null;
		try{
			writers[0] = new BufferedWriter(new FileWriter(outfile));
			out="SNP\tunit\tLD\n";
			FileTools.out3File(writers[0], out);
			for(i=0;i<ns.length;i++)
			{
				out="";
				int[][] haplotypes;
				haplotypes=Makehaplotype(ns[i]);
				double[] hapFreq=new double[haplotypes.length];
				double unit;
				int j,k;
				for(j=0;j<repeat;j++)
				{
					// unit is only the repeat index scaled into [0,1): with repeat 1000 it runs 0,
					// 0.001, ..., 0.999.
					unit=((double)(j))/((double)(repeat));
					double hapFreqSum=0;
					for(k=0;k<haplotypes.length;k++)
					{
						hapFreq[k]=random.nextDouble();
						hapFreqSum+=hapFreq[k];
					}
					// Dividing by the sum makes the frequencies add to 1; draws 0.2 and 0.6 become
					// 0.25 and 0.75.
					for(k=0;k<haplotypes.length;k++)
					{
						hapFreq[k]/=hapFreqSum;
					}
					MultiMarkerLD multiLD=new MultiMarkerLD(haplotypes, hapFreq);
					out+=ns[i]+"\t"+unit+"\t"+multiLD.chi+"\n";
					// About one repeat in a hundred prints its index as progress; this draw uses
					// the same generator, so it also shifts the frequency stream.
					if(random.nextDouble()<0.01){System.out.println(j);}
				}
				// All rows for one window size are gathered in out and written in a single call.
				FileTools.out3File(writers[0], out);
			}
			writers[0].close();
		}
		catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}
	}
	public static int[][] Makehaplotype(int ns)
	{
		int i, j;
		int nh=(int)Math.pow(2, ns);
		int[][] ret=new int[nh][ns];
		// Row 0 stays all zeros; each later row adds one to the previous row's last column and
		// carries leftward whenever a column reaches 2, so rows count in binary. For ns=2 the rows
		// are 00, 01, 10, 11, covering all 2^ns haplotypes in order.
		for(i=1;i<ret.length;i++)
		{
			ret[i][ns-1]=ret[i-1][ns-1]+1;
			for(j=ns-1;j>0;j--)
			{
				if(ret[i][j]==2)
				{
					ret[i][j]=0;
					ret[i][j-1]=ret[i-1][j-1]+1;
				}
				else
				{
					ret[i][j-1]=ret[i-1][j-1];
				}
			}
		}
		return ret;
	}

}
