/*
 * For each marker count from nsMin to nsMax, writes MultiMarkerLD and MultiMarkerLDEnt results to
 * a text file. Frequencies move in 101 steps from uniform to all mass on the all-0 and all-1
 * haplotypes. The file gets one header line and then one block of rows per marker count.
 */
package norroTia;

import Tool.FileTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class multiSNPLDdecayuniform {

	public static void main(String[] args) {
		int nsMin=2;
		int nsMax=5;
		int repeat=100;
		String outfile="test";
		
		String out="";
		
		// A flag must be followed by its value. The clamps keep nsMin at least 2 and nsMax at
		// least nsMin.
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-MinSNP")){
				nsMin=Integer.parseInt(args[i+1]);
			}if(nsMin<2){nsMin=2;}
			if(args[i].equals("-MaxSNP")){
				nsMax=Integer.parseInt(args[i+1]);
			}if(nsMax<=nsMin){nsMax=nsMin;}
			if(args[i].equals("-out")){outfile=args[i+1];}
		}

		int ns[]=new int[nsMax-nsMin+1];
		for(int i=0;i<ns.length;i++){
			ns[i]=nsMin+i;
		}
		
		// With the defaults this gives "test2_5.txt".
		outfile=outfile+(nsMin)+"_"+nsMax+".txt";
		BufferedWriter bw[]=new BufferedWriter[1];
		bw[0]=null;
		
		
		try{
			
			bw[0]=new BufferedWriter(new FileWriter(outfile));
			out="SNP\tunit\tLDk\tLD2\tSB\tSE\tepsiron\tepsiron'\n";
			FileTools.out3File(bw[0], out);
			
			for(int i=0;i<ns.length;i++){
				out="";
				int[][] h;
				h=HaploTools.Makehaplotype(ns[i]);
				double hf[]=new double[h.length];
				
				double hfunit=1.0/(double)(h.length);
				for(int j=0;j<repeat+1;j++){
					double unit=(double)j/(double)(repeat);
					// The ends get hfunit*((nh/2-1)*unit+1) and the middle entries get
					// hfunit*(1-unit), which sums to 1. For ns=2 and unit=0.5: ends 0.375, middle
					// 0.125. At unit=1 each end holds 0.5.
					hf[0]=hfunit*((h.length/2-1)*unit+1);
					hf[h.length-1]=hfunit*((h.length/2-1)*unit+1);
					for(int k=1;k<h.length-1;k++){
						hf[k]=hfunit*(1-unit);
					}		
					
					MultiMarkerLD LD=new MultiMarkerLD(h,hf);
					MultiMarkerLDEnt LDEnt=new MultiMarkerLDEnt(h,hf);				
					out+=(ns[i])+"\t"+unit+"\t"+LD.chi+"\t"+LDEnt.chi2+"\t"+LDEnt.SB+"\t"+LDEnt.SE+"\t"+LDEnt.epsi+"\t"+LDEnt.epsiP+"\n";
			
				}
				FileTools.out3File(bw[0], out);
			}
			bw[0].close();
		}catch(Exception e){
			System.out.println("Error");
			System.out.println(e);
		}
		
		
	
	}
	
	/**
	 * Counts from 0 to 2^ns-1 in binary, with carry from the last column forward. For ns=2 this
	 * gives {0,0},{0,1},{1,0},{1,1}.
	 */
	public static int[][] Makehaplotype(int ns){
		int nh=(int)Math.pow(2,ns);
		int[][] ret=new int[nh][ns];
		
		for(int i=1;i<ret.length;i++){
			ret[i][ns-1]=ret[i-1][ns-1]+1;
			
			for(int j=ns-1;j>0;j--){
				// A column reaching 2 wraps to 0 and carries 1 into the column to its left.
				// Otherwise the left column copies the previous row.
				if(ret[i][j]==2){
					ret[i][j]=0;
					ret[i][j-1]=ret[i-1][j-1]+1;
				}else{
					ret[i][j-1]=ret[i-1][j-1];
				}
			}
			
		}
		return ret;
	}
}
