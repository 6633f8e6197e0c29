/*
 * Reads six genotype counts per row and turns each row into a four-cell table with
 * GenoTools.ChangeAddsingle, then computes that table's smallest expected cell count. Rows below
 * the cutoff go to the _Less file and the rest to the _More file. Rows are taken in blocks of -num
 * rows, and after each block the number of Less and More rows is written to the matching Num file.
 */
package Mains;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class DivideDataByMarginal{

	public static void main(String[] args){
		String inputfile="metadata";
		String outfileMore="";
		String outfileMoreNum="";
		String outfileLess="";
		String outfileLessNum="";

		String out="";

		int num=0;//Number of SNPs per block
		int rep=1;//Repeat number
		int Marginalcf=5;//Cut-off value for Marginal Distribution

		//READ OPTION
		for(int i = 0;i < args.length;i++){
			if(args[i].equals("-file")){
				inputfile=args[i+1];
			}
			if(args[i].equals("-num")){//number of SNPs per block
				num=Integer.parseInt(args[i+1]);
				// A block size of 1 or less becomes 0, which later means a single block holding
				// all rows.
				if(num<=1){num=0;}
            }
            if(args[i].equals("-cutoff")){
                Marginalcf=Integer.parseInt(args[i+1]);
            }
		}

		outfileMore=inputfile+"_More"+Marginalcf+".txt";
		outfileMoreNum=inputfile+"_More"+Marginalcf+"Num.txt";
		outfileLess=inputfile+"_Less"+Marginalcf+".txt";
		outfileLessNum=inputfile+"_Less"+Marginalcf+"Num.txt";
		inputfile=inputfile+".txt";

		BufferedWriter bw[] = new BufferedWriter[4];
		bw[0]=null;
		bw[1]=null;
		bw[2]=null;
		bw[3]=null;

		try{//inout&output

			bw[0] = new BufferedWriter(new FileWriter(outfileMore));
			bw[1] = new BufferedWriter(new FileWriter(outfileMoreNum));
			bw[2] = new BufferedWriter(new FileWriter(outfileLess));
			bw[3] = new BufferedWriter(new FileWriter(outfileLessNum));

			int[][] data=FileTools.readDatFileIOStringTABint(inputfile);

			int datalength=data.length;

			boolean goodnum=(num!=0)&(num<=datalength);

			// Integer division: 25 rows with num=10 gives rep=2, so the last 5 rows are never
			// read.
			if(goodnum){rep=(int)Math.floor(datalength/num);}
			else if(((num>datalength)|(num==0))){num=datalength;}

			int[] array=new int[6];//Count SNP data	

			int more=0;
			int less=0;	

			//Main
			for(int i=0;i<rep;i++){

				more=0;
				less=0;

				for(int j=0;j<num;j++){

					for(int k=0;k<6;k++){array[k]=data[i*num+j][k];}

					int[] ArrayAdd=GenoTools.ChangeAddsingle(array);

					// Smaller row total times smaller column total over the grand total; e.g.
					// cells 10,30,20,40 give 40*30/100=12. A zero grand total yields NaN, which
					// fails the test below and goes to More.
					double MinMarginal=(double)Math.min((ArrayAdd[0]+ArrayAdd[1]),(ArrayAdd[2]+ArrayAdd[3]))*(double)Math.min((ArrayAdd[0]+ArrayAdd[2]),(ArrayAdd[1]+ArrayAdd[3]))/(double)(ArrayAdd[0]+ArrayAdd[1]+ArrayAdd[2]+ArrayAdd[3]);

					out=array[0]+"\t"+array[1]+"\t"+array[2]+"\t"+array[3]+"\t"+array[4]+"\t"+array[5]+"\n";
					if(MinMarginal<Marginalcf){
						less+=1;
						FileTools.out3File(bw[2],out);
					}else{
						more+=1;
						FileTools.out3File(bw[0],out);
					}
				}

				FileTools.out3File(bw[3],less+"\n");
				FileTools.out3File(bw[1],more+"\n");

			}

			bw[0].close();
			bw[1].close();
			bw[2].close();
			bw[3].close();

		}catch(Exception e){
			System.out.println(e);
		}
	}
}
