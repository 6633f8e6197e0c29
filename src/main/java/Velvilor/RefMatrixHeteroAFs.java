/*
 * Simulates allele counts for cases and controls in each group and stores them by control allele
 * frequency. For each group, a frequency is drawn uniformly and genotype counts are sampled,
 * through the OR-dependent model when OR is not 1. The counts are reduced to two per side and kept
 * only if both sides are polymorphic and the control-frequency section still has room. A group
 * ends once all AFgrids sections hold numStoreSNP rows. Each group writes its own _data_ file, and
 * a shared log records the settings, the seed and the times.
 */
package Velvilor;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.GenoTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class RefMatrixHeteroAFs {

	public static void main(String args[])
	{
		int AFgrids = 50; //number of AF sections in [0, 1]
		int numGroup = 2;
		int numStoreSNP = 5000; //number of stored SNPs per AF section
		int seedgiven = 0;
		String prefix = "test_grid";
		String out = "";
		// This first pass reads the sizes so the per-group arrays can be allocated before the
		// second pass reads the per-group lists; option order on the command line therefore does
		// not matter.
		for (int i = 0; i < args.length; i++) {
			if(args[i].equals(new String("-AFgrids")))
				AFgrids  = Integer.parseInt(args[i+1]);
			if(args[i].equals(new String("-numGroup")))
				numGroup = Integer.parseInt(args[i+1]);
			if(args[i].equals(new String("-numStoreSNP")))
				numStoreSNP = Integer.parseInt(args[i+1]);
			if(args[i].equals(new String("-prefix")))
				prefix = args[i+1];
			if(args[i].equals(new String("-seed")))
				seedgiven = Integer.parseInt(args[i+1]);
		}
		int seed = 0;
		
		if(seedgiven==0){
			int x = 10000000;
			seed = (int)(x*Math.random());
		}else{
			seed = seedgiven;
		}

		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		
		//basic setting
		double[] OR = new double[numGroup]; //odds ratio
		// Counts are shorts, so each group size must fit in 32767.
		short[] numCase = new short[numGroup];
		short[] numCont = new short[numGroup];
		
		
/////Initial setting

		String outfilelog = prefix+"_log.txt";
		String[] outfiledata = new String[numGroup];
		for(int i = 0; i < numGroup; i++){
			OR[i] = 1.0;
			numCase[i] = 1000;
			numCont[i] = 1000;
			outfiledata[i] = prefix+"_data_"+i+".txt";
		}
		

		for (int i = 0; i < args.length; i++) {
			// Each list option reads the next numGroup arguments, so it needs that many values
			// after it.
			if(args[i].equals(new String("-OR"))){
				//-OR 1.0 0.9 0.8 ...
				for(int j = 0; j < numGroup; j++){
					OR[j] = Double.parseDouble(args[(i+1)+j]);
				}
			}
			if(args[i].equals(new String("-numCase"))){
				for(int j = 0; j < numGroup; j++){
					numCase[j] = Short.parseShort(args[(i+1)+j]);
				}
			}
			if(args[i].equals(new String("-numCont"))){

				for(int j = 0; j < numGroup; j++){
					numCont[j] = Short.parseShort(args[(i+1)+j]);
				}
			}
			if(args[i].equals(new String("-thres"))){
				for(int j = 0; j < numGroup; j++){
					numCont[j] = Short.parseShort(args[(i+1)+j]);
				}
			}
		}
		
		BufferedWriter[] bw1 = new BufferedWriter[numGroup];
		try {

			out = "Log file of RefMatrixHeteroAFs.java\n";
			out += "prefix\t" + prefix + "\n";
			out += "No. group:\t" + numGroup + "\n";
			out += "AF grids:\t" + AFgrids + "\n";
			out += "No. storeSNPs:\t" + numStoreSNP + "\n";
			out += "Group/OR/No. case/No. control:\n";
			BufferedWriter bw0 = new BufferedWriter(new FileWriter(outfilelog));
			for(int i = 0; i < numGroup; i++){
				bw1[i] = new BufferedWriter(new FileWriter(outfiledata[i]));
				out += "\t" + i + "\t" + OR[i] + "\t"
						 +numCase[i]+"\t"+numCont[i]+"\n";
			}
			out += "seed:\t" + seed + "\n";
			out += "Started at:" + "\t" + Tools.GetTime() + "\n";
			FileTools.out3File(bw0, out);
			//Main program
			
			double[] AFrange = new double[AFgrids+1];
			double[][] CausGenoCase = new double[3][2];
			double[][] CausGenoCont = new double[3][2];
			//Boundaries of the AF sections
			for(int i = 0 ; i < AFgrids+1; i++){
				// With 50 grids, the boundaries are 0, 0.02, 0.04, ..., 1.0.
				AFrange[i] = 1.0/AFgrids*i;
			}
			for(int i = 0; i < numGroup; i++){
			//OR==1.0 means no genetic effect.
				boolean Next = false;
				int[] AFcount = new int[AFgrids];
				int AFcountTotal = 0;
				for(int j = 0 ; j < AFgrids; j++){
					AFcount[j] = 0;
				}
				while(!Next){
					double tmpAf = mz.nextDouble();
					double tmpAfCaseOR = tmpAf, tmpAfContOR = tmpAf;
					int[] tmpCase, tmpCont;
					//Causal setting
					if(OR[i]!=1.0){
						// Cases use column 0 of the model output computed with 1/OR; controls use
						// column 1 computed with OR.
						CausGenoCase = GenoTools.CaseContAf(tmpAfCaseOR, 1.0/OR[i], 1E-5);
						tmpCase = GenoTools.ChangeAddsinglesingle(GenoTools.GenoCountCausal(numCase[i], CausGenoCase[0][0], CausGenoCase[1][0], CausGenoCase[2][0], 1.0, mz));
						CausGenoCont = GenoTools.CaseContAf(tmpAfContOR, OR[i], 1E-5);
						tmpCont = GenoTools.ChangeAddsinglesingle(GenoTools.GenoCountCausal(numCont[i], CausGenoCont[0][1], CausGenoCont[1][1], CausGenoCont[2][1], 1.0, mz));
					}else{
						tmpCase = GenoTools.ChangeAddsinglesingle(GenoTools.GenoCount(numCase[i], tmpAfCaseOR, 1.0, mz));
						tmpCont = GenoTools.ChangeAddsinglesingle(GenoTools.GenoCount(numCont[i], tmpAfContOR, 1.0, mz));
					}
					// Frequency is the first count over the two-count total, e.g. 600 of 2000
					// gives 0.3.
					double tmpAfCase = (double)tmpCase[0]/(tmpCase[0]+tmpCase[1]);
					double tmpAfCont = (double)tmpCont[0]/(tmpCont[0]+tmpCont[1]);

					if(tmpAfCase*(1.0-tmpAfCase)*tmpAfCont*(1.0-tmpAfCont)!=0.0){
						//excludes if AF of tmpCase or tmpCont is 1.0 or 0.0.
						int WhichAF = ArrayTools.WhichSegment(AFrange, tmpAfCont);
						
						if(AFcount[WhichAF]<numStoreSNP){
							//AF section, index in section, case counts, control counts
							out = WhichAF + "\t" +AFcount[WhichAF] + "\t" +
								  tmpCase[0] + "\t" + tmpCase[1] + "\t" + tmpCont[0] + "\t" + tmpCont[1] + "\n";
							FileTools.out3File(bw1[i], out);
							AFcount[WhichAF]++;
							// A section is counted as full once, when it reaches numStoreSNP, so
							// AFcountTotal reaches AFgrids only when every section is full and
							// this group's loop ends.
							if(AFcount[WhichAF]==numStoreSNP){
								AFcountTotal++;
								System.out.println(AFcountTotal);
								if(AFcountTotal==AFgrids){
									Next = true;
								}
							}
						}
					}
					
				}
				
			}
			out = "Ended at:\t" + Tools.GetTime() + "\n"; //print the time
			FileTools.out3File(bw0, out);
			bw0.close();//log file
			// Data writers are closed only after every group has finished; an exception prints
			// Error and skips these closes.
			for(int i = 0; i < numGroup; i++){
				bw1[i].close();//output data
			}
		} catch (Exception e) {
			System.out.println("Error");
			System.out.println(e);
		}
	}

}
