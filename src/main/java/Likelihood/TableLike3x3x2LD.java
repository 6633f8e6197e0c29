/*
 * Fits one or two odds ratios to a two-layer 3x3 genotype count table by maximum likelihood, under
 * the genotype, dominant or recessive models chosen by testtype. Starting values come from allele
 * or carrier odds ratios computed on the row and column margins. CalcMaxLike3x3 then runs a
 * coordinate search that multiplies or divides each free ratio by a step factor. Each candidate is
 * scored the same way: CalcRisk3x3FromR1R2 builds a weight grid, EstimateFreqFrom3x3OR turns
 * control frequencies into case frequencies, and LikeArray sums count times log frequency.
 * CalcLike3x3H0H1 repeats the fit with each combination of free and fixed ratios, so the nested
 * models can be compared.
 */
package Likelihood;

import Tool.PlotTools;

//3x3表の尤度計算
public class TableLike3x3x2LD {
	public static void main(String[] args){
		int Pk=100;
		int Maxrep=1000;
		int testtype=0;//0Genotype, 1Alleletest, 2Dominant, 3Recessive
		int[][][] data3x3 = {{{82,105,62},{146,240,126},{69,115,55}},{{42,109,100},{82,234,165},{37,131,100}}};
		// Multiplicative step for the search; 1.01 moves a ratio by about one percent per
		// iteration.
		double kizOR=1.01;
		// Smallest log-likelihood gain that still counts as an improvement.
		double ThresL=Math.pow(10,-10);
		// Divisor that shrinks the step excess over 1 once the search stalls.
		double boost=50;
		boolean[] H1flag={true,true};//どちらのORをH1として推定するか
		PlotTools.Array(CalcMaxLike3x3(data3x3,H1flag,testtype,Pk,kizOR,Maxrep,ThresL,boost));
		PlotTools.Array2(CalcLike3x3H0H1(data3x3, testtype, Pk, kizOR,Maxrep,ThresL,boost));
	}
	
