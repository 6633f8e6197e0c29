/*
 * Computes linkage disequilibrium for every pair of SNPs in a genotype table and writes two
 * tab-separated files. GenoTools.GenotypeConvert turns genotype strings into numeric codes, with
 * one row per sample and one column per SNP. Each pair of columns then goes through
 * LDTools.make3x3table, pairwiseEM and the Rsq, D and Dprime calls. Pair rows go to the LDdata
 * file inside the loop, while LDBlock keeps r2 and |D'| so the square Block matrix can be written
 * once all pairs are done.
 */
package MiraVan;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/*
 * Output: <file>_LDdata.txt (one line per SNP pair)
 *         <file>_Block.txt
 *   in Block.txt -> below diagonal line: r2, above diagonal line: |D'|
 */

public class PairwiseLD {

	public static void main(String[] args) {
		/* Intialization
		 * This part should be edited to meet your need
		 */
		//1. Parameter setting
		byte[] genotypeNum={0,1,1,2,-1,-1,-1,-1,-1};
		String inputfile="CCR6";
		String inputfileList="";
		String[] genotype={"0","1","1","2","-99","-99","-99","-99","-99"};
		String outfileBlock="";
		String outfileSum="";
		String out="";
		boolean list=true;

		//2. Calling parameter
		for (int i=0;i<args.length;i++){
			if(args[i].equals("-file")){inputfile=args[i+1];}
			if(args[i].equals("-SNPlist")){list=true;}
		}

		//3. Structure definition(double,2-dimension)
		outfileBlock += inputfile+"_Block.txt";
		outfileSum += inputfile+"_LDdata.txt";
		inputfileList+=inputfile+".info";
		inputfile += ".txt";
		BufferedWriter bw[]={null,null};
		try{
			bw[0]=new BufferedWriter(new FileWriter(outfileBlock));
			bw[1]=new BufferedWriter(new FileWriter(outfileSum));
			byte GenoArray[][]=GenoTools.GenotypeConvert(inputfile,genotype,genotypeNum);
			// GenoArray is indexed [sample][SNP], so the SNP count is the width of the first row.
			int numSNP=GenoArray[0].length;
			int numSample=GenoArray.length;
			String SNPlist[]=new String[numSNP];
			//set SNP list
			if(list){
			// Only the first column of the .info file is read, and its first numSNP rows must
			// follow genotype column order.
			String tmp[][]=FileTools.readDatFileIOStringTABString(inputfileList);
			for(int i=0;i<numSNP;i++){SNPlist[i]=tmp[i][0];}
			}else{
			for(int i=0;i<numSNP;i++){SNPlist[i]="SNP"+(i+1);}}				
			byte SNP1[]=new byte[numSample];
			byte SNP2[]=new byte[numSample];
			double af[]=new double[2];//af[0]-->AF(SNP2),af[1]-->AF(SNP1)
			double LDBlock[][]=new double[numSNP][numSNP];
			int geno[][]=new int[3][3];

			//4. Data processing part
			out="SNP1\tSNP2\t11_11\t12_11\t22_11\t11_12\t12_12\t22_12\t11_22\t12_22\t22_22\taf_1\taf_2\thf_12\thf_1\thf_2\thf_\tr2\t|D|\t|D'|\n";
			FileTools.out3File(bw[1], out);
			// Each unordered pair is visited once with i<j, so 4 SNPs give 6 data lines.
			for(int i=0;i<(numSNP-1);i++){
				for (int j=i+1;j<numSNP;j++){
					for(int k=0;k<numSample;k++){
							SNP1[k]=GenoArray[k][i];
							SNP2[k]=GenoArray[k][j];}
					geno=LDTools.make3x3table(SNP1, SNP2);
					double hf[]=LDTools.pairwiseEM(geno);
					af[0]=hf[0]+hf[1];
					af[1]=hf[0]+hf[2];
					double r2=LDTools.Rsq(hf);
					double D1=LDTools.D(hf);
					double Dprime=LDTools.Dprime(hf);
					LDBlock[i][j]=r2;
					// Row j of the Block file prints LDBlock[i][j] for each column i, so r2 from
					// the upper triangle lands left of the diagonal and |D'| lands right of it.
					LDBlock[j][i]=Math.abs(Dprime);
					// The geno cells go out in row-major order to match the header labels, and af
					// and hf are reordered to fill the af_1, af_2, hf_12, hf_1, hf_2, hf_ columns.
					out=SNPlist[i]+"\t"+SNPlist[j]+"\t"+geno[0][0]+"\t"+geno[0][1]+"\t"+geno[0][2]+"\t"+geno[1][0]+"\t"+geno[1][1]+"\t"+geno[1][2]+"\t"+geno[2][0]+"\t"+geno[2][1]+"\t"+geno[2][2]+"\t"+af[1]+"\t"+af[0]+"\t"+hf[0]+"\t"+hf[2]+"\t"+hf[1]+"\t"+hf[3]+"\t"+r2+"\t"+Math.abs(D1)+"\t"+Math.abs(Dprime)+"\n";
					FileTools.out3File(bw[1], out);
				}
			}
			//block information output(r2, |D'|)
			out="-/-\t";
			for (int i=0;i<numSNP;i++){
				out+=SNPlist[i]+"\t";
			}
			out+="\n";FileTools.out3File(bw[0], out);
			for(int j=0;j<numSNP;j++){
				out=SNPlist[j]+"\t";
				LDBlock[j][j]=0;//fill zero on diagonal
				for (int i=0;i<(numSNP);i++){
					out+=LDBlock[i][j]+"\t";
				}
				out+="\n";;FileTools.out3File(bw[0], out);
			}

			//5. Output part 
			bw[0].close();
			bw[1].close();
		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}
	}
}
