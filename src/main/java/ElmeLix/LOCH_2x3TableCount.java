/*
 * Reads a tab-separated table in which each row holds an ID, a position and the AA/AB/BB counts
 * for case and then control, and writes one output row for each input row. For each row it echoes
 * the counts, adds the case and control fixation indices from FixationIndexDiff and appends the
 * four exact P-values from LOCHExactP_2df. One log-factorial table is built first and shared by
 * every row.
 */
package ElmeLix;

import Tool.ArrayTools;
import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class LOCH_2x3TableCount {

	public static void main(String[] args) {

		int maxN = 3500; // (Case+Control)
		String prefix = "Test";

		// Read args
		String out = "";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-maxN")) {
				// A flag given as the last argument has no following value, so reading its value
				// throws before any file is opened.
				maxN = Integer.parseInt(args[i + 1]);
			}
			if (args[i].equals("-prefix")) {
				prefix = args[i + 1];
			}
		}

		double LogFact[];
		// The table is sized from maxN because the exact tests look up LogFact at twice a group's
		// total count, so no group may exceed maxN samples.
		LogFact = ArrayTools.LogFact(maxN * 2);

		String inputfile = prefix + ".txt";
		String outfile1 = prefix + "_LOCH_PopulationCount.txt";
		BufferedWriter[] bw = new BufferedWriter[1];
		bw[0] = null;

		try {

			bw[0] = new BufferedWriter(new FileWriter(outfile1));

			// Read inputfile
			String Data[][] = FileTools.readDatFileIOStringTABString(inputfile);
			int numSNP = Data.length;

			for (int i = 0; i < numSNP; i++) {
				// Set values: ID, position, then AA/AB/BB counts of Case and Control
				String rsID = Data[i][0];
				long Position = Long.parseLong(Data[i][1]);
				int Table[] = new int[6];
				Table[0] = Integer.parseInt(Data[i][2]);
				Table[1] = Integer.parseInt(Data[i][3]);
				Table[2] = Integer.parseInt(Data[i][4]);
				Table[3] = Integer.parseInt(Data[i][5]);
				Table[4] = Integer.parseInt(Data[i][6]);
				Table[5] = Integer.parseInt(Data[i][7]);

				double Fixation[] = LOCH_2x3TableTools.FixationIndexDiff(Table[0], Table[1], Table[2], Table[3], Table[4],
						Table[5]);
				double LOCHExactP[] = LOCH_2x3TableTools.LOCHExactP_2df(Table, LogFact);

				out = rsID + "\t" + Position + "\t" + Table[0] + "\t" + Table[1] + "\t" + Table[2] + "\t" + Table[3]
						+ "\t" + Table[4] + "\t" + Table[5] + "\t" + Fixation[0] + "\t" + Fixation[1] + "\t";
				// The values are, in order, the case HWE P, the control HWE P, the LOH-tail P and
				// the homozygosity-tail P.
				out += LOCHExactP[0] + "\t" + LOCHExactP[1] + "\t" + LOCHExactP[2] + "\t" + LOCHExactP[3] + "\n";

				FileTools.out3File(bw[0], out);
			}

			bw[0].close();
		} catch (Exception e) {
			System.out.println("Error");
			System.out.println(e);
		}

	}

}