	public static double[][] CalcLike3x3H0H1(int [][][] array,int testtype,int Pk,double kizOR,int Maxrep,double ThresL,double boost)
	{
		// Rows are: no ratio free, only ratio 0 free, only ratio 1 free, both free. Each row holds
		// OR0, OR1, max log-likelihood and iteration count.
		double[][] ret=new double[4][4];
	    boolean[] H0H0=new boolean[2];//真のモデルを入れるH0hypo
	    boolean[] H1H0=new boolean[2];//真のモデルを入れるH0hypo
	    H1H0[0]=true;//仮定するのは0の方だけ
	    boolean[] H0H1=new boolean[2];//真のモデルを入れるH0hypo
	    H0H1[1]=true;
	    boolean[] H1H1={true,true};
	    double[] LikeH0H0=new double[4];
	    double[] LikeH1H0=new double[4];
	    double[] LikeH0H1=new double[4];
	    double[] LikeH1H1=new double[4];
	    LikeH0H0=CalcMaxLike3x3(array, H0H0, testtype, Pk, kizOR, Maxrep, ThresL, boost);
	    LikeH1H0=CalcMaxLike3x3(array, H1H0, testtype, Pk, kizOR, Maxrep, ThresL, boost);
	    LikeH0H1=CalcMaxLike3x3(array, H0H1, testtype, Pk, kizOR, Maxrep, ThresL, boost);
	    LikeH1H1=CalcMaxLike3x3(array, H1H1, testtype, Pk, kizOR, Maxrep, ThresL, boost);
	    for(int i=0;i<LikeH0H0.length;i++)
	    {
	    	ret[0][i]=LikeH0H0[i];
	    	ret[1][i]=LikeH1H0[i];
	    	ret[2][i]=LikeH0H1[i];
	    	ret[3][i]=LikeH1H1[i];
	    }
		return ret;
	}
	
	
	//3x3の最大尤度の探索　OR0 OR1 MaxL Number
	public static double[] CalcMaxLike3x3(int[][][] array,boolean[] H1flag,int testtype,int Pk,double kizOR,int Maxrep,double ThresL,double boost)
	{
		double[] ret =new double[4];
		int boostcounter=0;
		// Per-ratio move: 0 means divide by the step, 1 means multiply, -99 means keep.
		int[] flagOR={0,0}; //ORの変動フラッグ　0なら初期値より小さく、１なら大きく、-99なら変えない
		int[][] TotalArray=TableManage.CombineTable(array);
		int[][] ContArray=TableManage.ExtractTable(array,0);
		int[][] CaseArray=TableManage.ExtractTable(array,1);
		double[][] TotalFreq=TableManage.GetFreq(TotalArray);
		double[][] ContFreq=TableManage.GetFreq(ContArray);
		double[][] CaseFreq=TableManage.GetFreq(CaseArray);
		double[] OR={};//ORの0と1を一列に格納
		//初期値を決める。
		double[] tmpOR=CalcBaseRiskFrom3x3(CaseArray, ContArray, testtype);//0と1のORのセット
		double[] tmpOR0=new double[2];
		double[] tmpOR1=new double[2]; 
		double counter=0;
		// Starts far below any reachable log-likelihood, so the first evaluated point is accepted.
		double L=-999999999; //MaxLなのでデフォルトはマイナス無限大
		boolean iter=true;//nextrepを決めるフラグ
		// A ratio that is not free is pinned at 1, which gives that factor a flat weight.
		if(H1flag[0]==false)
		{
			tmpOR[0]=1;
		}
		if(H1flag[1]==false)
		{
			tmpOR[1]=1;
		}
		while(iter)
		{
			if(H1flag[0])
			{
				tmpOR0[0]=tmpOR[0]/kizOR;
				tmpOR0[1]=tmpOR[0]*kizOR;
				tmpOR1[0]=tmpOR[1];
				tmpOR1[1]=tmpOR[1];
				// Both neighbours are scored against the last accepted L with the other ratio held
				// still, so each ratio picks its direction on its own.
				flagOR[0]=FindHighestLikeORs(L, ContArray, CaseArray, ContFreq, tmpOR0, tmpOR1, testtype);
			}
			else
			{
				tmpOR0[0]=1;
				tmpOR0[1]=1;
				tmpOR1[0]=tmpOR[1];
				tmpOR1[1]=tmpOR[1];
				flagOR[0]=-99;
			}
			if(H1flag[1])
			{
				tmpOR0[0]=tmpOR[0];
				tmpOR0[1]=tmpOR[0];
				tmpOR1[0]=tmpOR[1]/kizOR;
				tmpOR1[1]=tmpOR[1]*kizOR;
				flagOR[1]=FindHighestLikeORs(L, ContArray, CaseArray, ContFreq, tmpOR0, tmpOR1, testtype);
			}
			else
			{
				tmpOR0[0]=tmpOR[0];
				tmpOR0[1]=tmpOR[0];
				tmpOR1[0]=1;
				tmpOR1[1]=1;
				flagOR[1]=-99;		
			}
			// The two chosen moves are applied together, and the joint point is rescored below.
			tmpOR=DecideORsfromFlag(tmpOR,flagOR,kizOR);
			double[][] tmpRArray=CalcRisk3x3FromR1R2(tmpOR[0], tmpOR[1],testtype);
			double[][][] tmpFreq=EstimateFreqFrom3x3OR(ContFreq,tmpRArray);
			double[][] tmpContFreq=TableManage.ExtractTable(tmpFreq,0);
			double[][] tmpCaseFreq=TableManage.ExtractTable(tmpFreq,1);
			double tmpL=LikeArray(ContArray,tmpContFreq)+LikeArray(CaseArray,tmpCaseFreq);//最大尤度を0詰めなしで求める
			
			// When there is no gain, the step is refined instead. With kizOR=1.01 and boost=50 it
			// becomes 1.0002 after the first stall, and the loop ends at the second stall.
			if(tmpL-L>ThresL)
			{
				L=tmpL;
				OR=tmpOR;
			}
			else
			{
				//改善しなければ刻み幅を細かくし、2回目で終了
				kizOR=1+(kizOR-1)/boost;
				if(boostcounter==1){iter=false;}
				boostcounter++;
			}
			counter++;//イテレーション数を数える
		}
		ret[0]=OR[0];
		ret[1]=OR[1];
		ret[2]=L;
		ret[3]=counter;
		return ret;
	}
	
