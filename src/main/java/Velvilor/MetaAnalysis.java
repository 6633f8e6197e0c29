/*
 * Reads a table of six integer counts per study, splits it into consecutive blocks of studies, and
 * runs a combined meta-analysis on each block. Each block's rows are converted with
 * GenoTools.ChangeAdd before StatTools.MetaTest. All of that test's values are written as one
 * tab-separated row of the _meta file, with run settings in the _log file.
 */
package Velvilor;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;
import Tool.StatTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class MetaAnalysis {

	public static void main(String [] args) {



		String inputfile="metadata";
		String outfileMeta="";
		String outfilePerm="";
		String outfilelog="";
		String out="";

		int num=0;
		int rep=1;

		int seedgiven=0;

		//コマンドラインでの設定
		//-file
		//-num
		//-seed num

		for (int i=0 ; i<args.length ; i++){
			if(args[i].equals("-file"))inputfile=args[i+1];
			if(args[i].equals("-num")){
				num=Integer.parseInt(args[i+1]);
				// A block size of 1 or less is stored as 0, which later means one block holding
				// every study.
				if(num<=1)num=0;
			}
			if(args[i].equals("-seed"))seedgiven=Integer.parseInt(args[i+1]);

		}

		int seed=0;
		if(seedgiven==0){
			int x=10000000;
			seed=(int) (x*Math.random());
		}else seed=seedgiven;
		MersenneTwisterFast mz=new MersenneTwisterFast(seed);

		outfileMeta=inputfile+"_meta.txt";
		outfilePerm=inputfile+"_metaperm.txt";
		outfilelog=inputfile+"_log.txt";

		// Output names are built from the base name before ".txt" is appended for reading.
		inputfile=inputfile+".txt";

		BufferedWriter[] bw= new BufferedWriter[3];
		for(int i=0;i<bw.length;i++)bw[i]=null;



		try {
			bw[0]=new BufferedWriter(new FileWriter(outfileMeta));//outfileMeta
			bw[1]=new BufferedWriter(new FileWriter(outfilePerm));//outfilePerm
			bw[2]=new BufferedWriter(new FileWriter(outfilelog));//outfilelog


			int[][] data=FileTools.readDatFileIOStringTABint(inputfile);
			int datalength=data.length;

			// When num fits, rep is the whole number of blocks, and leftover rows are ignored. For
			// example, 9 rows with num=4 gives rep=2 using rows 0 to 7. Otherwise num becomes the
			// row count and rep stays 1.
			if(num!=0&num<=datalength)rep=(int)Math.floor(datalength/num);
			else if(num>datalength|num==0)num=datalength;

			out="No.study"+"	"
			+"Mantel-Haenzsel_Chi"+"	"+"Mantel_OR"+"	"+"Mantel_OR_95%lower"+"	"+"Mantel_OR_95%CIupper"+"	"+"Mantel_Heterogeneity"+"	"+"I2"+"	"
			+"DerSimonian-Laird_Chi"+"	"+"DSL_OR"+"	"+"DSL_OR_95%CIlower"+"	"+"DSL_OR_95%CIupper"+"	"+"tau"+"	"
			+"Peto-method_Chi"+"	"+"Peto_OR"+"	"+"Peto_OR_95%CIlower"+"	"+"Peto_OR_95%CIupper"+"	"
			+"general-variance-base-method_Chi"+"	"+"Var_OR"+"	"+"Var_OR_95%CIlower"+"	"+"Var_OR_95%upper"+"	"+"Var_Heterogeneity"+"	\n";
			FileTools.out3File(bw[0], out);
			out="MetaAnalysis\n"
			+"input_file	"+inputfile+"\n"
			+"outfile	"+outfileMeta+"	"+outfilePerm+"\n"
			+"No.totalstudy	"+datalength+"\n"
			+"No.unitstudy	"+num+"\n"
			+"repeat	"+rep+"\n";
			FileTools.out3File(bw[2],out);


			int[][] array=new int[num][6];
			double[] MetaTest=new double[20];

			for(int i=0;i<rep;i++){
				for(int j=0;j<num;j++){
					for(int k=0;k<6;k++){
						// Block i takes rows i*num through i*num+num-1, all six columns.
						array[j][k]=data[i*num+j][k];
					}
				}
				int[][] arrayAdd=GenoTools.ChangeAdd(array);
				MetaTest=StatTools.MetaTest(arrayAdd);

				out="";
				for(int j=0;j<MetaTest.length;j++){
					out=out+MetaTest[j]+"	";
				}
				out=out+"\n";
				FileTools.out3File(bw[0], out);
			}

			bw[0].close();
			bw[1].close();
			bw[2].close();

		} catch(Exception e) {
			System.out.println(e);
		}

	}



}
