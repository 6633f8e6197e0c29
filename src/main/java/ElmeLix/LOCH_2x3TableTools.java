package ElmeLix;

import Tool.ArrayTools;

public class LOCH_2x3TableTools {

	/**
	 * Runs LOCHExactP_2df on sample tables and discards the results. maxN 12500 covers the largest
	 * group here, Control of Table1 with 10537.
	 */
	public static void main(String[] args) {

		int maxN = 12500;
		int Table0[] = { 5, 10, 5, 2, 10, 8 };
		int Table1[] = { 32, 462, 1020, 84, 1896, 8557 };
		int Table2[] = { 138, 649, 732, 2730, 5227, 2582 };
		int Table3[] = { 377, 722, 414, 1143, 4397, 4999 };
		int Table4[] = { 264, 478, 149, 907, 1665, 811 };

		double LogFact[] = ArrayTools.LogFact(maxN * 2);

		LOCHExactP_2df(Table0, LogFact);
		LOCHExactP_2df(Table1, LogFact);
		LOCHExactP_2df(Table2, LogFact);
		LOCHExactP_2df(Table3, LogFact);
		LOCHExactP_2df(Table4, LogFact);

	}

	/**
	 * Keeps each group's A and B allele counts fixed and enumerates every genotype split that
	 * matches them. The LOH tail sums tables whose fixation difference is below the observed one.
	 * Returns {HWE P Case, HWE P Control, LOH P, homozygosity P}.
	 */
	public static double[] LOCHExactP_2df(int Table[], double[] LogFact) {

		double ret[] = new double[4];

		double LOCHExactP = 0; // Exact P-value of extreme LOH tail
		double HomoExactP = 0; // Exact P-value of extreme homozygosity tail
		double ExactHWEP_Case = 0; // Exact Hardy-Weinberg equilibrium P-value of Case
		double ExactHWEP_Cont = 0; // Exact Hardy-Weinberg equilibrium P-value of Control

		int N1 = Table[0] + Table[1] + Table[2]; // Total number in Case
		int N2 = Table[3] + Table[4] + Table[5]; // Total number in Control
		int NA1 = Table[0] * 2 + Table[1]; // 2xAA+AB allele numbers in Case
		int NB1 = Table[2] * 2 + Table[1]; // 2xBB+AB allele numbers in Case
		int NA2 = Table[3] * 2 + Table[4]; // 2xAA+AB allele numbers in Control
		int NB2 = Table[5] * 2 + Table[4]; // 2xBB+AB allele numbers in Control
		int NAB1max = Math.min(NA1, NB1); // Max of NAB in Case
		int NAB2max = Math.min(NA2, NB2); // Max of NAB in Control
		int NAB1min, NAB2min; // Min of NAB in Case and Control

		// NA1+NB1 equals 2*N1, so both counts share one parity, and so does their min. AB must
		// have that parity too, because (NA1-AB)/2 has to be whole. For example, NA1=7 and NB1=13
		// give AB = 1, 3, 5, 7.
		if ((NAB1max % 2) == 0) { // Min number of NAB in Case has the parity of its max

			NAB1min = 0;
		} else {

			NAB1min = 1;
		}
		if ((NAB2max % 2) == 0) {// Min number of NAB in Control has the parity of its max

			NAB2min = 0;
		} else {

			NAB2min = 1;
		}

		// Observed fixation index
		double Fixation[] = LOCH_2x3TableTools.FixationIndexDiff(Table[0], Table[1], Table[2], Table[3], Table[4],
				Table[5]); // Difference of fixation index (Case, Control and difference)

		// Observed population 2df exact probability (result not used)
		ExactProbability_2df(Table[0], Table[1], Table[2], Table[3], Table[4], Table[5], LogFact);

		// Calculate Exact P-value of LOH

		ExactHWEP_Case = ExactHWE_1df(Table[0], Table[1], Table[2], LogFact);
		ExactHWEP_Cont = ExactHWE_1df(Table[3], Table[4], Table[5], LogFact);

		for (int i = NAB1min; i <= NAB1max; i += 2) {

			for (int j = NAB2min; j <= NAB2max; j += 2) {

				// The division is exact because i has the parity of NA1 and NB1.
				int tmpa = (NA1 - i) / 2;
				int tmpb = i;
				int tmpc = (NB1 - i) / 2;
				int tmpd = (NA2 - j) / 2;
				int tmpe = j;
				int tmpf = (NB2 - j) / 2;

				double tmpFixation[] = LOCH_2x3TableTools.FixationIndexDiff(tmpa, tmpb, tmpc, tmpd, tmpe, tmpf);
				double tmpExactProb = ExactProbability_2df(tmpa, tmpb, tmpc, tmpd, tmpe, tmpf, LogFact);

				// Sum up extreme LOH-tail P-value
				if (Fixation[2] > tmpFixation[2]) {

					LOCHExactP += Math.exp(tmpExactProb);
				}

				// Sum up extreme homozygosity-tail P-value
				if (Fixation[2] < tmpFixation[2]) {

					HomoExactP += Math.exp(tmpExactProb);
				}

				// Ties count half to each tail
				if (Fixation[2] == tmpFixation[2]) {

					// Ties add half their probability to each tail, so the two tails sum to the
					// total probability.
					LOCHExactP += Math.exp(tmpExactProb) / 2;
					HomoExactP += Math.exp(tmpExactProb) / 2;
				}

			}

		}

		// Caps rounding error from summing many exp() terms.
		if (LOCHExactP > 1) {
			LOCHExactP = 1;
		}
		if (HomoExactP > 1) {
			HomoExactP = 1;
		}

		ret[0] = ExactHWEP_Case;
		ret[1] = ExactHWEP_Cont;
		ret[2] = LOCHExactP;
		ret[3] = HomoExactP;

		return ret;
	}