	//Flagに応じてtmpをinc dec
	public static double[] DecideORsfromFlag(double[] tmpOR,int[] flag,double kizOR)
	{
		// A flag other than 0, 1 or -99 leaves the entry at 0.0.
		double[] ret=new double[tmpOR.length];
		for(int i=0;i<tmpOR.length;i++)
		{	
			if(flag[i]==0)
			{
				ret[i]=tmpOR[i]/kizOR;
			}
			else if(flag[i]==1)
			{
				ret[i]=tmpOR[i]*kizOR;
			}
			else if(flag[i]==-99)
			{
				ret[i]=tmpOR[i];
			}
		}
		return ret;
	}
	//もしKiz_2に割り振る場合は、Kiz_1でベースラインからでかくなるほうが選択される。
	public static int FindHighestLikeORs(double BaseL,int[][] ContArray,int[][] CaseArray,double[][] ContFreq,double[] OR1,double[] OR2,int testtype)
	{
		int len=OR1.length;
		int ret=-99; //フラグ初期値は-99
		for(int i=0;i<len;i++)
		{
			double[][] tmpRArray=CalcRisk3x3FromR1R2(OR1[i], OR2[i],testtype);
			double[][][] tmpFreq=EstimateFreqFrom3x3OR(ContFreq,tmpRArray);
			double[][] tmpContFreq=TableManage.ExtractTable(tmpFreq,0);
			double[][] tmpCaseFreq=TableManage.ExtractTable(tmpFreq,1);
			double tmpL=LikeArray(ContArray,tmpContFreq)+LikeArray(CaseArray,tmpCaseFreq);//最大尤度を0詰めなしで求める
			if(tmpL>BaseL)//同じだとKiz_1が優位
			{
				BaseL=tmpL;
				ret=i;
			}
		}
		return ret;
	}
	
	/**
	 * Multinomial log-likelihood without its constant term. Cells with a zero count or zero
	 * frequency are skipped, which avoids log(0).
	 */
	public static double LikeArray(int[][] array,double[][] Freq)
	{
		double L=0;
		for(int i=0;i<array.length;i++)
		{
			for(int j=0;j<array[0].length;j++)
			{
				if(Freq[i][j]!=0&&array[i][j]!=0)
				{
					L=L+ (double)array[i][j]*Math.log(Freq[i][j]);
				}
			}
		}
		return L;
	}
	
	//ContBaseFreqとORのセット(3x3)から、Contの頻度とそれをベースにしたCaseの頻度を返す
	public static double[][][] EstimateFreqFrom3x3OR(double[][] ContFreq,double[][] ORArray)
	{
		// Index 0 is the control layer and index 1 the case layer.
		double[][][] ret= new double[2][ContFreq.length][ContFreq[0].length];
		double N = 0;//ret標準化用
		for(int i=0;i<ContFreq.length;i++)
		{
			for(int j=0;j<ContFreq[0].length;j++)
			{
				ret[0][i][j]=ContFreq[i][j];//ContBase  
				// Each case frequency is the control frequency weighted by its cell factor. The
				// case layer is then divided by the weighted total N so it sums to 1, while
				// control frequencies pass through unchanged.
				ret[1][i][j]=ContFreq[i][j]*ORArray[i][j]; //CaseBase retだけなら規格化が必要
				N=N+(ContFreq[i][j]*ORArray[i][j]);
			}
		}
		for(int i=0;i<ContFreq.length;i++) //Case muki-dake kikai
		{
			for(int j=0;j<ContFreq[0].length;j++)
			{
				ret[1][i][j]=ret[1][i][j]/N;
			}
		}
		return ret;
	}
	
	//3x3の比から計算
	public static double[][] CalcRisk3x3FromR1R2(double R1,double R2,int testtype)
	{
		double[][] ret =new double[3][3];
		// Weight is R1 to the power (row−1) times R2 to the power (column−1), centred at cell
		// [1][1]. For example, R1=2 and R2=3 give [2][2]=6 and [0][0]=1/6.
		if(testtype==0) //general case 層化3x3
		{
			ret[0][0]=1/(R1*R2);
			ret[1][0]=1/R2;
			ret[2][0]=R1/R2;
			ret[0][1]=1/R1;
			ret[1][1]=1;
			ret[2][1]=R1;
			ret[0][2]=R2/R1;
			ret[1][2]=R2;
			ret[2][2]=R1*R2;
		}
		else if(testtype==1)//Allele test 層化2x2
		{
			
		}
		else if(testtype==2)//Dominant 層化2x2
		{
			ret[0][0]=1/(R1*R2);
			ret[1][0]=1/R2;
			ret[2][0]=1/R2;
			ret[0][1]=1/R1;
			ret[1][1]=1;
			ret[2][1]=1;
			ret[0][2]=1/R1;
			ret[1][2]=1;
			ret[2][2]=1;
		}
		else if(testtype==3)//recessive 層化2x2
		{
			// Only row 2 gets R1 and only column 2 gets R2.
			ret[0][0]=1;
			ret[1][0]=1;
			ret[2][0]=R1;
			ret[0][1]=1;
			ret[1][1]=1;
			ret[2][1]=R1;
			ret[0][2]=R2;
			ret[1][2]=R2;
			ret[2][2]=R1*R2;
		}
		return ret;
	}
	
