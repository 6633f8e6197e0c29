/*
 * Fits a likelihood model to paired case and control tables, each with several rows and two
 * columns, and reports a likelihood-ratio statistic and an interval for one shared odds-ratio
 * factor. Each row's column-0 odds ratio is measured against the reference cell (last row, column
 * 0). Column 1's odds ratio is column 0's multiplied by a common factor ORs. From given odds
 * ratios, case and control cell frequencies are rebuilt from the pooled frequencies, the case
 * fraction f and a reference frequency P00, which is found by nested grid search so that case
 * frequencies sum to one. CalcFreqMultiOR fits a null model (ORs = 1) and a free-ORs model by
 * repeated multiplicative nudges of each row's odds ratio. CalcFreqMultiORwithCI then profiles the
 * likelihood over fixed ORs values and brackets where it falls by a cutoff.
 */
package Likelihood;

import Tool.PlotTools;
import Tool.RankTools;
import Tool.Tools;

public class TableLike2xkx2 {
	
	
	/**
	 * Runs the point fit and then the interval fit on five fixed data sets and passes each result
	 * array to PlotTools.Array; the interval run repeats the full point fit internally.
	 */
	public static void main(String args[]){
		// Equals half of 3.841, the 95% chi-square cutoff with one degree of freedom, so it is
		// compared against a plain log-likelihood drop rather than twice the drop.
		double CILdiff_95 = 1.9207295;
		
		double[][][] data2xkx2_5p={{{27.08272642,130.1738494},{634.9115537,0},{104,0},{217.0377228,158.2710889},{121,0},{206,0},{105.016475259709,74.1638670664764},{341.790494116843,114.531877501459}},
										{{7.546484514,18.45351549},{82,0},{51,0},{57.09070075,27.90929925},{41,0},{40,0},{30.9979598133739,0.00204018662613293},{163.843699834546,24.1563001654539}}};
		

		double[][][] data2xkx2_2p={{{27.08272642,130.1738494},{18.52359701,45.56621076},{634.9115537,0},{34.41072823,18.62603124},{52.0341846,0},{40.00576047,8.05737149},{104,0},{217.0377228,158.2710889},{31.1433791,18.89394279},{25.6896249,24.35814833},{81,0},{31.03523149,10.98636761},{121,0},{206,0},{34.4586936508572,28.5976563027381},{98.5057699330553,33.610016043107}},
										{{7.546484514,18.45351549},{3.997959813,0.002040187},{82,0},{21,0},{14,0},{14.55436475,6.445635247},{51,0},{57.09070075,27.90929925},{5.087756443,5.912243557},{30,0},{29,0},{16,0},{41,0},{40,0},{13,0},{48.2015786380121,11.7984213619879}}};
		
		double[][][] data2xkx2_5p2={{{27.08272642,130.1738494},{634.9115537,0},{104,0},{217.0377228,158.2710889},{121,0},{206,0},{103.008461,78.18896454},{312.12799,142.2130403}},
										{{7.546484514,18.45351549},{82,0},{51,0},{57.09070075,27.90929925},{41,0},{40,0},{25.47937782,5.520622182},{145.8984718,42.10152821}}};
		

		double[][][] data2xkx2_2p2={{{27.08272642,130.1738494},{18.52359701,45.56621076},{634.9115537,0},{34.41072823,18.62603124},{52.0341846,0},{40.00576047,8.05737149},{104,0},{217.0377228,158.2710889},{31.1433791,18.89394279},{25.6896249,24.35814833},{81,0},{31.03523149,10.98636761},{121,0},{206,0},{27.4054180004525,37.6683110359593},{78.410778717327,51.6907449816181}},
										{{7.546484514,18.45351549},{3.997959813,0.002040187},{82,0},{21,0},{14,0},{14.55436475,6.445635247},{51,0},{57.09070075,27.90929925},{5.087756443,5.912243557},{30,0},{29,0},{16,0},{41,0},{40,0},{13,0},{46.6715686302938,13.3284313697062}}};

		        
		// Each data set is indexed [part][row][column]: part 0 is extracted as the case table and
		// part 1 as the control table, with two columns per row; the last row's column 0 is the
		// reference cell.
		double[][][] Haplo1121_3 ={{{27.0827264170932,130.17384942334},{18.52359701,45.56621076},{28.0152673797646,0.0346855932846909},{634.911553703873,0},{34.4107282326649,18.6260312409628},{52.0341846008241,0},{40.0057604697264,8.05737148991143},{104,0},{2.94446228574349,25.1050414692787},{31.1433790996531,18.8939427850599},{25.6896248950776,24.3581483319385},{24.4655369572478,8.55128212297152},{80.9999999999999,0},{31.0352314866656,10.9863676104797},{11.3564613433586,5.65464490707617},{9.54191672630453,1.46095454228641},{26.5142313651137,3.49261483345944},{121,0},{206,0},{5.88542141418832,15.1441966387204},{217.037722819292,158.271088869691}},
								{{7.54648451394492,18.4535154860551},{3.99795981337386,0.00204018662613293},{8.44499113363579,7.55500886636419},{82,0},{21,0},{14,0},{14.5543647532816,6.44563524671836},{51,0},{2,0},{5.08775644325231,5.91224355674772},{30,0},{2.31568377343151,1.68431622656849},{29,0},{16,0},{7.44090373094479,2.55909626905518},{20,0},{6.99999999999998,0},{41,0},{40,0},{3,0},{57.090700746933,27.9092992530672}}};
		
		double[][][] Haplo1221_7 ={{{157.256575840434,0},{64.0898077717655,0},{16.0538246392222,11.9961283338271},{397.859148249842,237.052405454028},{53.0367594736277,0},{43.7152304465498,8.3189541542743},{36.5790325292204,11.4840994304174},{104,0},{28.0495037550221,0},{50.0373218847132,0},{50.0477732270161,0},{33.0168190802192,0},{80.9999999999999,0},{42.0215990971454,0},{17.0111062504348,0},{11.0028712685909,0},{30.0068461985731,0},{121,0},{206,0},{21.0296180529087,0},{375.308811688983,0}},
								{{26,0},{2.2293881997378,1.7706118002622},{16,0},{65.8852991415335,16.1147008584664},{19.6174171029894,1.3825828970106},{7.9343278600325,6.0656721399676},{17.8991668839378,3.1008331160622},{51,0},{2,0},{11,0},{27.8932071298167,2.1067928701833},{4,0},{29,0},{16,0},{10,0},{20,0},{7,0},{41,0},{40,0},{2.0000450188709,0.9999549811291},{85,0}}};
		
		double[][][] Haplo1222_8 ={{{157.256575840434,0},{64.0898077717655,0},{27.9182625928305,0.1316903802189},{297.942918044383,336.96863565949},{53.0367594736277,0},{23.5755080046397,28.4586765961844},{34.3355318370574,13.7276001225805},{104,0},{28.0495037550221,0},{50.0373218847132,0},{50.0477732270161,0},{33.0168190802192,0},{80.9999999999999,0},{42.0215990971454,0},{17.0111062504348,0},{11.0028712685909,0},{30.0068461985731,0},{121,0},{206,0},{21.0295069946558,0.0001110582529},{375.308811688983,0}},
								{{26,0},{4,0},{16,0},{24.6481301794228,57.3518698205773},{19.3839439689775,1.6160560310225},{6.943698588057,7.0563014119429},{20.9979613247798,0.0020386752202},{51,0},{2,0},{11,0},{30,0},{4,0},{29,0},{14.6568063671671,1.3431936328329},{10,0},{20,0},{7,0},{41,0},{40,0},{2.9999549811291,4.50188709e-05},{85,0}}};
		
		double[][][] Haplo1122_4 ={{{130.278052926403,26.9785229140308},{48.1246944067068,15.9651133650586},{18.2524617459856,9.7974912270637},{622.090504061666,12.8210496422071},{53.0367594736277,0},{49.9440274620736,2.0901571387505},{40.8456432734475,7.2174886861902},{101.422905697347,2.5770943026531},{26.3122791603508,1.7372245946714},{26.9711717015225,23.0661501831907},{25.1568542971856,24.8909189298308},{8.5512821229715,24.4655369572478},{80.9999999999999,0},{27.3588394900892,14.6627596070562},{5.8950564474581,11.1160498029767},{11.0028712685909,0},{5.673840743024,24.3330054555491},{116.881798164668,4.1182018353322},{206,0},{15.864481030047,5.1651370228617},{208.482838604823,166.82597308416}},
								{{19.1234541523297,6.8765458476703},{4,0},{9.2996000807521,6.7003999192479},{82,0},{21,0},{14,0},{12.0523067592153,8.9476932407847},{51,0},{2,0},{11,0},{5.5493894067502,24.4506105932498},{4,0},{29,0},{14.3586677160618,1.6413322839382},{9.996321281843,0.0036787181571},{20,0},{0.0004598792784,6.9995401207216},{41,0},{40,0},{3,0},{45.8642802043731,39.1357197956269}}};
		
		double[][][] Haplo1212_6 ={{{157.256575840434,0},{64.0898077717655,0},{25.7118879409036,2.3380650321456},{634.911553703873,0},{53.0367594736277,0},{50.7418083170344,1.2923762837897},{48.0631319596378,0},{85.3676574771843,18.6323425228156},{28.0495037550221,0},{50.0373218847132,0},{50.0477732270161,0},{33.0168190802192,0},{80.9819499788521,0.018050021148},{42.0215990971454,0},{17.0111062504348,0},{11.0028712685909,0},{30.0068461985731,0},{121,0},{16.1198335571944,189.880166442805},{21.0296180529087,0},{375.308811688983,0}},
								{{26,0},{4,0},{16,0},{82,0},{21,0},{14,0},{21,0},{37.9387011816097,13.0612988183903},{2,0},{11,0},{30,0},{3.6899995909542,0.3100004090458},{29,0},{15.9997406966755,0.0002593033245},{8.6317694033539,1.3682305966461},{20,0},{7,0},{41,0},{8.4070942976832,31.5929057023168},{3,0},{85,0}}};
		
		// Arguments: 100 P00 grid points, 100 ORs grid points, ORs searched within 1/3 to 3, a
		// step factor of 1.01 for row odds ratios, at most 1000 iterations, a 1e-10 gain
		// threshold, and -1 as the statistic cutoff for stopping early.
		PlotTools.Array(CalcFreqMultiOR(Haplo1121_3,100,100,3.0,1.01,1000,Math.pow(10,-10),-1));
		PlotTools.Array(CalcFreqMultiOR(Haplo1221_7,100,100,3.0,1.01,1000,Math.pow(10,-10),-1));
		PlotTools.Array(CalcFreqMultiOR(Haplo1222_8,100,100,3.0,1.01,1000,Math.pow(10,-10),-1));
		PlotTools.Array(CalcFreqMultiOR(Haplo1122_4,100,100,3.0,1.01,1000,Math.pow(10,-10),-1));
		PlotTools.Array(CalcFreqMultiOR(Haplo1212_6,100,100,3.0,1.01,1000,Math.pow(10,-10),-1));
		
		// The last three arguments give 100 profile points, a profile range of baseOR/2 to
		// baseOR*2, and the likelihood-drop cutoff.
		PlotTools.Array(CalcFreqMultiORwithCI(Haplo1121_3,100,100,3.0,1.01,1000,Math.pow(10,-10),-1,100,2,CILdiff_95));
		PlotTools.Array(CalcFreqMultiORwithCI(Haplo1221_7,100,100,3.0,1.01,1000,Math.pow(10,-10),-1,100,2,CILdiff_95));
		PlotTools.Array(CalcFreqMultiORwithCI(Haplo1222_8,100,100,3.0,1.01,1000,Math.pow(10,-10),-1,100,2,CILdiff_95));
		PlotTools.Array(CalcFreqMultiORwithCI(Haplo1122_4,100,100,3.0,1.01,1000,Math.pow(10,-10),-1,100,2,CILdiff_95));
		PlotTools.Array(CalcFreqMultiORwithCI(Haplo1212_6,100,100,3.0,1.01,1000,Math.pow(10,-10),-1,100,2,CILdiff_95));

	}
	
/**
 * Builds Kruskal-Wallis input from odds ratios relative to the reference cell plus floored counts
 * of the combined table, and returns the result of RankTools.KruskalWallis.
 */
public static double TestORwithKW(double[][][] array){
		
		double ret;
		
		double[][] TotalArray = TableManage.CombineTable(array);
		double[][] CaseArray = TableManage.ExtractTable(array,0);
		double[][] ContArray = TableManage.ExtractTable(array,1);
		
		// CalcBaseORforKW marks case-only and control-only cells with extreme values rather than
		// fixed 10 and 0.1, so those cells rank at the ends.
		double[][] OR = CalcBaseORforKW(CaseArray, ContArray, 1);
		int[][] IntArray = TableManage.FloorTable(TotalArray);
		double[][] ArrayKW = TableManage.MergeORCount(OR, IntArray);
		
		ret = RankTools.KruskalWallis(ArrayKW);
		
		return ret;
	}

/**
 * Finds grid intervals where the drop baseL - L crosses CILdiff, scanning an ascending OR grid.
 * The result holds a lower bracket and an upper bracket as four OR values, and the grid must have
 * at least two points.
 */
public static double[] DetectLdiffCI(double[] OR_CIseq, double[] L_CIseq, double baseL,double CILdiff){

	double[] ret = new double[4];
	int len = OR_CIseq.length;

	//不明な場合は境界を入れる
	ret[0] = OR_CIseq[0];
	ret[1] = OR_CIseq[1];
	ret[2] = OR_CIseq[len-2];
	ret[3] = OR_CIseq[len-1];
	
	// lower and upper bracketing intervals where the likelihood drop crosses CILdiff
	for(int i=0;i<len-1;i++){
		// Lower crossing: the drop shrinks through the cutoff moving right, e.g. drops 2.5 then
		// 1.0 with a 1.92 cutoff. Later matches overwrite earlier ones, so the last crossing in
		// the grid is kept.
		if(baseL-L_CIseq[i]>=CILdiff && baseL-L_CIseq[i+1]<=CILdiff){
			ret[0] = OR_CIseq[i];
			ret[1] = OR_CIseq[i+1];
		}
		// Upper crossing: the drop grows through the cutoff, e.g. 1.0 then 2.5; again the last
		// match wins.
		if(baseL-L_CIseq[i]<=CILdiff && baseL-L_CIseq[i+1]>=CILdiff){
			ret[2] = OR_CIseq[i];
			ret[3] = OR_CIseq[i+1];
	}	
	}
	return ret;
}
	
