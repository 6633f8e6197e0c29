/*
 * Estimates, by bootstrap, how often meta-analysis statistics between two groups reach
 * significance, over every pair of allele-frequency grids. It reads the grid count, stored-SNP
 * count and group count from a prefix log, and loads each group's integer records into StoreData
 * by grid and SNP index. For each alpha threshold, converted to a one-df chi-square critical
 * value, and each pair (group-0 grid j, group-1 grid k), it resamples SNPs in both groups. It runs
 * StatTools.MetaTest on each resampled pair and tallies when four of its outputs, and the joint
 * outcomes of pairs of them, reach the threshold. For every threshold, each of the 20 outcome
 * files gets an AFgrids-by-AFgrids matrix of proportions.
 */
package Velvilor;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class MetaAnalysisGrids {

	 public static void main(String[] args){
		 int numBoot=10000;
		 int seedgiven=0;
		 int filenum=20;
		 double[] thresorg={0.05};
		 boolean thresAdd=false;
		 int thresnum=0;
		 String prefix="test_grid";
		 MersenneTwisterFast mz;
		 String out="";
		 
		 
		//read options
		 for(int i=0;i<args.length;i++){
			 if(args[i].equals("-numBoot")){
				numBoot=Integer.parseInt(args[i + 1]);
			 }
			 // -thresNum both sizes the extra alpha list and enables -Alpha; without it, -Alpha is
			 // ignored.
			 if(args[i].equals("-thresNum")){
			   thresAdd=true;
			   thresnum=Integer.parseInt(args[i + 1]); 
			 }
			 if(args[i].equals("-prefix")){
			   prefix=args[i + 1]; 
			 }
			 if(args[i].equals("-seed")){
				seedgiven=Integer.parseInt(args[i + 1]);
			 }
		 }
		 
		 //get arrays
		 double[] tmpthres= new double[thresnum];
		 // -Alpha values are read in a second pass, after thresnum is known, so -thresNum may come
		 // before or after -Alpha on the command line.
		 for(int i=0;i<args.length;i++){
			 if(args[i].equals("-Alpha")&&(thresAdd==true)){
				 for(int j=0;j<thresnum;j++){
					 tmpthres[j]=Double.parseDouble(args[i+j+1]);
				 }
			 }
		 }
		 
		 double[] thres=new double[thresorg.length+tmpthres.length];
		 thres=Tools.MixArray2(thresorg,tmpthres);
		 
		 
		//Output file names
         String outputlog=prefix+"_Meta_log.txt";
         
         // The first index is the outcome slot. Slots 0–3 hold the single statistics (Q, BDT,
         // Mantel, DSL), and slots 4–19 hold the four joint above/below outcomes of each pair.
         // This order must match the m indices used in the counting loop.
         String[][] outputfile=new String[filenum][thres.length];
         String tmplog="tmp_log.txt";
		 BufferedWriter[][] bw1=new BufferedWriter[filenum][thres.length];
		 for(int i=0;i<thres.length;i++){
			 outputfile[0][i]=prefix+"_GridQ_"+thres[i]+".txt";
			 outputfile[1][i]=prefix+"_GridBDT_"+thres[i]+".txt";
			 outputfile[2][i]=prefix+"_GridMant_"+thres[i]+".txt";
			 outputfile[3][i]=prefix+"_GridDSL_"+thres[i]+".txt";
			 
			 outputfile[4][i]=prefix+"_Grid_Q+Mant+_"+thres[i]+".txt";
			 outputfile[5][i]=prefix+"_Grid_Q+Mant-_"+thres[i]+".txt";
			 outputfile[6][i]=prefix+"_Grid_Q-Mant+_"+thres[i]+".txt";
			 outputfile[7][i]=prefix+"_Grid_Q-Mant-_"+thres[i]+".txt";  
			 
			 outputfile[8][i]=prefix+"_Grid_Q+DSL+_"+thres[i]+".txt";
			 outputfile[9][i]=prefix+"_Grid_Q+DSL-_"+thres[i]+".txt";
			 outputfile[10][i]=prefix+"_Grid_Q-DSL+_"+thres[i]+".txt";
			 outputfile[11][i]=prefix+"_Grid_Q-DSL-_"+thres[i]+".txt";  
			 
			 
			 outputfile[12][i]=prefix+"_Grid_BDT+Mant+_"+thres[i]+".txt";
			 outputfile[13][i]=prefix+"_Grid_BDT+Mant-_"+thres[i]+".txt";
			 outputfile[14][i]=prefix+"_Grid_BDT-Mant+_"+thres[i]+".txt";
			 outputfile[15][i]=prefix+"_Grid_BDT-Mant-_"+thres[i]+".txt";  
			 
			 outputfile[16][i]=prefix+"_Grid_BDT+DSL+_"+thres[i]+".txt";
			 outputfile[17][i]=prefix+"_Grid_BDT+DSL-_"+thres[i]+".txt";
			 outputfile[18][i]=prefix+"_Grid_BDT-DSL+_"+thres[i]+".txt";
			 outputfile[19][i]=prefix+"_Grid_BDT-DSL-_"+thres[i]+".txt"; 
			 
			 BufferedWriter bw0=null;
	         for(int j=0;j<filenum;j++){
	        	 bw1[j][i]=null;
	         }
	         BufferedWriter bw2 =null;
		 }

		//setting seed
		 int seed=0;
		 // A seed of 0, the default, draws a random seed in [0, 10^7). The seed is written to the
		 // log so the run can be repeated with -seed.
		 if(seedgiven==0){
	        int x=10000000;
	   	    seed=(int) (x*Math.random());
		 }else{
	   	    seed=seedgiven;
		 }
		 mz = new MersenneTwisterFast(seed);
		 
		 //read input file
		 String inputfilelog=prefix+"_log.txt";
		 
		 byte df=1;
		 ChiSquaredDistributionImpl chidf1=new ChiSquaredDistributionImpl(df);
		 
		 //read files
	     try{
	    	 //header
	    	 String[][] data=FileTools.readDatFileIOStringTABString(inputfilelog);
	    	 
	    	 //log
	         int numGroup=Integer.parseInt(data[2][1]);
	         // Rows 2, 3 and 4 of the tab-separated log, column 1, hold the group count, the grid
	         // count and the stored-SNP count.
	         int AFgrids=Integer.parseInt( data[3][1]);
	         int numStoreSNP=Integer.parseInt(data[4][1]);
	         
	         //store data
	         int[][][][] StoreData=new int[numGroup][AFgrids][numStoreSNP][4];
	         String[] inputfile=new String[numGroup];
	         
	         // Each data row is grid index, SNP index and four integers; both indices must lie
	         // within AFgrids and numStoreSNP, or the store throws.
	         for(int i=0;i< numGroup;i++){
	        	 inputfile[i]=prefix+"_data_"+i+".txt";
	        	 int[][] tmpData=FileTools.readDatFileIOStringTABint(inputfile[i]);
	        	 
	        	 for(int j=0;j<tmpData.length;j++){
	        		 StoreData[i][tmpData[j][0]][tmpData[j][1]][0]=tmpData[j][2];
	        		 StoreData[i][tmpData[j][0]][tmpData[j][1]][1]=tmpData[j][3];
	        		 StoreData[i][tmpData[j][0]][tmpData[j][1]][2]=tmpData[j][4];
	        		 StoreData[i][tmpData[j][0]][tmpData[j][1]][3]=tmpData[j][5];
	        	 }
	         }
	         
	         //outfile
	         BufferedWriter bw0= new BufferedWriter(new FileWriter(outputlog));
	         // All 20 writers for every threshold are opened before any counting; each threshold's
	         // set is closed once its matrices are written.
	         for(int i=0;i<thres.length;i++){
		         for(int j=0;j<filenum;j++){
		        	 bw1[j][i]=new BufferedWriter(new FileWriter(outputfile[j][i]));
		        	
		         }
	         }

	         
	         BufferedWriter bw2 =new BufferedWriter(new FileWriter(tmplog));
	          //log file
	         
	         out="Log file of MetaAnalysisGrids.java\nprefix\t"+prefix+"\nInput Logfile:\t"+inputfilelog+"\nAF grids:\t"+AFgrids+"\nNo. storeSNPs:\t";
	         out+=numStoreSNP+"\nGroup:\t"+numGroup+"\nNo. BootSNPs:\t"+numBoot+"\nThresholds:\t";
	         for(int i=0;i<thres.length;i++){
	             out+=thres[i]+"\t";
	             // The alpha is logged first and then replaced in place by its one-df chi-square
	             // critical value; for example, 0.05 becomes about 3.841. All later comparisons
	             // use this value.
	             thres[i]=chidf1.inverseCumulativeProbability(1.0-thres[i]); 
	         }
	         out+="\nseed:\t"+seed+"\nStarted at:"+"\t"+Tools.GetTime()+"\n";
	         FileTools.out3File(bw0, out);
	         
	         //Bootversions
	         int[][] array=new int[2][4];
	         int[] BootArray1=new int[numBoot];
	         int[] BootArray2=new int[numBoot];
	         double[] meta=new double[22];
	         double[] metaValue=new double[4];
	         // CountGrids[j][k][m] counts outcome m for group-0 grid j against group-1 grid k. It
	         // is reused for every threshold.
	         double[][][] CountGrids=new double[AFgrids][AFgrids][filenum];
	         
			 // Counts start at zero here and are reset as each threshold's results are written
			 // out.
			 for(int j=0;j<AFgrids;j++){
				 for(int m=0;m<filenum; m++){
					 for(int k=0;k<AFgrids;k++){
						 CountGrids[j][k][m]=0.0;
					 }
				 }
			 }
			 
	         for(int i=0;i<thres.length;i++){
	        	 
				 for(int j=0;j<AFgrids;j++){
					 for(int k=0;k<AFgrids;k++){
				         // Fresh resampled index arrays are drawn for every grid pair, one per
				         // group, so the two groups are sampled independently. The values index
				         // the SNP axis of StoreData.
				         BootArray1=ArrayTools.BootArray2(numStoreSNP, numBoot, mz);
				         BootArray2=ArrayTools.BootArray2(numStoreSNP, numBoot, mz);
					for(int l=0;l<numBoot;l++){
						//set array
						array[0][0]=StoreData[0][j][BootArray1[l]][0];
						array[0][1]=StoreData[0][j][BootArray1[l]][1];
						array[0][2]=StoreData[0][j][BootArray1[l]][2];
						array[0][3]=StoreData[0][j][BootArray1[l]][3];
						array[1][0]=StoreData[1][k][BootArray2[l]][0];
						array[1][1]=StoreData[1][k][BootArray2[l]][1];
						array[1][2]=StoreData[1][k][BootArray2[l]][2];
						array[1][3]=StoreData[1][k][BootArray2[l]][3];
						
    
						//meta-analysis statistics
						meta=StatTools.MetaTest(array);
						
	
						// MetaTest output positions 5, 21, 1 and 7 are used. Each is compared with
						// the chi-square critical value, so each is treated as a one-df statistic.
						metaValue[0]=meta[5];//Q-value
						metaValue[1]=meta[21];//BDT value
						metaValue[2]=meta[1];
						metaValue[3]=meta[7];

						
						
						
						
						// Slots 0–3 count each statistic reaching the threshold on its own. In the
						// joint blocks, "+" means at or above the threshold (>=) and "-" means
						// below. For finite values the four cases of each block exclude one
						// another, so each block of four adds up to numBoot for a grid pair.
						for(int m=0;m<4;m++){
							if(metaValue[m]>=thres[i]){
								CountGrids[j][k][m]++;
							}
						}
						//Q and Mantel
						if((metaValue[0]>=thres[i])&&(metaValue[2]>=thres[i])){//Q:1,Mantel:1
							CountGrids[j][k][4]++;
						}
						if((metaValue[0]>=thres[i])&&(metaValue[2]<thres[i])){//Q:1,Mantel:-1
							CountGrids[j][k][5]++;
						}
						if((metaValue[0]<thres[i])&&(metaValue[2]>=thres[i])){//Q:-1,Mantel:1
							CountGrids[j][k][6]++;
						}
						if((metaValue[0]<thres[i])&&(metaValue[2]<thres[i])){//Q:-1,Mantel:-1
							CountGrids[j][k][7]++;
						}
						

						//Q and DSL
						if((metaValue[0]>=thres[i])&&(metaValue[3]>=thres[i])){//Q:1,DSL:1
							CountGrids[j][k][8]++;
						}
						if((metaValue[0]>=thres[i])&&(metaValue[3]<thres[i])){//Q:1,DSL:-1
							CountGrids[j][k][9]++;
						}
						if((metaValue[0]<thres[i])&&(metaValue[3]>=thres[i])){//Q:-1,DSL:1
							CountGrids[j][k][10]++;
						}
						if((metaValue[0]<thres[i])&&(metaValue[3]<thres[i])){//Q:-1,DSL:-1
							CountGrids[j][k][11]++;
						}
						
						
						
						
						//BDT and Mantel
						if((metaValue[1]>=thres[i])&&(metaValue[2]>=thres[i])){//BDT:1,Mantel:1
							CountGrids[j][k][12]++;
						}
						if((metaValue[1]>=thres[i])&&(metaValue[2]<thres[i])){//BDT:1,Mantel:-1
							CountGrids[j][k][13]++;
						}
						if((metaValue[1]<thres[i])&&(metaValue[2]>=thres[i])){//BDT:-1,Mantel:1
							CountGrids[j][k][14]++;
						}
						if((metaValue[1]<thres[i])&&(metaValue[2]<thres[i])){//BDT:-1,Mantel:-1
							CountGrids[j][k][15]++;
						}
						
						

						//BDT and DSL
						if((metaValue[1]>=thres[i])&&(metaValue[3]>=thres[i])){//BDT:1,DSL:1
							CountGrids[j][k][16]++;
						}
						if((metaValue[1]>=thres[i])&&(metaValue[3]<thres[i])){//BDT:1,DSL:-1
							CountGrids[j][k][17]++;
						}
						if((metaValue[1]<thres[i])&&(metaValue[3]>=thres[i])){//BDT:-1,DSL:1
							CountGrids[j][k][18]++;
						}
						if((metaValue[1]<thres[i])&&(metaValue[3]<thres[i])){//BDT:-1,DSL:-1
							CountGrids[j][k][19]++;
						}
					}
				}
					 // Progress is printed to standard output after each group-0 grid is finished.
					 System.out.println(j);
			 	}
				 for(int j=0;j<AFgrids;j++){
						 for(int m=0;m<filenum; m++){
							 out="";
							 for(int k=0;k<AFgrids;k++){
					             // Counts become proportions of numBoot, so 500 of 10000 gives
					             // 0.05. Line j of file m holds one value per group-1 grid k.
					             // Resetting here lets the next threshold start from zero.
					             out+=CountGrids[j][k][m]/numBoot+"\t";
					             CountGrids[j][k][m]=0.0;
							}
					        out+="\n";
					        FileTools.out3File(bw1[m][i],out);
						 }
				 }
				 
				 for(int m=0;m<filenum;m++){
					 bw1[m][i].close();
				 }
	         }
		         out="Ended at:\t"+Tools.GetTime()+"\n";
		         FileTools.out3File(bw0, out);
		        //close
		        bw0.close();
		     	bw2.close();
		     	FileTools.FileDelete(tmplog);
		     	
	         
	         
	      }catch(Exception e){
	    	  // Any read, parse or write failure is printed to standard output and main returns.
	    	  System.out.println(e);
	      }	
		 
		
	
	
	 }
	
}
