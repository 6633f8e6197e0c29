package ElmeLix;

import Tool.FileTools;
import Tool.PedTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Same pipeline as ElmeLixCount, but the counts come from "<prefix>.ped" and positions from
 * "<prefix>.map".
 */
public class ElmeLixPed { // Reading PED file directly

	public static void main(String[] args) {

		int Windowkb = 1000; // Sliding Window size in kb
		int Stretchkb = 1500; // [kb] Minimum segment-length for homozygous LOH region
		int numGapSNP = 1; // Number of allowed gap number in contiguous LOH region
		int numMinSNP = 50; // Number of Minimum allowed homozygous SNP number for homozygous LOH region
		String prefix = "Test";

		// Input Parameters
		String out = "";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-Windowkb")) { // Window in kb
				Windowkb = Integer.parseInt(args[i + 1]);
			}
			if (args[i].equals("-Stretchkb")) { // minimum Stretch in kb
				Stretchkb = Integer.parseInt(args[i + 1]);
			}
			if (args[i].equals("-numGapSNP")) { // Number of gap for continuous homozygous LOH region
				numGapSNP = Integer.parseInt(args[i + 1]);
			}
			if (args[i].equals("-numMinSNP")) { // Number of contiguous homozygous LOH SNPs as minimum LOH region
				numMinSNP = Integer.parseInt(args[i + 1]);
			}
			if (args[i].equals("-prefix")) {
				prefix = args[i + 1];
			}
		}

		String inputfilePed = prefix + ".ped"; // input Ped file
		String inputfileMap = prefix + ".map"; // input Map file
		// The file name holds window, stretch and gap settings, so runs that differ in these do
		// not overwrite each other. numMinSNP is not part of the name, so runs that differ only in
		// it write to the same file.
		String outfile1 = prefix + "_ElmeLixCount_" + "Windowkb-" + Windowkb + "_Stretchkb-" + Stretchkb + "_GapSNP-" + numGapSNP + ".txt"; // output file
		BufferedWriter[] bw = new BufferedWriter[1];
		bw[0] = null;

		try {
			bw[0] = new BufferedWriter(new FileWriter(outfile1));

			// Input PED and MAP data
			String DataPed[] = FileTools.readDatFileIOStringSingle(inputfilePed);
			String DataMap[] = FileTools.readDatFileIOStringSingle(inputfileMap);

			// Set parameters
			int numSNP = DataMap.length;
			String SNPID[] = new String[numSNP];
			int Chr[] = new int[numSNP];
			int bp[] = new int[numSNP];
			long Position[] = new long[numSNP];
			int Count[][] = new int[numSNP][3];

			// Write log header
			out = "Log_for_LOCM_MappingCount.java\n\nInput_File:" + "\t" + prefix + ".txt\nNo.SNP:\t" + numSNP + "\nWindow_kb:\t" + Windowkb + "\nStretch_kb:\t" + Stretchkb
					+ "\nNo.GapSNP:\t" + numGapSNP + "\nNo.MinSNP:\t" + numMinSNP + "\n\n";
			FileTools.out3File(bw[0], out);

			for (int i = 0; i < numSNP; i++) {

				// Map lines are split on tabs only. Columns used are chromosome (0), SNP ID (1)
				// and bp (3).
				String[] tmp = DataMap[i].split("\t"); // Map

				SNPID[i] = tmp[1];
				Chr[i] = Integer.parseInt(tmp[0]);
				bp[i] = Integer.parseInt(tmp[3]);
				// Same chromosome*1e11 + bp packing as in ElmeLixCount. For example, chr 1 and bp
				// 500 give 100000000500.
				Position[i] = Long.parseLong(tmp[0]) * 100000000000L + Long.parseLong(tmp[3]);

			}

			// Replaces the Count array allocated above. Its row order must match the map lines,
			// because later steps index both by the same SNP index.
			Count = PedTools.TranslatePed12toCount(DataPed, 6);

			int[] flagLOCHSNP = ElmeLixTools.CheckLOCHfromCount(Count);
			int[] flagLOCHWindow = ElmeLixTools.MakeLOCHonWindow(flagLOCHSNP, Position, Windowkb, numGapSNP, numMinSNP);
			int[][] Stretch = ElmeLixTools.DecideLOCHStretch(flagLOCHWindow, Position);
			int[][] StretchLong = ElmeLixTools.ExtractLOCHStretchLong(Stretch, Position, Stretchkb);

			int numStretch = Stretch.length;
			int numStretchLong = StretchLong.length;

			System.out.println(numStretch + "\t" + numStretchLong);

			out = "No.Stretch:\t" + numStretch + "\nNo.Long_Stretch:\t" + numStretchLong + "\n\n";
			FileTools.out3File(bw[0], out);

			for (int i = 0; i < numStretchLong; i++) {

				// Same row layout as ElmeLixCount: rank, chromosome, first and last SNP ID, start
				// bp, end bp and length.
				out = (i + 1) + "\t" + Chr[StretchLong[i][0]] + "\t" + SNPID[StretchLong[i][0]] + "\t" + SNPID[StretchLong[i][1]] + "\t" + bp[StretchLong[i][0]] + "\t"
						+ bp[StretchLong[i][1]] + "\t" + (bp[StretchLong[i][1]] - bp[StretchLong[i][0]]) + "\n";
				FileTools.out3File(bw[0], out);
			}

			// End of calculation
			out = "\nCalculation_finished_at:\t" + Tools.GetTime() + "\n";
			FileTools.out3File(bw[0], out);
			bw[0].close();

		} catch (Exception e) {

			System.out.println("Error");
			System.out.println(e);
		}

	}
}