	/**
	 * Returns coarse lower and upper limits in ret[0] and ret[1] and refined ones in ret[2] and
	 * ret[3]. If CalcFreqMultiOR stopped early, all four are -1.
	 */
	public static double[] CalcFreqMultiORwithCI(double[][][] array, int k, int ORk, double ThresOR, double kizOR, int rep, double ThresL, double ThresLdiff, int  OR_CIk, double ThresOR_CI, double CILdiff_95){
		double[] ret = new double[4];
		double[] base = CalcFreqMultiOR(array, k, ORk, ThresOR, kizOR, rep, ThresL, ThresLdiff);
		// base[6] is -1 when CalcFreqMultiOR filled slots 5 to 11 with -1 after the statistic fell
		// below ThresLdiff.
		if(base[6]==-1){for(int i=0;i<ret.length;i++){ret[i]=-1;}return ret;}

		// The profile is measured against the maximized free-ORs likelihood, so every drop is
		// taken from the best fit.
		double baseL =base[5];
		double baseOR = base[6];
		
		double[] L_CIseq = new double[OR_CIk];
		double[] OR_CIseq = new double[OR_CIk];
		double[] L_CIseqLow = new double[OR_CIk];
		double[] OR_CIseqLow = new double[OR_CIk];
		double[] L_CIseqUp = new double[OR_CIk];
		double[] OR_CIseqUp = new double[OR_CIk];

		// Log-even grid that excludes its endpoints. For example, with baseOR 1.5, ThresOR_CI 2
		// and 100 points, log10 runs from -0.125 to 0.477 in steps of about 0.006.
		OR_CIseq = ChangeArrayLog(MakeThomasArray(OR_CIk,Math.log10(baseOR/ThresOR_CI),Math.log10(baseOR*ThresOR_CI)));
		for(int i=0;i<OR_CIk;i++){
			// Each profile point re-optimizes the row odds ratios from scratch with ORs held at
			// that grid value.
			L_CIseq[i] = CalcFreqFixedOR(array, k, ORk, ThresOR, kizOR, rep, ThresL, ThresLdiff, OR_CIseq[i]);
		}
		double[] CIpoint =DetectLdiffCI(OR_CIseq, L_CIseq, baseL, CILdiff_95);
		
		// The second element of Tools.Means over each bracket's two ends becomes the coarse limit.
		ret[0] = Tools.Means(CIpoint[0], CIpoint[1])[1];
		ret[1] = Tools.Means(CIpoint[2], CIpoint[3])[1];
		
		// refine inside the bracketing intervals
		OR_CIseqLow = ChangeArrayLog(MakeThomasArray(OR_CIk,Math.log10(CIpoint[0]),Math.log10(CIpoint[1])));
		// The refining grids also exclude the bracket ends. If no crossing is found inside,
		// DetectLdiffCI falls back to the refined grid's outer points.
		OR_CIseqUp = ChangeArrayLog(MakeThomasArray(OR_CIk,Math.log10(CIpoint[2]),Math.log10(CIpoint[3])));

		for(int i=0;i<OR_CIk;i++){
			L_CIseqLow[i] = CalcFreqFixedOR(array, k, ORk, ThresOR, kizOR, rep, ThresL, ThresLdiff, OR_CIseqLow[i]);
			L_CIseqUp[i] = CalcFreqFixedOR(array, k, ORk, ThresOR, kizOR, rep, ThresL, ThresLdiff, OR_CIseqUp[i]);
		}

		double[] CIpointLow =DetectLdiffCI(OR_CIseqLow, L_CIseqLow, baseL, CILdiff_95);
		double[] CIpointUp =DetectLdiffCI(OR_CIseqUp, L_CIseqUp, baseL, CILdiff_95);
		
		ret[2] = Tools.Means(CIpointLow[0], CIpointLow[1])[1];
		ret[3] = Tools.Means(CIpointUp[2], CIpointUp[3])[1];
		
		return ret;
	}


	
	/**
	 * Profile likelihood at a fixed ORs value OR_CI. It runs the same step-and-flag loop as the
	 * free-ORs phase of CalcFreqMultiOR, but ORs never changes, and it returns the last likelihood
	 * reached.
	 */
	public static double CalcFreqFixedOR(double[][][] array, int k, int ORk, double ThresOR, double kizOR, int rep, double ThresL, double ThresLdiff, double OR_CI){
		double ret;
		
		double[][] TotalArray = TableManage.CombineTable(array);
		double[][] CaseArray = TableManage.ExtractTable(array,0);
		double[][] ContArray = TableManage.ExtractTable(array,1);
		double[][] Freq = TableManage.GetFreq(TotalArray);
		double[][] tmpOR = CalcBaseOR(CaseArray, ContArray, 1);
		// f is the case table's total divided by the combined table's total; CalcFreqContwithOR
		// divides by 1 - f, so f must be below 1.
		double f = TableManage.SumTable(CaseArray)/TableManage.SumTable(TotalArray);

		//////////////////////////////////////////////
		//変更可能な数値たち

		double tmpkizOR = kizOR;
		// A very low start makes the first pass flag, and so move, every row whose divided or
		// multiplied candidate scores above it.
		double L0 = -999999999.0;
		///////////////////////////////////////////////
		int Point=0;
		int ThresPoint=5;
		// After the first low-gain pass the step factor shrinks, for example from 1.01 to 1 +
		// 0.01/10 = 1.001.
		double Boost=10;

		int countH0=0;

		boolean kizORboost = false;

		int[] Flag;
		for(int i=0;i<rep;i++){
			double[][][][] tmpORk = ChangeORwithk(tmpOR,tmpkizOR);
			// All row flags are chosen against the same current likelihood and then applied
			// together in one step.
			Flag = MakeFlagFromORkseq(tmpORk, L0, CaseArray, ContArray, Freq, f, k, OR_CI);
			tmpOR = ChangeORwithFlagk(tmpOR, Flag, tmpkizOR);
			double[] tmp = MaxLikeORsH1(CaseArray, ContArray, Freq, tmpOR, f, k, OR_CI);
						
				// Point counts low-gain passes in total, not in a row, and a drop in likelihood
				// also counts; a large gain never resets it.
				if(tmp[0]-L0<ThresL){Point++;}
			// Setting i to rep ends the loop after this pass, so the pass is still recorded in L0.
			if(Point==ThresPoint){
				i=rep;
				Point =0;
			}
			else if(Point==1&&!kizORboost){
				tmpkizOR=1+(kizOR-1)/Boost;
				kizORboost=true;
			}

			L0= tmp[0];
			countH0++;
		}
		
		ret=L0;
			return ret;
	}

	
	/**
	 * Result layout: 0 and 1 hold the grid-best likelihood and ORs; 2 and 3 the null likelihood
	 * and 1; 4 twice their difference; 5 and 6 the refined free-ORs likelihood and ORs; 7 and 8
	 * the refined null; 9 twice the refined difference; 10 and 11 the iteration counts for the
	 * free-ORs and null phases.
	 */
	public static double[] CalcFreqMultiOR(double[][][] array, int k, int ORk, double ThresOR, double kizOR, int rep, double ThresL, double ThresLdiff){
		double[] ret = new double[12];
		
		double[][] TotalArray = TableManage.CombineTable(array);
		double[][] CaseArray = TableManage.ExtractTable(array,0);
		double[][] ContArray = TableManage.ExtractTable(array,1);
		double[][] Freq = TableManage.GetFreq(TotalArray);
		double[][] CaseFreq = new double[array[0].length][array[1].length];
		double[][] ContFreq = new double[array[0].length][array[1].length];
		double[][] tmpOR = CalcBaseOR(CaseArray, ContArray, 1);
		double f = TableManage.SumTable(CaseArray)/TableManage.SumTable(TotalArray);


		//		Calculate Max Like

		//////////////////////////////////////////////
		//変更可能な数値たち

		double tmpkizOR = kizOR;
		String out="";

		// The first statistic uses the starting row odds ratios from CalcBaseOR unchanged,
		// optimizing only ORs.
		double[] tmpret = MaxLikeORsseq(CaseArray, ContArray, Freq, tmpOR, f, k, 1/ThresOR, ThresOR, ORk);
		ret[0]=tmpret[0];
		ret[1]=tmpret[1];

		tmpret=MaxLikeORsH0(CaseArray, ContArray, Freq, tmpOR, f, k);
		ret[2]=tmpret[0];
		ret[3]=tmpret[1];
		// ret[4] can be slightly negative, because the ORs grid excludes its ends and need not
		// contain exactly 1.
		ret[4]=(ret[0]-ret[2])*2;
		
		// Slots 0 to 4 are kept and 5 to 11 become -1; CalcFreqMultiORwithCI checks slot 6 for
		// this.
		if(ret[4]<ThresLdiff){for(int i=5;i<ret.length;i++){ret[i]=-1;}return ret;}

		///////////////////////////////////////////////
		int Point=0;
		int ThresPoint=5;
		double Boost=10;
		//まずH0の最適値から探し始める
		double L0=ret[2];
		double ORs=ret[3];

		int countH1=0;
		int countH0=0;

		boolean kizORboost = false;

			for(int i=0;i<rep;i++){
				double[][][][] tmpORk = ChangeORwithk(tmpOR,tmpkizOR);
				// The null candidates are scored with column 1 set equal to column 0, so only
				// column-0 values matter in this phase.
				int[] Flag = MakeFlagFromORkH0(tmpORk, L0, CaseArray, ContArray, Freq, f, k);
				tmpOR = ChangeORwithFlagk(tmpOR, Flag, tmpkizOR);
				double[] tmp = MaxLikeORsH0(CaseArray, ContArray, Freq, tmpOR, f, k);

					// A pass counts as low-gain when it improves the likelihood by less than
					// ThresL, or lowers it.
					if(tmp[0]-L0<ThresL){Point++;}

				if(Point==ThresPoint){
					i=rep;
					Point =0;
				}
				else if(Point==1&&!kizORboost){
					tmpkizOR=1+(kizOR-1)/Boost;
					kizORboost=true;
				}



				L0= tmp[0];
				ORs=tmp[1];
			
				countH0++;
			}

			// ret[8] is always 1, because MaxLikeORsH0 reports ORs as 1.
			ret[7]=L0;
			ret[8]=ORs;



			// H0からH1へ	

			//もとのOR配列をH1配列のholderとして利用
			tmpOR = CalcBaseOR(CaseArray, ContArray, 1);
			// The free-ORs phase starts from the grid-best point of the first step, not from the
			// refined null result.
			L0 = ret[0];
			ORs = ret[1];

			tmpkizOR = kizOR;

			kizORboost = false;
			Point = 0;
			for(int i=0;i<rep;i++){
				double[][][][] tmpORk = ChangeORwithk(tmpOR,tmpkizOR);
				// Candidates are scored at the ORs found in the previous pass; the grid search
				// below then re-picks ORs for the updated row odds ratios, alternating the two
				// updates.
				int[] Flag = MakeFlagFromORkseq(tmpORk, L0, CaseArray, ContArray, Freq, f, k, ORs);
				tmpOR = ChangeORwithFlagk(tmpOR, Flag, tmpkizOR);
				tmpret = MaxLikeORsseq(CaseArray, ContArray, Freq, tmpOR, f, k, 1/ThresOR, ThresOR, ORk);

				if(tmpret[0]-L0<ThresL){Point++;}

				if(Point==ThresPoint){
					i=rep;
					Point =0;
				}
				else if(Point==1&&!kizORboost){
					tmpkizOR=1+(kizOR-1)/Boost;
					kizORboost=true;
				}

				L0= tmpret[0];
				ORs=tmpret[1];

				countH1++;
			}

			ret[5]=L0;
			ret[6]=ORs;

			// ret[9] compares the refined fits, unlike ret[4], which compares the unrefined ones.
			ret[9]=(ret[5]-ret[7])*2;
			ret[10]=countH1;
			ret[11]=countH0;

			return ret;
	}


	
	