	/**
	 * Keeps only the group totals and the pooled allele counts fixed. Ties are counted fully in
	 * both tails, so LOH and homozygosity P can sum above 1. Returns {LOH P, homozygosity P, HWE
	 * P}.
	 */
	public static double[] LOCHExactP_3df(int Table[], double LogFact[]) {

		double ret[] = new double[3];

		double LOCHExactP = 0;
		double HomoExactP = 0;
		double HWEExactP = 0;

		int N = Table[0] + Table[1] + Table[2] + Table[3] + Table[4] + Table[5]; // Total number
		int R1 = Table[0] + Table[1] + Table[2]; // Number of AA+AB+BB in Case
		int R2 = Table[3] + Table[4] + Table[5]; // Number of AA+AB+BB in Control
		int C1 = Table[0] + Table[3]; // Number of AA
		int C2 = Table[1] + Table[4]; // Number of AB
		int C3 = Table[2] + Table[5]; // Number of BB
		int NA = C1 * 2 + C2; // All alleles of A
		int NB = C3 * 2 + C2; // All alleles of B

		int C2max = Math.min(NA, NB);
		int C2min;
		if ((C2max % 2) == 0) {

			C2min = 0;

		} else {

			C2min = 1;
		}

		// Fixation limited exact test
		// Observed fixation index
		double Fixation[] = LOCH_2x3TableTools.FixationIndexDiff(Table[0], Table[1], Table[2], Table[3], Table[4],
				Table[5]);

		// Observed probability
		double ExactProb[] = ExactProbability_3df(Table[0], Table[1], Table[2], Table[3], Table[4], Table[5], LogFact);

		for (int i = C2min; i <= C2max; i += 2) {

			// Set AA, AB and BB number
			int tmpC1 = (NA - i) / 2;
			int tmpC2 = i;
			int tmpC3 = (NB - i) / 2;

			int amax = Math.min(tmpC1, R1);
			int fmax = Math.min(tmpC3, R2);

			// j is Case AA and k is Control BB. The other four cells follow from the fixed
			// margins. Combinations with a negative cell are skipped below.
			for (int j = 0; j <= amax; j++) {

				for (int k = 0; k <= fmax; k++) {

					int tmpa = j;
					int tmpb = R1 - j - (tmpC3 - k);
					int tmpc = tmpC3 - k;
					int tmpd = tmpC1 - j;
					int tmpe = R2 - (tmpC1 - j) - k;
					int tmpf = k;

					if (tmpa >= 0 && tmpb >= 0 && tmpc >= 0 && tmpd >= 0 && tmpe >= 0 && tmpf >= 0) {

						double tmpExactProb[] = ExactProbability_3df(tmpa, tmpb, tmpc, tmpd, tmpe, tmpf, LogFact);
						double tmpFixation[] = LOCH_2x3TableTools.FixationIndexDiff(tmpa, tmpb, tmpc, tmpd, tmpe, tmpf);

						// Sum LOH tail
						if (Fixation[2] >= tmpFixation[2]) {

							LOCHExactP += Math.exp(tmpExactProb[1]);
						}

						// Sum homozygosity tail
						if (Fixation[2] <= tmpFixation[2]) {

							HomoExactP += Math.exp(tmpExactProb[1]);
						}

						// Sum HWE tail
						if (ExactProb[1] + 1e-7 >= tmpExactProb[1]) {

							HWEExactP += Math.exp(tmpExactProb[1]);
						}

					}
				}
			}
		}

		ret[0] = LOCHExactP;
		ret[1] = HomoExactP;
		ret[2] = HWEExactP;

		return ret;
	}

