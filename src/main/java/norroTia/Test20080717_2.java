/*
 * Runs MultiMarkerLD on two fixed tables, 4 markers and then 3 markers. In each table four
 * haplotypes carry 0.25 and the rest carry 0. Each run prints the result fields on one line and
 * then calls Print with tab and newline separators.
 */
package norroTia;

public class Test20080717_2 {

	public static void main(String[] args) {
			int[][] h;
			h=new int[16][];
			h[0]=new int[]{0,0,0,0};
			h[1]=new int[]{0,0,0,1};h[2]=new int[]{0,0,1,0};h[3]=new int[]{0,0,1,1};
			h[4]=new int[]{0,1,0,0};h[5]=new int[]{0,1,0,1};h[6]=new int[]{0,1,1,0};
			h[7]=new int[]{0,1,1,1};h[8]=new int[]{1,0,0,0};h[9]=new int[]{1,0,0,1};
			h[10]=new int[]{1,0,1,0};h[11]=new int[]{1,0,1,1};h[12]=new int[]{1,1,0,0};
			h[13]=new int[]{1,1,0,1};h[14]=new int[]{1,1,1,0};h[15]=new int[]{1,1,1,1};		

			// Nonzero entries are at indices 0, 3, 12 and 15, i.e. haplotypes 0000, 0011, 1100 and
			// 1111, summing to 1.
			double hf[]=new double[]{
					0.25,0,0,
					0.25,0,0,
					0,0,0,
					0,0,0,

					0.25,0,
					0,0.25};		
				
				MultiMarkerLD multi=new MultiMarkerLD(h,hf);
				System.out.println(multi.ratioLD2c+"\t"+multi.chi+"\t"+multi.ratioLD+"\t"+multi.ratioLDc+"\t"+multi.ratioLD2c);
				multi.Print("\t","\n");
				
				//second test
				int[][] h2;
				
				h2=new int[8][];
				h2[0]=new int[]{0,0,0};
				h2[1]=new int[]{0,0,1};h2[2]=new int[]{0,1,0};h2[3]=new int[]{0,1,1};
				h2[4]=new int[]{1,0,0};h2[5]=new int[]{1,0,1};h2[6]=new int[]{1,1,0};
				h2[7]=new int[]{1,1,1};

				// Nonzero at indices 0, 3, 4 and 7, i.e. haplotypes 000, 011, 100 and 111.
				double hf2[]=new double[]{0.25,0,0,0.25,0.25,0,0,0.25};		
					
				MultiMarkerLD multi2=new MultiMarkerLD(h2,hf2);
				System.out.println(multi2.ratioLD2c+"\t"+multi2.chi+"\t"+multi2.ratioLD+"\t"+multi2.ratioLDc+"\t"+multi2.ratioLD2c);
				multi2.Print("\t","\n");
		
		

	}

}
