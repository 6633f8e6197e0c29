/*
 * Meta-analyses SNPs from a table with five columns per study (N, frequency, beta, SE, P), where
 * -99 in the N column marks a study without that SNP. A first scan counts, for each study, its
 * observed SNPs and packs their P-values, so each study's genomic-control lambda is taken only
 * over SNPs it has. A second scan writes the per-study values (GC-corrected unless -noGCeach) and
 * meta-analyses the studies present at each SNP. It also forms a sample-size-weighted allele
 * frequency. Meta-level lambdas from the inverse-variance and weighted P-values then rescale the
 * final output, with placeholder rows for SNPs that no study has.
 */
package Velvilor;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
*<h1>MetaAnalysisBetaUnion の概要</h1>
*SNP（行）× 研究（5コラム）のファイルを読み込み，SNPに対してメタ解析を行う．
*SNPが無い箇所は，サンプルサイズ列をー99で示している．
*<p>
 * 
*<h2>実行コマンド</h2>
*% java Velvilor/MetaAnalysisBetaUnion -prefix [input]<br><br>
*<b>オプション</b>
*<ul>
*
*<li><b>-prefix</b> ： 入力はSNP（行）× 研究（5コラム）のファイルで，アウトプットは追加GC版，追加GC後のメタ解析版，ログの3つのファイルになる．<br>
 入力ファイルは 5カラム毎に[サンプルサイズ], [頻度], [β], [SE], [P-value]となる．