	/**
	 * Scores each row's divided and multiplied candidate under the model with ORs fixed and
	 * returns one flag per row. Rows whose candidates both fail to beat L0 get 0.
	 */
	public static int[] MakeFlagFromORkseq(double[][][][] tmpORk,double L0,double[][] CaseArray,double[][] ContArray,double[][] Freq,double f,int k, double ORs){
		int[] ret = new int[tmpORk.length];
		double[][] OR_kizD = new double[tmpORk[0][0].length][tmpORk[0][0][0].length];
		double[][] OR_kizM = new double[tmpORk[0][0].length][tmpORk[0][0][0].length];

		for(int i=0;i<ret.length;i++){
			for(int j=0;j<tmpORk[0][0].length;j++){
				for(int l=0;l<tmpORk[0][0][0].length;l++){
					OR_kizD[j][l]=tmpORk[i][0][j][l];
					OR_kizM[j][l]=tmpORk[i][1][j][l];
				}
			}
			// The two buffers are refilled for each row, so each candidate differs from the
			// current table in one row only. A NaN likelihood fails every comparison and leaves
			// the flag at 0.
			double L_D =MaxLikeORsH1(CaseArray, ContArray, Freq, OR_kizD, f, k,ORs)[0];
			double L_M =MaxLikeORsH1(CaseArray, ContArray, Freq, OR_kizM, f, k,ORs)[0];
			// 0: keep, 1: divide, 2: multiply, 3: tie
			if(L0>=L_D&&L0>=L_M){ret[i]=0;}
			else if(L_D>L_M){ret[i]=1;}
			else if(L_D<L_M){ret[i]=2;}
			else if(L_D == L_M){ret[i]=3;System.out.println("Same L diff observed");}
		}

		return ret;
	}

