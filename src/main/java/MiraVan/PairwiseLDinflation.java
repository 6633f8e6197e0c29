/*
 * Extends the all-pairs LD scan with a phenotype-split likelihood step: besides r2 and |D'|, each
 * SNP pair gets 3x3 genotype tables built with phenotype codes 1 and 2 from the .phen file.
 * Combine3x3table merges the two tables, LDinflation.LDinflationLike scores the result over a grid
 * of risk differences, and FindMaxLike2, given H0 twice, reduces that score to the likelihoods and
 * grid indices that are written out. Pair rows go to the _LDinfla file as they are computed. The
 * r2/|D'| matrix goes to the _LDinfla_Block file at the end, laid out as in the plain pairwise
 * run.
 */
package MiraVan;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class PairwiseLDinflation {

	public static void main(String[] args) {
		/* Intialization
		 * This part should be edited to meet your need
		 */
		//1. Parameter setting
		byte[] genotypeNum={0,1,1,2,-1,-1,-1,-1,-1};
		String inputfile="test_serial_1";
		String inputfileList="";
		String inputfilePheno="";
		String[] genotype={"1 1","1 2","2 1","2 2","0 0","0 1","1 0","0 2","2 0"};
		String outfileBlock="";
		String outfileSum="";
		String out="";
		// SNP names default to SNP1, SNP2 and so on, unless -SNPlist is given, in which case they
		// come from the first column of the .info file.
		boolean list=false;

		//2. Calling parameter
		for (int i=0;i<args.length;i++){
			if(args[i].equals("-file")){inputfile=args[i+1];}
			if(args[i].equals("-SNPlist")){list=true;}
		}

		//3. Structure definition(double,2-dimension)
		outfileBlock += inputfile+"_LDinfla_Block.txt";
		outfileSum += inputfile+"_LDinfla.txt";
		inputfileList+=inputfile+".info";
		inputfilePheno+=inputfile+".phen";
		inputfile += ".txt";
		BufferedWriter bw[]={null,null};
		try{
			bw[0]=new BufferedWriter(new FileWriter(outfileBlock));
			bw[1]=new BufferedWriter(new FileWriter(outfileSum));
			byte GenoArray[][]=GenoTools.GenotypeConvert(inputfile,genotype,genotypeNum);
			int numSNP=GenoArray[0].length;
			int numSample=GenoArray.length;
			String SNPlist[]=new String[numSNP];
			byte Phen[]=new byte[numSample];
			//set SNP list
			if(list){
			String tmpS[][]=FileTools.readDatFileIOStringTABString(inputfileList);
			for(int i=0;i<numSNP;i++){SNPlist[i]=tmpS[i][0];}
			}else{
			for(int i=0;i<numSNP;i++){SNPlist[i]="SNP"+(i+1);}}
				
			byte tmpB[][]=FileTools.readDatFileIOStringTABbyte(inputfilePheno);
			// The first column of each .phen row is taken as the phenotype of the sample in the
			// same genotype row, so the file needs at least numSample rows.
			for(int i=0;i<numSample;i++){Phen[i]=tmpB[i][0];}

			byte SNP1[]=new byte[numSample];
			byte SNP2[]=new byte[numSample];
			double af[]=new double[2];//af[0]-->AF(SNP2),af[1]-->AF(SNP1)
			double LDBlock[][]=new double[numSNP][numSNP];

			double prev=0.01;
			double minDiff=-1;
			double maxDiff=1;
			double keta=1e-14;
			int kizami=100;
			int H0=50;//minDiff+H0*Diff=0
			int geno[][]=new int[3][3];
			int genoSep[][][]=new int[2][3][3];
			int geno1[][]=new int[3][3];
			int geno2[][]=new int[3][3];
			double riskDiff[]=new double [kizami+1];
			// With minDiff -1, maxDiff 1 and kizami 100, Diff is 0.02 and riskDiff holds 101
			// points from -1 to 1. Index H0=50 gives -1+50*0.02=0.
			double Diff=(maxDiff-minDiff)/kizami;
			for(int i=0;i<kizami+1;i++){
				riskDiff[i]=minDiff+i*Diff;
			}

			//4. Data processing part
			out="SNP1\tSNP2\t11_11\t12_11\t22_11\t11_12\t12_12\t22_12\t11_22\t12_22\t22_22\t";
			out+="11_11-2\t12_11-2\t22_11-2\t11_12-2\t12_12-2\t22_12-2\t11_22-2\t12_22-2\t22_22-2\t";
			out+="11_11-1\t12_11-1\t22_11-1\t11_12-1\t12_12-1\t22_12-1\t11_22-1\t12_22-1\t22_22-1\t";
			out+="af_1\taf_2\thf_12\thf_1\thf_2\thf_\t";
			out+="like12\tlike10\tlike02\tldiff10\tldiff02\n";
			FileTools.out3File(bw[1], out);
			for(int i=0;i<(numSNP-1);i++){
				for (int j=i+1;j<numSNP;j++){
					for(int k=0;k<numSample;k++){
							SNP1[k]=GenoArray[k][i];
							SNP2[k]=GenoArray[k][j];}
					geno=LDTools.make3x3table(SNP1, SNP2);
					geno1=LDTools.make3x3tablePheno(SNP1, SNP2, Phen, 1);
					geno2=LDTools.make3x3tablePheno(SNP1, SNP2, Phen, 2);
					// geno2 is passed first here, and the output row below also lists the -2
					// columns before the -1 columns.
					genoSep=LDTools.Combine3x3table(geno2, geno1);
					double hf[]=LDTools.pairwiseEM(geno);
					af[0]=hf[0]+hf[1];
					af[1]=hf[0]+hf[2];
					// minDiff, maxDiff and kizami are the same values used to build riskDiff,
					// because the grid indices returned in LDLike are looked up in riskDiff below.
					double LDLike[]=LDinflation.FindMaxLike2(LDinflation.LDinflationLike(genoSep, prev, minDiff, maxDiff, kizami), H0, H0);
					
					double r2=LDTools.Rsq(hf);
					double D1=LDTools.D(hf);
					double Dprime=LDTools.Dprime(hf);
					LDBlock[i][j]=r2;
					LDBlock[j][i]=Math.abs(Dprime);
					out=SNPlist[i]+"\t"+SNPlist[j]+"\t";
					out+=geno[0][0]+"\t"+geno[0][1]+"\t"+geno[0][2]+"\t"+geno[1][0]+"\t"+geno[1][1]+"\t"+geno[1][2]+"\t"+geno[2][0]+"\t"+geno[2][1]+"\t"+geno[2][2]+"\t";	
					out+=geno2[0][0]+"\t"+geno2[0][1]+"\t"+geno2[0][2]+"\t"+geno2[1][0]+"\t"+geno2[1][1]+"\t"+geno2[1][2]+"\t"+geno2[2][0]+"\t"+geno2[2][1]+"\t"+geno2[2][2]+"\t";	
					out+=geno1[0][0]+"\t"+geno1[0][1]+"\t"+geno1[0][2]+"\t"+geno1[1][0]+"\t"+geno1[1][1]+"\t"+geno1[1][2]+"\t"+geno1[2][0]+"\t"+geno1[2][1]+"\t"+geno1[2][2]+"\t";		
					out+=af[1]+"\t"+af[0]+"\t"+hf[0]+"\t"+hf[2]+"\t"+hf[1]+"\t"+hf[3]+"\t";
					// like12 is LDLike[0], like10 is LDLike[2] and like02 is LDLike[1]; the two
					// ldiff columns are LDLike[0] minus each of the other two.
					out+=LDLike[0]+"\t"+LDLike[2]+"\t"+LDLike[1]+"\t"+(LDLike[0]-LDLike[2])+"\t"+(LDLike[0]-LDLike[1])+"\t";
					// LDLike[3] to [6] are cast to int and used as riskDiff indices, so they must
					// lie in 0..kizami. The cast truncates, so 75.0 prints -1+75*0.02=0.5. They
					// are written in the order 3, 4, 6, 5.
					out+=riskDiff[(int) LDLike[3]]+"\t"+riskDiff[(int) LDLike[4]]+"\t"+riskDiff[(int) LDLike[6]]+"\t"+riskDiff[(int) LDLike[5]]+"\t";
					// The row ends with LDLike[8] and then LDLike[7].
					out+=LDLike[8]+"\t"+LDLike[7]+"\n";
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