*
* <li><b>-noGCeach</b> ： それぞれの研究ではGCを行わない（メタ解析のstageでもGCを行わない）．
*</ul>
*/
public class MetaAnalysisBetaUnion {
	public static void main( String args[] ) {
		
		//**** section 1. 初期変換 準備 ****
		    //初期変数の準備
		    	String inputfile = "Ex_Meta"; 
		    	String outfileGC = "", outfileMeta = "", outfileLog = "", out = "";
		    	// -noGCeach turns off both the per-study correction and the final meta-level
		    	// rescaling.
		    	boolean GCeach = true;
		    	String CorresFile = "P_Chi_CorresTable_high.txt";
		    	//****-99（欠損）でのTest
		    	double kiz = Math.pow(10, -10);
		    	for(int i=0;i<args.length;i++){
		    		if(args[i].equals("-prefix"))inputfile = args[i+1];
		    		if(args[i].equals("-noGCeach"))GCeach = false;
		    	}
		    	// The three outputs are the per-study table, the meta results and the log, all
		    	// named from the bare prefix.
		    	outfileGC = inputfile+"_GCed.txt";
		    	outfileMeta = inputfile+"_GCed_Meta_res.txt";
		    	outfileLog = inputfile+"_Meta_log.txt";
		    	inputfile = inputfile+".txt";
		    
		    //***アウトプットファイルのBufferWriterを作成
		    	BufferedWriter[] bw = new BufferedWriter[3];
		    	bw[0] = null;bw[1] = null;bw[2] = null;
		try {
			//***output file
			  bw[0] = new BufferedWriter(new FileWriter ( outfileGC ));
			  bw[1] = new BufferedWriter(new FileWriter( outfileMeta));
			  bw[2] = new BufferedWriter(new FileWriter( outfileLog));
			 
			//***GCのP-values
			   double[][] CorresTableChi = FileTools.readDatFileIOStringTAB( CorresFile );
			   ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			    
		//**** section 2. 読み込みファイルの設定 ****	
			    //***Log ファイルにこのファイルのタイトル等を記す
			    	out = "Log for MetaAnalysisBeta.java\n\n";
			    	out += "Input File:\t"+inputfile+".txt\n";
			    	out += "GC_for_each_study:\t"+GCeach+"\n\n";
			    	out += "Calculation started at:\t"+Tools.GetTime()+"\n\n";
			    	FileTools.out3File( bw[2],  out );
				
			//***結果ファイルの読み込みと出力表示
					//******************リスト形式のデータ形式及び読み込み*************************
			    	double[][] data = FileTools.readDatFileIOStringTAB( inputfile );
			    	int numSNP = data.length; 
			    	// Study j occupies columns 5j to 5j+4, with N first and P last.
			    	int numStudy = data[0].length / 5;  //メタ解析を行う研究数	
			    	// The number of SNPs present in at least one study; it sizes the arrays used
			    	// for the meta-level lambdas.
			    	int numSNPMeta = 0;
			    	// For each study, how many SNPs it has; during the first scan this is also the
			    	// next free row in its Porg column.
			    	int [] numSNPeach = new int[numStudy];
			    	// For each SNP, how many studies have it; zero marks a SNP with no data.
			    	int [] numStudyeach = new int[numSNP];
			    	
			    	ArrayTools.InitializeArray1(numSNPeach);
			    	ArrayTools.InitializeArray1(numStudyeach);
			    	
			    	out = "No.Study:\t"+numStudy+"\n";
			    	out += "No.SNP:\t"+numSNP+"\n\n";
					FileTools.out3File( bw[2],  out );
					//**** 最終測値解析のための初期値設定
			    	double[] lambda =new double[numStudy]; 
					// Each study's observed P-values are packed upward in column j. If study j
					// lacks SNP 1, SNP 2's P lands in row 1, so rows at or above numSNPeach[j]
					// stay unused.
					double[][] Porg =new double[numSNP][numStudy];  //P-valueのSNPの最大値まで取るが，実際にはstudy内のSNPの数まで
					//*** 各SNP評価
						double[] NMeta = new double[numSNP],FreqMeta = new double[numSNP];
						double[] BetaMeta = new double[numSNP],SEMeta = new double[numSNP],PMeta = new double[numSNP],PMetaW = new double[numSNP];
						ArrayTools.InitializeArray1(NMeta);ArrayTools.InitializeArray1(FreqMeta);
						
			
			//***タイトル行
				out = "";
				// One five-column header block per study, matching the per-study layout written
				// for each SNP.
				for(int i=0; i<numStudy;i++)out += "N\tFreq\tBeta_GCed\tSE_GCed\tP_GCed\t";
				FileTools.out3File( bw[0],  out+"\n" );	
				
				out = "NumStudy\tN_total\tFreq1\tInv_Beta\tInv_SE\tInv_P\tWeight_P\n";
				FileTools.out3File( bw[1],  out );		
				
			//*** SNP評価に向けて	
				for(int i=0; i<numSNP; i++){
					//*** 欠損でない研究の数をカウント
						for(int j=0; j<numStudy; j++){
							// A study counts as present unless its N lies within kiz of -99.
							if( ! (data[i][j*5] > -99-kiz && data[i][j*5] < -99+kiz ) ){
								Porg[numSNPeach[j]][j] = data[i][j*5+4];
								numSNPeach[j]++;
								numStudyeach[i]++;
							}
						}
						if(numStudyeach[i] > 0)numSNPMeta++;	
						
				}
				
				//***各研究ごとのlambdaを計算
					out = "Study\tnumSNP\tlambda\n";
					FileTools.out3File( bw[2],  out );
					for(int j=0; j<numStudy; j++){
					 	// Sized to the study's observed SNP count, so missing SNPs never enter its
					 	// median.
					 	double [] tmpP = new double[numSNPeach[j]];
						for(int i=0; i<numSNPeach[j]; i++)tmpP[i] = Porg[i][j];
						// Example: a median P of 0.4 gives qchisq(0.6)/qchisq(0.5) ≈ 0.708/0.455 ≈
						// 1.56.
						lambda[j] =  chidf1.inverseCumulativeProbability( 1- Tools.Median( tmpP ) ) /chidf1.inverseCumulativeProbability( 0.5 );
						
						out = "Study_"+(j+1)+"\t"+numSNPeach[j]+"\t"+lambda[j]+"\n";
						FileTools.out3File( bw[2],  out );
						// Logged before clamping, so the log keeps values below 1 while the
						// correction never shrinks SE or P.
						if(lambda[j] < 1)lambda[j] = 1;
					}
					
				//***meta 解析でのlambda計算用にP-valueをため込む 
					double [] tmpPMeta = new double[numSNPMeta];
					double [] tmpPMetaW = new double[numSNPMeta];
				//***tmpPMeta, tmpPMetaW への格納位置
					int counter0=0;					
				//***SNP評価
				for(int i=0; i<numSNP; i++){
					if(numStudyeach[i] > 0){
						out = "";
						// These arrays hold only the studies present at this SNP, packed in study
						// order by counter, so their index differs from j once a study is skipped.
						double [] N = new double[numStudyeach[i]];
						double [] Freq = new double[numStudyeach[i]];
						double [] Beta = new double[numStudyeach[i]];
						double [] SE = new double[numStudyeach[i]];
						double [] P = new double[numStudyeach[i]];
						double [] tmplambda = new double[numStudyeach[i]];
						int counter=0;
						//***各々の研究の結果
						out = "";
						for(int j=0; j<numStudy; j++){
							if(data[i][j*5] > -99-kiz && data[i][j*5] < -99+kiz )
								out += "-\t-\t-\t-\t-\t";
							else{
								N[counter] = data[i][j*5];
								Freq[counter] = data[i][j*5+1];
								Beta[counter] = data[i][j*5+2];
								SE[counter] = data[i][j*5+3];
								P[counter] = data[i][j*5+4];
								//***GC用のlambda
								if(GCeach)tmplambda[counter] = lambda[j];
								else tmplambda[counter] = 1;
								
								NMeta[i] += N[counter];
								FreqMeta[i] += N[counter]*Freq[counter];
								//***アウトプット部分　GCあり/なし
								if(!GCeach)out += N[counter]+"\t"+PlotTools.DecimalHU(Freq[counter],3)+"\t"+PlotTools.DecimalHU(Beta[counter],7)+"\t"+PlotTools.DecimalHU(SE[counter],7)+"\t"+P[counter]+"\t";
								else out += N[counter]+"\t"+PlotTools.DecimalHU(Freq[counter],3)+"\t"+PlotTools.DecimalHU(Beta[counter],7)+"\t"+PlotTools.DecimalHU(SE[counter]*Math.pow(lambda[j] , 0.5),7)+"\t"+StatTools.TranslateChitoP( StatTools.TranslatePtoChiDf1( P[counter], CorresTableChi, chidf1)/lambda[j], 1, CorresTableChi, chidf1)+"\t";
								counter++;
								
							}
						}
						//*** meta analysis
						double[] stat1 = StatTools.MetaTestBeta( numStudyeach[i], Beta, SE, P, N, tmplambda, CorresTableChi, chidf1);
						FreqMeta[i] = FreqMeta[i]/NMeta[i];
						BetaMeta[i] = stat1[3];
						SEMeta[i] = stat1[4];
						PMeta[i] = stat1[6];
						// Index 2 is the column headed Weighted_P in MetaAnalysisBeta. Index 6
						// above is the inverse-variance P.
						PMetaW[i] = stat1[2];
						tmpPMeta[counter0] = PMeta[i];
						tmpPMetaW[counter0] = PMetaW[i];
						counter0++;
						
						
					}  //if != -99
					else{
						// A SNP with no study still gets a full row of dashes, so this file keeps
						// one line per input SNP.
						out = "";
						for(int j=0; j<numStudy; j++){
							out += "-\t-\t-\t-\t-\t";
						} //j < numStudy
					}//else != -99
					FileTools.out3File( bw[0],  out+"\n" );	
				}// if (int i=0
				
				//***lambda計算（ログファイルに書き加え）
					  double lambdaMeta =  chidf1.inverseCumulativeProbability( 1- Tools.Median( tmpPMeta ) ) / chidf1.inverseCumulativeProbability( 0.5 );
					  double lambdaMetaW =  chidf1.inverseCumulativeProbability( 1- Tools.Median( tmpPMetaW ) ) / chidf1.inverseCumulativeProbability( 0.5 );
					  out = "Meta_Analysis\t"+numSNPMeta+"\t"+lambdaMeta+"\t"+lambdaMetaW+"\n";
					  FileTools.out3File( bw[2],  out );
					  // Logged raw, then clamped, so the meta-level rescaling can only enlarge SE
					  // and P.
					  if(lambdaMeta < 1)lambdaMeta = 1;
					  if(lambdaMetaW < 1)lambdaMetaW = 1;
						
					//***ファイル出力
						for(int i=0; i<numSNP; i++){
							if(numStudyeach[i] > 0){
								// With GC on, the inverse-variance SE and P are rescaled by
								// lambdaMeta, and the weighted P by lambdaMetaW. Without it the
								// values from MetaTestBeta are written as they are, and the meta
								// lambdas are only logged.
								if(GCeach)out = numStudyeach[i]+"\t"+NMeta[i]+"\t"+PlotTools.DecimalHU(FreqMeta[i],3)+"\t"+PlotTools.DecimalHU(BetaMeta[i],7)+"\t"+PlotTools.DecimalHU(SEMeta[i]*Math.pow(lambdaMeta , 0.5),7)+"\t"+StatTools.TranslateChitoP( StatTools.TranslatePtoChiDf1( PMeta[i], CorresTableChi, chidf1)/lambdaMeta, 1, CorresTableChi, chidf1)+"\t"+StatTools.TranslateChitoP( StatTools.TranslatePtoChiDf1( PMetaW[i], CorresTableChi, chidf1)/lambdaMetaW, 1, CorresTableChi, chidf1)+"\n";
								else out = numStudyeach[i]+"\t"+NMeta[i]+"\t"+PlotTools.DecimalHU(FreqMeta[i],3)+"\t"+PlotTools.DecimalHU(BetaMeta[i],7)+"\t"+PlotTools.DecimalHU(SEMeta[i],7)+"\t"+PMeta[i]+"\t"+PMetaW[i]+"\n";
							}  //if > 0
							else out = "0\t0\t-\t-\t-\t-\t-\n"; //numStudy ==0
							FileTools.out3File( bw[1],  out );	
							
						} //(1...numberSNP
							
					//***Log出力
						out = "\nCalculation ended at:\t"+Tools.GetTime()+"\n";  //仕事の最終的な時間
						FileTools.out3File( bw[2],  out );
					
					//***アウトプットファイルのbw[0-2]をクローズ
						bw[0].close();bw[1].close();bw[2].close();
					
							
	} catch (Exception e) {
			// Any failure ends the run with only the exception printed to standard output.
			System.out.println(e);
		}//try
	
		
	}
}
