/*
 * Runs a per-SNP meta-analysis twice over a table where each SNP row holds four columns per study:
 * beta, SE, P and sample size. The first pass meta-analyses the nominal study results and writes
 * them to the _meta_res file. Then a genomic-control lambda is computed for each study from the
 * median of its P-values. A second pass writes the corrected per-study values to _GC.txt and
 * meta-analyses again with those lambdas into _meta_GC_res. Finally the inverse-variance result
 * gets its own meta-level lambda correction in the _FinalGC file, and the lambdas and run times go
 * to the log.
 */
package Velvilor;

import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
*<h1>MetaAnalysisBeta の概要</h1>
*SNP（行）× 研究（4コラム）のファイルを読み込み，SNPに対してメタ解析を行う．
*<p>
 * 
*<h2>実行コマンド</h2>
*% java Velvilor/MetaAnalysisBeta -prefix [input]<br><br>
*<b>オプション</b>
*<ul>
*
*<li><b>-prefix</b> ： 入力は[prefix].txtで，SNP（行）× 研究（4コラム）のファイル．アウトプットは[prefix]_meta_res.txt, [prefix]_GC.txt, [prefix]_meta_GC_res.txt, [prefix]_meta_GC_res_FinalGC.txt, [prefix]_meta_log.txtという5つのファイルになる．入力ファイルは4カラム毎に[β], [SE], [P-value], [サンプルサイズ]となる．
*</ul>
*/
public class MetaAnalysisBeta {
	public static void main( String args[] ) {
		
		//**** section 1. 初期変換 準備 ****
		    //初期変数の準備
		    	String inputfile = "Meta_ex2"; 
		    	// All five output names are built from the bare prefix before ".txt" is appended
		    	// to the input name.
		    	String outfileMeta = "", outfileMetaGC = "", outfileMetaGC2 = "", outfileLog = "", outfileMetaGCstat = "", out = "";
		    	// Relative path; the table read from it is passed to every StatTools call here
		    	// that converts between P-values and chi-square statistics.
		    	String CorresFile = "P_Chi_CorresTable_high.txt";
		    	for(int i=0;i<args.length;i++){
		    		// The argument after -prefix becomes the prefix; without it the default prefix
		    		// is used.
		    		if(args[i].equals("-prefix"))
		    			inputfile = args[i+1];
		    	}
		    	outfileMeta = inputfile+"_meta_res.txt";
		    	outfileMetaGC = inputfile+"_meta_GC_res.txt";
		    	outfileMetaGC2 = inputfile+"_meta_GC_res_FinalGC.txt";
		    	outfileLog = inputfile+"_meta_log.txt";
		    	outfileMetaGCstat = inputfile+"_GC.txt";
		    	inputfile = inputfile+".txt";
		    
		    //***アウトプットファイルのBufferWriterを作成
		    	BufferedWriter[] bw = new BufferedWriter[5];
		    	bw[0] = null;bw[1] = null;bw[2] = null;bw[3] = null;bw[4] = null;
		try {
			//***output file
			bw[0] = new BufferedWriter(new FileWriter ( outfileMeta ));
			bw[1] = new BufferedWriter(new FileWriter( outfileMetaGC));
			bw[2] = new BufferedWriter(new FileWriter( outfileMetaGC2));
			bw[3] = new BufferedWriter(new FileWriter( outfileLog));
			bw[4] = new BufferedWriter(new FileWriter( outfileMetaGCstat));
			 
			
			
		//**** section 2. 読み込みファイルの設定 ****	
			    //***GCのP-values
			    	double[][] CorresTableChi = FileTools.readDatFileIOStringTAB( CorresFile );
			    	// A one-degree-of-freedom chi-square distribution gives lambda = qchisq(1 -
			    	// median P) / qchisq(0.5), here and for the meta-level lambdas.
			    	ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);
			    //***Log ファイルにこのファイルのタイトル等を記す
			    	out = "Log for MetaAnalysisBeta.java\n\n";
			    	out += "Input File:\t"+inputfile+".txt\n\n";
			    	out += "Calculation started at:\t"+Tools.GetTime()+"\n\n";
					FileTools.out3File( bw[3],  out );
				
			//***結果ファイルの読み込みと出力表示
					//******************リスト形式のデータ形式及び読み込み*************************
			    	double[][] data = FileTools.readDatFileIOStringTAB( inputfile );
			    	int numSNP = data.length; 
			    	// Study j occupies columns 4j to 4j+3. Integer division drops any leftover
			    	// columns beyond a multiple of four.
			    	int numStudy = data[0].length / 4;  //メタ解析を行う研究数
			    	out = "No.Study:\t"+numStudy+"\n";
			    	out += "No.SNP:\t"+numSNP+"\n\n";
					FileTools.out3File( bw[3],  out );
					//**** 最終測値解析のための初期値設定
					  double[] Beta = new double[numStudy], SE = new double[numStudy], P = new double[numStudy];
					  // Kept study-major so that each study's P-values across all SNPs can be
					  // copied out in one row for its median after the first scan.
					  double[][] P_GC = new double[numStudy][numSNP]; //研究ごとのP-value（lambda計算用，研究×SNP）
					  double[] N = new double[numStudy];
					  double[] lambda =new double[numStudy]; 
					  double[] tmpP = new double[numSNP];
					//****Meta評価でのアウトプット変数
					  double[] Meta_Inv_P = new double[numSNP];
					  double[] Meta_Inv_Beta_GC =new double[numSNP], Meta_Inv_SE_GC=new double[numSNP], Meta_Inv_P_GC = new double[numSNP]; 
					
					// The ten headers match stat indices 0 to 9 below. The P columns (2, 6, 8, 9)
					// are printed unrounded; the rest go through DecimalHU with 5 digits.
					out = "N_total\tWeighted_z\tWeighted_P\tInverse_Beta\tInverse_SE\tInverse_z\tInverse_P\tAlternative_z\tAlternative_P\tWeighted_oneSide_P\n";  //ファイルの列の先頭
      				FileTools.out3File( bw[0],  out );
					
			//***SNPスキャンして
				for(int i=0; i<numSNP; i++){
					//***各研究のβ，SE，P，Nを代入
					for(int j=0; j<numStudy; j++){
						Beta[j] = data[i][j*4];
						SE[j] = data[i][j*4+1];
						P[j] = data[i][j*4+2];
						P_GC[j][i] = data[i][j*4+2];
						N[j] = data[i][j*4+3];
						// A lambda of 1 for every study means this first pass meta-analyses the
						// uncorrected study results.
						lambda[j] = 1;
					} //for(int j=0
					
					
				//*****計算部分
					  double[] stat1 = StatTools.MetaTestBeta( numStudy, Beta, SE, P, N, lambda, CorresTableChi, chidf1);
					//***結果の出力
						out =  PlotTools.DecimalHU( stat1[0], 5 )+"\t";
						out += PlotTools.DecimalHU( stat1[1], 5 )+"\t"+stat1[2]+"\t";
						out += PlotTools.DecimalHU( stat1[3], 5 )+"\t"+PlotTools.DecimalHU( stat1[4], 5 )+"\t"+PlotTools.DecimalHU( stat1[5], 5 )+"\t"+stat1[6]+"\t";
						out += PlotTools.DecimalHU( stat1[7], 5 )+"\t"+stat1[8]+"\t"+stat1[9]+"\n";
						FileTools.out3File( bw[0],  out );
						
						// Only the inverse-variance P (index 6) is kept from the nominal pass, for
						// the meta-level lambda logged later.
						Meta_Inv_P[i] = stat1[6];						  
				} // (int i=0
					
			//*****同じ表を出力 GC版
				//***lambda値を計算
					out = "lambda_of_the_studies\n";
					FileTools.out3File( bw[3],  out );
					for(int j=0; j<numStudy; j++){
						for(int i=0; i<numSNP; i++)
							tmpP[i] = P_GC[j][i];
						// Example: a median P of 0.4 gives qchisq(0.6) ≈ 0.708, divided by
						// qchisq(0.5) ≈ 0.455, so lambda ≈ 1.56. A median of exactly 0.5 gives 1.
						lambda[j] =  chidf1.inverseCumulativeProbability( 1- Tools.Median( tmpP ) ) /chidf1.inverseCumulativeProbability( 0.5 );
						out = "\tStudy_"+(j+1)+":\t"+lambda[j]+"\n";
						FileTools.out3File( bw[3],  out );
						// The raw lambda is logged first. The clamp then stops a deflated study
						// (lambda < 1) from having its SE shrunk and its P made smaller.
						if(lambda[j] < 1)lambda[j] = 1;
					}
					
						
				//***GC版のアウトスタット用のヘッダー
					out = "N_total\tWeighted_z\tWeighted_P\tInverse_Beta\tInverse_SE\tInverse_z\tInverse_P\tAlternative_z\tAlternative_P\tWeighted_oneSide_P\n";  //ファイルの列の先頭
      				FileTools.out3File( bw[1],  out );
					//***SNPスキャン GCでのアウトプットファイルの出力
						for(int i=0; i<numSNP; i++){
							out = ""; //ブランク
							for(int j=0; j<numStudy; j++){  //研究の順に書き出していく
				        		Beta[j] = data[i][j*4];
				        		SE[j] = data[i][j*4+1];
				        		P[j] = data[i][j*4+2];
				        		N[j] = data[i][j*4+3];
				        		out += data[i][j*4]+"\t"; //bg
				        		// The corrected SE is SE·sqrt(lambda); with lambda 1.56, an SE of
				        		// 0.1 becomes about 0.125.
				        		out += (data[i][j*4+1] * Math.pow(lambda[j],0.5))+"\t"; //SE
				        		// P goes through TranslatePtoChiDf1, is divided by lambda[j] and
				        		// goes back through TranslateChitoP, so a lambda of 1 leaves it as
				        		// read.
				        		out += StatTools.TranslateChitoP( StatTools.TranslatePtoChiDf1( data[i][j*4+2], CorresTableChi, chidf1)/lambda[j], 1, CorresTableChi, chidf1)+"\t"; //P
				        		out += data[i][j*4+3]+"\t"; //sampsize
							}
							//書き込み（ここまでで，一度スキャン）
      						FileTools.out3File( bw[4],  out+"\n" );
      						
      						//* GC補正した研究でのメタ解析
							double[] stat2 = StatTools.MetaTestBeta( numStudy, Beta, SE, P, N, lambda, CorresTableChi, chidf1);
								out =  PlotTools.DecimalHU( stat2[0], 5 )+"\t";
								out += PlotTools.DecimalHU( stat2[1], 5 )+"\t"+stat2[2]+"\t";
								out += PlotTools.DecimalHU( stat2[3], 5 )+"\t"+PlotTools.DecimalHU( stat2[4], 5 )+"\t"+PlotTools.DecimalHU( stat2[5], 5 )+"\t"+stat2[6]+"\t";
								out += PlotTools.DecimalHU( stat2[7], 5 )+"\t"+stat2[8]+"\t"+stat2[9]+"\n";
							FileTools.out3File( bw[1],  out );

							// Kept per SNP because the meta-level correction needs the median over
							// all SNPs first.
							Meta_Inv_Beta_GC[i] = stat2[3];
							Meta_Inv_SE_GC[i] = stat2[4];
							Meta_Inv_P_GC[i] = stat2[6];		
					
						} //(int i=0
					//***lambdaの計算
						double Meta_lambda_Inv =  chidf1.inverseCumulativeProbability(1-Tools.Median( Meta_Inv_P )) /chidf1.inverseCumulativeProbability( 0.5 );
						
						
						double Meta_lambda_Inv_GC =  chidf1.inverseCumulativeProbability(1-Tools.Median( Meta_Inv_P_GC )) /chidf1.inverseCumulativeProbability( 0.5 );
						
						out = "\nlambda_of_meta_analysis\n";
						out += "\tNomimal_Meta:\t"+Meta_lambda_Inv+"\n";
						out += "\tGC_corrected_Meta:\t"+Meta_lambda_Inv_GC+"\n";
						FileTools.out3File( bw[3],  out );
						// Clamped only after logging, as for the study lambdas.
						if(Meta_lambda_Inv_GC < 1)Meta_lambda_Inv_GC = 1;  //loバイアスは無視
						
					//***ファイル出力
						out = "Inverse_GC_Beta\tInverse_GC_SE\tInverse_GC_P\n";
						FileTools.out3File( bw[2],  out );
						
						for(int i=0; i<numSNP; i++){
							// Applies a second correction to the meta result. SE is scaled by
							// sqrt(meta lambda) and P goes through the same chi-square round trip;
							// beta is written unchanged.
							Meta_Inv_SE_GC[i] = Meta_Inv_SE_GC[i] * Math.pow(Meta_lambda_Inv_GC , 0.5);
							Meta_Inv_P_GC[i] = StatTools.TranslateChitoP( StatTools.TranslatePtoChiDf1( Meta_Inv_P_GC[i], CorresTableChi, chidf1)/Meta_lambda_Inv_GC, 1, CorresTableChi, chidf1);
							out = Meta_Inv_Beta_GC[i]+"\t"+Meta_Inv_SE_GC[i]+"\t"+Meta_Inv_P_GC[i]+"\n";
							FileTools.out3File( bw[2],  out );
							
						} //(1...numberSNP
					//***Log出力
						out = "\nCalculation ended at:\t"+Tools.GetTime()+"\n";  //仕事の最終的な時間
						FileTools.out3File( bw[3],  out );
					
					//***アウトプットファイルのbw[0-4]をクローズ
						bw[0].close();bw[1].close();bw[2].close();bw[3].close();bw[4].close();
					
							
		} catch (Exception e) {
			// Any read, write or distribution failure ends the run with just the exception
			// printed.
			System.out.println(e);
		}//try
		
	}
}
