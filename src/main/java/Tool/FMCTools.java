/*
 * Collapses count rows into distinct 2x2 margin sets and, for each set, writes a count-weighted
 * distribution from StatTools, pooling entries past given thresholds. ShrinkArray encodes rows as
 * long keys, sorts and counts them, and decodes them to {R1,R2,C1,C2,count}, which OutputTheoDist
 * consumes. The Sum methods read a two-column file, order it, turn column 0 into a normalised
 * cumulative fraction and write it. AlphaCheck, QuantCheck or LamdaCheck then search that
 * fraction.
 */
package Tool;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class FMCTools {

	public static void main(String[] args){
	
		double thresP=Math.pow(10, -10);
		double thresC=41.82146;
				
		int maxN=5000;
		double[] LogFact=new double[maxN*2+1];
		// The log-factorial table is filled once and passed into every StatTools call instead of
		// being recomputed for each table.
		for(int i=0;i<maxN*2+1;i++)LogFact[i]=Tools.factlog(i);
		
		BufferedWriter[] bw=new BufferedWriter[2];
		
		try{
			
			bw[0]=new BufferedWriter(new FileWriter("FMC_Fisher.txt"));
			bw[1]=new BufferedWriter(new FileWriter("FMC_Chi.txt"));
			
			// input
			
			short[][] data=FileTools.readDatFileIOStringTABshort("test_countdata.txt");
			int[][] array2=ShrinkArray(data);
			PlotTools.Array2(array2);
			
			OutputTheoDist(array2, LogFact, thresP,thresC,bw[0],bw[1]);
			
			bw[0].close();
			bw[1].close();
			
		}catch(Exception e){System.out.println(e);}
		
		}//end of main
	
	
	/**
	 * Each row must be {R1,R2,C1,C2,count}; column 0 of each StatTools row is scaled by count, so
	 * repeated margin sets are weighted instead of recomputed.
	 */
	public static void OutputTheoDist(int[][] array,double[] LogFact,double thresP,double thresC,BufferedWriter bw1,BufferedWriter bw2){
		
		int len=array.length;
		
		int[] tmparray=new int[4];
		String out="";
		double[] ThresArrayP={0,thresP};
		double[] ThresArrayC={0,thresC};
		
		for(int i=0;i<len;i++){
			
			for(int j=0;j<4;j++)tmparray[j]=array[i][j];
			
			double[][] List=StatTools.TheoDistMarginal2x2(tmparray, LogFact);
			int tmplen=List.length;
			
			for(int j=0;j<tmplen;j++){
				List[j][0]=List[j][0]*array[i][4];
				
				// Rows whose column 1 is above thresP are written one by one; the rest are pooled
				// into ThresArrayP[0], written as one line with the threshold after each table,
				// then reset.
				if(List[j][1]>ThresArrayP[1]){
					out=List[j][0]+"\t"+List[j][1]+"\n";
					FileTools.out3File(bw1, out);
				}else{
					ThresArrayP[0]=ThresArrayP[0]+List[j][0];
				}
				
				// Column 2 works the other way: values below thresC are written individually and
				// negated, and the rest are pooled the same way.
				if(List[j][2]<ThresArrayC[1]){
					out=List[j][0]+"\t"+(List[j][2]*(-1))+"\n";
					FileTools.out3File(bw2, out);
				}else{
					ThresArrayC[0]=ThresArrayC[0]+List[j][0];
				}
				
			}//end of j
			out=ThresArrayP[0]+"\t"+ThresArrayP[1]+"\n";
			FileTools.out3File(bw1, out);
			ThresArrayP[0]=0;
			
			out=ThresArrayC[0]+"\t"+(ThresArrayC[1]*(-1))+"\n";
			FileTools.out3File(bw2, out);
			ThresArrayC[0]=0;
		}//end of i
	}
	
	public static void OutputTheoDistOnlyFish(int[][] array,double[] LogFact,double thresP,BufferedWriter bw1){
		
		int len=array.length;
		
		int[] tmparray=new int[4];
		String out="";
		double[] ThresArrayP={0,thresP};
		
		for(int i=0;i<len;i++){
			
			for(int j=0;j<4;j++)tmparray[j]=array[i][j];
			
			double[][] List=StatTools.TheoDistMarginal2x2OnlyFish(tmparray, LogFact);
			int tmplen=List.length;
			
			for(int j=0;j<tmplen;j++){
				// Uses the same weighting and pooling as OutputTheoDist, with only the column 1
				// test.
				List[j][0]=List[j][0]*array[i][4];
				
				if(List[j][1]>ThresArrayP[1]){
					out=List[j][0]+"\t"+List[j][1]+"\n";
					FileTools.out3File(bw1, out);
				}else{
					ThresArrayP[0]=ThresArrayP[0]+List[j][0];
				}
				
			}//end of j
			out=ThresArrayP[0]+"\t"+ThresArrayP[1]+"\n";
			FileTools.out3File(bw1, out);
			ThresArrayP[0]=0;
			
		}//end of i
	}
	
	public static int[][] ShrinkArray(short[][] array){
		
		int len=array.length;
		long[] key=new long[len];
		for(int i=0;i<len;i++){
			key[i]=ChangeToLong(array[i]);
		}
		
		Quicksort.sortLong(key);
		// Sorting puts equal keys side by side, so counting changes between neighbours gives the
		// distinct count; the array must be non-empty, since MakeUniqueArrayLong reads index 0.
		int truelen=UniqueCountLong(key);
		long[][] Uniquekey=MakeUniqueArrayLong(key,truelen);
		
		int[][] ret=ReturnToInt(Uniquekey);
		
		return ret;
	}
	
	public static long ChangeToLong(short[] array){
		long ret=0;
		
		int[] Margin=new int[4];
		
		// Each cell is twice one entry plus a shared one, so every input row needs at least six
		// entries.
		int a=array[0]*2+array[1];
		int b=array[2]*2+array[1];
		int c=array[3]*2+array[4];
		int d=array[5]*2+array[4];
		
		int N=a+b+c+d;
		
		Margin[0]=a+b;
		Margin[1]=c+d;
		Margin[2]=a+c;
		Margin[3]=b+d;
		
		Margin=Tools.NormalSort1arrayInt(Margin);
		
		// The key packs the total and the first two sorted margins into decimal fields, which
		// holds while margins stay below 10000; N=20 with margins 5 and 8 gives 2000080005, and
		// rows with equal keys share margins.
		ret=(long)100000000*(long)N+(long)10000*(long)Margin[1]+(long)Margin[0];
				
		return ret;
	}
	
	public static int UniqueCountLong(long[] array){
		int ret=1;
		for(int i=0;i<array.length-1;i++){
			if(array[i]!=array[i+1])ret++;
		}
		return ret;
	}
	
	public static long[][] MakeUniqueArrayLong(long[] array,int truelen){
		long[][] ret=new long[truelen][2];
		for(int i=0;i<truelen;i++)ret[i][1]=0;

		ret[0][0]=array[0];
		ret[0][1]=1;
		int counter=0;
		for(int i=0;i<array.length-1;i++){
			if(array[i]!=array[i+1]){
				counter++;
				ret[counter][0]=array[i+1];
				ret[counter][1]=ret[counter][1]+1;
			}else{
				ret[counter][1]=ret[counter][1]+1;
			}
		}
		return ret;
	}
	
	public static int[][] ReturnToInt(long[][] array){
		int len=array.length;
		int[][] ret=new int[len][5];
		for(int i=0;i<len;i++){
			int N=(int)(array[i][0]/100000000);
			int R1=(int)(array[i][0]%10000);
			// Decodes the packed key: 2000080005 gives N=20, R1=5 and C1=8, then R2=15 and C2=12.
			int C1=(int)(((array[i][0]%100000000)-R1)/10000);
			int R2=N-R1;
			int C2=N-C1;
			ret[i][0]=R1;
			ret[i][1]=R2;
			ret[i][2]=C1;
			ret[i][3]=C2;
			ret[i][4]=(int)array[i][1];
		}
		return ret;
	}
	
	public static double[] MakeSumFile(String filepath,BufferedWriter bw1,double[] lamda)throws IOException{
		
		double[][] tmparray=FileTools.readDatFileIOStringTAB(filepath);
		
		Quicksort.sortDouble2_2(tmparray);
			
		// A running sum, then division by the last value, turns column 0 into a cumulative
		// fraction that ends at 1.
		for(int j=1;j<tmparray.length;j++)tmparray[j][0]=tmparray[j][0]+tmparray[j-1][0];
		
		double sum=tmparray[tmparray.length-1][0];
		for(int j=0;j<tmparray.length;j++)tmparray[j][0]=tmparray[j][0]/sum;
		
		for(int j=0;j<tmparray.length;j++){
			String out=tmparray[j][0]+"\t"+tmparray[j][1]+"\n";
			FileTools.out3File(bw1, out);
		}
		
		double[] ret=LamdaCheck(tmparray,lamda);
		
		return ret;
	}
	
	public static double[] MakeSumFileAlpha(String filepath,BufferedWriter bw1,double[] alpha)throws IOException{
		
		double[] ret=new double[alpha.length+1];
		
		double[] tmp=new double[alpha.length];
		double[][] tmparray=FileTools.readDatFileIOStringTAB(filepath);
		
		Quicksort.sortDouble2_2(tmparray);
			
		for(int j=1;j<tmparray.length;j++)tmparray[j][0]=tmparray[j][0]+tmparray[j-1][0];
		
		double sum=tmparray[tmparray.length-1][0];
		for(int j=0;j<tmparray.length;j++)tmparray[j][0]=tmparray[j][0]/sum;
		
		for(int j=0;j<tmparray.length;j++){
			String out=tmparray[j][0]+"\t"+tmparray[j][1]+"\n";
			FileTools.out3File(bw1, out);
		}
		
		tmp=AlphaCheck(tmparray,alpha);
		for(int i=0;i<alpha.length;i++)ret[i]=tmp[i];
		ret[alpha.length]=QuantCheck(tmparray, 0.5);
		
		return ret;
	}
	
	public static double[] MakeSumFileAlphaPlot(String filepath,BufferedWriter bw1,double[] alpha,double[] plotk,BufferedWriter bw2)throws IOException{
		
		double[] ret=new double[alpha.length+1];
		double[] tmp=new double[alpha.length];
		
		double[] plot=new double[plotk.length];
		int counter=0;
		int len=plotk.length;
	
		double[][] tmparray=FileTools.readDatFileIOStringTAB(filepath);
		
		Quicksort.sortDouble2_2(tmparray);
			
		for(int j=1;j<tmparray.length;j++)tmparray[j][0]=tmparray[j][0]+tmparray[j-1][0];
		
		double sum=tmparray[tmparray.length-1][0];
		for(int j=0;j<tmparray.length;j++)tmparray[j][0]=tmparray[j][0]/sum;
		
		for(int j=0;j<tmparray.length;j++){
			String out=tmparray[j][0]+"\t"+tmparray[j][1]+"\n";
			
			FileTools.out3File(bw1, out);
			
			boolean iter=true;
			while(iter){
				if(counter<len){
					// Writes every plotk value lying between the previous and current cumulative
					// fraction, so several can land on one row; at j=0 only an exact match passes,
					// and plotk must rise because scanning stops at the first miss.
					if(tmparray[j][0]>=plotk[counter]&&tmparray[Math.max(j-1,0)][0]<=plotk[counter]){
						plot[counter]=tmparray[j][1];
						out=plotk[counter]+"\t"+plot[counter]+"\n";
						FileTools.out3File(bw2, out);
						counter++;
					}else{
						iter=false;
					}
				}else{
					iter=false;
				}
			}
			
		}
			
		tmp=AlphaCheck(tmparray,alpha);
		for(int i=0;i<alpha.length;i++)ret[i]=tmp[i];
		ret[alpha.length]=QuantCheck(tmparray, 0.5);
		
		return ret;
	}
	
	public static double QuantCheck(double[][] data,double thres){
		double ret=0;
		for(int i=data.length-1;i>0;i--){
			// Scans up from the last row for the pair that brackets thres: with cumulative values
			// 0.2, 0.6, 1.0 and thres 0.5 it returns row 1's column 1, and 0 if no pair matches.
			if(data[i][0]>=thres&&data[i-1][0]<=thres){
				ret=data[i][1];
				i=0;
			}
		}
		
		return ret;
	}
	
	public static double[] AlphaCheck(double[][] data,double[] alpha){
		double[] ret=new double[alpha.length];
		int counter=0;
		for(int i=0;i<data.length;i++){
			// Each alpha takes the first row after the previous match whose column 1 exceeds it;
			// alphas left unmatched stay 0.
			if(data[i][1]>alpha[counter]){
				ret[counter]=data[i][0];
				counter++;
				if(counter==alpha.length){
					i=data.length;
				}
			}
		}
		return ret;
	}
	
	public static double[] LamdaCheck(double[][] data,double[] lamda){
		double[] ret=new double[lamda.length];
		int counter=lamda.length-1;
		for(int i=data.length-1;i>0;i--){
			// lamda is handled from its last entry downward, and each match records column 1.
			if(data[i][0]>=lamda[counter]&&data[i-1][0]<=lamda[counter]){
				ret[counter]=data[i][1];
				counter--;
				// stay on the same row so it is tested against the next lower lamda
				i++;
				if(counter<0){
					i=0;
				}
			}
		}
		return ret;
	}
	
}