	/**
	 * Same flag rule as MakeFlagFromORkseq, but candidates are scored under the null model, with
	 * column 1 equal to column 0.
	 */
	public static int[] MakeFlagFromORkH0(double[][][][] tmpORk,double L0,double[][] CaseArray,double[][] ContArray,double[][] Freq,double f,int k){
		int[] ret = new int[tmpORk.length];
		double[][] OR_kizD = new double[tmpORk[0][0].length][tmpORk[0][0][0].length];
		double[][] OR_kizM = new double[tmpORk[0][0].length][tmpORk[0][0][0].length];
		for(int i=0;i<ret.length;i++){
			for(int j=0;j<tmpORk[0][0].length;j++){
				for(int l=0;l<tmpORk[0][0][0].length;l++){
					OR_kizD[j][l]=tmpORk[i][0][j][l];
					OR_kizM[j][l]=tmpORk[i][1][j][l];
				}
			}

			// MaxLikeORsH0 applies the same ORs = 1 mapping again, so the result does not change
			// here.
			OR_kizD = CalcORwithBaseS(OR_kizD, 1);
			OR_kizM = CalcORwithBaseS(OR_kizM, 1);


			double L_D =MaxLikeORsH0(CaseArray, ContArray, Freq, OR_kizD, f, k)[0];
			double L_M =MaxLikeORsH0(CaseArray, ContArray, Freq, OR_kizM, f, k)[0];
			if(L0>=L_D&&L0>=L_M){ret[i]=0;}
			else if(L_D>L_M){ret[i]=1;}
			else if(L_D<L_M){ret[i]=2;}
			else if(L_D == L_M){ret[i]=3;System.out.println("Same L diff observed");}


		}

		return ret;
	}



