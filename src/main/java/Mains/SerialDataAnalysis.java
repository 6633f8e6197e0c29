/*
 * Reads a phenotype matrix and one or more genotype files and codes each genotype as 0, 1, 2 or
 * -1. For every marker and every phenotype column it writes one tab-separated row. By default that
 * row holds three genotype counts and the values from RankTools.RankAndRegressTests, and goes to
 * the stat file. With -type the row instead holds six counts from the two-argument
 * GenoTools.GenotypeCount and goes to the count file. All input and output names come from one
 * base name; with -head, that base names a list whose first column gives the genotype files to
 * process in turn.
 */
package Mains;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.RankTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class SerialDataAnalysis {

	public static void main(String[] args) {

		int i,j,k,l,m;
		int seed;
		int seedgiven = 0;
		int x;
		int numiter=100;	
		int type=0;
		int cp = 3;
		int rep;

		double[] Phendata;

		String inputfile = "test_serial";	
		String inputhead = "test_serial";
		String inputpheno = "";
		String[] inputGeno;

		String outfileCount = "";
		String outfileStat = "";
		String outfileSum = "";
		String out="";

		BufferedWriter[] bw = new BufferedWriter[cp];

		// genotype strings and their coded values (-1: missing)
		String[] genotype = {"1 1","1 2","2 1","2 2","0 0","0 1","1 0","0 2","2 0" };
		byte[] genotypeNum = {0,1,1,2,-1,-1,-1,-1,-1 };

		boolean FileOrHead = true;
		boolean CountAnalysis = false;
		boolean SerialAnalysis = true;
		boolean Permutation = true;
	
		// Each flag takes the following argument as its value, and later flags override earlier
		// ones, so -file given after -head switches back to a single genotype file.
		for(i=0;i<args.length;i++){
			if(args[i].equals("-file")){
				inputfile = args[i+1];
				FileOrHead = true;
			}

			if(args[i].equals("-head")){
				inputhead = args[i+1];
				FileOrHead = false;
				inputfile = inputhead;
			}

			if(args[i].equals("-type")){
				type = Integer.parseInt(args[i+1]);
				CountAnalysis = true;
				SerialAnalysis = false;
			}

			if(args[i].equals("-seed")){
				seedgiven = Integer.parseInt(args[i+1]);				
			}
		}

		// A seed of 0 means no seed was given, and one is drawn from 0 to 9,999,999, so 0 itself
		// cannot be requested.
		if(seedgiven == 0){
			x=10000000;
			seed = (int) (x * Math.random());
		}else{
			seed = seedgiven;
		}
		MersenneTwisterFast random = new MersenneTwisterFast(seed);

		rep = 1;
		
		if(Permutation){
			rep = 1;
		}
		
		// For base foo this gives foo_pheno.txt, foo_countdata.txt, foo_stat.txt and genotype
		// input foo.txt; with -head, foo.txt is read as the list of genotype files.
		inputpheno += inputfile+"_pheno.txt";
		outfileCount += inputfile+"_countdata.txt";
		outfileStat += inputfile+"_stat.txt";
		outfileSum += inputfile+"_sum.txt";
		inputfile += ".txt";
	
		for(j=0;j<cp;j++){
			bw[j]=null;
		}
		
		try{
			bw[0]=new BufferedWriter(new FileWriter(outfileCount));
			bw[1]=new BufferedWriter(new FileWriter(outfileStat));

			if(FileOrHead == false){
				rep = FileTools.readDatFileIOStringTABString(inputfile).length;
			}

			inputGeno = new String[rep];
			
			if(FileOrHead == false){
				String[][] tmpS = FileTools.readDatFileIOStringTABString(inputfile);
				for(i=0;i<rep;i++){
					inputGeno[i] = tmpS[i][0];
				}		
			}else{
				inputGeno[0] = inputfile;
			}
			
			double[][] PhenArray = FileTools.readDatFileIOStringTAB(inputpheno);		
			byte[][] GenoArray;
			
			// Both buffers are sized by the phenotype row count, so every genotype file must
			// provide at least that many individuals in its first index.
			byte[] Genodata = new byte[PhenArray.length];
			Phendata = new double[PhenArray.length];
			
			double[] orgMinP = new double[8];
			for(i=0;i<orgMinP.length;i++){
				orgMinP[i] = 1.00;
			}
			
			for(i=0;i<rep;i++){
				GenoArray = GenoTools.GenotypeConvert(inputGeno[i],genotype,genotypeNum);
				// GenoArray is indexed [individual][marker], so each pass copies one marker column
				// across all individuals.
				for(j=0;j<GenoArray[0].length;j++){
					for(k=0;k<Genodata.length;k++){
						Genodata[k] = GenoArray[k][j];
					}
					for(k=0;k<PhenArray[0].length;k++){
						for(l=0;l<Phendata.length;l++){
							Phendata[l] = PhenArray[l][k];
						}						
					
						if(SerialAnalysis){
							int[] Count = new int[3];
							Count = GenoTools.GenotypeCount(Genodata);
							double[] stat = RankTools.RankAndRegressTests(Genodata, Phendata);
							// Row layout is the phenotype column index, the three counts, then
							// every statistic, each followed by a tab.
							out = k+"\t"+Count[0]+"\t"+Count[1]+"\t"+Count[2]+"\t";

							for(m=0;m<stat.length;m++){
								out += stat[m]+"\t";
							}
							out += "\n";
							
							for(l=0;l<stat.length;l++){
							}
						}
						if(CountAnalysis){
							int[] Count = new int[6];
							Count = GenoTools.GenotypeCount(Genodata,Phendata);
							// Each count record is followed by an extra empty line.
							out = k+"\t"+Count[0]+"\t"+Count[1]+"\t"+Count[2]+"\t"+Count[3]+"\t"+Count[4]+"\t"+Count[5]+"\n";
							out += "\n";
						}
						// -type switches one flag on and the other off, so exactly one branch
						// above set out, and the index picks _stat for statistics or _countdata
						// for counts.
						FileTools.out3File(bw[SerialAnalysis?1:0], out);		
					}
				}
			}
			
			bw[0].close();
			bw[1].close();
			
		
		}catch(Exception E){
			// Any failure, such as a missing input file or short rows, ends the run here with only
			// the message printed.
			System.out.println("Error");
			System.out.println(E);
		}
	}
}
