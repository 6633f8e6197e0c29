/*
 * Computes a standardized Jonckheere trend statistic for groups given in their hypothesised order.
 * The constructor counts cross-group pairs and converts the count to a z-score with its null mean
 * and variance; main turns that into a normal p-value.
 */
package ObtaTix;

import java.io.IOException;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.NormalDistributionImpl;

public class Jonckheere {

	int nGroup; // group size
	int nRecord; // data size
	int[] nRecPerGroup;
	
	double[][] data;
	
	double T,p; // standardized Jonckheere statistic & normal approximated p-value
	
	public static void main(String[] args) throws IOException{
int n=10;
double[] d2 = new double[n];
for (int i=0;i<d2.length;i++){
	d2[i]=Math.random();
}

d2[3]=d2[6];d2[2]=d2[5];d2[4]=d2[5];

double[] d = new double[]{1,3,5,2,4,6,3};

double[][] d3 = new double[][]{{1,4,6},{2,3,2,5},{1,6,2,3,4}};
Jonckheere kw = new  Jonckheere(d3);
NormalDistributionImpl st = new NormalDistributionImpl(); 
// Takes the smaller tail, so p is one-sided in whichever direction T falls.
try { kw.p= Math.min(1-st.cumulativeProbability(kw.T),st.cumulativeProbability(kw.T)); }
catch (MathException e){};
System.out.println( "T=\t"+kw.T+"\np=\t"+kw.p );
	}// end of main
	
	public Jonckheere(double[][] d){
		nGroup=d.length;
		nRecPerGroup = new int[nGroup];
		double sqNRecPerGroup=0;
		double sqNRecPerGr2 = 0;
		// Both group-size sums feed T's null moments; e.g. sizes 3,4,5 give N=12, mean
		// (144-50)/4=23.5 and variance (3888-582)/72, about 45.9.
		for (int i=0; i<d.length;i++){
			nRecord+=d[i].length; nRecPerGroup[i]=d[i].length;
			sqNRecPerGroup+=(nRecPerGroup[i]*nRecPerGroup[i]);
			sqNRecPerGr2+=(nRecPerGroup[i]*nRecPerGroup[i]*( (2*nRecPerGroup[i])+3));
		}
		double U=0;double Uinv=0;
		// Only pairs with i before j are compared, counting an earlier-group value above a later
		// one as 1 and a tie as 0.5.
		for (int i=0 ;  i<d.length; i++){
			for (int j=i+1 ; j<d.length; j++){
				for (int k=0 ; k<d[i].length;k++){
					for (int l=0 ; l<d[j].length;l++){
						if (d[i][k]>d[j][l]) {U+=1;}
						else if (d[i][k]==d[j][l]) {U+=0.5;Uinv+=0.5;}
						else {Uinv+=1;}
					}
				}
			}
		}//end of four layered loop
		
		// standardize U with its null mean and standard deviation
		T = ( U - ((nRecord*nRecord-sqNRecPerGroup)/(double) 4)) / Math.sqrt( ((nRecord*nRecord*((2*nRecord)+3))-sqNRecPerGr2)/ (double) 72 ) ;
		
	}// end of Jonckheere
	
}// end of class
