/*
 * Applies genomic-control correction to one tab-separated table of per-row results. It reads the
 * input and a P-to-chi-square lookup table, and keeps the column-6 P values that are not the -99
 * missing marker. It derives lambda from their median unless -lambda is given, and never lets
 * lambda fall below 1. Each row is then written with column 5 scaled by sqrt(lambda) and column 6
 * recomputed from the chi-square statistic divided by lambda. Counts, both lambdas and the start
 * and end times go to a separate log file.
 */
package Velvilor;

import Tool.FileTools;
import Tool.PlotTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class MetaAnalysisGC {

	 public static void main(String[] args){
		 String inputfile="tmp_Meta_Brass";
		 String outfileGC="";
		 String outfileLog="";
		 String out="";
		 boolean predefined=false;
		 double prelambda=1.0;
		 double lambda_fin;
		 String CorresFile="P_Chi_CorresTable_high.txt";
		 int counter=0;
		 // Tolerance for the missing marker: a column-6 value within 1e-10 of -99 counts as
		 // missing, which avoids an exact floating-point comparison.
		 double kiz=Math.pow(10, -10);
		 

		//read options
		 for(int i=0;i<args.length;i++){
		  // The -prefix value is the base name without ".txt", since both output names are built
		  // from it before the extension is added to the input name.
		  if(args[i].equals("-prefix")){
			inputfile=args[i + 1];
		  }
		 
		  if(args[i].equals("-lambda")){
			predefined=true;
			prelambda=Double.parseDouble(args[i + 1]);
		  }
		 }
		
		//Output file names

		outfileGC=inputfile+"_GCed.txt";
		outfileLog=inputfile+"_GCed_log.txt";
		inputfile=inputfile+".txt";
		
		BufferedWriter[] bw=new BufferedWriter[2];
		bw[0]=null;
		bw[1]=null;
		
		try{
			bw[0]= new BufferedWriter(new FileWriter(outfileGC));
			bw[1] =new BufferedWriter(new FileWriter(outfileLog));
			
			//read files
			double[][] CorresTableChi=FileTools.readDatFileIOStringTAB(CorresFile);
			// A one-degree-of-freedom chi-square distribution, shared by the lambda estimate and
			// the per-row P/chi-square conversions.
			ChiSquaredDistributionImpl chidf1=new ChiSquaredDistributionImpl(1);
			
			out="Log for MetaAnalysisBeta.java\n\nInput File:\t"+inputfile+"\n\n";
			out+="Calculation_started_at:\t"+Tools.GetTime()+"\n\n";
			FileTools.out3File(bw[1],out);
			
			//read input data
			double[][] data=FileTools.readDatFileIOStringTAB(inputfile);
			int numSNP=data.length;
			
			//for avSNP
			int numSNPav=0;
			// The first pass only counts non-missing rows so that P can be sized exactly, and the
			// second pass fills P in input order using counter.
			for(int i=0;i<numSNP;i++){
				if((data[i][6]<=-99+kiz)&&(data[i][6]>=-99-kiz)){
					//nothing to do
				}else{
					numSNPav++;
				}
			}
			

			
			double[] P=new double[numSNPav];
			for(int i=0;i<numSNP;i++){
				if((data[i][6]<=-99+kiz)&&(data[i][6]>=-99-kiz)){
					//nothing to do
				}else{
					P[counter]=data[i][6];
					counter++;
				}
			}
			
			//get GC lambda
			double lambda=chidf1.inverseCumulativeProbability(1-Tools.Median(P))/
					                       chidf1.inverseCumulativeProbability(0.5);
			
			// Lambda above is the chi-square quantile of the median P over the chi-square median
			// (about 0.455); a median P of 0.5 gives exactly 1, while a median P of 0.4 gives
			// about 0.708/0.455 ≈ 1.56.
			if(predefined==true){
				lambda_fin=prelambda;
			}else{
				lambda_fin=lambda;
			}
			
			// The floor of 1 covers both the computed and the -lambda value, so the correction
			// never enlarges a statistic; a lambda of 0.8 becomes 1.0.
			if(lambda_fin<1){
				//min 1
				lambda_fin=1.0;
			}
			
			out="No.SNP:\t"+numSNP+"\n";
			out+="No.avSNP:\t"+numSNPav+"\n";
			out+="lambda_GC:\t"+lambda+"\n";
			out+="pre-defined_lambda_GC:\t"+prelambda+"\n";
			out+="pre-defined:\t"+predefined+"\n";
			out+="final_lambda_GC:\t"+lambda_fin+"\n\n";
			FileTools.out3File(bw[1],out);

			

			
			//Output
			for(int i=0;i<numSNP;i++){
			 // Missing rows are still written, as seven -99 fields, so output row i lines up with
			 // input row i.
			 if((data[i][6]<=-99+kiz)&&(data[i][6]>=-99-kiz)){
					out="-99\t-99\t-99\t-99\t-99\t-99\t-99\n";
			   }else{
					 out=data[i][0]+"\t";
					 out+=data[i][1]+"\t";
					 out+=PlotTools.DecimalHU(data[i][2], 5)+"\t";
					 out+=PlotTools.DecimalHU(data[i][3], 5)+"\t";
					 out+=PlotTools.DecimalHU(data[i][4], 7)+"\t";
					 // Column 5 is multiplied by sqrt(lambda), matching the division of the
					 // chi-square by lambda; with lambda 1.21 it grows by a factor of 1.1.
					 out+=PlotTools.DecimalHU(data[i][5]*Math.pow(lambda_fin,0.5), 7)+"\t";
					 // P goes to chi-square, is divided by lambda, and comes back to P; for
					 // example, P 0.05 gives 3.84, which divided by 1.21 gives 3.17, or P ≈ 0.075.
					 out+=StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(data[i][6],CorresTableChi,chidf1)/lambda_fin,1,CorresTableChi,chidf1)+"\n";
			   }
				FileTools.out3File(bw[0],out);
			}
			
			//when finished
			out="Calculation_finished_at:\t"+Tools.GetTime()+"\n\n";
			FileTools.out3File(bw[1],out);
			
		bw[0].close();
		bw[1].close();
		
		}catch(Exception e){
			// Any read, parse or write failure is printed to standard output and main returns
			// normally.
			System.out.println(e);
		}
		
	  }
	 
}
