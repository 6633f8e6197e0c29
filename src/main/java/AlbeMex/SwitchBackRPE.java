/*
 * Runs seven association analyses of case phenotype rows against a control row and stores analysis
 * j in column j of the per-row result arrays. Columns 0 to 2 come from 1-d.f. chi-square tests on
 * 2x2 tables built directly here. Columns 3 to 6 come from RPEmethod runs, with and without the
 * control row appended, using the backward (RPEP) and forward (AssocP) P values. Each P is
 * compared with ThresP and with a multiple-comparison threshold, and the smallest positive P per
 * column is kept. All of the work happens in the constructor.
 */
package AlbeMex;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class SwitchBackRPE {
	/**
	 * Count of flagged rows for each of the seven analysis columns, filled by the constructor.
	 */
	public int[] numAssoc;
	public int[] numAssocMC;
	/**
	 * Has numPheno+1 rows because RPEmethod on the table with the control row appended can report
	 * index numPheno, which is the control row itself.
	 */
	public int[][] Multiflag;
	public int[][] MultiflagMC;
	/**
	 * A value of 0.0 means no positive P has been seen yet for that column.
	 */
	public double[] minP;
	public double[][] MultiP;

	public static void main(String[] args) {
		int[][] DataCaseH0 = {
				{1950,1226},
				{1965,1199},
				{1982,1190},
				{1957,1199},
				{1956,1220},
				{3765,2217},
				{1127,705},
				{1047,641},
				{1909,1131},
				{2110,1252},
				{2850,1756},
				{1980,1212},
				{877,543},
				{2052,1194},
				{2207,1253}
		};
		int[][] DataCaseH1_1 = {
				{1470,1706},
				{1458,1706},
				{1449,1725},
				{1407,1749},
				{1443,1733},
				{2827,3157},
				{804,1024},
				{808,878},
				{1415,1625},
				{1600,1762},
				{2396,2206},
				{1548,1642},
				{626,794},
				{1519,1727},
				{1652,1810}
		};
		int[][] DataCaseH1_2 = {
				{2439,735},
				{2295,869},
				{2262,912},
				{2268,888},
				{2248,926},
				{4504,1480},
				{1314,518},
				{1283,405},
				{2300,740},
				{2209,1153},
				{3264,1342},
				{2383,809},
				{1076,344},
				{2473,771},
				{2776,686}
		};
		int[][] DataCaseTmp ={
				{1950,1226}
		};
		int[] DataContH0 ={1176,690};
		int[] DataContH1_1 = {844,1022};
		int[] DataContH1_2 = {1359,507};
		int[] DataContTmp = {500,100};
		// Genome-wide style threshold of 1e-7; columns 0 to 2 divide it by numPheno for the
		// multiple-comparison flags.
		double ThresP = 1.0 * Math.pow(10.0, -7.0);
		try {
			
			String CorresFile = "P_Chi_CorresTable_mid.txt";
			double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);
			
			ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			
			// DataCaseTmp has a single row, so this run takes the numPheno == 1 branch and never
			// builds an RPEmethod.
			SwitchBackRPE SBRPE = new SwitchBackRPE(DataCaseTmp, DataContTmp,
					ThresP, CorresTableChi, chidf1);
			
			PlotTools.Array2(SBRPE.MultiP);
			PlotTools.Array2(SBRPE.Multiflag);
			PlotTools.Array(SBRPE.numAssoc);
			PlotTools.Array2(SBRPE.MultiflagMC);
			PlotTools.Array(SBRPE.numAssocMC);
			PlotTools.Array(SBRPE.minP);
			
		}catch (Exception e){
			System.out.println(e);
		}
	}
	
	/**
	 * Main method to run off-set perspective
	 * @param CaseArray Kx2 counts for each case phenotype
	 * @param ContArray counts for the controls
	 * @param ThresP threthold P value
	 * @param CorresTableChi corresponding table
	 * @param chidf1 ChiSquaredDistributionImpl with df = 1
	 * @throws Exception
	 */
	public SwitchBackRPE(int[][] CaseArray, int[] ContArray,
			double ThresP, double[][] CorresTableChi, 
			ChiSquaredDistributionImpl chidf1
	)throws Exception{
		int numPheno = CaseArray.length;
		int[][] Array2x2 = new int[2][2];
		numAssoc = new int[7];
		numAssocMC = new int[7];
		Multiflag = new int[numPheno+1][7];
		MultiflagMC = new int[numPheno + 1][7];
		minP = new double[7];
		MultiP = new double[numPheno + 1][7];
		ArrayTools.InitialaizeArray2(Array2x2);
		ArrayTools.InitializeArray1(numAssoc);
		ArrayTools.InitializeArray1(numAssocMC);
		ArrayTools.InitialaizeArray2(Multiflag);
		ArrayTools.InitialaizeArray2(MultiflagMC);
		ArrayTools.InitializeArray1(minP);
		ArrayTools.InitialaizeArray2(MultiP);
		// The control counts stay in row 0 for the whole single-phenotype loop; only row 1 is
		// rewritten for each case.
		Array2x2[0][0] = ContArray[0];
		Array2x2[0][1] = ContArray[1];
		/*************** single phenotype *******************/
		for (int i = 0; i < numPheno; i++){
			Array2x2[1][0] = CaseArray[i][0];
			Array2x2[1][1] = CaseArray[i][1];
			double Chi = MultiPhenoTools.ChiTestKx2(Array2x2);
			double P = StatTools.TranslateChitoP(Chi, 
					1, CorresTableChi, chidf1);
			MultiP[i][0] = P;
			// A P of exactly zero is neither flagged nor taken as the minimum, here and in every
			// later column.
			if (P < ThresP && P > 0){
				Multiflag[i][0] = 1;
				numAssoc[0]++;
			}
			if (P < ThresP/numPheno && P > 0){
				MultiflagMC[i][0] = 1;
				numAssocMC[0]++;
			}
			// The 0.0 sentinel lets the first positive P replace the minimum before any comparison
			// happens.
			if((minP[0] == 0.0 || P < minP[0])
					&& P > 0){
				minP[0] = P;
			}
		}
		/*************** two phenotype*******************/
		/***** two phenotypes for each case (case + cont vs all other cases) *****/
		for (int i = 0; i < numPheno; i++){
			
			// Case i pooled with the controls is tested against the sum of all other cases; for
			// example, with three cases and i = 0, row 1 holds case 1 plus case 2.
			Array2x2[0][0] = CaseArray[i][0]+ContArray[0];
			Array2x2[0][1] = CaseArray[i][1]+ContArray[1];
			// Array2x2 is reused across loops, so row 1 must be cleared before it is accumulated.
			Array2x2[1][0] = 0;
			Array2x2[1][1] = 0;
			for (int j = 0; j < numPheno; j++){
				if(j != i ){
					Array2x2[1][0] += CaseArray[j][0];
					Array2x2[1][1] += CaseArray[j][1];
				}
			}
			double Chi = MultiPhenoTools.ChiTestKx2(Array2x2);
			double P = StatTools.TranslateChitoP(Chi, 
					1, CorresTableChi, chidf1);
			MultiP[i][1] = P;
			if (P < ThresP && P > 0){
				Multiflag[i][1] = 1;
				numAssoc[1]++;
			}
			if (P < ThresP/numPheno && P > 0){
				MultiflagMC[i][1] = 1;
				numAssocMC[1]++;
			}
			if(((minP[1] == 0.0) || (P < minP[1]))&& P > 0){
				minP[1] = P;
			}
		}
		/***** two phenotypes for each case (vs all other cases) *****/
		for (int i = 0; i < numPheno; i++){
			Array2x2[0][0] = CaseArray[i][0];
			Array2x2[0][1] = CaseArray[i][1];
			Array2x2[1][0] = 0;
			Array2x2[1][1] = 0;
			for (int j = 0; j < numPheno; j++){
				if(j != i ){
					Array2x2[1][0] += CaseArray[j][0];
					Array2x2[1][1] += CaseArray[j][1];
				}
			}
			double Chi = MultiPhenoTools.ChiTestKx2(Array2x2);
			double P = StatTools.TranslateChitoP(Chi, 
					1, CorresTableChi, chidf1);
			MultiP[i][2] = P;
			if (P < ThresP && P > 0){
				Multiflag[i][2] = 1;
				numAssoc[2]++;
			}
			if (P < ThresP/numPheno && P > 0){
				MultiflagMC[i][2] = 1;
				numAssocMC[2]++;
			}
			
			if((minP[2] == 0.0 || P < minP[2]) && P > 0){
				minP[2] = P;
			}
		}
		/*************** multiple-d.f. analysis**************/
		/*** cases with cont appended as the last row ***/
		int[][] Array2xk1 = new int[numPheno + 1][2];
		// Controls go in the last row, index numPheno, so RPEmethod results can point at them.
		Array2xk1[numPheno][0] = ContArray[0];
		Array2xk1[numPheno][1] = ContArray[1];
		for (int i = 0; i < numPheno; i++){
			Array2xk1[i][0] = CaseArray[i][0];
			Array2xk1[i][1] = CaseArray[i][1];
		}
		/*** cont + all exposure ***/
		if(numPheno >= 2){
			RPEmethod RPEwithCont = 
				new RPEmethod(Array2xk1, ThresP, CorresTableChi,
						chidf1);
			/***** Backward OR using all case w/ cont *****/
			for (int i = 0; i < RPEwithCont.NumRPE; i++){
				// RPEP[i] is the P of the rows still left before RPEPheno[i] is removed; the final
				// entry is the stopping step, whose P is at least ThresP or is 1 when one row
				// remains. For these backward columns the multiple-comparison flag uses the same
				// threshold as the plain flag.
				double P = RPEwithCont.RPEP[i];
				MultiP[RPEwithCont.RPEPheno[i]][3] = P;
				if (P < ThresP && P > 0){
					Multiflag[RPEwithCont.RPEPheno[i]][3] = 1;
					numAssoc[3]++;
					MultiflagMC[RPEwithCont.RPEPheno[i]][3] = 1;
					numAssocMC[3]++;
				}
				
				if((minP[3] == 0.0 || P < minP[3]) && P > 0){
					minP[3] = P;
				}
			}
			/***** Forward OR using all case w/ cont *****/
			for (int i = 0; i < RPEwithCont.NumRPE - 1; i++){
				// Each removed row is tested with one d.f. against the pool of rows left at the
				// end. The NumRPE-1 removed rows set the divisor; for example, NumRPE = 4 gives
				// ThresP/3.
				double P = RPEwithCont.AssocP[i];
				MultiP[RPEwithCont.AssocPheno[i]][4] = P;
				if (P < ThresP && P > 0){
					Multiflag[RPEwithCont.AssocPheno[i]][4] = 1;
					numAssoc[4]++;
				}
				if (P < ThresP/(RPEwithCont.NumRPE - 1) && P > 0){
					MultiflagMC[RPEwithCont.AssocPheno[i]][4] = 1;
					numAssocMC[4]++;
				}
				
				if((minP[4] == 0 || P < minP[4]) && P > 0){
					minP[4] = P;
				}
			}
		}else if(numPheno == 1){
			// With one case row, a single control-versus-case test fills both columns 3 and 4.
			// Columns 5 and 6 stay zero because the case-only RPE needs at least two rows.
			Array2x2[0][0] = ContArray[0];
			Array2x2[0][1] = ContArray[1];
			Array2x2[1][0] = CaseArray[0][0];
			Array2x2[1][1] = CaseArray[0][1];
			
			double Chi = MultiPhenoTools.ChiTestKx2(Array2x2);
			double P = StatTools.TranslateChitoP(Chi, 
					1, CorresTableChi, chidf1);
			MultiP[0][3] = P;
			MultiP[0][4] = P;
			if (P < ThresP && P > 0){
				Multiflag[0][3] = 1;
				numAssoc[3]++;
				MultiflagMC[0][3] = 1;
				numAssocMC[3]++;
				
				Multiflag[0][4] = 1;
				numAssoc[4]++;
				MultiflagMC[0][4] = 1;
				numAssocMC[4]++;
			}
			
			if((minP[4] == 0 || P < minP[4]) && P > 0){
				minP[3] = P;
				minP[4]	= P;
			}
		}
		
		// This repeats the RPE analysis on the cases alone and writes its results into columns 5
		// and 6.
		if(numPheno >= 2){
			/*** No cont + all exposure ***/
			RPEmethod RPECase = new RPEmethod(CaseArray, ThresP,
					CorresTableChi, chidf1);
			/***** Backward OR using all case w/o cont *****/
			for (int i = 0; i < RPECase.NumRPE; i++){
				double P = RPECase.RPEP[i];
				MultiP[RPECase.RPEPheno[i]][5] = P;
				if (P < ThresP && P > 0){
					Multiflag[RPECase.RPEPheno[i]][5] = 1;
					numAssoc[5]++;
					MultiflagMC[RPECase.RPEPheno[i]][5] = 1;
					numAssocMC[5]++;
				}
				if((minP[5] == 0 || P < minP[5]) && P > 0){
					minP[5] = P;
				}
			}
			/***** Forward OR using all case w/o cont *****/
			for (int i = 0; i < RPECase.NumRPE - 1; i++){
				double P = RPECase.AssocP[i];
				MultiP[RPECase.AssocPheno[i]][6] = P;
				if (P < ThresP && P > 0){
					Multiflag[RPECase.AssocPheno[i]][6] = 1;
					numAssoc[6]++;
				}
				if (P < ThresP/(RPECase.NumRPE - 1) && P > 0){
					MultiflagMC[RPECase.AssocPheno[i]][6] = 1;
					numAssocMC[6]++;
				}
				if((minP[6] == 0 || P < minP[6]) && P > 0){
					minP[6] = P;
				}
			}
			
		}
	}

}
