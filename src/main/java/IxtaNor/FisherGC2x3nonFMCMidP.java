/*
 * Applies genomic control to per-replicate test statistics. For each replicate and column, lambda
 * is the median statistic from the _summaryORG file divided by the median of a
 * one-degree-of-freedom chi-square. Each statistic in the _result file that is not ExValue is
 * corrected with that lambda through GenoTools.GCwithLambda. Rows are split into consecutive
 * replicate groups, either of equal size or of sizes listed in the Num file. Outputs are the
 * lambda table, optional combined statistics before and after correction, and a summary of
 * Tools.AlphaCheck results at five significance levels.
 */
package IxtaNor;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.Quicksort;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class FisherGC2x3nonFMCMidP {
	public static void main(String[] args){
		String inputfile="test_countdata";
		String out="";
		String outfileLambda;
		String outfileBfGC;
		String outfileAfGC;
		String outfileAfGCsum;
		String inputfileRes;
		String inputfileORG;
		String inputfileNum;
		
		int num=0;
		int rep=1;
		int NumLambda=1;
		int type=0;
		int counter=0;//初期化必須
		double[] lambdaIns;
		double[] alphaP=new double[]{0.0001,0.001,0.01,0.05,0.1};
		double[] alphaC=new double[alphaP.length];
		double ExValue=-99;
		boolean DividedData=false;
		boolean plot=true;
		
    	for(int i=0;i<args.length;i++){
    		if(args[i].equals("-file")){
    			inputfile=args[i+1];
    		}
    		if(args[i].equals("-num")){
    			num=Integer.parseInt(args[i+1]);
    			// A group size of 1 or less is treated as unset (0), so rows are later split by
    			// the replicate count instead.
    			if(num<=1)num=0;
    		}
    		if(args[i].equals("-numlambda")){
    			NumLambda=Integer.parseInt(args[i+1]);
    		}
    		if(args[i].equals("-type")){
    			type=Integer.parseInt(args[i+1]);
    		}
    		if(args[i].equals("-nonplot")){
    			plot=false;
    		}
    		if(args[i].equals("-divided")){
    			// Divided data has groups of unequal size, so the plot outputs, which combine
    			// fixed-size blocks, are turned off.
    			DividedData=true;
    			plot=false;
    		}
    	}
    	lambdaIns=new double[NumLambda];
    	// A second pass is needed because lambdaIns can only be sized once -numlambda has been
    	// read, wherever it appears; -lambda is followed by NumLambda values.
    	for(int i=0;i<args.length;i++){
    		if(args[i].equals("-lambda")){
    			for(int j=0;j<lambdaIns.length;j++){
    				lambdaIns[j]=Double.parseDouble(args[i+j+1]);
    			}
    		}
    	}
		inputfileRes=inputfile+"_result.txt";
		inputfileORG=inputfile+"_summaryORG.txt";
		inputfileNum=inputfile+"Num.txt";
		outfileLambda=inputfile+"_lambda_nonFMC.txt";
		outfileBfGC=inputfile+"_BfGC_nonFMC.txt";
		outfileAfGC=inputfile+"_AfGC_nonFMC.txt";
		outfileAfGCsum=inputfile+"_summaryGC_nonFMC.txt";
		inputfile=inputfile+".txt";

		byte df=1;
		ChiSquaredDistributionImpl chidf1=new ChiSquaredDistributionImpl(df);
		BufferedWriter[] bw=new BufferedWriter[5];
		bw[0]=null; bw[1]=null; bw[2]=null; bw[3]=null;
		try{
			bw[0]=new BufferedWriter(new FileWriter(outfileLambda));
			bw[3]=new BufferedWriter(new FileWriter(outfileAfGCsum));
			if(plot){
				bw[1]=new BufferedWriter(new FileWriter(outfileBfGC));
				bw[2]=new BufferedWriter(new FileWriter(outfileAfGC));
			}
			
			// Each row whose first field is 0.5 holds one replicate's median statistics, one
			// column per model; the row count sets rep.
			double[][] MedORG=MedianCollect(inputfileORG,"0.5");
			double[][] lambda=new double[MedORG.length][MedORG[0].length];
			double[] tmpRep=new double[MedORG.length];
			rep=MedORG.length;
			// Median of a chi-square with one degree of freedom, about 0.455; a replicate median
			// equal to it gives lambda 1.
			double ChiMedDf1=chidf1.inverseCumulativeProbability(0.5);
			
			//Model, GC, Mean, SDのまとめ
			out="lambda\t" + GenoTools.Label2x3(type);
			for(int i=0;i<MedORG.length;i++){
				out=out+"lambda\t";
				for(int j=0;j<MedORG[0].length;j++){
					lambda[i][j]=MedORG[i][j]/ChiMedDf1;
					out=out+lambda[i][j]+"\t";
				}
				out=out+"\n";
			}
			out=out+"Mean\t";
			for(int j=0;j<MedORG[0].length;j++){
				for(int i=0;i<MedORG.length;i++){
					tmpRep[i]=lambda[i][j];
				}
				out=out+Tools.MeanVarSD(tmpRep)[0]+"\t";
			}
			out=out+"\nSD\t";
			for(int j=0;j<MedORG[0].length;j++){
				for(int i=0;i<MedORG.length;i++){
					tmpRep[i]=lambda[i][j];
				}
				out=out+Tools.MeanVarSD(tmpRep)[2]+"\t";
			}
			out=out+"\n";
			FileTools.out3File(bw[0], out);
			bw[0].close();
			
			double[][] data=FileTools.readDatFileIOStringTABHead(inputfileRes);
			int len=data.length;
			int lenCol=data[0].length;
			
			//整える
			if((num!=0)&(num<=len)){
				rep=(int)Math.floor(len/num);
			} else if((num>len)|(num==0)){
				num=len/rep;
			} 
			if(plot){
				Quicksort.PartialSort(data,rep,num);
				double[][] GC=Quicksort.CombineArray(data,rep,num);
				FileTools.outArrayFileDouble(GC, bw[1]);
				bw[1].close();
				System.gc();
			}
			
			if(DividedData){
				rep=FileTools.readDatFileIOStringTABint(inputfileNum).length;
			}
			// Replicate and column counts must match the median table because lambda is indexed by
			// both; otherwise the IOException is caught and printed below and no summary is
			// written.
			if((rep!=MedORG.length)|(lenCol!=MedORG[0].length)){
				throw new IOException();
			}
			int[] numArray=new int[rep];
			int[] numArrayQuant=new int[rep];
			int tmpint=0;
			if(DividedData){
				int[][] NumData=FileTools.readDatFileIOStringTABint(inputfileNum);
				for(int i=0;i<rep;i++){
					numArray[i]=NumData[i][0];
					// numArrayQuant holds each group's starting row as the running sum of earlier
					// sizes: sizes 3, 5, 2 give offsets 0, 3, 8.
					numArrayQuant[i]=tmpint;
					tmpint=tmpint+NumData[i][0];
				}
			} else {
				for(int i=0;i<rep;i++){
					numArray[i]=num;
					numArrayQuant[i]=tmpint;
					tmpint=tmpint+num;
				}
			}
			
			for(int i=0;i<alphaP.length;i++){
				// Upper chi-square critical value for each alphaP, e.g. about 3.84 for 0.05.
				alphaC[i]=chidf1.inverseCumulativeProbability(1-alphaP[i]);
			}
			double[] tmpAlpha=new double[alphaP.length];
			double[][][] alphaRet=new double[rep][lenCol][alphaP.length];
			double[] tmpRep1=new double[rep];
			double[] tmpRep2=new double[rep];
			
			for(int i=0;i<rep;i++){
				double[] tmpArray=new double[numArray[i]];
				for(int k=0;k<lenCol;k++){
					counter=0;
					for(int j=0;j<numArray[i];j++){
						tmpArray[j]=data[numArrayQuant[i]+j][k];
						if(tmpArray[j]!=ExValue){counter++;}
					}
					// Only entries differing from ExValue (-99) are corrected; counter tells
					// Tools.ExArray how many there are.
					double[] tmpArrayQC=Tools.ExArray(tmpArray,counter,ExValue);
					tmpArrayQC=GenoTools.GCwithLambda(tmpArrayQC,lambda[i][k]);
					//補正値をdataに書き戻す
					counter=0;
					// Corrected values are written back in order to the positions that are not
					// -99, so -99 entries stay in place and the after-correction output keeps the
					// original layout.
					for(int j=0;j<numArray[i];j++){
						if(tmpArray[j]!=ExValue){data[numArrayQuant[i]+j][k]=tmpArrayQC[counter];counter++;}
					}
					tmpAlpha=Tools.AlphaCheck(tmpArrayQC,alphaP,alphaC);
					for(int a=0;a<alphaP.length;a++){
						alphaRet[i][k][a]=tmpAlpha[a];
					}
				}
			}
			if(plot){
				double[][] GC=Quicksort.CombineArray(data,rep,num);
				FileTools.outArrayFileDouble(GC, bw[2]);
				bw[2].close();
			}
			// For each alpha level the summary lists one row per replicate, then the mean and SD
			// across replicates for each column.
			out="thres\t" + GenoTools.Label2x3(type);
			for(int a=0;a<alphaP.length;a++){
				for(int r=0;r<rep;r++){
					out=out+alphaP[a]+"\t";
					for(int k=0;k<MedORG[0].length;k++){
						out=out+alphaRet[r][k][a]+"\t";
					}
					out=out+"\n";
				}
				out=out+"Mean\t";
				for(int k=0;k<MedORG[0].length;k++){
					for(int r=0;r<rep;r++){
						tmpRep1[r]=alphaRet[r][k][a];
					}
					out=out+Tools.MeanVarSD(tmpRep1)[0]+"\t";
				}
				out=out+"\nSD\t";
				for(int k=0;k<MedORG[0].length;k++){
					for(int r=0;r<rep;r++){
						tmpRep1[r]=alphaRet[r][k][a];
					}
					out=out+Tools.MeanVarSD(tmpRep1)[2]+"\t";
				}
				out=out+"\n";
			}
			FileTools.out3File(bw[3], out);
			bw[3].close();
		} catch(Exception e){System.out.println(e);}
	}
	/**
	 * Reads the tab-separated file in two passes: the first counts rows whose first field equals
	 * key to size the result, and the second parses the remaining fields of those rows as doubles.
	 * The column count comes from the first row, and if no row matches, a zero-row array is
	 * returned.
	 */
	public static double[][] MedianCollect(String filepath,String key) throws IOException{
		String[][] data=FileTools.readDatFileIOStringTABString(filepath);
		int counter=0;
		for(int i=0;i<data.length;i++){
			if(data[i][0].equals(key))counter++;
		}
		double[][] ret=new double[counter][data[0].length-1];
		counter=0;
		for(int i=0;i<data.length;i++){
			if(data[i][0].equals(key)){
				for(int j=1;j<data[0].length;j++){
					ret[counter][j-1]=Double.parseDouble(data[i][j]);
				}
				counter++;
			}
		}
		return ret;
	}

}
