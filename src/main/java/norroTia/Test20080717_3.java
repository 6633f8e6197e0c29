/*
 * Draws random allele frequencies for two markers and builds haplotype frequencies as products of
 * those allele frequencies. It then repeatedly samples N haplotypes from that distribution, runs
 * MultiMarkerLD on the observed proportions, and averages its result fields over the repeats.
 */
package norroTia;

import DordeVio.MiscUtilX;

public class Test20080717_3 {

	public static void main(String[] args) {
		double average=0;
		double averagec=0;
		double average2=0;
		double average2c=0;
		double averageChi=0;
		
		
		int repeat=10;
		double N=100;
		int ns=2;
		int nh;


		double af[][]=new double[ns][2];
		for(int i=0;i<af.length;i++){
			af[i][0]=Math.random();
			af[i][1]=1-af[i][0];
		}
		
		
		//s1 af[0][x], s2 af[1][x]
		nh=(int)Math.pow(2,ns);
		int[][] h=MultiMarkerLD.Makehaplotype(ns);
		double[] hf=new double[nh];
		for(int i=0;i<hf.length;i++){
			for(int j=0;j<h[i].length;j++){
				// Multiplies allele frequencies in log space. Example: af[0]={0.3,0.7} and
				// af[1]={0.6,0.4} give haplotype {0,1} the value 0.3*0.4=0.12. A zero allele
				// frequency gives log -Infinity, and exp of that is 0.
				hf[i]+=Math.log(af[j][h[i][j]]);
			}
			hf[i]=Math.exp(hf[i]);
		}

		
		// Treated below as cumulative thresholds: each draw goes to the first index whose value is
		// at least the draw.
		double accumhf[]=MiscUtilX.accumstandard(hf);
		for(int i=0;i<accumhf.length;i++){
		}
	
		
		for(int x=0;x<repeat;x++){

			double obs[]=new double[nh];
			//sampling
			for(int i=0;i<N;i++){
				double tmp=Math.random();
				for(int j=0;j<accumhf.length;j++){
					if(tmp<=accumhf[j]){
						// Each of the N draws adds 1/N, so obs holds proportions rather than
						// counts.
						obs[j]+=(1/N);
						// Setting j past the end stops the search after the first matching
						// threshold.
						j=accumhf.length;
					}
				}
			}
			
			MultiMarkerLD ml2=new MultiMarkerLD(h,obs);
			ml2.minimumPrint("\t","\t");
			average+=ml2.ratioLD;
			averagec+=ml2.ratioLDc;
			average2+=ml2.ratioLD2;
			average2c+=ml2.ratioLD2c;
			averageChi+=ml2.chi;
		}
		average=average/(double)repeat;
		averagec=averagec/(double)repeat;
		average2=average2/(double)repeat;
		average2c=average2c/(double)repeat;
		averageChi=averageChi/(double)repeat;
		System.out.println("average\t"+average);
		System.out.println("averagec\t"+averagec);
		System.out.println("average2\t"+average2);
		System.out.println("average2c\t"+average2c);
		// The chi average is scaled back by N because it was computed from proportions.
		System.out.println("averageChi\t"+averageChi*N);
	}

}
