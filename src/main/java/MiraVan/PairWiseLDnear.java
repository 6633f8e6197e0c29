/*
 * Writes pairwise LD between each SNP and the SNPs that follow it, within a count window and a
 * base-pair gap. Genotype strings are mapped to codes 0, 1 and 2, with -1 for missing. SNP names
 * and positions come from the .info file. Each pair is written in both orders, with r² and |D'|
 * rounded to three decimals, to inputfile_nearLDdata.txt.
 */
package MiraVan;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.PlotTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class PairWiseLDnear {

	public static void main(String[] args){
		int NearSNP = 500;
		long Gap = 500000;

		double[] af = new double[2];
		
		byte[] genotypeNum = {0,1,1,2,-1,-1,-1,-1,-1};
								//"1 1" = 0 (AA)
								//"1 2" = 1 (AB)
								//"2 1" = 1 (BA)
								//"2 2" = 2 (BB)
								//others = -1 (missing genotype)
		String inputfile = "ASN_QC3_PLINK_comm12";
		String inputfileList = "";
		String[] genotype  = {"1 1","1 2","2 1","2 2","0 0","0 1","1 0","0 2","2 0"};
		String outfileSum = "";
		String out = "";
		String out2 ="";
		// The flag starts true and -SNPlist can only set it to true, so the .info file is always
		// read.
		boolean list=true;
		
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-file")) inputfile = args[i+1];
			if(args[i].equals("-SNPlist")) list = true;
			if(args[i].equals("-NearSNP")) NearSNP = Integer.parseInt(args[i+1]);
			// Gap is parsed as an int, so values beyond the int range fail here.
			if(args[i].equals("-Gap")) Gap = Integer.parseInt(args[i+1]);
		}

		outfileSum += inputfile+"_nearLDdata.txt";
		inputfileList = inputfile+".info";
		inputfile += ".geno";
		
		BufferedWriter[] bw = new BufferedWriter[2];
		bw[0]=null;
		bw[1]=null;

		//Input & Output
		int numSNP,numChr;
		try{
			bw[1] = new BufferedWriter(new FileWriter(outfileSum));
			
			// Rows are chromosomes and columns are SNPs.
			byte[][] GenoArray = GenoTools.GenotypeConvert(inputfile,genotype,genotypeNum);
			numSNP = GenoArray[0].length;
			numChr = GenoArray.length;
			String[] SNPlist = new String[numSNP];
			long[] Posi = new long[numSNP];
			if(list){
				String[][] tmp = FileTools.readDatFileIOStringTABString(inputfileList);
				for(int i=0;i<numSNP;i++){
					SNPlist[i] = tmp[i][0];
					Posi[i] = Long.parseLong(tmp[i][1]);
				}
			}else{
				for(int i=0;i<numSNP;i++){
					SNPlist[i] = "SNP"+(i+1);
					Posi[i] = i;
				}
			}

			byte[] SNP1 = new byte[numChr];
			byte[] SNP2 = new byte[numChr];
			int[][] geno = new int[3][3];
			double r2,Dprime;
			
			FileTools.out3File(bw[1],out);

			for(int i=0;i<numSNP-1;i++){
				// j starts at i, so each SNP is also paired with itself.
				for(int j=i;j<=i+NearSNP;j++){
					//SNP2 is set to missing when out of range or too far away
					for(int k=0;k<numChr;k++){
						SNP1[k] = GenoArray[k][i];
						// A partner past the last SNP, or at least Gap bases away, is masked as
						// all missing instead of being skipped. LD is still computed for it, but
						// nothing is written.
						if(j<numSNP && (Posi[j]-Posi[i]<Gap)) SNP2[k] = GenoArray[k][j];
						else SNP2[k] = -1;
					}

					geno = LDTools.make3x3table(SNP1,SNP2);
					double[] hf = LDTools.pairwiseEM(geno);
					af[0] = hf[0] + hf[1];
					af[1] = hf[0] + hf[2];
					r2 = LDTools.Rsq(hf);
					LDTools.D(hf);
					Dprime = LDTools.Dprime(hf);
			
					if(j<numSNP && (Posi[j]-Posi[i]<Gap)){
						out = SNPlist[i]+"\t"+SNPlist[j]+"\t"+PlotTools.DecimalHU(r2,3)+"\t"+PlotTools.DecimalHU(Math.abs(Dprime),3)+"\n";
	
						// The self pair is written once; every other pair is also written with its
						// names swapped.
						if(j != i) out += SNPlist[j]+"\t"+SNPlist[i]+"\t"+PlotTools.DecimalHU(r2,3)+"\t"+PlotTools.DecimalHU(Math.abs(Dprime),3)+"\n";
						FileTools.out3File(bw[1],out);
					}
				}
			}
			bw[1].close();
	
		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}
	}

}
