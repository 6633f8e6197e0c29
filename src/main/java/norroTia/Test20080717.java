/*
 * Sweeps haplotype frequency tables for 3, 2, 4 and 5 markers through MultiMarkerLD. Each block
 * fills the shared array h with every 0/1 combination of its marker count. For 100 values of cPsi
 * from 0 to 0.99, it gives extra weight to the all-0 and all-1 haplotypes and takes it evenly from
 * the rest. Only the 5-marker block prints its results.
 */
package norroTia;

public class Test20080717 {

	public static void main(String[] args) {
		int[][] h;
		int repeat=100;
		double cPsi=0.2;
		{
			// Row i is i written in binary, most significant marker first, so index 0 is all zeros
			// and index 7 is all ones.
			h=new int[8][];
			h[0]=new int[]{0,0,0};
			h[1]=new int[]{0,0,1};h[2]=new int[]{0,1,0};h[3]=new int[]{0,1,1};
			h[4]=new int[]{1,0,0};h[5]=new int[]{1,0,1};h[6]=new int[]{1,1,0};
			h[7]=new int[]{1,1,1};
			for(int c=0;c<repeat;c++){
				// Overwrites the starting value 0.2, so cPsi runs 0, 0.01, …, 0.99 and never
				// reaches 1.
				cPsi=(double)c/(double)repeat;
				// The frequencies sum to 1 for any cPsi: 2*(3c+1)/8 + 6*(1-c)/8 = 1. At c=0.5 the
				// two ends get 0.3125 and the other six get 0.0625 each.
				double hf[]=new double[]{0.125*(3*cPsi+1),0.125*(-cPsi+1),0.125*(-cPsi+1),0.125*(-cPsi+1),0.125*(-cPsi+1),0.125*(-cPsi+1),0.125*(-cPsi+1),0.125*(3*cPsi+1)};		
				MultiMarkerLD multi=new MultiMarkerLD(h,hf);
			}
		}
		
		{
			// Replaces the 3-marker table in h; frequencies below follow the same pattern with
			// 2*(c+1)/4 + 2*(1-c)/4 = 1.
			h=new int[4][];
			h[0]=new int[]{0,0};
			h[1]=new int[]{0,1};h[2]=new int[]{1,0};
			h[3]=new int[]{1,1};
			
			for(int c=0;c<repeat;c++){
				cPsi=(double)c/(double)repeat;
				double hf[]=new double[]{0.25*(1*cPsi+1),0.25*(-1*cPsi+1),0.25*(-1*cPsi+1),0.25*(1*cPsi+1)};		
				MultiMarkerLD multi=new MultiMarkerLD(h,hf);
			}
			
		}
		
		{
			h=new int[16][];
			h[0]=new int[]{0,0,0,0};
			h[1]=new int[]{0,0,0,1};h[2]=new int[]{0,0,1,0};h[3]=new int[]{0,0,1,1};
			h[4]=new int[]{0,1,0,0};h[5]=new int[]{0,1,0,1};h[6]=new int[]{0,1,1,0};
			h[7]=new int[]{0,1,1,1};h[8]=new int[]{1,0,0,0};h[9]=new int[]{1,0,0,1};
			h[10]=new int[]{1,0,1,0};h[11]=new int[]{1,0,1,1};h[12]=new int[]{1,1,0,0};
			h[13]=new int[]{1,1,0,1};h[14]=new int[]{1,1,1,0};h[15]=new int[]{1,1,1,1};		
			for(int c=0;c<repeat;c++){
				cPsi=(double)c/(double)repeat;
				// The end weight 7c+1 is chosen so the 16 entries still sum to 1: 2*(7c+1) +
				// 14*(1-c) = 16.
				double hf[]=new double[]{
					0.0625*(+7*cPsi+1),0.0625*(-cPsi+1),
					0.0625*(-cPsi+1),0.0625*(-cPsi+1),
					0.0625*(-cPsi+1),0.0625*(-cPsi+1),
					0.0625*(-cPsi+1),0.0625*(-cPsi+1),
					0.0625*(-cPsi+1),0.0625*(-cPsi+1),
					0.0625*(-cPsi+1),0.0625*(-cPsi+1),
					0.0625*(-cPsi+1),0.0625*(-cPsi+1),
					0.0625*(-cPsi+1),0.0625*(+7*cPsi+1)};		
				MultiMarkerLD multi=new MultiMarkerLD(h,hf);
			}
		}
		
		
		{
			// Row i again encodes i in binary over five markers, so indices 0 and 31 are the all-0
			// and all-1 haplotypes weighted below.
			h=new int[32][];
			h[0]=new int[]{0,0,0,0,0};
			h[1]=new int[]{0,0,0,0,1};h[2]=new int[]{0,0,0,1,0};h[3]=new int[]{0,0,0,1,1};
			h[4]=new int[]{0,0,1,0,0};h[5]=new int[]{0,0,1,0,1};h[6]=new int[]{0,0,1,1,0};
			h[7]=new int[]{0,0,1,1,1};h[8]=new int[]{0,1,0,0,0};h[9]=new int[]{0,1,0,0,1};
			h[10]=new int[]{0,1,0,1,0};h[11]=new int[]{0,1,0,1,1};h[12]=new int[]{0,1,1,0,0};
			h[13]=new int[]{0,1,1,0,1};h[14]=new int[]{0,1,1,1,0};h[15]=new int[]{0,1,1,1,1};
			h[16]=new int[]{1,0,0,0,0};
			h[17]=new int[]{1,0,0,0,1};h[18]=new int[]{1,0,0,1,0};h[19]=new int[]{1,0,0,1,1};
			h[20]=new int[]{1,0,1,0,0};h[21]=new int[]{1,0,1,0,1};h[22]=new int[]{1,0,1,1,0};
			h[23]=new int[]{1,0,1,1,1};h[24]=new int[]{1,1,0,0,0};h[25]=new int[]{1,1,0,0,1};
			h[26]=new int[]{1,1,0,1,0};h[27]=new int[]{1,1,0,1,1};h[28]=new int[]{1,1,1,0,0};
			h[29]=new int[]{1,1,1,0,1};h[30]=new int[]{1,1,1,1,0};h[31]=new int[]{1,1,1,1,1};		
			for(int c=0;c<repeat;c++){
				cPsi=(double)c/(double)repeat;
				// Uses 15c+1 at both ends so that 2*(15c+1) + 30*(1-c) = 32 and the total stays 1.
				double hf[]=new double[]{
					0.03125*(+15*cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),	
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					
					
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),	
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(-cPsi+1),
					0.03125*(-cPsi+1),0.03125*(+15*cPsi+1)};		
				
				MultiMarkerLD multi=new MultiMarkerLD(h,hf);
				// Writes one tab-separated row per cPsi step; ratioLD2c appears in both the second
				// and the last column.
				System.out.println("cPsi\t"+cPsi+"\t"+multi.ratioLD2c+"\t"+multi.chi+"\t"+multi.ratioLD+"\t"+multi.ratioLDc+"\t"+multi.ratioLD2c);
			}
		}
		
		

	}
	

}
