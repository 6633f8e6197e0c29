package PritaDex;

import Tool.FileTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Computes per-SNP allele frequency as mean dosage over two alleles. The frequency is reported
 * separately for cases, controls, other samples and all samples.
 */
public class CalcmlgenoFreq {
	/**
	 * Calculates allele frequencies for "MLDOSE" dosage files
	 * <br>-prefix		--	prefix for mlgeno file
	 * <br>-phen		--	phenotype/covariates file in PED format
	 * */
	public static void main(String[] args) {
		String prefix = "sample_flip";
		String PedFile = "phenRA.ped";
		
		double AF_totl[];
		double AF_case[];
		double AF_cont[];
		double AF_null[];
		int N_totl = 0;
		int N_case = 0;
		int N_cont = 0;
		int N_null = 0;
		int N_phen = 0;
		// PED phenotype values mapped to status 2 (case) and 1 (control). Any other value gives
		// status 0 and is counted as "other".
		int Val_case = 2;
		int Val_cont = 1;
		
		String out;
		String SampleID;
		int status;
		
		for(int i = 0; i < args.length; i++){
			if(args[i].equals("-prefix"))
				prefix = args[i+1];
			if(args[i].equals("-phen"))
				PedFile = args[i+1];
		}
		
		String mlgeno = prefix + ".mldose";
		String mlinfo = prefix + ".mlinfo";
		String outFreq = prefix + ".freq";
		String outLog = prefix + ".freq.log";
			
		BufferedWriter[] bw = new BufferedWriter[2];
	    bw[0] = null;
	    bw[1] = null;
	    
	    try{
	    	bw[0] = new BufferedWriter(new FileWriter(outFreq));
	    	bw[1] = new BufferedWriter(new FileWriter(outLog));
	    	out = "Log for CalcmlgenoFreq.java\n\n";
			out += "Input mldose File:\t"+mlgeno+"\n";
			out += "Input mlinfo File:\t"+mlinfo+"\n";
			out += "Input phenotype file:\t"+PedFile+"\n";
			out += "Case phenotype:\t"+Val_case+"\n";
			out += "Control pheontype:\t"+Val_cont+"\n\n";
		    out += "Calculation started at:\t"+Tools.GetTime()+"\n";
			FileTools.out3File(bw[1], out);
			
		    // ---------------------------------------- Read in Pheno file -------------------------------------- //
			String[][] Ped = FileTools.readDatFileIOStringTABString(PedFile);
			N_phen = Ped.length;
			String[] PedSample = new String[N_phen];
			int[] PedPhen = new int[N_phen];
			
			for(int i = 0; i < N_phen; i++){
				PedSample[i] = Ped[i][0];
				// Column 6 of the PED file must parse as an integer. Otherwise the exception ends
				// the whole run in the catch below.
				if(Integer.parseInt(Ped[i][5]) == Val_case)
					PedPhen[i] = 2;
				else{
					if(Integer.parseInt(Ped[i][5]) == Val_cont)
						PedPhen[i] = 1;
					else
						PedPhen[i] = 0;
				}
			}
			// ---------------------------------------- Read in files -------------------------------------- //
		    String stGeno = FileTools.readUsingIOString(mlgeno);
				String[] stGenosep = stGeno.split("\n");
			// Only the first mldose line sets the SNP count. The first two columns are not
			// dosages, hence the minus 2, and every line is read with the same layout.
			String[] Geno = stGenosep[0].split("\t");
				
			String[][] Info = FileTools.readDatFileIOStringTABString(mlinfo);
			int N_Sample = stGenosep.length;
			int N_SNP = Geno.length - 2;
			// The first mlinfo row is skipped as a header, so its row i+1 describes dosage column
			// i+2.
			int N_SNP_info = Info.length - 1;
			
			AF_totl = new double[N_SNP];
			AF_case = new double[N_SNP];
			AF_cont = new double[N_SNP];
			AF_null = new double[N_SNP];
			for(int j = 0; j < N_SNP; j++){
				AF_totl[j] = 0;
				AF_case[j] = 0;
				AF_cont[j] = 0;
				AF_null[j] = 0;
			}
			
			for(int i = 0; i < N_Sample; i++){
				status = 0;
				
				Geno = stGenosep[i].split("\t");
				// The sample ID is the first-column text before "->". Samples with no match in the
				// PED file keep status 0.
				SampleID = Geno[0].split("->")[0];
				for(int j = 0; j < N_phen; j++){
					if(SampleID.equals(PedSample[j])){
						status = PedPhen[j];
						// Setting j past the end stops the search, so with duplicate PED IDs the
						// first row wins.
						j = N_phen;
					}
				}
				
				if(status == 2)
					N_case ++;
				else{
					if(status == 1)
						N_cont ++;
					else
						N_null ++;
				}
				N_totl ++;
				
				for(int j = 0; j < N_SNP; j++){
					if(status == 2)
						AF_case[j] += Double.parseDouble(Geno[j+2]);
					else{
						if(status == 1)
							AF_cont[j] += Double.parseDouble(Geno[j+2]);
						else
							AF_null[j] += Double.parseDouble(Geno[j+2]);
					}
					AF_totl[j] += Double.parseDouble(Geno[j+2]);
				}
			}
			
			out = "\nNo. total samples in "+prefix+".mlgeno:\t" + N_totl + "\n";
			out += "No. cases in "+prefix+".mlgeno:\t" + N_case + "\n";
			out += "No. controls in "+prefix+".mlgeno:\t" + N_cont + "\n";
			out += "No. other samples in "+prefix+".mlgeno:\t" + N_null + "\n";
			out += "No. SNPs in "+prefix+".mlgeno:\t" + N_SNP + "\n";
			out += "\nNo. SNPs in "+prefix+".mlinfo:\t" + N_SNP_info + "\n";
			FileTools.out3File(bw[1], out);
			
			out = "rsID\tAlleleFreqCase\tAlleleFreqCont\tAlleleFreqOthers\tAlleleFreqTotal\n";
			FileTools.out3File(bw[0], out);
			
			for(int i = 0; i < N_SNP; i++){
				// Sum of dosages divided by sample count and by 2 alleles. For example, 10 cases
				// with dosage sum 5 give 5/10/2 = 0.25. An empty group gives 0.0/0, which is NaN.
				AF_case[i] = AF_case[i]/N_case/2;
				AF_cont[i] = AF_cont[i]/N_cont/2;
				AF_null[i] = AF_null[i]/N_null/2;
				AF_totl[i] = AF_totl[i]/N_totl/2;
				
				// rsIDs are paired with dosage columns by position, so both files must list SNPs
				// in the same order.
				out = Info[i+1][0] + "\t" + AF_case[i] + "\t" + AF_cont[i] + "\t" + AF_null[i] + "\t" + AF_totl[i] + "\n";
				FileTools.out3File(bw[0], out);
			}
			
			out = "\nCalculation ended at:\t"+Tools.GetTime()+"\n";
			FileTools.out3File(bw[1], out);
			
			bw[0].close();
			bw[1].close();
		}catch(Exception e) {System.out.println(e);}
	}
}
