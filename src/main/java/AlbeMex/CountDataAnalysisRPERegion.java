/*
 * Runs a stepwise selection of phenotypes over a genomic region from per-SNP genotype counts, then
 * tests each selected phenotype against the pooled rest. Each round of the main loop builds, for
 * every SNP, an allele-count table over the phenotypes not yet selected and turns its Kx2
 * chi-square into a P-value. The SNP with the smallest P goes to RPEmethod, and its first
 * phenotype is mapped back through DecidePosifromflags and flagged while P stays below the
 * threshold. The shared flag array then drives CombineArray and AssocCombinedArray, whose results
 * are written through bw to the result, summary, RPEP, AssocP and OR files.
 */
package AlbeMex;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class CountDataAnalysisRPERegion {
	public static void main(String args[]) {

		String  prefix      =  "L03-37_8q24";
        String  outfileRes  = "";
        String  outfileSum = "";
        String  outfileRPEP = "";
        String  outfileAssocP = "";
        String  outfileOR = "";
        String  out         = "";
        String  out2        = "";
        String  CorresFile     = "P_Chi_CorresTable_mid.txt";
        double  ThresP  = 1.00*Math.pow(10,-5);

        boolean RegionThre = false;

		// A "-infile" argument followed by a prefix replaces the default; that prefix names the
		// three inputs and the five outputs below.
		for (int i = 0; i < args.length; i++) { if (args[i].equals("-infile")) { prefix =args[i+1];}}

		String  inputCount   = prefix +  "_Count.txt";
		String  inputSNP       = prefix + ".info";
        String  inputPheno     = prefix + "_PhenName.txt";

		outfileRes    = prefix + "_RPERegion_result.txt";
		outfileSum    = prefix + "_RPERegion_summary.txt";
		outfileRPEP      = prefix + "_RPERegion_RPEP.txt";
		outfileAssocP    = prefix + "_RPERegion_AssocP.txt";
		outfileOR    = prefix + "_RPERegion_OR.txt";

		int  numFile = 5;
		BufferedWriter[]  bw   = new BufferedWriter[numFile];
		for (int i=0; i<numFile; i++) {bw[i]=null;}

		// Log-factorial table for 0 to 480, twice maxN, handed to AssocCombinedArray.
		int  maxN = 60*4;
		double[]  LogFact   = new double[maxN*2+1];
		for (int i=0; i<maxN*2+1; i++) { LogFact[i]=Tools.factlog(i); }


		try {

			bw[0]=new BufferedWriter(new FileWriter(outfileRes));
			bw[1]=new BufferedWriter(new FileWriter(outfileSum));
			bw[2]=new BufferedWriter(new FileWriter(outfileRPEP));
			bw[3]=new BufferedWriter(new FileWriter(outfileAssocP));
			bw[4]=new BufferedWriter(new FileWriter(outfileOR));

			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);

			int[][] Data      = FileTools.readDatFileIOStringTABint(inputCount);
			String[][] SNP  = FileTools.readDatFileIOStringTABString(inputSNP);
			String[][] Pheno = FileTools.readDatFileIOStringTABString(inputPheno);

			int numSNP = SNP.length;
			int numPheno = Pheno.length;

			//For Multi Pheno
			int tmpnumPheno = numPheno;
			int numAssoc = 0;
			int minPposi = 0;
			int counter3 = 0;

            // flag[j] becomes 1 once phenotype j is selected; the 0 entries form the remaining
            // set, and tmpnumPheno always equals their count.
            int[] flag = new int [numPheno];
            ArrayTools.InitializeArray1(flag);
			double minP = 1.0;

			// RPEP row k holds the per-SNP P-values of round k; at most numPheno rounds run, since
			// a single remaining phenotype gives P = 1 and stops the loop.
			double[][]  RPEP       = new double[numPheno][numSNP];
			double[][]  AssocP      = new double[numPheno][numSNP];
			double[][]  OR               = new double[numPheno][numSNP];

			boolean iter = true;

			// With RegionThre set, the threshold becomes a Bonferroni correction over the region:
			// 1000 SNPs give 0.05/1000 = 5e-5 instead of the 1e-5 default.
			if (RegionThre) ThresP = 0.05/numSNP;

			String[] tmpPheno = new String[numPheno];

			out = "Log fir CountDataAnalysisCombine.java\n\nInputCountData:\t" + inputCount + "\nInputSNP:\t" + inputSNP + "\nInputPheno:\t" + inputPheno + "\n\nNo.SNPs:\t" + numSNP + "\nNo.Phenotypes:\t" + numPheno + "\n\n";
			out += "RegionBonferroni:\t" + RegionThre + "\nRegionThreshold:\t" + ThresP + "\n\n";
			out += "Pheno\tSNPID\tposition\tP-value\titer\n";
			FileTools.out3File(bw[1],out);

			while (iter) {

			 // Sized to the unselected phenotypes, so each SNP overwrites every row and nothing
			 // needs resetting between SNPs.
			 int[][] tmpArray = new int[tmpnumPheno][2];
			 minP = 1.0;

			 for (int i=0; i<numSNP; i++) {

				 // counter indexes rows of tmpArray; counter2 is phenotype j's first column in
				 // Data, which holds three genotype counts (11, 12, 22) per phenotype, so it
				 // advances by 3 even for skipped phenotypes.
				 int counter = 0, counter2 = 0;

				 for (int j=0; j<numPheno; j++) {
				      if (flag[j] == 0) {
						    // Allele counts of the not yet selected phenotypes
						    tmpArray[counter][0] = Data[i][counter2]*2+Data[i][counter2+1];
						    // Heterozygotes add one copy to each allele: counts 80, 234, 186 give
						    // 394 and 606 alleles.
						    tmpArray[counter][1] = Data[i][counter2+2]*2+Data[i][counter2+1];

						    counter++;
				      }
				      counter2 = counter2+3;
				 }
				 // one phenotype left: nothing to test (P = 1), the loop stops
				 RPEP[counter3][i] = (tmpnumPheno == 1) ? 1 : StatTools.TranslateChitoP( MultiPhenoTools.ChiTestKx2(tmpArray),tmpnumPheno-1,CorresTableChi,chidf1);

				 // Strict < keeps the first SNP on ties; when every P is 1, minPposi keeps its
				 // earlier value (0 in the first round).
				 if (RPEP[counter3][i] < minP) {
					  minP = RPEP[counter3][i] ;
					  minPposi = i;
				 }
			 }

			 //Find Best RPE Pheno for a SNP with the minP

			 int counter = 0, counter2 = 0;

			 // Rebuild the table for the chosen SNP, because tmpArray now holds the counts of the
			 // last SNP scanned.
			 for (int j=0; j<numPheno; j++) {
			      if (flag[j] == 0) {
					 tmpArray[counter][0] = Data[minPposi][counter2]*2+Data[minPposi][counter2+1];
					 tmpArray[counter][1] = Data[minPposi][counter2+2]*2+Data[minPposi][counter2+1];
					 counter++;
			      }
			      counter2 = counter2+3;
			 }

			 // RPEPheno[0] indexes the unselected rows of tmpArray, so DecidePosifromflags must
			 // convert it to a Pheno position before flag changes.
			 RPEmethod  RPE = new RPEmethod(tmpArray,ThresP,CorresTableChi,chidf1);

			 System.out.println( Pheno[  DecidePosifromflags(flag,RPE.RPEPheno[0]) ][0] + "\t" + SNP[minPposi][0] + "\t" + SNP[minPposi][1] + "\t" + minP );
			 out = Pheno[  DecidePosifromflags(flag,RPE.RPEPheno[0]) ][0] + "\t" + SNP[minPposi][0] + "\t" + SNP[minPposi][1]  + "\t" + minP + "\t";
			 tmpPheno[counter3] = Pheno[  DecidePosifromflags(flag,RPE.RPEPheno[0]) ][0];

			 // Stop once the best SNP misses ThresP; that round's phenotype is still logged and
			 // stored in tmpPheno but not flagged.
			 if (minP >= ThresP) {
				  iter = false;
			 }
			 else {
				  flag[ DecidePosifromflags(flag,RPE.RPEPheno[0]) ] = 1;
				  tmpnumPheno--;
			}

			// The summary line ends with whether another round follows.
			out += iter + "\n";
	        FileTools.out3File(bw[1],out);

	        // counter3 ends at numAssoc+1, which sets how many RPEP rows and tmpPheno entries are
	        // written below.
	        counter3++;

			}

			for (int i=0; i<numPheno; i++) { if (flag[i] == 1) numAssoc++; }
			String[]  AssocPheno  = new String[numAssoc];

			int counter = 0;
			// AssocPheno keeps the flagged phenotypes in their original order, the same order
			// CombineArray uses for case rows.
			for (int i=0; i<numPheno; i++) { if (flag[i] == 1) { AssocPheno[counter] = Pheno[i][0]; counter++; } }

			int[][] Array = new int[numPheno][3];
			int[][] CombinedArray = new int[numPheno][3];

            out = "\nNo.Associated_Phenotypes\t" + numAssoc + "\n";
			FileTools.out3File(bw[1],out);

            out = "";
            // One placeholder per SNP info column, so the header lines up with the data rows.
            for (int i=0; i<(SNP[0].length); i++) { out = out + "-\t"; }
            out += "Cont11\tCont12\tCont22\tContAF1\tContAF2\tExaHWEPCont\t";
            for (int i=0; i<numAssoc; i++) { out += "Phen\tCase11\tCase12\tCase22\tCaseAF1\tCaseAF2\tExaHWEPCase\tTrend\tP\tOR\t95CI_l\t95CI_u\t"; }
            out += "\n";
            FileTools.out3File(bw[0],out);
            out = "-\t-\t";
            for (int j=0; j<numAssoc+1; j++) { out += tmpPheno[j] + "\t"; }
            out += "\n";
			FileTools.out3File(bw[2],out);
			out = "-\t-\t";
            for (int j=0; j<numAssoc; j++) { out += AssocPheno[j] + "\t"; }
            out += "\n";
			FileTools.out3File(bw[3],out);
			FileTools.out3File(bw[4],out);

			for (int i=0; i<numSNP; i++) {

                counter = 0;
                for (int j=0; j<numPheno; j++) {
                     Array[j][0] = Data[i][counter];
                     Array[j][1] = Data[i][counter+1];
                     Array[j][2] = Data[i][counter+2];
                     counter = counter + 3;
                }

                // Row 0 pools all unselected phenotypes as controls; rows 1 to numAssoc are the
                // selected phenotypes.
                CombinedArray = CombineArray(Array,numAssoc,flag);
                double[][] Result = AssocCombinedArray(CombinedArray,LogFact,CorresTableChi,chidf1);

	            out = "";
	            for (int j=0; j<(SNP[0].length); j++) { out += SNP[i][j] + "\t"; }
	            // Allele frequency is (2*n11 + n12)/N/2, e.g. 80, 234, 186 give 394/500/2 = 0.394;
	            // a row of all zeros gives NaN.
	            out += CombinedArray[0][0] + "\t" + CombinedArray[0][1] + "\t" + CombinedArray[0][2] + "\t" + (double)(CombinedArray[0][0]*2+CombinedArray[0][1])/(CombinedArray[0][0]+CombinedArray[0][1]+CombinedArray[0][2])/2 + "\t" + (double)(CombinedArray[0][2]*2+CombinedArray[0][1])/(CombinedArray[0][0]+CombinedArray[0][1]+CombinedArray[0][2])/2 + "\t";

	            for (int j=0; j<numAssoc; j++) {
                     // Column 6 holds the same control value in every row, so it is printed once,
                     // before the first case block.
                     if (j == 0) { out += Result[j][6] + "\t"; }
                     out += AssocPheno[j] + "\t" + CombinedArray[j+1][0] + "\t" + CombinedArray[j+1][1] + "\t" + CombinedArray[j+1][2] + "\t" + (double)(CombinedArray[j+1][0]*2+CombinedArray[j+1][1])/(CombinedArray[j+1][0]+CombinedArray[j+1][1]+CombinedArray[j+1][2])/2 + "\t" + (double)(CombinedArray[j+1][2]*2+CombinedArray[j+1][1])/(CombinedArray[j+1][0]+CombinedArray[j+1][1]+CombinedArray[j+1][2])/2 + "\t" + Result[j][5] + "\t" + Result[j][0] + "\t" + Result[j][1] + "\t" + Result[j][2] + "\t" + Result[j][3] + "\t" + Result[j][4] + "\t";
	            }

                out += "\n";
                FileTools.out3File(bw[0],out);

				out = SNP[i][0] + "\t" + SNP[i][1] + "\t";
	            for (int j=0; j<numAssoc+1; j++) { out = out + RPEP[j][i] + "\t"; }
	            out += "\n";
	            FileTools.out3File(bw[2],out);

				out = SNP[i][0] + "\t" + SNP[i][1] + "\t";
				// Result has one row per associated phenotype; column 1 is its trend P-value, and
				// the OR file below uses column 2.
				for (int j=0; j<Result.length; j++) { out = out + Result[j][1] + "\t"; }
				out += "\n";
			    FileTools.out3File(bw[3],out);

				out = SNP[i][0] + "\t" + SNP[i][1] + "\t";
				for (int j=0; j<Result.length; j++) { out = out + Result[j][2] + "\t"; }
				out += "\n";
			    FileTools.out3File(bw[4],out);

			}

            // Writers are closed only on success; an exception jumps to the catch, which only
            // prints it.
            for (int i=0; i<numFile; i++) { bw[i].close(); }

        }

		catch (Exception e) { System.out.println(e); }



	}

    /**
     * Compares each case row (1 onward) of a combined genotype table with control row 0. Column 0
     * is the Armitage trend chi-square from the 2x3 genotype table and 1 its 1-df P. Columns 2 to
     * 4 are the Woolf odds ratio and 95% limits from the 2x2 allele table, cases passed first.
     * Columns 5 and 6 are fixed at 1.0.
     */
    public static double[][] AssocCombinedArray(int[][] Array, double[] LogFact, double[][]  CorresTableChi, ChiSquaredDistributionImpl chidf1) throws Exception {

    	int numAssoc = Array.length-1;
		int[]  HWEArray = new int[3];
        int[][]  tmpArray  = new int[2][3];
        int[][]  tmpArray2x2  = new int[2][2];
        double[][]  ret  = new double[numAssoc][7];
        tmpArray[0][0] = Array[0][0];
        tmpArray[0][1] = Array[0][1];
        tmpArray[0][2] = Array[0][2];
        HWEArray[0] = Array[0][0];
        HWEArray[1] = Array[0][1];
        HWEArray[2] = Array[0][2];
        // Allele counts of the control row
        tmpArray2x2[0][0] = Array[0][0]*2+Array[0][1];
        tmpArray2x2[0][1] = Array[0][2]*2+Array[0][1];
        double HWEPCont = 1.0;

        for (int i=0; i<numAssoc; i++) {
			tmpArray[1][0] = Array[i+1][0];
			tmpArray[1][1] = Array[i+1][1];
			tmpArray[1][2] = Array[i+1][2];
			HWEArray[0] = Array[i+1][0];
            HWEArray[1] = Array[i+1][1];
            HWEArray[2] = Array[i+1][2];
            // Row 1 of each table is overwritten per case while row 0 stays the control, so every
            // test is one case against the same pooled control.
            tmpArray2x2[1][0] = Array[i+1][0]*2+Array[i+1][1];
            tmpArray2x2[1][1] = Array[i+1][2]*2+Array[i+1][1];

    		ret[i][0]  = StatTools.Armitage2x3Array(tmpArray);
    		ret[i][1]  = StatTools.TranslateChitoP(ret[i][0],1,CorresTableChi,chidf1);
    		double[] tmp      = StatTools.WoolfORwith95CI(tmpArray2x2[1][0], tmpArray2x2[1][1], tmpArray2x2[0][0], tmpArray2x2[0][1]);
    		ret[i][2] = tmp[0];
    		ret[i][3] = tmp[1];
    		ret[i][4] = tmp[2];
    		ret[i][5] = 1.0;

    		ret[i][6] = HWEPCont;

        }

		return ret;

    }

    /**
     * Sums genotype counts of all unflagged phenotypes into row 0 and copies each flagged one into
     * its own row in index order; flags {0,1,0,1} give row 0 = phenotypes 0+2, row 1 = phenotype
     * 1, row 2 = phenotype 3.
     */
    public static int[][] CombineArray(int[][] Array, int numAssoc, int[]  flag) {

    	int[][]  ret = new int[numAssoc+1][3];
    	ArrayTools.InitialaizeArray2(ret);

    	int counter = 1;
    	for (int i=0; i<Array.length; i++) {
    		if (flag[i] == 1) {
    			ret[counter][0] += Array[i][0];
    			ret[counter][1] += Array[i][1];
    			ret[counter][2] += Array[i][2];
    			counter++;
    		}
    		else {
    			ret[0][0] += Array[i][0];
    			ret[0][1] += Array[i][1];
    			ret[0][2] += Array[i][2];
    		}
    	}

    	return ret;
    }

    /**
     * Returns the index of the posi-th (from 0) unflagged entry; flags {1,0,1,0} with posi 1 give
     * 3.
     */
    public static int DecidePosifromflags(int[]  flag, int posi) {

    	int  ret = 0;
    	for (int i=0; i<flag.length; i++ ) {
    		if (flag[i] != 1) {
    			if (posi == 0) {
    				ret = i;
    				// Setting i to flag.length ends the loop at the match; with fewer than posi+1
    				// unflagged entries the result stays 0.
    				i = flag.length;
    			}
    			else {
    				posi--;
    			}
    		}
    	}

    	return ret;

    }

}
