/*
 * Gives the normal density directly and in log form, a fixed-table F threshold test, and an
 * upper-tail F probability built by a parity-based recurrence; main runs the F tail over a grid
 * and prints the two normal forms side by side.
 */
package Tool;

public class Disturibution {
	
	public static void main(String[] args){
		
		for(int i=0;i<200;i++){
			double F=Math.pow(2, i);
			String out=F+"\t";
			for(int j=1;j<=50;j++){
				out=out+Fdist_upper(F,j,1)+"\t";
			}
		}
		
		for(double i=-100;i<=100;i++){
			double pdfN=pdf_Norm(0,1,i);
			double pdfN_log=pdf_Norm_log(0,1,i);
			System.out.println(i+"\t"+pdfN+"\t"+pdfN_log);
		}
		
		
	}
	
	public static double pdf_Norm(double mean,double sd,double z){
		double pi=3.14159265358979;
		double ret=Math.pow((2*pi*sd*sd),-0.5)*Math.exp(-1*(z-mean)*(z-mean)/(2*sd*sd));
		return ret;
	}
	
	public static double pdf_Norm_log(double mean,double sd,double z){
		double pi=3.14159265358979;
		// Adding the log constant to the exponent keeps values finite where pdf_Norm underflows:
		// at z=100 that method gives 0, but this one gives about -5000.9.
		double ret=Math.log(Math.pow((2*pi*sd*sd),-0.5))+(-1)*(z-mean)*(z-mean)/(2*sd*sd);
		return ret;
	}
	
	public static boolean Fdist_CheckP0_05_df2_1(double F,int df1,double ThresP){
		boolean ret=false;
		double[] Array={161.4476,199.5000,215.7073,224.5832,230.1619,233.9860,236.7684,238.8827,240.5433,241.8817,242.9835,243.9060,244.6898,
		245.3640,245.9499,246.4639,246.9184,247.3232,247.6861,248.0131,248.3094,248.5791,248.8256,249.0518,
		249.2601,249.4525,249.6309,249.7966,249.9510,250.0951,250.2301,250.3567,250.4757,250.5878,250.6934,
		250.7933,250.8878,250.9774,251.0624,251.1432,251.2200,251.2932,251.3631,251.4298,251.4935,251.5545,
		251.6129,251.6689,251.7226,251.7742,251.8237,251.8714,251.9173,251.9614,252.0040,252.0451,252.0847,
		252.1230,252.1600,252.1957,252.2303,252.2638,252.2962,252.3276,252.3581,252.3876,252.4163,252.4441,
		252.4711,252.4973,252.5228,252.5476,252.5717,252.5952,252.6180,252.6403,252.6620,252.6831,252.7037,
		252.7237,252.7433,252.7624,252.7811,252.7993,252.8170,252.8344,252.8513,252.8679,252.8841,252.9000,
		252.9155,252.9306,252.9455,252.9600,252.9742,252.9882,253.0018,253.0152,253.0282,253.0411};
		// df1 must be at least 1; beyond the table length the result is false.
		if(df1<=Array.length){
			if(F>=Array[df1-1]){
				ret=true;
			}
		}
		return ret;
	}
	
	public static double Fdist_upper(double f,int df1,int df2){
		double m2pi=2/Math.PI;
		
		// i1 and i2 are 1 for odd and 2 for even degrees, and 2*i1-i2 picks the start values for
		// each of the four parity pairs; for example df1=df2=2 gives case 2 and p=w, so f=1 yields
		// 0.5.
		int i1=2-df1%2;
		int i2=2-df2%2;
		
		double w=df2/(df2+df1*f);
		double y=1-w;
		double p=Math.sqrt(w);
		double s=Math.sqrt(y);
		double c=0;
		
		if(2*i1-i2==0){
			p=1-s;
			c=s*w/2;
		}else if(2*i1-i2==1){
			c=s*p/Math.PI;
			p=1-Math.atan(s/p)*m2pi;
		}else if(2*i1-i2==2){
			p=w;
			c=w*y;
		}else{
			c=y*p/2;
		}
		
		// Each pass adds 2 to one degree and updates p by the running term c, df2 first and then
		// df1.
		while(df2>i2){
			p-=(2.0/i2)*c;
			c*=(w*(i1+i2)/i2);
			i2+=2;
		}
		while(df1>i1){
			p+=(2.0/i1)*c;
			c*=(y*(i1+i2)/i1);
			i1+=2;
		}
				
		return p;
	}
	
}
