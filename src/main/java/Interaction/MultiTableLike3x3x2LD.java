/*
 * Reads the count file written by MakeTwoLociData and, for each SNP pair, rebuilds the control and
 * case 3x3 tables and runs the likelihood calculations of TableLike3x3x2LD on them. It writes one
 * tab-separated result line per pair.
 */
package Interaction;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class MultiTableLike3x3x2LD{


public static void main(String args[]){

		String inputfile = "TwoLociExa";
		String out="";

		// Pk, Maxrep, kizOR, ThresL and boost are passed unchanged to CalcLike3x3H0H1.
		int Pk         = 100;
		int Maxrep     = 1000;

		int testtype   = 0;

		int[][][] data3x3={{{82,105,62},{146,240,126},{69,115,55}},{{42,109,100},{82,234,165},{37,131,100}}};

double kizOR=1.005; 
double ThresL=Math.pow(10.0, -20.0);
double boost=20.0;

//if you input the parameters
			for(int i=0; i<args.length; i++){
				if(args[i].equals("-Pk")){
                			Pk	 = Integer.parseInt(args[i + 1]);
            			}
				if(args[i].equals("-Maxrep")){
                			Maxrep	 = Integer.parseInt(args[i + 1]);
            			}
				if(args[i].equals("-testtype")){
                			testtype	 = Integer.parseInt(args[i + 1]);
            			}
				if(args[i].equals("-kizOR")){
                			kizOR	 = Double.parseDouble(args[i + 1]);
            			}
				if(args[i].equals("-ThresL")){
                			ThresL	 = Double.parseDouble(args[i + 1]);
            			}
				if(args[i].equals("-boost")){
                			boost	 = Double.parseDouble(args[i + 1]);
            			}
				if(args[i].equals("-inputfile")){
                			inputfile	 = args[i + 1];
            			}
			}

			String outfile   = inputfile + "_TableLikeResult.txt";
			// Both file names come from the same base name, so -inputfile takes the base name used
			// by MakeTwoLociData.
			inputfile= inputfile + "_snpCountLD.txt";

			BufferedWriter[]  bw=new BufferedWriter[2];
				bw[0]=null;

		try{
			bw[0] = new BufferedWriter(new FileWriter(outfile));
			out="No\tH0H0_OR1\tH0H0_OR2\tLike\trep\tH1H0_OR1\tH1H0_OR2\tLike\trep\tH0H1_OR1\tH0H1_OR2\tLike\trep\tH1H1_OR1\tH1H1_OR2\tLike\trep\tH1H0-H0H0\tp\tH0H1-H0H0\tp\tH1H1-H0H0\tp\tH1H1-H1H0\tp\tH1H1-H0H1\tp\t"+"\n";
			FileTools.out3File(bw[0], out);

//read data file
		int[][] data=FileTools.readDatFileIOStringTABintHead(inputfile);

//number of SNPs
		int len = data.length;



		int[][][] Array = new int[2][3][3];

		for(int i=0; i<len; i++){

			int counter=0;

			// The first 18 columns are read with the first index varying fastest, which undoes the
			// writer's layout: columns 0 to 8 are controls and columns 9 to 17 are cases. The
			// margin columns are ignored.
			for(int j=0; j<3; j++){
				for(int k=0; k<3; k++){

					Array[0][k][j]=data[i][counter];
					Array[1][k][j]=data[i][counter+9];
					counter=counter+1;
				}
			}



			double[][] ArrayRes= TableLike3x3x2LD.CalcLike3x3H0H1(Array, testtype, Pk, kizOR,Maxrep, ThresL ,boost );



out=i+"\t";

// The result matrix is flattened row by row, and the header expects four values per model.
for(int j=0; j<ArrayRes.length; j++){
for(int k=0; k<ArrayRes[0].length; k++){
	out=out+ArrayRes[j][k]+"\t";
}
}

// The likelihood differences and their p columns follow on the same line.
double[] tmp= TableLike3x3x2LD.CalcLikeDiff(ArrayRes);

for(int j=0; j<tmp.length; j++){
	out=out+tmp[j]+"\t";
}


out=out+"\n";

FileTools.out3File(bw[0], out);

	}

		bw[0].close();

		}catch(Exception e){
			System.out.println(e);
		}

}

}
