/*
 * Prunes SNPs by linkage disequilibrium so that a SNP is dropped only when it is in LD with a kept
 * SNP in both populations. Genotypes of two populations are read as sample-by-SNP integer tables
 * and positions come from column 1 of the matching info files. SNPs are visited in position order,
 * taken alternately from each population's ordering. Each visit keeps the current SNP and flags
 * nearby unvisited SNPs as pruned when r² exceeds the threshold in both populations. One line per
 * SNP is then written: 0 for pruned, 1 for kept.
 */
package MiraVan;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.Quicksort;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class LDpruning2pop {


	public static void main(String[] args) throws Exception {
		String Genfile1  = "JPT+CHB_cut.gen";		
		String Genfile2  = "CEU_cut.gen";
		String Infofile1 = "JPT+CHB_cut.info";
		String Infofile2 = "CEU_cut.info";
		
		String out = "";
		String prefix = "JC_comm_noAssoc_posi";

		int kiz = 300;    //kiz-SNPs away from the target (total kiz*2 SNPs)
		double Thres=0.05;    //r2 threshold for pruning
		
		// Each flag takes the next argument as its value, so a flag given last raises an exception
		// outside the try block and ends the run.
		for(int i=0;i<args.length;i++){
			 if(args[i].equals("-Genfile1")) Genfile1 = args[i+1];
			 if(args[i].equals("-Genfile2")) Genfile2 = args[i+1];
			 if(args[i].equals("-Infofile1")) Infofile1 = args[i+1];
			 if(args[i].equals("-Infofile2")) Infofile2 = args[i+1];
			 if(args[i].equals("-prefix")) prefix = args[i+1];
			 if(args[i].equals("-kiz")) kiz = Integer.parseInt(args[i+1]);
			 if(args[i].equals("-Thres")) Thres = Double.parseDouble(args[i+1]);
		}
		// With the defaults, the output file is JC_comm_noAssoc_posi_kiz300_LD0.05.txt.
		prefix = prefix + "_kiz"+kiz+"_LD"+Thres+".txt";

		BufferedWriter[] bw = new BufferedWriter[1];
		bw[0]=null;
		try{
			bw[0] = new BufferedWriter(new FileWriter(prefix));

			int[][] Gen1 = FileTools.readDatFileIOStringTABint(Genfile1);
			int[][] Gen2 = FileTools.readDatFileIOStringTABint(Genfile2);
			String[][] Info1 = FileTools.readDatFileIOStringTABString(Infofile1);
			String[][] Info2 = FileTools.readDatFileIOStringTABString(Infofile2);
			int numSNP = Info1.length;
			int numSample1 = Gen1.length;
			int numSample2 = Gen2.length;
			int[] SNP1;
			int[] SNP2;
			int[] tmpSNP1;
			int[] tmpSNP2;
			// Only the two info files are compared for SNP count; both genotype tables are indexed
			// with the same SNP index.
			if(Info1.length != Info2.length) throw new Exception("No. SNPs differed between Infofiles!");
	
			// 0 means not yet seen, 1 means pruned, 2 means kept as an anchor.
			int[] flagLDprune = new int[numSNP];
			SNP1 = new int[numSample1];
			SNP2 = new int[numSample1];
			tmpSNP1 = new int[numSample1];
			tmpSNP2 = new int[numSample1];
			// Column 0 keeps the original SNP index so that it survives the sort on the position
			// in column 1.
			double[][] order1 = new double[numSNP][2];	//[reordered SNP Posi] --- [num of actual SNP, Posi for sort]
			double[][] order2 = new double[numSNP][2];	//[reordered SNP Posi] --- [num of actual SNP, Posi for sort]
			int[][] geno3x3_1 = new int[3][3];
			int[][] geno3x3_2 = new int[3][3];
			double[] hf1 = new double[2];
			double[] hf2 = new double[2];
			double r2_1 = 0;
			double r2_2 = 0;

			for(int i=0;i<numSNP;i++){
				flagLDprune[i] = 0;
				order1[i][0] = i;
				order1[i][1] = Double.parseDouble(Info1[i][1]);
				order2[i][0] = i;
				order2[i][1] = Double.parseDouble(Info2[i][1]);
			}
			// The sort runs only when the positions are not already ascending.
			if(Quicksort.SortCheck(ArrayTools.ExtractTableCol(order1,1))){//col1: Posi if sorted, move to the next step
				System.out.println("1 ... sorted.");
			}
			else{
				Quicksort.sortDouble2_x(order1,1);
			}
			if(Quicksort.SortCheck(ArrayTools.ExtractTableCol(order2,1))){//col1: Posi if sorted, move to the next step
				System.out.println("2 ... sorted.");
			}
			else{
				Quicksort.sortDouble2_x(order2,1);
			}
	
			//pruning using LD
			for(int i=0;i<numSNP;i++){
				// The rank i is turned back into an original column index, and the window below is
				// taken in that index space.
				int posi1 = (int)order1[i][0];
				int posi2 = (int)order2[i][0];
	
				// The window is clamped to the table: with posi1=5 and kiz=300 it covers indices 0
				// to 305.
				int posi1min = Math.max(posi1-kiz,0);
				int posi1max = Math.min(posi1+kiz,numSNP-1);
				int posi2min = Math.max(posi2-kiz,0);
				int posi2max = Math.min(posi2+kiz,numSNP-1);			
				
				// The anchor is set to 2 before the scan, so it is never compared with itself and
				// stays kept.
				if(flagLDprune[posi1] != 1){
					flagLDprune[posi1] = 2;
					SNP1 = ExtractSNPfromGen(Gen1,posi1);
					SNP2 = ExtractSNPfromGen(Gen2,posi1);
					for(int j=posi1min;j<=posi1max;j++){
						if(flagLDprune[j] == 0){
							tmpSNP1 = ExtractSNPfromGen(Gen1,j);
							tmpSNP2 = ExtractSNPfromGen(Gen2,j);
							geno3x3_1 = LDTools.make3x3table(SNP1,tmpSNP1);
							geno3x3_2 = LDTools.make3x3table(SNP2,tmpSNP2);
							hf1 = LDTools.pairwiseEM(geno3x3_1);
							hf2 = LDTools.pairwiseEM(geno3x3_2);
							r2_1 = LDTools.Rsq(hf1);
							r2_2 = LDTools.Rsq(hf2);
							// Population-specific LD does not remove a SNP; the threshold must be
							// passed in both populations.
							if(r2_1 > Thres && r2_2 > Thres) flagLDprune[j] = 1;
						}
					}
				}
				// The same step is repeated with the SNP taken from the second population's
				// position order, which may be a different SNP when the orders differ.
				if(flagLDprune[posi2] != 1){
					flagLDprune[posi2] = 2;
					SNP1 = ExtractSNPfromGen(Gen1,posi2);
					SNP2 = ExtractSNPfromGen(Gen2,posi2);
					for(int j=posi2min;j<=posi2max;j++){
						if(flagLDprune[j] == 0){
							tmpSNP1 = ExtractSNPfromGen(Gen1,j);
							tmpSNP2 = ExtractSNPfromGen(Gen2,j);
							geno3x3_1 = LDTools.make3x3table(SNP1,tmpSNP1);
							geno3x3_2 = LDTools.make3x3table(SNP2,tmpSNP2);
							hf1 = LDTools.pairwiseEM(geno3x3_1);
							hf2 = LDTools.pairwiseEM(geno3x3_2);
							r2_1 = LDTools.Rsq(hf1);
							r2_2 = LDTools.Rsq(hf2);
							if(r2_1 > Thres  && r2_2 > Thres) flagLDprune[j] = 1;
						}
					}
				}
			}
			
			//report pruning results
			for(int i=0;i<numSNP;i++){
				out = (flagLDprune[i]-1) + "\n";//Convinient to count 1,2,3...:pruned to 0, counted to 1
				FileTools.out3File(bw[0],out);
			}
			bw[0].close();

		}catch(Exception e){
			System.out.println(e);
		}
	}

	
	/**
	 * Copies one SNP column out of a sample-by-SNP table, giving one genotype per sample.
	 */
	public static int[] ExtractSNPfromGen(int[][] Gen,int posi){
		int numSample = Gen.length;
		int[] ret = new int[numSample];
		for(int i=0;i<numSample;i++) ret[i] = Gen[i][posi];
		return ret;
	}
}