	/**
	 * Runs only the first stage of CalcFreqMultiOR: the grid-best ORs, the null fit, and twice
	 * their likelihood difference, all with starting row odds ratios.
	 */
	public static double[] CalcFreqSingleOR(double[][][] array, int k, int ORk, double ThresOR){
		double[] ret = new double[5];
		double[] tmpret;
		double[][] TotalArray = TableManage.CombineTable(array);
		double[][] CaseArray = TableManage.ExtractTable(array,0);
		double[][] ContArray = TableManage.ExtractTable(array,1);
		double[][] Freq = TableManage.GetFreq(TotalArray);
		double[][] CaseFreq = new double[array[0].length][array[1].length];
		double[][] ContFreq = new double[array[0].length][array[1].length];
		double f = TableManage.SumTable(CaseArray)/TableManage.SumTable(TotalArray);


		//		Calculate Max Like
		tmpret = MaxLikeORsseq(CaseArray, ContArray, Freq, CalcBaseOR(CaseArray, ContArray, 1), f, k, 1/ThresOR, ThresOR, ORk);
		ret[0] = tmpret[0];
		ret[1] = tmpret[1];

		tmpret=MaxLikeORsH0(CaseArray, ContArray, Freq, CalcBaseOR(CaseArray, ContArray, 1), f, k);
		ret[2] = tmpret[0];
		ret[3] = tmpret[1];
		ret[4] = (ret[0]-ret[2])*2;

		return ret;
	}




