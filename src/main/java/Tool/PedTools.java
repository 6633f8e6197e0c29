/*
 * Operates on rows of tab-separated pedigree data whose first field is the sample ID: filters rows
 * by ID, lists IDs, and tallies per-SNP genotype counts from allele pairs written as "1 1", "1 2"
 * or "2 2".
 */
package Tool;

public class PedTools {

	
	public static void main(String[] args){
		
	}
	
	/**
	 * Rows are kept in DataPed order; a row is added once for each SampleID entry it matches, and
	 * slots left unfilled stay null.
	 */
	public static String[] ExtractPedonSampleID(String[] DataPed, String[] SampleID){
		int numSample = DataPed.length;
		int numSampleID = SampleID.length;
		int counter = 0;
		String[] ret = new String[numSampleID]; // should be ret length = SampleID length.
		String[] tmp;
		for (int i=0; i<numSample; i++){
			tmp = DataPed[i].split("\t");
			for (int j=0; j<numSampleID; j++){
				if (tmp[0].equals(SampleID[j])){
					ret[counter] = DataPed[i];
					counter++;
				}
			}
		}
		return ret;
	}
	
	public static String[] ExtractSampleIDfromPed(String[] DataPed){
		int numSample = DataPed.length;
		String[] ret = new String[numSample];
		for (int i=0; i<numSample; i++){
			ret[i] = DataPed[i].split("\t")[0];
		}
		return ret;
	}
	
	public static int[][] TranslatePed12toCount(String[] DataPed, int numHead){
		// The SNP count is read from the first row; every row is assumed to have at least as many
		// fields.
		int numSNP = DataPed[0].split("\t").length - numHead;
		int numSample = DataPed.length;
		int[][] ret = new int[numSNP][3];
		String[] tmp;
		ArrayTools.InitialaizeArray2(ret);
		for (int i=0; i<numSample; i++){
			tmp = DataPed[i].split("\t");
			for (int j=0; j<numSNP; j++){
				// Slot 0 counts "1 1", slot 1 either heterozygous order, slot 2 "2 2"; any other
				// string is not counted.
				if (tmp[j+numHead].equals("1 1")){
					ret[j][0]++;
				}
				else if (tmp[j+numHead].equals("1 2") || tmp[j+numHead].equals("2 1")){
					ret[j][1]++;
				}
				else if (tmp[j+numHead].equals("2 2")){
					ret[j][2]++;
				}
			}
		}
		return ret;
	}
	
}
