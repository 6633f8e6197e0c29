/*
 * Codes genotypes with the same table as the analysis program and pairs each marker with the first
 * phenotype column. It writes the six counts returned by GenoTools.GenotypeCount as one
 * tab-separated row per marker to <base>_countdata.txt. With -head, the base names a list whose
 * first column gives genotype files, which are processed in order into the same output.
 */
package Mains;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class SerialDataConvert {

	public static void main(String[] args) {

		int i,j,k;
		int cp = 3;
		int rep;

		double[] Phendata;

		String inputfile = "test2_serial";	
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
	
		// The last flag wins, so -file given after -head returns to single-file mode.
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
		}

		rep = 1;
		
		// For base foo the phenotypes come from foo_pheno.txt and rows go to foo_countdata.txt,
		// while foo.txt is either the genotypes or the list of genotype files.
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

			// rep becomes the number of listed genotype files; in single-file mode it stays 1.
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
			
			// Only the first phenotype column is used, and its row count fixes how many
			// individuals are read from each genotype file.
			double[][]tmpD = FileTools.readDatFileIOStringTAB(inputpheno);		
			Phendata = new double[tmpD.length];
			
			for(i=0;i<Phendata.length;i++){
				Phendata[i] = tmpD[i][0];
			}
			
			int[] Count = new int[6];
			byte[][] GenoArray;
			byte[] Genodata = new byte[Phendata.length];
			
			for(i=0;i<rep;i++){
				GenoArray = GenoTools.GenotypeConvert(inputGeno[i],genotype,genotypeNum);
				// Each pass copies one marker column from GenoArray[individual][marker].
				for(j=0;j<GenoArray[0].length;j++){
					for(k=0;k<Genodata.length;k++){
						Genodata[k] = GenoArray[k][j];
					}
						Count = GenoTools.GenotypeCount(Genodata,Phendata);
						// Unlike the analysis program, rows carry no phenotype index, just the six
						// counts.
						out = Count[0]+"\t"+Count[1]+"\t"+Count[2]+"\t"+Count[3]+"\t"+Count[4]+"\t"+Count[5]+"\n";
						FileTools.out3File(bw[0], out);
					}
			}
		    
			// Closing flushes the buffered rows to disk.
			bw[0].close();
			bw[1].close();
		
		}catch(Exception E){
			System.out.println("Error");
			System.out.println(E);
		}
	}
}