	/**
	 * Null-model likelihood: column 1's odds ratio is forced equal to column 0's, whatever the
	 * input's column 1 holds.
	 */
	public static double[] MaxLikeORsH0(double[][] CaseArray, double[][] ContArray, double[][] Freq, double[][] OR, double f, int k){
		double[] ret = new double[2];
		double[][] tmpOR = CalcORwithBaseS(OR, 1);

		double L = CalcLikewithBestP00(CaseArray, ContArray, Freq, tmpOR, f, k);

		ret[0]=L;
		ret[1]=1;

		return ret;
	}


	/**
	 * Likelihood with column 1 equal to column 0 times the given ORs; only column 0 of OR is read.
	 */
	public static double[] MaxLikeORsH1(double[][] CaseArray, double[][] ContArray, double[][] Freq, double[][] OR, double f, int k, double ORs){
		double[] ret = new double[2];

		double[][] tmpOR = CalcORwithBaseS(OR, ORs);
		double L = CalcLikewithBestP00(CaseArray, ContArray, Freq, tmpOR, f, k);

		ret[0]=L;
		ret[1]=ORs;

		return ret;
	}


	/**
	 * Log-scale search for ORs over four passes. Each later pass re-grids between the neighbours
	 * of the best index from the previous pass, clamped to the grid ends. ORk must be at least 2,
	 * since the first range is read from slots 0 and 1.
	 */
	public static double[] MaxLikeORsseq(double[][] CaseArray, double[][] ContArray, double[][] Freq, double[][] OR, double f, int k, double MinOR, double MaxOR, int ORk){
		double[] ret = new double[2];


		double L = -999999.0;
		double ORs = -1.0;

	
		
		int tmpi=0;


		double[] ORseq=new double[ORk];
		ORseq[0]=Math.min(MinOR, MaxOR);
		ORseq[1]=Math.max(MinOR, MaxOR);
		
		// log-scale grid search, narrowed around the best point on each pass
		for(int j=0;j<4;j++){
			// Example with ThresOR 3 and 100 points: pass one spans log10 from -0.477 to 0.477 in
			// steps of about 0.0094; pass two covers two such steps in steps of about 0.00019.
			ORseq = ChangeArrayLog(MakeThomasArray(ORk,Math.log10(ORseq[Math.max(tmpi-1, 0)]),Math.log10(ORseq[Math.min(tmpi+1, ORseq.length-1)])));


			for(int i=0;i<ORseq.length;i++){
				double[][] tmpOR = CalcORwithBaseS(OR, ORseq[i]);
				double tmpL = CalcLikewithBestP00(CaseArray, ContArray, Freq, tmpOR, f, k);

				// The best likelihood and ORs carry across passes, and ties move to the later grid
				// value. If no value reaches -999999, the result is -999999 with ORs -1.
				if(tmpL>=L){L=tmpL;ORs=ORseq[i];tmpi=i;}
			}
		
		}
		ret[0]=L;
		ret[1]=ORs;

		return ret;
	}

	//////////////////////////////likelihood計算///////////////////////////////////////////////////////	
	public static double CalcLikewithBestP00(double[][] CaseArray, double[][] ContArray, double[][] Freq, double[][] OR, double f,int k){
		double L=-999999.0;

		// P00 is picked so the rebuilt case frequencies sum to one, then the case and control
		// likelihoods from TableManage.Like2x2 are added.
		double P00 = FindBestP00Rep(Freq, OR, f, k)[0];

		double[][] P=CalcFreqCasewithOR(Freq, OR, P00, f);
		double[][] Q=CalcFreqContwithOR(Freq, P, f);

		L= TableManage.Like2x2(CaseArray,P)+TableManage.Like2x2(ContArray,Q);
		return L;
	}	




	/**
	 * Four zooming searches for P00: first over 0 to 1, then each window spans one previous grid
	 * step on each side of the best. With k = 100 the steps are about 0.0099, 0.0002, 3.9e-6 and
	 * 7.7e-8.
	 */
	public static double[] FindBestP00Rep(double[][] Freq, double[][] OR, double f, int k){
		double[] ret = new double[2];
		double finP=-1;


		double minRet=1000000;
		ret = FindBestP00(Freq, OR, f, k, 0,1);
		// Later windows can reach outside 0 to 1; such candidates get the out-of-range penalty
		// from CheckSumPwithOR.
		ret = FindBestP00(Freq, OR, f, k, ret[0]-1.0/(k+1),ret[0]+1.0/(k+1));
		ret = FindBestP00(Freq, OR, f, k, ret[0]-2.0/((k+1)*(k+1)),ret[0]+2.0/((k+1)*(k+1)));
		ret = FindBestP00(Freq, OR, f, k, ret[0]-4.0/((k+1)*(k+1)*(k+1)),ret[0]+4.0/((k+1)*(k+1)*(k+1)));
		return ret;
	}



