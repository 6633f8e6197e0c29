package QuabeTro;

import Tool.FileTools;
import Tool.Quicksort;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

/**
 * This is the same correction as the trend variant, except that every block gets the same two
 * lambdas from the command line.
 */
public class FisherGC2x2nonFMC {
	public static void main(String[] args) {
		//default parameters
		String inputfile="test_countdata";
		String out="";
		int num=0;//Each trial number in calculation.
		int rep=1;//calculate number.
		int thresnum=0;
		// A lambda of 1 leaves the Chi column unchanged and alters the Fisher column only through
		// the 1e-10 floor.
		double lambdaForg=1;
		double lambdaCorg=1;
		boolean DividedData=false;
		boolean plot=true;
		boolean thres=false;

		for(int i=0;i<args.length;i++){
			//file path and name of input data
			if(args[i].equals("-file")) inputfile= args[i+1];
			//Each trial number in calculation.
			if(args[i].equals("-num")){
				num=Integer.parseInt(args[i+1]);
				// A value of 0 or 1 becomes 0, so the block size is later taken from the row count
				// divided by the number of median rows.
				if(num<=1){num=0;}
			}
			// \lambda for Condition(F)distribution
			if(args[i].equals("-lambdaF")) lambdaForg=Double.parseDouble(args[i+1]);
			// \lambda for Condition(C)distribution
			if(args[i].equals("-lambdaC")) lambdaCorg=Double.parseDouble(args[i+1]);
			//Mode of Plot: What to do calculation without plot? true:calculate without plot, false:plot to graph.
			if(args[i].equals("-nonplot")){ plot=false;}
			// Divided mode always turns plotting off, since the plot steps assume equal blocks of
			// num rows.
			if(args[i].equals("-divided")){ DividedData=true;plot=false;}
			//Threshold mode: true if it will evaluate specific threshold.
			if(args[i].equals("-thresNum")){ thres=true;thresnum=Integer.parseInt(args[i+1]);}
		}
		/***
		 *Threshold setting for evaluation.
		 */
		double[] alphaPtmp=new double[]{1E-6,1E-5,1E-4,1E-3,1E-2,0.05,0.1};;
		double[] alphaPthres=new double[thresnum];
		//these are thresholds
		for(int i=0;i<args.length;i++){
			// The thresNum values must directly follow -thres. Without -thresNum, -thres is
			// ignored.
			if(args[i].equals("-thres") && thres){ for(int j=0;j<thresnum;j++){ alphaPthres[j]=Double.parseDouble(args[i+(j+1)]);}}
		}
		/***
		 * It is separated by -thres.
		 */
		double [] alphaP=new double[alphaPtmp.length+alphaPthres.length];
		// The length is 7 plus thresNum, matching the merged threshold list.
		double [] alphaC=new double[alphaP.length];
		
		alphaP=Tools.MixArray2(alphaPtmp,alphaPthres);
		// Critical values are computed only after this sort, so each one stays paired with its p
		// threshold.
		Tools.NormalSort1array(alphaP);

		//File setting
		String inputfileRes=inputfile+"_result.txt";//result data to be corrected
		String inputfileORG=inputfile+"_summaryORG.txt";//description maximum folds value for lambda
		String inputfileNum=inputfile+"Num.txt";//The number of null hypothesises for Divided files with -divided
		String outfileLambda=inputfile+"_lambda_nonFMC.txt";//auto-output:given lambda values
		String outfileBfGC=inputfile+"_BfGC_nonFMC.txt";//distribution before correction
		String outfileAfGC=inputfile+"_AfGC_nonFMC.txt";//distribution after correction
		String outfileAfGCsum=inputfile+"_summaryGC_nonFMC.txt";//auto-output:GC summary for F(Fisher) / C(Chi-2) with given lambda

		/***
		 * Classes and parameters
		 */
		inputfile=inputfile+".txt";//original distribution.
		int df =1;
		ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(df);
		BufferedWriter[] bw =new BufferedWriter[5];
		bw[0]=null;bw[1]=null;bw[2]=null;bw[3]=null;//#0;lambda, #1;distribution before correction, #2;corrected distribution, #3;summary for evaluation.
		double[][] data;

		try{
			//new file of writer.
			bw[0]=new BufferedWriter(new FileWriter(outfileLambda));
			bw[3]=new BufferedWriter(new FileWriter(outfileAfGCsum));
			if(plot){bw[1]=new BufferedWriter(new FileWriter(outfileBfGC));
			bw[2]=new BufferedWriter(new FileWriter(outfileAfGC));}
			//collection

			double[][] MedORG=MedianCollect(inputfileORG,"0.5");//[Median lambda]x2(exact test,trend test); only the row count is used

			//set lambda
			double [] lambdaF=new double[MedORG.length];
			double [] lambdaC=new double[MedORG.length];
			// The number of median rows sets how many blocks and lambdas there are.
			rep=MedORG.length;

			//Median of chi-square(df=1)
			chidf1.inverseCumulativeProbability(0.5);
			
			out="lambda"+"\t"+"Fisher"+"\t"+"Chi"+"\n";
			for(int i=0;i<lambdaF.length;i++){
				lambdaF[i]=lambdaForg;//Fisher
				lambdaC[i]=lambdaCorg;//Chi
				out=out+"lambda"+"\t"+lambdaF[i]+"\t"+lambdaC[i]+"\n";
			}
			// The lambdas are constant, so the SD rows show 0.
			out=out+"Mean"+"\t"+Tools.MeanVarSD(lambdaF)[0]+"\t"+Tools.MeanVarSD(lambdaC)[0]+"\n"+
					"SD"+"\t"+Tools.MeanVarSD(lambdaF)[2]+"\t"+Tools.MeanVarSD(lambdaC)[2]+"\n";
			FileTools.out3File(bw[0],out);
			bw[0].close();

			/**lambda setting: finish*/
			/****read the result data****/
			data=FileTools.readDatFileIOStringTAB(inputfileRes);
			
			int len=data.length;
			// Reading data[0] fails on an empty result file. With num given, rep is
			// floor(len/num); when num is 0 or above len, num becomes len/rep.
			int lenCol=data[0].length;
			/**
			 * Initial parameter setting
			 */
			if(num!=0 & num<=len){rep=(int)Math.floor(len/num);}
			else if(num>len | num==0){num=len/rep;}
			/**
			 * make combined array for plot and evaluation.
			 */
			if(plot){//for graph preparation
				Quicksort.PartialSort(data, rep, num);
				double[][] GC=Quicksort.CombineArray(data, rep, num);
				//save this combined array
				FileTools.outArrayFileDouble(GC, bw[1]);
				bw[1].close();
				System.gc();
			}
			/**
			 * Calculate Confidence interval and calibrated (division) significance.
			 */
			if(DividedData) rep=FileTools.readDatFileIOStringTABint(inputfileNum).length;
			
			// The block count must equal the number of median rows.
			if(rep==lambdaF.length){}
			else throw new IOException();//several lambda value is false.

			int[] numArray = new int[rep];//exact count of data, and non-0.
			int numArrayQuant[]=new int[rep];//initial point.
			int tmpint=0;
			if(DividedData){
				int[][] NumData=FileTools.readDatFileIOStringTABint(inputfileNum);
				for(int i=0;i<rep;i++){
					numArray[i]=NumData[i][0];
					// Offsets are running sums of the sizes, so sizes 100, 200, 50 give starts 0,
					// 100, 300.
					numArrayQuant[i]=tmpint;
					tmpint=tmpint+NumData[i][0];//Quantilの最初はNumArrayの合計値
				}
			}else{
				for(int i =0;i<rep;i++){
					numArray[i]=num;
					numArrayQuant[i]=tmpint;//Quantilの最初はNumArrayの合計値
					tmpint=tmpint+num;
				}
			}
			// These are upper-tail critical values, so alpha 0.01 gives about 6.63.
			for(int i=0;i<alphaP.length;i++){alphaC[i]=chidf1.inverseCumulativeProbability(1-alphaP[i]);}

			double[] tmpAlpha=new double[alphaP.length];
			double[][][] alphaRet=new double[rep][lenCol][alphaP.length];
			double[] tmpRep1=new double[rep];double[] tmpRep2=new double[rep];
			//correct each block with its lambda
			for(int i=0;i<rep;i++){
				// Allocated per block because block sizes can differ in divided mode.
				double[] tmpArray=new double[numArray[i]];
				for(int k=0;k<lenCol;k++){
					for(int j=0;j<numArray[i];j++){
						if(k==0)
						{//Fisher: p-value floored at 1e-10, then rescaled through the chi-square(df=1) statistic
							// The floor keeps 1-p below 1, where the inverse chi-square would be
							// unbounded.
							if(data[j+numArrayQuant[i]][k]<Math.pow(10, -10)){data[j+numArrayQuant[i]][k]=Math.pow(10, -10);}
							double tmp=chidf1.inverseCumulativeProbability(1-data[j+numArrayQuant[i]][k]);
							tmp=tmp/lambdaF[i];
							// Example: p 1e-4 maps to about 15.14; with lambdaF 1.1 this gives
							// 13.76, which is p of about 2.1e-4.
							data[j+numArrayQuant[i]][k]=1-chidf1.cumulativeProbability(tmp);
						}
						else
						{//Chi
							// Divided directly by lambdaC, with no p-value conversion; the result
							// is written back into data for the second plot output.
							data[j+numArrayQuant[i]][k]=data[j+numArrayQuant[i]][k]/lambdaC[i];
						}
						tmpArray[j]=data[j+numArrayQuant[i]][k];
					}
					tmpAlpha=Tools.AlphaCheck(tmpArray, alphaP, alphaC);
					//confidence array
					for(int l=0;l<alphaP.length;l++){alphaRet[i][k][l]=tmpAlpha[l];}
				}
			}

			if(plot){//save the file again for corrected files
				double[][] GC=Quicksort.CombineArray(data, rep, num);
				//save this combined array
				FileTools.outArrayFileDouble(GC, bw[2]);
				bw[2].close();
			}

			/*
			 * Summary output.
			 */
			out="thres"+"\t"+"Fisher"+"\t"+"Chi"+"\n";
			for(int l=0;l<alphaP.length;l++){
				// Only columns 0 and 1 are summarised, so the result file needs at least two
				// columns.
				for(int r=0;r<rep;r++){tmpRep1[r]=alphaRet[r][0][l];tmpRep2[r]=alphaRet[r][1][l];
				out=out+alphaP[l]+"\t"+tmpRep1[r]+"\t"+tmpRep2[r]+"\n";
				}
				out=out+"Mean"+"\t"+Tools.MeanVarSD(tmpRep1)[0]+"\t"+Tools.MeanVarSD(tmpRep2)[0]+"\t"+"\n"+
				"SD"+"\t"+Tools.MeanVarSD(tmpRep1)[2]+"\t"+Tools.MeanVarSD(tmpRep2)[2]+"\n";
			}
			FileTools.out3File(bw[3], out);
			bw[3].close();
		}catch(Exception e){System.out.println(e);}

		//finish
	}//main

	/**
	 * @param key: value of the first column of the rows to collect
	 * @return values of the matching rows without the key column
	 * @throws IOException
	 */
	public static double[][] MedianCollect(String filepath, String key) throws IOException {
		String[][] data=FileTools.readDatFileIOStringTABString(filepath);

		int counter=0;
		// Keys are matched as exact strings. No match gives an empty array, and then the
		// block-count check fails.
		for(int i=0;i<data.length;i++){if(data[i][0].equals(key)) counter++;}
		//data[i][0] should be key.
		double[][] ret=new double[counter][data[0].length-1];
		counter=0;
		for(int i=0;i<data.length;i++){
			if(data[i][0].equals(key)){
				// Row width is taken from the first row, so a shorter matching row throws.
				for(int j=1;j<data[0].length;j++){
					ret[counter][j-1]=Double.parseDouble(data[i][j]);
				}
				counter++;
			}
		}
		return ret;
	}
}//class