	/**
	 * Sums the probabilities of all genotype splits with the same allele counts that are no more
	 * likely than the observed one (1e-7 log tolerance).
	 */
	public static double ExactHWE_1df(int a, int b, int c, double[] LogFact) {

		double HWEExactP = 0;

		int NA = a * 2 + b; // All alleles of A
		int NB = c * 2 + b; // All alleles of B
		int NABmax = Math.min(NA, NB);
		int NABmin;
		if ((NABmax % 2) == 0) {

			NABmin = 0;

		} else {

			NABmin = 1;
		}

		double ExactProb = ExactProbability_1df(a, b, c, LogFact);
		for (int i = NABmin; i <= NABmax; i += 2) {

			// Set AA,AB and BB number
			int tmpa = (NA - i) / 2;
			int tmpb = i;
			int tmpc = (NB - i) / 2;

			// Sum HWE tail
			double tmpExactProb = ExactProbability_1df(tmpa, tmpb, tmpc, LogFact);
			if (ExactProb + 1e-7 >= tmpExactProb) {

				HWEExactP += Math.exp(tmpExactProb);
			}

		}

		return HWEExactP;
	}

	public static double ExactProbability_1df(int a, int b, int c, double[] LogFact) {

		double ret = 0;

		int N = a + b + c; // Total number
		int NA = Math.min((a * 2 + b), (c * 2 + b)); // All alleles of smaller A and B
		int NB = Math.max((a * 2 + b), (c * 2 + b)); // All alleles of larger A and B

		// Log of N! NA! NB! 2^b / ((2N)! a! b! c!). Swapping a and c with min/max does not change
		// the sum. LogFact must reach 2N.
		ret = LogFact[N] + LogFact[NA] + LogFact[NB] + (double) b * Math.log(2) - (LogFact[2 * N] + LogFact[Math.min(a, c)] + LogFact[b] + LogFact[Math.max(a, c)]);

		return ret;
	}

	public static double ExactProbability_2df(int a, int b, int c, int d, int e, int f, double[] LogFact) {

		double ret = 0;

		// Adding the logs multiplies the two independent group probabilities.
		double ExactProbCase = ExactProbability_1df(a, b, c, LogFact); // Exact
																		// P
																		// of
																		// Case
		double ExactProbCont = ExactProbability_1df(d, e, f, LogFact); // Exact
																		// P
																		// of
																		// Control

		ret = ExactProbCase + ExactProbCont;

		return ret;
	}

	public static double[] ExactProbability_3df(int a, int b, int c, int d, int e, int f, double[] LogFact) {

		double[] ret = new double[2];

		int N = a + b + c + d + e + f; // Total number
		int R1 = a + b + c; // Number of AA+AB+BB in case
		int R2 = d + e + f; // Number of AA+AB+BB in control
		int C1 = a + d; // Number of AA
		int C2 = b + e; // Number of AB
		int C3 = c + f; // Number of BB
		int NA = C1 * 2 + C2; // All alleles of A
		int NB = C3 * 2 + C2; // All alleles of B

		double ExactProb2x3 = 0;
		double ExactProb2x3HWE = 0;

		// Normal S.dist 2x3 contingency table
		ExactProb2x3 = LogFact[C1] + LogFact[C2] + LogFact[C3] + LogFact[R1] + LogFact[R2] - (LogFact[N] + LogFact[a] + LogFact[b] + LogFact[c] + LogFact[d] + LogFact[e] + LogFact[f]);
		// The HWE version keeps the pooled allele counts fixed instead of the genotype columns,
		// which adds the 2^AB factor.
		ExactProb2x3HWE = (double) C2 * Math.log(2) + LogFact[NA] + LogFact[NB] + LogFact[R1] + LogFact[R2] - (LogFact[2 * N] + LogFact[a] + LogFact[b] + LogFact[c] + LogFact[d]
				+ LogFact[e] + LogFact[f]);

		ret[0] = ExactProb2x3;
		ret[1] = ExactProb2x3HWE;

		return ret;
	}

	public static double[] FixationIndexDiff(int a, int b, int c, int d, int e, int f) {

		double ret[] = new double[3];

		double FixCase = FixationIndex(a, b, c);
		double FixCont = FixationIndex(d, e, f);

		ret[0] = FixCase;
		ret[1] = FixCont;
		ret[2] = FixCase - FixCont;

		// Difference is forced to 0 when both groups are identical or when neither group has
		// heterozygotes.
		if (((a == d) && (b == e) && (c == f)) || (b == 0 && e == 0)) {

			ret[2] = 0;
		}

		return ret;
	}

	public static double FixationIndex(int AA, int AB, int BB) {

		double ret = 0;
		double p = 0;
		double q = 0;

		// A group with only one allele, or with no samples, gets 1, which also avoids dividing by
		// zero.
		if (AA * 2 + AB > 0 && BB * 2 + AB > 0) {

			p = (double) (AA * 2 + AB) / (double) (AA + AB + BB) / 2;
			q = (double) (BB * 2 + AB) / (double) (AA + AB + BB) / 2;

			// F = 1 - observed AB fraction / expected 2pq. For example, AA=25, AB=50, BB=25 give
			// p=q=0.5 and F=0. AB=0 gives F=1.
			ret = 1 - (double) AB / (double) (AA + AB + BB) / (2 * p * q);
		} else {

			ret = 1;
		}
		return ret;
	}

}
