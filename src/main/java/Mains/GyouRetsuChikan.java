/*
 * Transposes a tab-separated text table so each input column becomes one output line, in a file
 * named by adding '_rev.txt' to the input name, and prints the row and column counts.
 */
package Mains;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class  GyouRetsuChikan{

	public static void main(String[] args){
		//Option Reader
		String input_file = "tmp.tg_rev.txt";
		for(int i = 0;i < args.length;i++){		
			if(args[i].equals("-input")){
				input_file=args[i+1];
			}
		}
		
		String output_file=input_file+"_rev.txt";
		String out="";

		BufferedWriter bw[] = new BufferedWriter[1];
		bw[0]=null;
		
		try{
			bw[0]= new BufferedWriter(new FileWriter(output_file));

			String[] Data=FileTools.readDatFileIOStringSingle(input_file);
			String[] tmpData=Data[0].split("\t");

			int numRow=Data.length;
			// The column count comes from the first line; a later line with fewer fields throws
			// when indexed.
			int numCol=tmpData.length;
			System.out.println(numRow+"\t"+numCol);

			// write the transposed table: each column becomes a row
			for(int i=0;i<numCol;i++){
				out="";
				for(int j=0;j<numRow;j++){
					tmpData=Data[j].split("\t");
					// No tab follows the last field of an output line.
					if(j==numRow-1){
						out=out+tmpData[i];
					}else{
						out=out+tmpData[i]+"\t";
					}
				}
				out=out+"\n";
				FileTools.out3File(bw[0],out);
			}

			bw[0].close();
		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}

	}

}
