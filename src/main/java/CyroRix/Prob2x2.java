/*
 * Enumerates 2x2 tables with fixed margins and, for each one, records its probability, exact P and
 * mid-P values and chi-square statistics, then finds where those values cross given levels.
 * setMarginal packs the row totals into a six-int descriptor that CalcProbPC1x, CalcProbPC1xMidP,
 * MakeArrayC1x and both MeasureContour methods read. All of them share one row layout: a block for
 * each first-column total C1, with one row for each top-left cell value j, so a row index means
 * the same (C1, j) everywhere. A log table built once in main feeds every probability formula and
 * needs at least N+1 entries.
 */
package CyroRix;

import Tool.PlotTools;
import Tool.StatTools;
import Tool.Tools;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class Prob2x2 {

	public static void main(String[] args) {

		// Row totals in either order; setMarginal swaps them so R1 is the smaller, which keeps
		// every enumerated cell non-negative.
		int R1 = 500;
		int R2 = 500;

		int[] Marginal = setMarginal(R1, R2);
		R1 = Marginal[0];
		R2 = Marginal[1];
		int N = Marginal[2];
		int MinC1 = Marginal[3];
		int MaxC1 = Marginal[4];
		int numDot = Marginal[5];
		int[] posiP = { 1, 2 };
		// Indexed 0..N, so any later call that looks up a total or cell above N would run past the
		// end.
		double[] logFact = new double[N + 1];

		// Chi values above this cutoff are stored as -99 in columns 3 and 4 of CalcProbPC1x
		// instead of being converted.
		double ThresChi = 59.89609;

		double[] contourLevelP = { 1.0, 0.1, Math.pow(10.0, -10.0),
				Math.pow(10.0, -50.0) };
		double[] contourLevelC = { 0.0, 2.705543, 41.82146, 224.3847 };

		double[] tmpArray1 = { 0.01, 0.1, 0.2, 1.0, 0.2, 0.1, 0.001 };
		double[] tmpArray2 = { 0.01, 0.1, 0.2, 1.0, 1.0, 0.2, 0.1, 0.001 };

		for (int i = 0; i < N + 1; i++) {
			logFact[i] = Tools.factlog(i);
		}

		byte df = 1;
		// One degree of freedom, matching a 2x2 table; StatTools.TranslateToPdf1 uses it to
		// convert each chi value.
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);

		MakeArrayC1x(Marginal);
		try {
			CalcProbPC1x(Marginal, logFact, chidf1, ThresChi);
			// logFact was sized for the earlier N of 1000, so this smaller N stays within it.
			N = 100;
			int z = 40;
			PlotTools.Array2(CalcProbXY(N, z, logFact));
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// 0: negative, 1: below 1/Thres, 2: between 1/Thres and Thres, 3: at or above Thres
	public static int DecideRatioStateOneThres(double Ratio, double Thres) {
		// A NaN ratio fails every comparison and returns -99; the bands only keep their order when
		// Thres > 1, e.g. Thres 10 gives 1 below 0.1, 2 from 0.1 up to 10, and 3 from 10.
		int ret = -99;
		if (Ratio < 0.0) {
			ret = 0;
		} else if (Ratio < 1.0 / Thres) {
			ret = 1;
		} else if (Ratio < Thres) {
			ret = 2;
		} else if (Ratio >= Thres) {
			ret = 3;
		}
		return ret;
	}

	// 0: negative, 1..5: bands split at 1/ThresH, 1/ThresL, ThresL and ThresH
	public static int DecideRatioState(double Ratio, double ThresL, double ThresH) {
		// Needs 1 < ThresL < ThresH to keep the bands ordered; with 2 and 10, 0.05 gives 1, 0.3
		// gives 2, 1.0 gives 3, 5 gives 4 and 10 gives 5, while NaN stays -99.
		int ret = -99;
		if (Ratio < 0.0) {
			ret = 0;
		} else if (Ratio < 1.0 / ThresH) {
			ret = 1;
		} else if (Ratio < 1.0 / ThresL) {
			ret = 2;
		} else if (Ratio < ThresL) {
			ret = 3;
		} else if (Ratio < ThresH) {
			ret = 4;
		} else if (Ratio >= ThresH) {
			ret = 5;
		}
		return ret;
	}

	// First and last positions where the array reaches the level from below;
	// half-step offsets mark crossings between elements, -99 means none
	public static double[] DecidePosiUpDown(double[] Array, double level) {
		double[] ret = new double[2];
		int len = Array.length;
		boolean up = false;
		boolean down = false;
		ret[0] = -99.0;
		ret[1] = -99.0;
		// One pass scans forward for the first element at or above the level and backward for the
		// last; each flag stops its side after the first hit.
		for (int i = 0; i < len; i++) {
			if (Array[i] == level && !up) {
				ret[0] = i;
				up = true;
			} else if (Array[i] > level && !up) {
				ret[0] = i - 0.5;
				up = true;
			}
			if (Array[len - 1 - i] == level && !down) {
				ret[1] = len - 1 - i;
				down = true;
			} else if (Array[len - 1 - i] > level && !down) {
				ret[1] = len - 1 - i + 0.5;
				down = true;
			}
		}
		// A crossing before the first or after the last element counts as none. For {0.01, 0.1,
		// 0.2, 1.0, 0.2, 0.1, 0.001} at level 0.15 the result is {1.5, 4.5}; at 0.005 the front
		// gives -0.5 and becomes -99, while the back gives 5.5.
		if (ret[0] < 0.0) {
			ret[0] = -99.0;
		}
		if (ret[1] > len - 1) {
			ret[1] = -99.0;
		}
		return ret;
	}

	// First and last positions where the array reaches the level from above
	public static double[] DecidePosiDownUp(double[] Array, double level) {
		double[] ret = new double[2];
		int len = Array.length;
		boolean up = false;
		boolean down = false;
		ret[0] = -99.0;
		ret[1] = -99.0;
		for (int i = 0; i < len; i++) {
			if (Array[i] == level && !down) {
				ret[0] = i;
				down = true;
			} else if (Array[i] < level && !down) {
				ret[0] = i - 0.5;
				down = true;
			}
			if (Array[len - 1 - i] == level && !up) {
				ret[1] = len - 1 - i;
				up = true;
			} else if (Array[len - 1 - i] < level && !up) {
				ret[1] = len - 1 - i + 0.5;
				up = true;
			}
		}
		// Same boundary rule as DecidePosiUpDown, mirrored for values at or below the level.
		if (ret[0] < 0.0) {
			ret[0] = -99.0;
		}
		if (ret[1] > len - 1) {
			ret[1] = -99.0;
		}
		return ret;
	}

	public static double[][] MeasureContourMidP(int[] Marginal, double[][] Prob, double[] contourLevelP,
			double[] contourLevelC, int[] posi, int[] PCflag) {
		int R1 = Marginal[0];
		int R2 = Marginal[1];
		int N = Marginal[2];
		int MinC1 = Marginal[3];
		int MaxC1 = Marginal[4];
		int numDot = Marginal[5];
		int len = contourLevelP.length;
		int lenVar = posi.length;
		int counter = 0;
		double[] tmpPosi = new double[2];
		// Two rows per C1, holding first positions then last positions; column 0 is C1 and column
		// k*len+l+1 is variable k at level l. contourLevelC must be at least as long as
		// contourLevelP.
		double[][] ret = new double[(MaxC1 - MinC1 + 1) * 2][len * lenVar + 1];
		for (int i = MinC1; i <= MaxC1; i++) {
			ret[(i - MinC1) * 2][0] = i;
			ret[(i - MinC1) * 2 + 1][0] = i;
			double[] Array = new double[Math.min(i, R1) + 1];
			for (int k = 0; k < lenVar; k++) {
				for (int j = 0; j <= Math.min(i, R1); j++) {
					// counter is the first row of this C1's block, so Prob must use the
					// CalcProbPC1x layout.
					Array[j] = Prob[counter + j][posi[k]];
				}
				for (int l = 0; l < len; l++) {
					// PCflag 0: probability contour, 1: chi-square contour
					if (PCflag[k] == 0) {
						tmpPosi = DecidePosiUpDown(Array, contourLevelP[l]);
					} else if (PCflag[k] == 1) {
						tmpPosi = DecidePosiDownUp(Array, contourLevelC[l]);
					}
					ret[(i - MinC1) * 2][k * len + l + 1] = tmpPosi[0];
					ret[(i - MinC1) * 2 + 1][k * len + l + 1] = tmpPosi[1];
				}
			}
			// Block size is min(C1, R1)+1, the same step the probability methods use.
			counter += Math.min(i, R1) + 1;
		}
		return ret;
	}

	public static double[][] MeasureContour(int[] Marginal, double[][] Prob, double[] contourLevelP,
			double[] contourLevelC, int[] posi) {
		int R1 = Marginal[0];
		int R2 = Marginal[1];
		int N = Marginal[2];
		int MinC1 = Marginal[3];
		int MaxC1 = Marginal[4];
		int numDot = Marginal[5];
		int len = contourLevelP.length;
		int counter = 0;
		double[] tmpPosi = new double[2];
		double[][] ret = new double[(MaxC1 - MinC1 + 1) * 2][len * 2 + 1];
		for (int i = MinC1; i <= MaxC1; i++) {
			ret[(i - MinC1) * 2][0] = i;
			ret[(i - MinC1) * 2 + 1][0] = i;
			double[] Array = new double[Math.min(i, R1) + 1];
			// Variable 0 (posi[0]) is traced against contourLevelP with DecidePosiUpDown and
			// variable 1 against contourLevelC with DecidePosiDownUp.
			for (int k = 0; k < 2; k++) {
				for (int j = 0; j <= Math.min(i, R1); j++) {
					Array[j] = Prob[counter + j][posi[k]];
				}
				for (int l = 0; l < len; l++) {
					if (k == 0) {
						tmpPosi = DecidePosiUpDown(Array, contourLevelP[l]);
					} else if (k == 1) {
						tmpPosi = DecidePosiDownUp(Array, contourLevelC[l]);
					}
					ret[(i - MinC1) * 2][k * len + l + 1] = tmpPosi[0];
					ret[(i - MinC1) * 2 + 1][k * len + l + 1] = tmpPosi[1];
				}
			}
			counter += Math.min(i, R1) + 1;
		}
		return ret;
	}

	// Columns: x, y, probability, exact P, mid-P, chi-square, Yates chi-square
	public static double[][] CalcProbXY(int N, int z, double[] logFact) {
		// For each x, y runs over N-x+1 values, so the total is a triangular number; N=100, z=40
		// gives 61*62/2 = 1891 rows.
		int numDot = (N - z + 1) * (N - z + 2) / 2;
		int counter = 0;
		double[][] ret = new double[numDot][7];
		int[] tmp = new int[4];
		for (int x = z; x <= N; x++) {
			for (int y = z; y <= N + z - x; y++) {
				ret[counter][0] = x;
				ret[counter][1] = y;
				// The cells {z, x-z, y-z, N-x-y+z} make x the first row total and y the first
				// column total; the bound on y keeps the last cell non-negative.
				tmp[0] = z;
				tmp[1] = x - z;
				tmp[2] = y - z;
				tmp[3] = N - x - y + z;
				ret[counter][5] = StatTools.Chi2Count(tmp);
				ret[counter][6] = StatTools.Chi2CountYates(tmp);
				// The table's probability under its margins, computed as factorial ratios in log
				// space so the large factorials never overflow.
				double logBase = logFact[x] + logFact[N - x] + logFact[y] + logFact[N - y] - logFact[N];
				double logVar = logFact[tmp[0]] + logFact[tmp[1]] + logFact[tmp[2]] + logFact[tmp[3]];
				double[] ExactP = StatTools.FisherCountMidP2x2(tmp, logFact);
				ret[counter][2] = Math.exp(logBase - logVar);
				ret[counter][3] = ExactP[0];
				ret[counter][4] = ExactP[1];
				counter++;
			}
		}
		return ret;
	}

	public static double[][] CalcProbPC1xMidP(int[] Marginal, double[] logFact, ChiSquaredDistributionImpl chidf1,
			double ThresChi) throws Exception {
		int R1 = Marginal[0];
		int R2 = Marginal[1];
		int N = Marginal[2];
		int MinC1 = Marginal[3];
		int MaxC1 = Marginal[4];
		int numDot = Marginal[5];
		int[] tmp = new int[4];
		int counter = 0;
		double[][] ProbP = new double[numDot][10];
		for (int i = MinC1; i <= MaxC1; i++) {
			// Every cell stays non-negative: j <= min(C1, R1), and C1 <= N/2 <= R2 because R1 is
			// the smaller total.
			int C2 = N - i;
			double logBase = logFact[R1] + logFact[R2] + logFact[i] + logFact[C2] - logFact[N];
			double[] logVar = new double[Math.min(i, R1) + 1];
			for (int j = 0; j <= Math.min(i, R1); j++) {
				tmp[0] = j;
				tmp[1] = R1 - j;
				tmp[2] = i - j;
				tmp[3] = R2 - i + j;
				// Chi is computed before the sort call reorders tmp, since the statistic depends
				// on where each count sits.
				double Chi = StatTools.Chi2Count(tmp);
				Tools.NormalSort1arrayInt(tmp);
				logVar[j] = logFact[tmp[0]] + logFact[tmp[1]] + logFact[tmp[2]] + logFact[tmp[3]];
				ProbP[counter + j][0] = Math.exp(logBase - logVar[j]);
				ProbP[counter + j][2] = Chi;
				// When chi passes the cutoff, column 3 is -99 and the ratios in columns 5, 6 and 9
				// turn negative, which DecideRatioState reports as state 0.
				if (Chi <= ThresChi) {
					ProbP[counter + j][3] = Chi;
					ProbP[counter + j][4] = StatTools.TranslateToPdf1(Chi, chidf1);
				} else {
					ProbP[counter + j][3] = -99.0;
					ProbP[counter + j][4] = -99.0;
				}
				ProbP[counter + j][5] = ProbP[counter + j][3] / ProbP[counter + j][0];
			}
			// Exact P sums tables no more likely than the observed one; mid-P counts ties by half
			for (int j = 0; j <= Math.min(i, R1); j++) {
				double ExactP = 0.0;
				double MidP = 0.0;
				for (int k = 0; k <= Math.min(i, R1); k++) {
					// Larger logVar means lower probability; the 1e-7 tolerance keeps tables with
					// equal probability but rounding noise in the tie set.
					if (logVar[k] >= logVar[j] - Math.pow(10.0, -7.0)) {
						ExactP += Math.exp(logBase - logVar[k]);
					}
					if (Math.abs(logVar[k] - logVar[j]) <= Math.pow(10.0, -7.0)) {
						MidP += Math.exp(logBase - logVar[k]) / 2.0;
					}
					if (logVar[k] > logVar[j] + Math.pow(10.0, -7.0)) {
						MidP += Math.exp(logBase - logVar[k]);
					}
				}
				// Sums that should be exactly 1 are snapped to 1, so ratios and contour levels of
				// 1.0 match exactly.
				if (Math.abs(1.0 - ExactP) < Math.pow(10.0, -7.0)) {
					ExactP = 1.0;
				}
				if (Math.abs(1.0 - MidP) < Math.pow(10.0, -7.0)) {
					MidP = 1.0;
				}
				ProbP[counter + j][1] = ExactP;
				ProbP[counter + j][6] = ProbP[counter + j][4] / ProbP[counter + j][1];
				ProbP[counter + j][7] = MidP;
				ProbP[counter + j][8] = ProbP[counter + j][7] / ProbP[counter + j][1];
				ProbP[counter + j][9] = ProbP[counter + j][4] / ProbP[counter + j][7];
			}
			// For R1=R2=2, C1=2 has tables j=0,1,2 with probabilities 1/6, 2/3 and 1/6; exact P is
			// 1/3, 1, 1/3 and mid-P is 1/6, 2/3, 1/6.
			counter += logVar.length;
		}
		return ProbP;
	}

	/**
	 * Same enumeration and first six columns as CalcProbPC1xMidP, without mid-P; column 6 is
	 * column 4 divided by exact P. The double loop costs about (min(C1,R1)+1)^2 exponentials for
	 * each C1.
	 */
	public static double[][] CalcProbPC1x(int[] Marginal, double[] logFact, ChiSquaredDistributionImpl chidf1,
			double ThresChi) throws Exception {
		int R1 = Marginal[0];
		int R2 = Marginal[1];
		int N = Marginal[2];
		int MinC1 = Marginal[3];
		int MaxC1 = Marginal[4];
		int numDot = Marginal[5];
		int[] tmp = new int[4];
		int counter = 0;
		double[][] ProbP = new double[numDot][7];
		for (int i = MinC1; i <= MaxC1; i++) {
			int C2 = N - i;
			double logBase = logFact[R1] + logFact[R2] + logFact[i] + logFact[C2] - logFact[N];
			double[] logVar = new double[Math.min(i, R1) + 1];
			for (int j = 0; j <= Math.min(i, R1); j++) {
				tmp[0] = j;
				tmp[1] = R1 - j;
				tmp[2] = i - j;
				tmp[3] = R2 - i + j;
				double Chi = StatTools.Chi2Count(tmp);
				Tools.NormalSort1arrayInt(tmp);
				logVar[j] = logFact[tmp[0]] + logFact[tmp[1]] + logFact[tmp[2]] + logFact[tmp[3]];
				ProbP[counter + j][0] = Math.exp(logBase - logVar[j]);
				ProbP[counter + j][2] = Chi;
				if (Chi <= ThresChi) {
					ProbP[counter + j][3] = Chi;
					ProbP[counter + j][4] = StatTools.TranslateToPdf1(Chi, chidf1);
				} else {
					ProbP[counter + j][3] = -99.0;
					ProbP[counter + j][4] = -99.0;
				}
				ProbP[counter + j][5] = ProbP[counter + j][3] / ProbP[counter + j][0];
			}
			for (int j = 0; j <= Math.min(i, R1); j++) {
				double ExactP = 0.0;
				for (int k = 0; k <= Math.min(i, R1); k++) {
					if (logVar[k] >= logVar[j] - Math.pow(10.0, -7.0)) {
						ExactP += Math.exp(logBase - logVar[k]);
					}
				}
				if (Math.abs(1.0 - ExactP) < Math.pow(10.0, -7.0)) {
					ExactP = 1.0;
				}
				ProbP[counter + j][1] = ExactP;
				ProbP[counter + j][6] = ProbP[counter + j][4] / ProbP[counter + j][1];
			}
			counter += logVar.length;
		}
		return ProbP;
	}

	/**
	 * Row r holds the (C1, j) pair for row r of the probability arrays, in the same block order.
	 */
	public static int[][] MakeArrayC1x(int[] Marginal) {
		int R1 = Marginal[0];
		int MinC1 = Marginal[3];
		int MaxC1 = Marginal[4];
		int numDot = Marginal[5];
		int[][] ret = new int[numDot][2];
		int counter = 0;
		for (int i = MinC1; i <= MaxC1; i++) {
			for (int j = 0; j <= Math.min(i, R1); j++) {
				ret[counter][0] = i;
				ret[counter][1] = j;
				counter++;
			}
		}
		return ret;
	}

	// Returns { smaller row total, larger row total, N, min C1, max C1, number of tables }
	public static int[] setMarginal(int R1, int R2) {
		int[] ret = new int[6];
		ret[0] = Math.min(R1, R2);
		ret[1] = Math.max(R1, R2);
		ret[2] = R1 + R2;
		ret[3] = 1;
		// C1 stops at half of N, so R2 >= C1 always holds.
		ret[4] = (int) Math.floor(ret[2] / 2.0);
		int k = ret[4] + 1;
		int m = ret[4] - ret[0];
		// k(k+1)/2 counts the rows for C1 = 0..MaxC1 if no block were capped; m(m+1)/2 removes the
		// excess where C1 > R1 caps the block at R1+1 rows, and the -1 drops C1=0. For 500 and 500
		// this gives 125750.
		ret[5] = k * (k + 1) / 2 - m * (m + 1) / 2 - 1;
		return ret;
	}
}