	/**
	 * Returns the candidate with the smallest residual and that residual. When every candidate is
	 * out of range, the 1000000 penalty ties with the start value, so the last candidate is
	 * returned.
	 */
	public static double[] FindBestP00(double[][] Freq, double[][] OR, double f, int k, double range0, double range1){
		double[] ret = new double[2];
		double finP=-1;

		double minRet=1000000;
		double[] Pcand = MakeThomasArray(k, range0,range1);
		double tmpRet;
		for(int i=0;i<Pcand.length;i++){
			tmpRet = CheckSumPwithOR(Freq, OR, Pcand[i],f);
			if(tmpRet<=minRet){minRet=tmpRet;finP=Pcand[i];}

		}
					
		ret[0]=finP;
		ret[1]=minRet;


		return ret;
	}



	/**
	 * Inverts a log10 grid, e.g. -1, 0, 1 become 0.1, 1, 10.
	 */
	public static double[] ChangeArrayLog(double[] OR){
		double[] ret = new double[OR.length];
		for(int i=0;i<OR.length;i++){
			ret[i]=Math.pow(10, OR[i]);
		}
		return ret;
	}

	/**
	 * Returns k evenly spaced points strictly inside the range, in either argument order, e.g. k =
	 * 3 over 0 to 1 gives 0.25, 0.5, 0.75.
	 */
	public static double[] MakeThomasArray(int k, double range0, double range1){
		double[] ret = new double[k];
		double minThres=Math.min(range0,range1);
		double maxThres=Math.max(range0, range1);

		// k evenly spaced interior points, endpoints excluded
		for(int i=0;i<k;i++){
			ret[i]=(double)(i+1)/(k+1)*(maxThres-minThres)+minThres;
		}
		return ret;
	}		

	/**
	 * Residual |1 - sum of P| when P and Q pass TableManage.CheckRange for 0 to 1, otherwise the
	 * 1000000 penalty used by FindBestP00.
	 */
	public static double CheckSumPwithOR(double[][] Freq, double[][] OR, double P00,double f){
		double[][] P = CalcFreqCasewithOR(Freq, OR, P00,f);
		double[][] Q = CalcFreqContwithOR(Freq, P, f);
		double ret=1000000;
			if(TableManage.CheckRange(P, 0.0, 1.0)&&TableManage.CheckRange(Q, 0.0, 1.0)){
				ret=Math.abs((1-TableManage.SumTable(P)));
		}
		return ret;
	}


	/**
	 * Rebuilds case frequencies from pooled frequencies h, the case fraction f and the reference
	 * case frequency P00. The formula follows from h = fP + (1-f)Q together with (P/Q)/(P00/Q00) =
	 * OR for each cell.
	 */
	public static double[][] CalcFreqCasewithOR(double[][] Freq, double[][] OR, double P00, double f){
		double[][] P = new double[Freq.length][Freq[0].length];
		P[P.length-1][0]=P00;
		double h00 = Freq[Freq.length-1][0];

		for(int i=0;i<P.length;i++){
			for(int j=0;j<P[0].length;j++){
				if((i==P.length-1&&j==0)){}
				else{
					// Example: h = 0.1, OR = 2, P00 = 0.2, f = 0.5, h00 = 0.3 give P = 0.04/0.4 =
					// 0.1, and then Q = 0.1 and Q00 = 0.4, so the odds ratio is
					// (0.1/0.1)/(0.2/0.4) = 2.
					P[i][j]=(Freq[i][j]*OR[i][j]*P00)/(h00+(OR[i][j]-1)*f*P00);
				}
			}
		}

		return P;
	}

	public static double[][] CalcFreqContwithOR(double[][] Freq, double[][] P, double f){
		double[][] Q = new double[P.length][P[0].length];

		for(int i=0;i<P.length;i++){
			for(int j=0;j<P[0].length;j++){
					// Control frequency for each cell, the reference cell included, from h = fP +
					// (1-f)Q.
					Q[i][j]=(Freq[i][j]-f*P[i][j])/(1-f);
				}
			}
		return Q;
	}

	/**
	 * Applies the row flags to column 0 only; the last row is the reference and is never changed.
	 */
	public static double[][] ChangeORwithFlagk(double[][] OR, int[] flag, double kiz){
		double[][] ret =TableManage.CopyArray2(OR);
		double[] tmp = new double[2];
		for(int i=0;i<OR.length-1;i++){
			if(flag[i]==0){}
			else if(flag[i]==1){ret[i][0]=OR[i][0]/kiz;}
			else if(flag[i]==2){ret[i][0]=OR[i][0]*kiz;}
			else if(flag[i]==3){
				tmp[0] = OR[i][0]/kiz;
				tmp[1] = OR[i][0]*kiz;
				// For a tie the step goes toward 1 on the log scale, e.g. 1.5 with step 1.01 picks
				// 1.485. When both sides are equally far, -99 comes back and the row stays as it
				// was.
				int tmpord =NearestValue(tmp,1);
				if(tmpord!=-99){ret[i][0]=tmp[tmpord];}
			}
		}
		return ret;
	}
	
	/**
	 * Index of the value nearest Point in natural-log distance, or -99 when a later value ties the
	 * current best. Non-positive values give a NaN distance and are never chosen.
	 */
	public static int NearestValue(double[] Array, double Point){
		int ret=-99;
		double dist=999999;
		for(int i=0;i<Array.length;i++){
			double tmp=Math.abs(Math.log(Array[i])-Math.log(Point));
			if(tmp<dist){
				ret=i;
				dist=tmp;
			}
			else if(tmp==dist){ret=-99; i=Array.length;}
		}
		return ret;
	}

