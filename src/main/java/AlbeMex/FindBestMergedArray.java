/*
 * Repeatedly replaces a Kx2 count table by a candidate from MultiPhenoTools.FindMergedArrayMinP
 * while the step costs little chi-square, keeping the initial and best chi-square, df and P in
 * public fields. The constructor does all the work, scoring each candidate against the current
 * best with an F ratio and either accepting it or stopping. main runs it on a fixed 10x3 example
 * converted to Kx2 with threshold 0.10 and prints the table and statistics.
 */
package AlbeMex;

import Tool.ArrayTools;
import Tool.Disturibution;
import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class FindBestMergedArray {

	// Finds the best merged array by merging rows step by step

	public int Bestdf;
	public int Initialdf;
	public int[][] BestArray;
	public int[][] BestLocation;
	public double InitialChi;
	public double InitialP;
	public double BestChi;
	public double BestP;


	public static void main(String  args[]) {

		try {

			String  CorresFile = "P_Chi_CorresTable_mid.txt";
			double[][]     CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);

			int[][] MultiPhenoH0_1   = {{80,234,186},{92,231,177}, {70,253,177},{65,240,195},{70,237,193},{75,236,189},{76,243,181},{78,237,185},{76,236,188},{75,234,191}};

			int[][] MultiPhenoH1_2 = {{88,230,182},{84,235,181},{76,245,179},{65,235,200},{75,247,178},{66,247,187},{39,207,254},{53,212,235},{56,199,245},{52,228,220}};

			int[][] MultiPhenoH1_3 = {{77,251,172},{71,251,178},{85,239,176},{68,241,191},{44,226,230},{53,205,242},{46,208,246},{132,260,108},{126,253,121},{129,246,125}};

			FindBestMergedArray  BA = new FindBestMergedArray(MultiPhenoTools.ConvertKx3toKx2(MultiPhenoH0_1),0.10,CorresTableChi,chidf1);

			PlotTools.Array2(BA.BestArray);

			System.out.println(BA.InitialChi + "\t" + BA.Initialdf + "\t" + BA.InitialP + "\t" + BA.BestChi + "\t" + BA.Bestdf + "\t" + BA.BestP + "\t" );

		}

		catch (Exception e) { System.out.println(e); }

    }




	public FindBestMergedArray(int[][]  BaseArray, double ThresP, double[][] CorresTableChi, ChiSquaredDistributionImpl chidf1 ) throws Exception {

		BestArray      = ArrayTools.CopyArray2(BaseArray);
		// A Kx2 table has K-1 degrees of freedom, e.g. 10 rows give 9.
		Initialdf      = BestArray.length-1;
		Bestdf         = Initialdf;
		InitialChi     = MultiPhenoTools.ChiTestKx2(BestArray);
		BestChi        = InitialChi;
		InitialP       = StatTools.TranslateChitoP( BestChi, BestArray.length-1 ,CorresTableChi,chidf1);
		BestP          = InitialP;

		boolean iter   = (BestArray.length > 2);	// two rows are not merged further (as below)

		while (iter) {

			int[][]  tmpArray         = MultiPhenoTools.FindMergedArrayMinP(BestArray);
			double  tmpChi            = MultiPhenoTools.ChiTestKx2(tmpArray);
			int     tmpdf             = tmpArray.length-1;
			double  tmpP           = StatTools.TranslateChitoP( tmpChi, tmpdf, CorresTableChi,chidf1);
			// Chi-square per df kept over chi-square lost: BestChi 30 and tmpChi 24 on 2 df give
			// 12/6 = 2, whose upper F(2,1) tail must fall below ThresP to accept.
			double  F          = (tmpChi/tmpdf)/(BestChi-tmpChi);
			double  Pdiff             = Disturibution.Fdist_upper(F,tmpdf,1);

			if ((Pdiff < ThresP) && (tmpArray.length >= 2)) {
				BestArray       = ArrayTools.CopyArray2(tmpArray);
				BestChi         = tmpChi;
				Bestdf          = tmpdf;
				BestP           = tmpP;
				// Two rows is the smallest table handled, so the search ends there.
				if (BestArray.length == 2)  iter = false;
			}

			else {
				iter = false;
			}

		}

	}

}
