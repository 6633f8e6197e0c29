/*
 * Simulates case-control genotype data for many SNP pairs in linkage disequilibrium and writes it
 * to a set of text files that share one base name. For each repeat and each SNP pair, population
 * allele frequencies and r2 are drawn at random and turned into two-locus haplotype and genotype
 * frequencies. These are passed through eight risk models to get control and case genotype
 * frequencies. D and r2 are logged for every model, but only the model chosen by testtype drives
 * the sampling of individuals, whose genotypes and 3x3 count tables are then written.
 */
package Interaction;

import Algorithms.MersenneTwisterFast;

import Likelihood.TableManage;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class MakeTwoLociData{


/**
 * Each flag must be followed by its value, or by two values for -AF1, -AF2 and -r2. Unknown tokens
 * are skipped, and a repeated flag keeps its last value.
 */
public static void main(String args[]){
	
	//default parameters
		int numsnp      =  10000;
		int numcase     =   2000;
		int numcont     =   2000;
		
		// Each repeat gets its own genotype file, but the LD and count files collect lines from
		// all repeats, numsnp times rep lines each.
		int rep     =   2;
		// Index of the risk model, from 0 to numtest-1, whose case and control frequencies are
		// used for sampling.
		int testtype = 0;


		int numtest =8;

		// Lower and upper bounds of a uniform draw of the allele frequency, so equal bounds fix
		// it; AF2 works the same way for the second SNP.
		double AF1[] = {0.5, 0.5};
		double AF2[] = {0.5, 0.5};



		double R1       =    1.0;
		double R2       =    1.0;
		double prev     =    0.00000001;
		// Lower and upper bounds for the drawn r2; the upper bound is further capped per pair in
		// the loop below.
		double r2[]     =    {0.0, 0.0};
		// No flag sets this, so every run passes 0.0 as the interaction term to MakeRRTable3x3.
		double interact =    0.0;
		

		String out  ="";
		String out1 ="";
		String out2 ="";

		// Labels used when writing genotypes (0, 1, 2) and phenotypes (1 for controls, 2 for
		// cases).
		String Genotype[]= {"0", "1", "2"};
		String Phenotype[]= {"1", "2"};

	//output file	
		String outfile      = "TwoLociExa";
		String outfilelog   = "";
		String outfileLD    = "";
		String outfileCount = "";
		String outfilePhen  = "";
		String outfilelist  = "";


		int seedgiven=0;

//if you input the parameters
		for(int i=0; i<args.length; i++){
			if(args[i].equals("-numcase")){
                		numcase	 = Integer.parseInt(args[i + 1]);
            		}
			if(args[i].equals("-numcont")){
                		numcont	 = Integer.parseInt(args[i + 1]);
            		}
			if(args[i].equals("-numsnp")){
                		numsnp	 = Integer.parseInt(args[i + 1]);
            		}
			if(args[i].equals("-rep")){
                		rep	 = Integer.parseInt(args[i + 1]);
            		}
			if(args[i].equals("-testtype")){
                		testtype	 = Integer.parseInt(args[i + 1]);
            		}
			if(args[i].equals("-AF1")){
                		AF1[0]	 = Double.parseDouble(args[i + 1]);
				AF1[1]	 = Double.parseDouble(args[i + 2]);
            		}
			if(args[i].equals("-AF2")){
                		AF2[0]	 = Double.parseDouble(args[i + 1]);
				AF2[1]	 = Double.parseDouble(args[i + 2]);
            		}
			if(args[i].equals("-RR1")){
                		R1	 = Double.parseDouble(args[i + 1]);
            		}
			if(args[i].equals("-RR2")){
                		R2	 = Double.parseDouble(args[i + 1]);
            		}
			if(args[i].equals("-d")){
                		prev	 = Double.parseDouble(args[i + 1]);
            		}
			if(args[i].equals("-r2")){
                		r2[0]	 = Double.parseDouble(args[i + 1]);
				r2[1]	 = Double.parseDouble(args[i + 2]);
            		}
			if(args[i].equals("-seed")){
                		seedgiven = Integer.parseInt(args[i + 1]);
            		}
			if(args[i].equals("-out")){
                		outfile	 = args[i + 1];
            		}
		}


//random seed
			int seed=999999999;

		// A seed of 0, whether by default or given as "-seed 0", picks a random seed below
		// 10,000,000, so runs repeat only with a nonzero seed.
		if(seedgiven == 0){

			int x=10000000;
			seed=(int)(x*(Math.random()));
		}else{
			seed=seedgiven;
		}
//random number generator
        		MersenneTwisterFast mz  = new MersenneTwisterFast(seed);


	String[] outfilegen = new String[rep];

//output files
		outfilelog   = outfile + "_log.txt";
		outfileLD    = outfile + "_snpLD.txt";
		outfileCount = outfile + "_snpCountLD.txt";
		outfilePhen  = outfile + "_phen.txt";
		outfilelist  = outfile + "_list.txt";
		
		BufferedWriter[] bw1=new BufferedWriter[5];
		BufferedWriter[] bw2=new BufferedWriter[rep];

		bw1[0]=null;
		bw1[1]=null;
		bw1[2]=null;
		bw1[3]=null;
		bw1[4]=null;

		for(int i=0; i < rep; i++){
			// With the default base name, repeat 0 writes TwoLociExa_gen0.txt beside
			// TwoLociExa_log.txt and the other files named above.
			outfilegen[i]= outfile + "_gen"+ i + ".txt";
			bw2[i]=null;
		}

	try{
		
		bw1[0] = new BufferedWriter(new FileWriter(outfilelog));
		bw1[1] = new BufferedWriter(new FileWriter(outfileLD));
    		bw1[2] = new BufferedWriter(new FileWriter(outfileCount));
    		bw1[3] = new BufferedWriter(new FileWriter(outfilePhen));
    		bw1[4] = new BufferedWriter(new FileWriter(outfilelist));
		
		for(int i=0; i < rep; i++){
        		bw2[i] = new BufferedWriter(new FileWriter(outfilegen[i]));
		}

/********************************************************************************************************/
/************************     INPUT PARAMETER to LOG FILE   *********************************************/
/********************************************************************************************************/

		out="Parameters of MakeTwoLociData.java\n";
		out=out+"N.cases:\t"+numcase + "\n";
		out=out+"No.controls:\t"+numcont + "\n";
		out=out+"No.SNPs:\t"+numsnp + "\n";
		out=out+"AF in SNP1:\t"+AF1[0] + "-"+AF1[1]+"\n";
		out=out+"AF in SNP2:\t"+AF2[0] + "-"+AF2[1]+"\n";
		out=out+"gRR in SNP1:\t"+R1+"\n";
		out=out+"gRR in SNP2:\t"+R2+"\n";
		out=out+"disease prevalence:\t"+prev+"\n";
		out=out+"LD(r2):\t"+r2[0] + "-" + r2[1] + "\n";
		out=out+"repeat:\t"+rep+"\n";

		out=out+"\n";
		// The log gets the settings once, before any simulation.
		FileTools.out3File(bw1[0], out);

/********************************************************************************************************/
/**************************     TXT FILES      *********************************************************/
/********************************************************************************************************/
//Phenotype
		TableManageInt.outputPhenArray(Phenotype, numcont, numcase, bw1[3]);
//list of phenotype and genotype files
		out=outfilePhen+"\n";
		// The list file names the phenotype file first, then every genotype file in repeat order.
		for(int i=0; i<rep; i++){
			out=out+outfilegen[i]+"\n";
		}
		FileTools.out3File(bw1[4], out);


/********************************************************************************************************/
/**************************     COUNT, FREQ, d, r2 FOR RANDOMLY SELECTED SNPS      *******************************/
/********************************************************************************************************/

		double RRGeno[][] = new double[3][3];

		double popHapFreq[][]  = new double[2][2];
		double contHapFreq[][] = new double[2][2];
		double caseHapFreq[][] = new double[2][2];

		double popGenoFreq[][]  = new double[3][3];
		double contGenoFreq[][] = new double[3][3];
		double caseGenoFreq[][] = new double[3][3];

/************************************************************************************/
		out="popAF1\tpopAF2\tpopr2\t";
		// The header holds four columns per risk model, which must match the four values added per
		// k in the loop below.
		for(int k=0; k<numtest; k++){
			out=out+"contD_"+k+"\t"+"caseD_"+k+"\t"+"contr2_"+k+"\t"+"caser2_"+k+"\t";
		}
		out=out+"\n";
		FileTools.out3File(bw1[1], out);
//header of the count file
		out="cont00\tcont10\tcont20\tcont01\tcont11\tcont21\tcont02\tcont12\tcont22\tcase00\tcase10\tcase20\tcase01\tcase11\tcase21\tcase02\tcase12\tcase22\tcontSNP1_0\tcontSNP1_1\tcontSNP1_2\tcontSNP2_0\tcontSNP2_1\tcontSNP2_2\tcaseSNP1_0\tcaseSNP1_1\tcaseSNP1_2\tcaseSNP2_0\tcaseSNP2_1\tcaseSNP2_2"+"\n";
		FileTools.out3File(bw1[2], out);

		for(int i=0; i < rep; i++){

		for(int j=0; j<numsnp; j++){

		// With the default bounds {0.5, 0.5}, both frequencies are exactly 0.5.
		double popAF1=mz.nextDouble()*(AF1[1]-AF1[0])+AF1[0];
		double popAF2=mz.nextDouble()*(AF2[1]-AF2[0])+AF2[0];

		//upper r2 bound for this SNP pair
		double maxr2  = Math.min(TableManageInt.Maxr2Dposi(popAF1, popAF2), r2[1]);
		// r2 is uniform between r2[0] and the smaller of r2[1] and the largest r2 that Maxr2Dposi
		// allows for these frequencies.
		double popr2=mz.nextDouble()*(maxr2-r2[0])+r2[0];
		//D for population
		double d        = Math.pow(popr2*(popAF1*(1-popAF1)*popAF2*(1-popAF2)), 0.5);
		// D is the non-negative root of r2·p1(1-p1)·p2(1-p2). For example, p1 = p2 = 0.5 and r2 =
		// 0.2 give sqrt(0.2·0.0625) ≈ 0.112.
		popHapFreq      = TableManageInt.ChangeAlleleHapTwoLoci(popAF1, popAF2, d);
		popGenoFreq     = TableManageInt.ChangeHapGenoTwoLoci(popHapFreq);

		out=popAF1+"\t"+popAF2+"\t"+popr2+"\t";

		for(int k=0; k<numtest; k++){

			// For each model k, one 3x3 relative-risk table is taken from the stack built from R1,
			// R2 and interact.
			double[][] tmpRRGeno = TableManage.ExtractTable(TableManageInt.MakeRRTable3x3(R1,R2,interact),k);

			// Slice 0 of the result is read as control genotype frequencies and slice 1 as case
			// frequencies.
			double[][][] tmpGenoFreq      = TableManageInt.CalcGenoFreqCaseCont(tmpRRGeno,  popGenoFreq, prev);
			double[][] tmpcontGenoFreq   = TableManage.ExtractTable(tmpGenoFreq, 0);
			double[][] tmpcaseGenoFreq   = TableManage.ExtractTable(tmpGenoFreq, 1);
			// Haplotype frequencies are estimated again from each group's genotype frequencies by
			// EM. Elements 2 and 3 of ChangeHapAlleleTwoLoci are written as that group's D and r2.
			double[][] tmpcontHapFreq    = TableManageInt.pairwiseEM(tmpcontGenoFreq);
			double[][] tmpcaseHapFreq    = TableManageInt.pairwiseEM(tmpcaseGenoFreq);

			double tmpcontd=TableManageInt.ChangeHapAlleleTwoLoci(tmpcontHapFreq)[2];
			double tmpcased=TableManageInt.ChangeHapAlleleTwoLoci(tmpcaseHapFreq)[2];

			double tmpcontr2=TableManageInt.ChangeHapAlleleTwoLoci(tmpcontHapFreq)[3];
			double tmpcaser2=TableManageInt.ChangeHapAlleleTwoLoci(tmpcaseHapFreq)[3];

			// Only this model's tables are kept for sampling; the other models are only logged.
			if(k==testtype){

				RRGeno=tmpRRGeno;

				contGenoFreq=tmpcontGenoFreq;
				caseGenoFreq=tmpcaseGenoFreq;
				contHapFreq =tmpcontHapFreq;
				caseHapFreq =tmpcaseHapFreq;
			}

			out=out+tmpcontd+"\t"+tmpcased+"\t"+tmpcontr2+"\t"+tmpcaser2+"\t";
		}
			out=out+"\n";
			// One LD line is written per SNP pair per repeat.
			FileTools.out3File(bw1[1], out);
/***********   SAMPLING  ************/
//genotype

		int Geno[][] = TableManageInt.SamplingTwoSNPGenoData(contGenoFreq, caseGenoFreq, numcont, numcase, mz);
//GenoTable
		int Table[][][] = TableManageInt.MakeTwoSNPTable3x3(Geno, numcont, numcase);
		// Slice 0 holds control counts and slice 1 holds case counts.
		int contTable[][]=TableManage.ExtractTable(Table, 0);
		int caseTable[][]=TableManage.ExtractTable(Table, 1);

//output TXT FILE for each repeat
		TableManageInt.outGenArray2SNP(Geno, Genotype, bw2[i]);

		out1="";//control counts
		out2="";//case counts
		// The second index is the outer loop, so the order is [0][0], [1][0], [2][0], [0][1] and
		// so on. This matches the header order cont00, cont10, cont20, cont01, and
		// MultiTableLike3x3x2LD reads it back in the same order.
		for(int l=0; l<contTable[0].length; l++){
			for(int k=0; k<contTable.length; k++){
				out1=out1+contTable[k][l]+"\t";
				out2=out2+caseTable[k][l]+"\t";
			}
		}

		out1=out1+out2;
		// Margins follow the nine control and nine case cells: control sums over the second index,
		// then control sums over the first index, then the same for cases.
		out1=out1+(contTable[0][0]+contTable[0][1]+contTable[0][2])+"\t"+(contTable[1][0]+contTable[1][1]+contTable[1][2])+"\t"+(contTable[2][0]+contTable[2][1]+contTable[2][2])+"\t";
		out1=out1+(contTable[0][0]+contTable[1][0]+contTable[2][0])+"\t"+(contTable[0][1]+contTable[1][1]+contTable[2][1])+"\t"+(contTable[0][2]+contTable[1][2]+contTable[2][2])+"\t";
		out1=out1+(caseTable[0][0]+caseTable[0][1]+caseTable[0][2])+"\t"+(caseTable[1][0]+caseTable[1][1]+caseTable[1][2])+"\t"+(caseTable[2][0]+caseTable[2][1]+caseTable[2][2])+"\t";
		out1=out1+(caseTable[0][0]+caseTable[1][0]+caseTable[2][0])+"\t"+(caseTable[0][1]+caseTable[1][1]+caseTable[2][1])+"\t"+(caseTable[0][2]+caseTable[1][2]+caseTable[2][2])+"\n";

		FileTools.out3File(bw1[2], out1);


		}
		}
//close files
		for(int i=0; i<bw1.length; i++){
			// Closing the writers flushes their buffers; output still held in a buffer is not
			// written until then.
			bw1[i].close();
		}
		for(int i=0; i<bw2.length; i++){
			bw2[i].close();
		}

	}catch(Exception e){
		// Any exception, including a bad flag value, ends the run after its message is printed.
		System.out.println("ERROR!!!!!");
		System.out.println(e);
	}
}


}
