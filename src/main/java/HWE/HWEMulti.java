/*
 * Runs Hardy-Weinberg equilibrium tests over a fixed list of tab-delimited genotype files in the
 * working directory and prints one tab-separated line per file. Each file is read as an integer
 * table, lined up into a flat allele sample, and regrouped into a genotype count table by
 * HWETools. That table is then scored as a chi-square statistic, a permutation P from that
 * statistic, and a permutation P from the exact probability. One random generator and one
 * log-factorial table are shared by all files.
 */
package HWE;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.FileTools;

public class HWEMulti{	public static void main(String[] args){
		String infile = "DRB1_CCP+_conv.txt";
		String[] infileSeq = {
				"CD_B_conv.txt",
				"CD_C_conv.txt",
				"CD_DP_conv.txt",
				"CD_DR_conv.txt",
				
				"MRC_B_conv.txt",
				"MRC_C_conv.txt",
				"MRC_DP_conv.txt",
				"MRC_DR_conv.txt",
				
				"UC_B_conv.txt",
				"UC_C_conv.txt",
				"UC_DP_conv.txt",
				"UC_DR_conv.txt"
		};
		// The single first file gets 100 permutations, while each file in the list gets 100000.
		int rep = 100;
		int repSeq = 100000;
		int seed = 0;
		int x = 90000006;
		seed = (int) (x * Math.random());
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);
		double[] LogFact = ArrayTools.LogFact(5000);
		try{
			int[][] data = FileTools.readDatFileIOStringTABint(infile);
			int[] SampleArray = ArrayTools.LineUpArraybyCol(data);
			int[][] DiploArray = HWETools.ChangeSampleToDiplo(SampleArray);
			double HWEChi = HWETools.HWEChifromDiplo(DiploArray);
			double HWEPermP = HWETools.HWEPfromDiploPerm(DiploArray, rep, mz);
			double HWEPermPExact = HWETools.HWEPfromDiploPermExact(DiploArray, rep, mz, LogFact);
			
			System.out.println(HWEChi + "\t" + HWEPermP + "\t" + HWEPermPExact);
			for (int i = 0; i < infileSeq.length; i++){
				data = FileTools.readDatFileIOStringTABint(infileSeq[i]);
				SampleArray = ArrayTools.LineUpArraybyCol(data);
				DiploArray = HWETools.ChangeSampleToDiplo(SampleArray);
				HWEChi = HWETools.HWEChifromDiplo(DiploArray);
				HWEPermP = HWETools.HWEPfromDiploPerm(DiploArray, repSeq, mz);
				HWEPermPExact = HWETools.HWEPfromDiploPermExact(DiploArray, repSeq, mz, LogFact);
				
				System.out.println(infileSeq[i] + "\t" + HWEChi + "\t" + HWEPermP + "\t" + HWEPermPExact);
			}
		}catch(Exception e){
			System.out.println(e);
		}
	}
}
