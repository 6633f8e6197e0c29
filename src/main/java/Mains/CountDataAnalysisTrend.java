/*
 * Reads six integer counts per row (three case and three control genotype classes, in the header's
 * order) and computes an Armitage trend chi-square for each row. It turns that into an upper-tail
 * P value of a 1-df chi-square, and into a second P value through a table read from
 * P_Chi_CorresTable_high.txt. It then writes one tab-separated line per row under a header.
 */
package Mains;

import Tool.FileTools;
import Tool.StatTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class CountDataAnalysisTrend{

	public static void main(String[] args){
		String inputfile="UCCD_Count";
		String outfileRes="";
		String outfileFlag="";
		String outfileLog="";
		String out="";

		//Table for P value
		String CorresFile="P_Chi_CorresTable_high.txt";

		//input data type
		int start=0;

		//READ OPTION
        for(int i = 0;i < args.length;i++){
            if(args[i].equals("-infile")){
                inputfile=args[i+1];
            }
        }

		// Built before '.txt' is appended, so the default reads UCCD_Count.txt and writes
		// UCCD_Count_result.txt.
		outfileRes=inputfile+"_result.txt";
        inputfile=inputfile+".txt";

		//Open Input and Output Files
        int numFile=1;
        BufferedWriter bw[]=new BufferedWriter[numFile];
        for(int i=0;i<numFile;i++){bw[i]=null;}

		try{//input & output
            bw[0]=new BufferedWriter(new FileWriter(outfileRes));

			//Write Header in bw[0]
			out="Ca11\tCa12\tCa22\tCo11\tCo12\tCo22\tTrend_Chi\tTrend_P\tTrend_Pover\n";
			FileTools.out3File(bw[0],out);

			double[][] CorresTableChi=FileTools.readDatFileIOStringTAB(CorresFile);
			ChiSquaredDistributionImpl chidf1=new ChiSquaredDistributionImpl(1.0);

			int[][] data=FileTools.readDatFileIOStringTABintCol(inputfile,start,6);
			int len=data.length;
			int[] array=new int[6];//array for countdata
			for(int i=0;i<len;i++){//main
				array[0]=data[i][0];//Ca11
				array[1]=data[i][1];//Ca12
				array[2]=data[i][2];//Ca22
				array[3]=data[i][3];//Co11
				array[4]=data[i][4];//Co12
				array[5]=data[i][5];//Co22

				//Armitage
				double Chi=StatTools.Armitage2x3(array);
				// Upper-tail probability; e.g. Chi=3.84 gives P of about 0.05.
				double P=1-chidf1.cumulativeProbability(Chi);

				double Pover=StatTools.TranslateChitoP(Chi,1,CorresTableChi,chidf1);

				out=array[0]+"\t"+array[1]+"\t"+array[2]+"\t"+array[3]+"\t"+array[4]+"\t"+array[5]+"\t"+Chi+"\t"+P+"\t"+Pover+"\n";
				FileTools.out3File(bw[0],out);
			}

			for(int i=0;i<numFile;i++){bw[i].close();}

        }catch(Exception e){
            System.out.println(e);
        }
	}
}
