/*
 * Computes LD between one chosen SNP and every SNP in the genotype table, itself included, writing
 * one row per SNP to the _LDdata file. The chosen SNP is found by name in the first column of the
 * .info file. Its genotype column is copied once into SNP1, and each column in turn fills SNP2 for
 * the make3x3table, pairwiseEM and Rsq/D/Dprime steps.
 */
package MiraVan;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/*
 * Writes LD between one SNP (-SNP) and every SNP to <file>_LDdata.txt
 */

public class PairwiseLDsingle {

	public static void main(String[] args) {
		/* Intialization
		 * This part should be edited to meet your need
		 */
		//1. Parameter setting
		int SNPIDnum=-1;
		byte[] genotypeNum={0,1,1,2,-1,-1,-1,-1,-1};
		String inputfile="ASN_QC3_PLINK_comm12";
		String inputfileList="";
		String SNPID="rs1877030";
		String[] genotype={"1 1","1 2","2 1","2 2","0 0","0 1","1 0","0 2","2 0"};
		String outfileBlock="";
		String outfileSum="";
		String out="";

		//2. Calling parameter
		for (int i=0;i<args.length;i++){
			if(args[i].equals("-file")){inputfile=args[i+1];}
			if(args[i].equals("-SNP")){SNPID=args[i+1];}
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
			//set SNP list
			String tmp[][]=FileTools.readDatFileIOStringTABString(inputfileList);
			for(int i=0;i<numSNP;i++){SNPlist[i]=tmp[i][0];
			// Matching runs over every row, so when a name is repeated the last index wins.
			if (SNPID.equals(SNPlist[i])){SNPIDnum=i;}}
			//no SNP given: use the first one
			if(SNPID.isEmpty()){SNPID=SNPlist[0];SNPIDnum=0;}
			// Prints the chosen name and its column index, so -1 here shows the name was not
			// found.
			System.out.println(SNPID+"\t"+SNPIDnum);
			
			byte SNP1[]=new byte[numSample];
			byte SNP2[]=new byte[numSample];
			double af[]=new double[2];//af[0]-->AF(SNP2),af[1]-->AF(SNP1)
			double LD[]=new double[2];			
			int geno[][]=new int[3][3];

			//4. Data processing part
			
				for(int k=0;k<numSample;k++){
					SNP1[k]=GenoArray[k][SNPIDnum];}
			out="SNP1\t11_11\t12_11\t22_11\t11_12\t12_12\t22_12\t11_22\t12_22\t22_22\taf_1\taf_2\thf_12\thf_1\thf_2\thf_\tr2\t|D|\t|D'|\n";
					FileTools.out3File(bw[1], out);
				for(int i=0;i<(numSNP);i++){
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
					// The first column holds the partner SNP name, SNPlist[i], and the query name
					// is not repeated on each row. The remaining fields follow the all-pairs
					// LDdata order.
					out=SNPlist[i]+"\t"+geno[0][0]+"\t"+geno[0][1]+"\t"+geno[0][2]+"\t"+geno[1][0]+"\t"+geno[1][1]+"\t"+geno[1][2]+"\t"+geno[2][0]+"\t"+geno[2][1]+"\t"+geno[2][2]+"\t"+af[1]+"\t"+af[0]+"\t"+hf[0]+"\t"+hf[2]+"\t"+hf[1]+"\t"+hf[3]+"\t"+r2+"\t"+Math.abs(D1)+"\t"+Math.abs(Dprime)+"\n";
					FileTools.out3File(bw[1], out);
				}

			//5. Output part 
			bw[1].close();
		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}
	}
}