	/**
	 * Builds k-1 candidate tables, one pair per non-reference row: the first divides that row's
	 * column 0 by kiz and the second multiplies it, e.g. 2 with kiz 1.01 becomes 1.980 or 2.02.
	 */
	public static double[][][][] ChangeORwithk(double[][] OR,double kiz){
		int k=OR.length;
		double[][][][] ret = new double[k-1][2][k][OR[0].length]; 
		for(int i=0;i<k-1;i++){
			for(int j=0;j<2;j++){
				for(int l=0;l<k;l++){
					for(int m=0;m<OR[0].length;m++){
						ret[i][j][l][m]=OR[l][m];
					}
				}
			}
		}
		for(int i=0;i<k-1;i++){
			ret[i][0][i][0]=OR[i][0]/kiz;
			ret[i][1][i][0]=OR[i][0]*kiz;
		}
		return ret;
	}

	/**
	 * Sets column 1 to column 0 times ORs, ignoring the input's column 1; any columns beyond the
	 * second stay 0.
	 */
	public static double[][] CalcORwithBaseS(double[][] OR,double ORs){
		double[][] ret = new double[OR.length][OR[0].length];
		for(int i=0;i<OR.length;i++){
			ret[i][0]=OR[i][0];
			ret[i][1]=OR[i][0]*ORs;
		}		
		return ret;
	}


	/**
	 * Starting odds ratios: the case over control ratio when both counts are at least 0.002, 10
	 * when only the case count is, 0.1 when only the control count is, else 1. With base 1 every
	 * cell is then divided by the reference cell's ratio, whose control count must be nonzero.
	 */
	public static double[][] CalcBaseOR(double[][] CaseArray, double[][] ContArray,int base){
		double[][] ret = new double[CaseArray.length][CaseArray[0].length];
		double minOR = 99.0;
		double thres = 0.002;
		for(int i=0;i<CaseArray.length;i++){
			for(int j=0;j<CaseArray[0].length;j++){
				if(CaseArray[i][j]>=thres&&ContArray[i][j]>=thres){ret[i][j]=CaseArray[i][j]/ContArray[i][j];if(minOR>=ret[i][j]){minOR=ret[i][j];}}
				else if(CaseArray[i][j]>=thres&&ContArray[i][j]<thres){ret[i][j]=10.0;}
				else if(CaseArray[i][j]<thres&&ContArray[i][j]>=thres){ret[i][j]=0.1;}
				else if(CaseArray[i][j]<thres&&ContArray[i][j]<thres){ret[i][j]=1.0;}
			}	
		}
		for(int i=0;i<CaseArray.length;i++){
			for(int j=0;j<CaseArray[0].length;j++){
				if(ret[i][j]!=-99.0){
					// Example from Haplo1121_3: the reference ratio is 217.04/57.09 ≈ 3.80, so a
					// row with 104 cases and 51 controls gets 2.04/3.80 ≈ 0.54, and its empty
					// column gets 1/3.80 ≈ 0.26.
					if(base==1){ret[i][j]=ret[i][j]/(CaseArray[CaseArray.length-1][0]/ContArray[CaseArray.length-1][0]);}
					else if(base==2){ret[i][j]=ret[i][j]/minOR;}
				}
			}
		}
		return ret;
	}

	
	/**
	 * Like CalcBaseOR but exact-zero based. Cells with a zero start as -99; case-only cells then
	 * become max(2·maxOR, 10) and control-only cells min(minOR/10, 0.1), using raw unscaled
	 * extremes. Cells with both counts zero stay -99.
	 */
	public static double[][] CalcBaseORforKW(double[][] CaseArray, double[][] ContArray,int base){
		double[][] ret = new double[CaseArray.length][CaseArray[0].length];
		double minOR = 99.0;
		double maxOR = -99.0;
		
		for(int i=0;i<CaseArray.length;i++){
			for(int j=0;j<CaseArray[0].length;j++){
				if(CaseArray[i][j]!=0&&ContArray[i][j]!=0){
					ret[i][j]=CaseArray[i][j]/ContArray[i][j];
					if(minOR>=ret[i][j]){minOR=ret[i][j];}
					if(maxOR<=ret[i][j]){maxOR=ret[i][j];}
				}
				else{
					ret[i][j]=-99.0;
				}

			}	
		}

		for(int i=0;i<CaseArray.length;i++){
			for(int j=0;j<CaseArray[0].length;j++){
				if(ret[i][j]!=-99.0){
					if(base==1){ret[i][j]=ret[i][j]/(CaseArray[CaseArray.length-1][0]/ContArray[CaseArray.length-1][0]);}
					else if(base==2){ret[i][j]=ret[i][j]/minOR;}
				}
				else if(CaseArray[i][j]!=0&&ContArray[i][j]==0){
					ret[i][j]=Math.max(maxOR*2,10);
				}
				else if(CaseArray[i][j]==0&&ContArray[i][j]!=0){
					ret[i][j]=Math.min(minOR/10,0.1);
				}				
			}
		}

		return ret;
	}	

	
/**
 * Pools every row into one 2x2 table of case and control column totals and returns its
 * cross-product odds ratio, column 1 against column 0. Any zero total gives -99.
 */
public static double CalcBaseORCol(double[][] CaseArray, double[][] ContArray){
		double ret=-99;
		double[][] CombArray = new double[2][CaseArray[0].length];
		
		for(int i=0;i<CombArray.length;i++){
			for(int j=0;j<CombArray[0].length;j++){
				CombArray[i][j]=0;
			}
		}
		
		for(int i=0;i<CaseArray.length;i++){
			for(int j=0;j<CaseArray[0].length;j++){
			CombArray[0][j]=CombArray[0][j]+CaseArray[i][j];
			CombArray[1][j]=CombArray[1][j]+ContArray[i][j];
			}
		}
			if(CombArray[0][0]*CombArray[0][1]*CombArray[1][0]*CombArray[1][1]==0){
			}
			else{
				// Example: case totals 30 and 10, control totals 20 and 40 give 10·20/(30·40) ≈
				// 0.167.
				ret=CombArray[0][1]/CombArray[0][0]/CombArray[1][1]*CombArray[1][0];
			}		
		return ret;
	}
}
