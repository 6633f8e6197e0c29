/*
 * For each haplotype count nh from 2 to 4, and each SNP count ns from the smallest that can tell
 * nh haplotypes apart up to 9, builds an nh-by-ns 0/1 haplotype matrix with equal weights. Each
 * matrix is scored with MultiMarkerLD, and one tab-separated line per case is printed and written
 * to out.txt.
 */
package norroTia;

import DordeVio.MiscUtilX;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class EvenHaploFreqSim {
	
	
	public static void main(String[] args) throws IOException{
		BufferedWriter bw[] = new BufferedWriter[1];
					
		String outfile = "out.txt";

		bw[0]= new BufferedWriter(new FileWriter(outfile));

		
		int nmax = 10;
		int nmin = 1;
		int interval = 1;
		boolean intervalKasoku = false;
		int minHsLn = 1;
		int maxHsLn = 2;

		
		int minimumHs = (int)Math.pow(2, minHsLn);
		int maximumHs = (int)Math.pow(2, maxHsLn);
		
		
		for(int z=minimumHs; z<=maximumHs; z++){
			//nhはzとする
			double[] hfx = new double[z];
			for(int z1=0; z1<hfx.length; z1++){
				//まずはすべてランダム
				hfx[z1] = Math.random();
				
				// Overwrites the random draw, so every haplotype has the same weight before
				// MiscUtilX.standard.
				hfx[z1] = 1;
			}
			
			
			//基準化
			MiscUtilX.standard(hfx);
			//haplotype frequency
			

			int minNs;
			// Smallest ns with 2^ns >= z: for z=3 the log gives 1, and because 2^1=2<3 it is
			// raised to 2.
			minNs = (int)(Math.log(z) / Math.log(2));
			//Log2M＜=Ns  整数Logにするので繰り上がる
			int tmp = (int) Math.pow(2, minNs);
			if(tmp < z){
				minNs = minNs + 1;
			}

			
			double clf;
			if(intervalKasoku){
				clf = Math.max(nmin, minNs);
			}else{
				clf = 1;
			}
			
			for(int z1 = Math.max(nmin, minNs); z1<nmax; z1=(int)(z1+interval*clf)){
			
				int ns = z1;
					
				//一応
				int nh=z;
					
				int[][] ret = new int[nh][ns];

				//前半は2進数で数え上げ、後半は前半の反転で埋める
				int counter = 0;
				// Rows below nh/2 count up in binary with column 0 most significant; a column that
				// reaches 2 resets to 0 and carries into the column on its left.
				for(int i=1; i<ret.length/2.0;i++){
					ret[i][ns-1] = ret[i-1][ns-1]+1;
					counter = i;
					for(int j=ns-1; j>0; j--){
						if(ret[i][j]==2){
							ret[i][j] = 0;
							ret[i][j-1] = ret[i-1][j-1]+1;
						}else{
							ret[i][j-1] = ret[i-1][j-1];
						}

					}
				}
			
				// Row i becomes the complement of row nh-1-i, so for nh=3, ns=2 the rows are 00,
				// 01 and 11, with counter ending at 1.
				for(int i=ret.length-1; i>counter; i--){
					for(int j=0; j<ret[i].length; j++){
						int opposit = 0;
						if(ret[ret.length-1-i][j]==0){
							opposit = 1;
						}else{
							opposit = 0;
						}
						ret[i][j] = opposit;
					}
				}
				
				MultiMarkerLD mlx = new MultiMarkerLD(ret, hfx);
				//1/ns割り戻し
				double correchi = Math.pow(mlx.chi, (double)1/(double)mlx.ns);
				
				System.out.println("ns\t"+ns+"\t"+"nh\t"+nh+"\t"+mlx.chi+"\t"+"corChi\t"+correchi+"\t"+mlx.ratioLD+"\t"+mlx.ratioLD2+"\t"+mlx.ratioLDc+"\t"+mlx.ratioLD2c);
				bw[0].write("ns\t"+ns+"\t"+"nh\t"+nh+"\t"+mlx.chi+"\t"+"corChi\t"+correchi+"\t"+mlx.ratioLD+"\t"+mlx.ratioLD2+"\t"+mlx.ratioLDc+"\t"+mlx.ratioLD2c+"\n");

			}
			
		}
		
		
		bw[0].close();
		
		
	}
	
}
