/*
 * Builds a full 7-marker haplotype table. Five listed haplotypes get the given frequencies and
 * every other haplotype gets 0. It then runs MultiMarkerLDEnt on the table and prints its result
 * fields.
 */
package norroTia;

import Tool.CheckTools;
import Tool.PlotTools;

public class multiSNPLDarbitraFreq {

	public static void main(String[] args) {
		int NumSNP=7;
		int[][] preHaplo;
		double[] preFreq;
		
		preHaplo=new int[5][];
		preHaplo[0]=new int[]{1,1,1,1,1,1,1};
		preHaplo[1]=new int[]{0,1,0,0,1,0,1};
		preHaplo[2]=new int[]{0,1,0,0,1,1,1};
		preHaplo[3]=new int[]{0,0,0,0,1,1,1};
		preHaplo[4]=new int[]{0,0,0,0,0,1,0};

		
		preFreq=new double[]{0.25,0.2667,0.2667,0.008,0.2083};
		
		int[][] Haplo=HaploTools.Makehaplotype(NumSNP);
		int NumHaplo=Haplo.length;
		
		double[] Freq=new double[Haplo.length];
		int[] tmp1=new int[NumSNP];
		int[] tmp2=new int[NumSNP];
		// Each of the 2^7=128 haplotypes is compared with every listed one. If preHaplo held a
		// duplicate, the later entry's frequency would win.
		for(int i=0;i<NumHaplo;i++){
			Freq[i]=0;
			// Copies the rows into fixed buffers so IdenticalCheck always compares two arrays of
			// length NumSNP.
			for(int j=0;j<NumSNP;j++){tmp1[j]=Haplo[i][j];}
			for(int k=0;k<preHaplo.length;k++){
				for(int j=0;j<NumSNP;j++){
					tmp2[j]=preHaplo[k][j];
				}
				if(CheckTools.IdenticalCheck(tmp1,tmp2)){
					Freq[i]=preFreq[k];
				}
			}
		}

		PlotTools.Array2(Haplo);
		PlotTools.Array(Freq);
		
		MultiMarkerLDEnt LDEnt=new MultiMarkerLDEnt(Haplo,Freq);
		
		String out=LDEnt.chi+"\t"+LDEnt.SB+"\t"+LDEnt.SE+"\t"+LDEnt.epsi+"\t"+
		    LDEnt.epsiP+"\n";
		System.out.println(out);
		

	}

}
