/*
 * Runs a permutation test on a 2x2 table of group (row) against genotype (column) counts, scored
 * with an Fst-style statistic. main builds the observed table. It then repeatedly shuffles which
 * individuals form group 1: omega draws a random permutation, di marks its first a entries and T
 * recounts the table. The printed fraction of shuffles scoring at least the observed score is the
 * empirical p-value.
 */
package ObtaTix;

public class Permutation{
	
	public static void main(String[] args){
		// Group 1 has a1 genotype-1 and a2 genotype-0 individuals, and group 0 has b1 genotype-1
		// and b2 genotype-0 individuals; the first a indices are group 1.
		int a1 = 66, a2 = 34, b1 = 90, b2 = 10;
		
		int a = a1+a2;
		int b = b1+b2;
		int n = a+b;
		
		int[] genotype = new int[n];
		int[] type = new int[n];
		int[] observedOrder = new int[n];
		
		for(int h=0; h<n; h++){
			if(0<=h && h<a1){
				genotype[h] = 1;
			}
			if(a<=h && h<a+b1){
				genotype[h] = 1;
			}
			
			//0&1
			// genotype 
			//               0   1
			// type  0[T00, T01]  row: type , columns: genotype 
			//       1[T10, T11]
			
			if(0<=h&&h<a){
				type[h] = 1;
			}
			observedOrder[h] = h;
		}
		
		int[][] Tobs = T(type, genotype);
		// With these counts T[0]={10,90} and T[1]={34,66}, so p=0.5, p1≈0.227, p2≈0.577 and
		// Sobs≈0.16.
		double Sobs = S(Tobs);
		
		int repeat = 100000;
		int count = 0; //countUp
		for(int i=0; i<repeat; i++){
			int[] omega = omega(n);
			int[] di = di(n, a, omega);
			int[][] T = T(di, genotype);
			double S = S(T);
			
			if(S>=Sobs){
				count++;
			}
		}
		
		System.out.println((double)count/repeat);
	}
	
	
	public static int[] omega(int len){
		int[] result = new int[len];
		
		int[] flag = new int[len];
		
		for(int h=0; h<len; h++){
			int x = 1;
			// Redraws until x is an index not yet taken, so the result is a permutation of
			// 0..len-1, and later positions need more redraws as fewer indices remain free.
			do{
				x = (int)(Math.random()*len);
				result[h] = x;
			}while(flag[x]>0);
			flag[x]++;
		}
		
		return result;
	}
	
	public static int[] di(int n, int a, int[] omega){
		int[] result = new int[n];
		
		for(int h=0; h<a; h++){
			// omega's entries are distinct, so exactly a positions end up as 1 and form the
			// shuffled group 1.
			result[omega[h]]++;
		}
		
		return result;
	}
	
	public static int[][] T(int[] d, int[] genotype){
		int[][] result = new int[2][2];
		
		int len = d.length;
		
		for(int h=0; h<len; h++){
			// d and genotype must be the same length and hold only 0 or 1, since they index the
			// 2x2 table.
			result[d[h]][genotype[h]]++;
		}		

		return result;
	}
	
	
	public static double S(int[][] T){
		
		return Fst(T);
		
	}
	
	
	public static double PearsonScore(int[][] T){
		
		int a1 = T[0][0];
		int a2 = T[0][1];
		int a = a1+a2;
		int b1 = T[1][0];
		int b2 = T[1][1];
		int b = b1+b2;
		int n1 = a1+b1;
		int n2 = a2+b2;
		int n = n1+n2;
		
		// Pearson chi-square for a 2x2 table: n(ad-bc)^2 divided by the product of both row totals
		// and both column totals.
		return (double)n*(a1*b2-a2*b1)*(a1*b2-a2*b1)/((double)a*b*n1*n2);
	}
	
	
	
	public static double Fst(int[][] T){
		
		double a1 = T[0][0];
		double a2 = T[0][1];
		double a = a1+a2;
		double b1 = T[1][0];
		double b2 = T[1][1];
		double b = b1+b2;
		double n1 = a1+b1;
		double n2 = a2+b2;
		double n = n1+n2;
		
		
		double p = a / n;
		double p1 = a1 / n1;
		double p2 = a2 / n2;
		
		double Hs = (0.5)*(p1*(1-p1) + p2*(1-p2));
		double Ht = p * (1-p);

		// Hs averages the within-column values p1(1-p1) and p2(1-p2), so Fst is 0 when both
		// columns share the overall row-0 proportion p and grows as they diverge.
		double Fst = 1-(Hs/Ht);
		
		return Fst;
	}
	
	
	public static void showVector(int[] data){
		
		for(int h=0; h<data.length; h++){
			System.out.print(data[h]);
			System.out.print("\t");
		}
		
		System.out.println();
	}
	
	
}