	//3x3のベースリスクから
	public static double[] CalcBaseRiskFrom3x3(int[][] ContArray,int[][] CaseArray,int testtype) 
	{
		double[] ret =new double[2];
		double[] tmpAF =new double[2]; //0は第1の表、1は第2の表から求めた頻度
		int[][] Array=Change3x3x2To3x2(ContArray,CaseArray); //A1とA2だけにしたあれ(labelがおかしい)
		// Pass i=0 uses row margins to seed R1, and i=1 uses column margins to seed R2.
		for(int i=0;i<2;i++) 
		{
			if(testtype==0)
			{
				// Allele frequency from margins, (2*a2+a1)/(2*total). For example, margins 100,
				// 200, 100 give 400/800=0.5.
				tmpAF[1]=(double)(Array[i][5]+Array[i][5]+Array[i][4])/((Array[i][3]+Array[i][4]+Array[i][5])*2);
				tmpAF[0]=(double)(Array[i][2]+Array[i][2]+Array[i][1])/((Array[i][0]+Array[i][1]+Array[i][2])*2);
				// Odds of the first table's frequency over the second's. A zero margin total, or a
				// frequency of 0 or 1, makes this infinite or NaN.
				ret[i]=tmpAF[0]/(1-tmpAF[0])*(1-tmpAF[1])/tmpAF[1];
			}
			else if(testtype==1)
			{
				
			}
			else if(testtype==2) //Dominant
			{
				// Carrier fraction: the share of the two upper categories.
				tmpAF[1]=(double)(Array[i][5]+Array[i][4])/(Array[i][3]+Array[i][4]+Array[i][5]);
				tmpAF[0]=(double)(Array[i][2]+Array[i][1])/(Array[i][2]+Array[i][1]+Array[i][0]);
				ret[i]=tmpAF[0]/(1-tmpAF[0])*(1-tmpAF[1])/tmpAF[1]; 
			}
			else if(testtype==3) //Recessive
			{
				// Share of the top category only.
				tmpAF[1]=(double)Array[i][5]/(Array[i][3]+Array[i][4]+Array[i][5]);
				tmpAF[0]=(double)Array[i][2]/(Array[i][2]+Array[i][1]+Array[i][0]);
				ret[i]=tmpAF[0]/(1-tmpAF[0])*(1-tmpAF[1])/tmpAF[1]; 
			}
		}
		return ret;
	}
	
	public static int[][] Change3x3x2To3x2(int[][] ContArray,int[][] CaseArray)
	{
		// Row 0 holds the row sums and row 1 the column sums. Positions 0–2 come from ContArray
		// and 3–5 from CaseArray.
		int[][] ret=new int[2][6];
		
		ret[0][0]=ContArray[0][0]+ContArray[0][1]+ContArray[0][2];
		ret[0][1]=ContArray[1][0]+ContArray[1][1]+ContArray[1][2];
		ret[0][2]=ContArray[2][0]+ContArray[2][1]+ContArray[2][2];
		ret[0][3]=CaseArray[0][0]+CaseArray[0][1]+CaseArray[0][2];
		ret[0][4]=CaseArray[1][0]+CaseArray[1][1]+CaseArray[1][2];
		ret[0][5]=CaseArray[2][0]+CaseArray[2][1]+CaseArray[2][2];
		ret[1][0]=ContArray[0][0]+ContArray[1][0]+ContArray[2][0];
		ret[1][1]=ContArray[0][1]+ContArray[1][1]+ContArray[2][1];
		ret[1][2]=ContArray[0][2]+ContArray[1][2]+ContArray[2][2];
		ret[1][3]=CaseArray[0][0]+CaseArray[1][0]+CaseArray[2][0];
		ret[1][4]=CaseArray[0][1]+CaseArray[1][1]+CaseArray[2][1];
		ret[1][5]=CaseArray[0][2]+CaseArray[1][2]+CaseArray[2][2];
	
		return ret;
	}
}
