/*
 * Finds each SNP named in a query file and computes LD between it and every SNP whose position
 * lies within Gap of it, writing only pairs whose r2 exceeds Thres. Names and positions come from
 * the first two columns of the .info file and line up with the .geno genotype columns. For each
 * query SNP, its column is copied once into SNP1 and each nearby column into SNP2, and the pair
 * then goes through the make3x3table, pairwiseEM and Rsq/D/Dprime steps.
 */
package MiraVan;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.PlotTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/*
 * For each SNP listed in the SNP ID file, writes every SNP within Gap
 * whose r2 exceeds Thres to <file>_LDdata.txt
 */

public class PairwiseLDsetSNP {

	public static void main(String[] args) {
		/* Intialization
		 * This part should be edited to meet your need
		 */
		//1. Parameter setting
		int SNPIDnum=-1;
		long Gap=1000000;
		double Thres=0.3;
		byte[] genotypeNum={0,1,1,2,-1,-1,-1,-1,-1};
		String inputfile="CEU_ind_Top";
		String inputfileList="";
		String SNPIDfile="SNPID.txt";
		String[] genotype={"1 1","1 2","2 1","2 2","0 0","0 1","1 0","0 2","2 0"};
		String outfileBlock="";
		String outfileSum="";
		String out="";

		//2. Calling parameter
		for (int i=0;i<args.length;i++){
			if(args[i].equals("-file")){inputfile=args[i+1];}
			if(args[i].equals("-SNPs")){SNPIDfile=args[i+1];}
			// -Gap and -Thres are parsed before the try block, so a non-numeric value throws there
			// uncaught.
			if(args[i].equals("-Gap")){Gap=Long.parseLong(args[i+1]);}
			if(args[i].equals("-Thres")){Thres=Double.parseDouble(args[i+1]);}
		}

		//3. Structure definition(double,2-dimension)
		outfileBlock += inputfile+"_Block.txt";
		outfileSum += inputfile+"_LDdata.txt";
		inputfileList+=inputfile+".info";
		inputfile += ".geno";
		BufferedWriter bw[]={null,null};
		try{
			bw[1]=new BufferedWriter(new FileWriter(outfileSum));
			byte GenoArray[][]=GenoTools.GenotypeConvert(inputfile,genotype,genotypeNum);
			int numSNP=GenoArray[0].length;
			int numSample=GenoArray.length;
			String SNPlist[]=new String[numSNP];
			Long SNPPosi[]=new Long[numSNP];
			//set SNP list
			String tmp[][]=FileTools.readDatFileIOStringTABString(inputfileList);
			for(int i=0;i<numSNP;i++){SNPlist[i]=tmp[i][0];
			// The second .info column must parse as a long, or the catch prints Error.
			SNPPosi[i]=Long.parseLong(tmp[i][1]);
			}
			String SNPID[][]=FileTools.readDatFileIOStringTABString(SNPIDfile);
			int numSNPID=SNPID.length;

			byte SNP1[]=new byte[numSample];
			byte SNP2[]=new byte[numSample];
			double af[]=new double[2];//af[0]-->AF(SNP2),af[1]-->AF(SNP1)
			double LD[]=new double[2];			
			int geno[][]=new int[3][3];

			//4. Data processing part
			out="SNP1\tPosi\tSNP2\tPosi\tAF1\tAF2\tr2\t|D'|\n";
			FileTools.out3File(bw[1], out);
			for(int j=0;j<numSNPID;j++){
				SNPIDnum=-1;
				// A linear search over all SNPs: if a name appears more than once the last index
				// wins, and a query name with no match leaves -1 and is skipped.
				for(int k=0;k<numSNP;k++){
					if(SNPID[j][0].equals(SNPlist[k])){SNPIDnum=k;}
				}

				if(SNPIDnum >=0){
				for(int k=0;k<numSample;k++){
					SNP1[k]=GenoArray[k][SNPIDnum];}
				for(int i=0;i<(numSNP);i++){
					// The window is inclusive on both sides and contains the query SNP itself; for
					// position 5000000 and Gap 1000000, every SNP from 4000000 to 6000000 is
					// tested.
					if(SNPPosi[SNPIDnum]-Gap<=SNPPosi[i]&&SNPPosi[SNPIDnum]+Gap>=SNPPosi[i]){
					for(int k=0;k<numSample;k++){
							SNP2[k]=GenoArray[k][i];}
					geno=LDTools.make3x3table(SNP1, SNP2);
					double hf[]=LDTools.pairwiseEM(geno);
					af[0]=hf[0]+hf[1];
					af[1]=hf[0]+hf[2];
					double r2=LDTools.Rsq(hf);
					double D1=LDTools.D(hf);
					double Dprime=LDTools.Dprime(hf);
					LD[0]=r2;
					LD[1]=Math.abs(Dprime);
					// The test is strict, so a pair whose r2 equals Thres exactly is not written.
					// AF1 takes af[0] and AF2 takes af[1], and each number passes through
					// PlotTools.DecimalHU with 4.
					if(r2>Thres){
					out=SNPlist[SNPIDnum]+"\t"+SNPPosi[SNPIDnum]+"\t"+SNPlist[i]+"\t"+SNPPosi[i]+"\t"+PlotTools.DecimalHU(af[0], 4)+"\t"+PlotTools.DecimalHU(af[1], 4)+"\t"+PlotTools.DecimalHU(r2, 4)+"\t"+PlotTools.DecimalHU(Dprime, 4)+"\n";
					FileTools.out3File(bw[1], out);}
				}
				}
				}
			}

			//5. Output part 
			bw[1].close();
		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}
	}
}
