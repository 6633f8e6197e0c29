/*
 * Fits a simple least-squares line and builds its analysis-of-variance table. Static helpers
 * compute means, sums of squares, the fitted slope and intercept, residual and regression sums,
 * and the F test. The constructor calls them and stores the results in public fields, which
 * StringLinReg formats. Each helper recomputes the means and the fit from the arrays.
 */
package ObtaTix;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.FDistributionImpl;

public class LinearRegression {

	public int N;
	/**
	 * Index 0 is regression, 1 is error and 2 is total; MeanSq has no total entry.
	 */
	public double[] df,SumSq,MeanSq;
	public double f,p,rPearson; // f,p
	public double[] eqcof; // Linear equation
	public static void main(String[] args) {
		int N=100;
		double[] x=new double[N],y= new double[N];
		for (int i=0;i<x.length;i++){
			x[i]=Math.random();
			y[i]=Math.random();
		}
		for (int i=0;i<x.length;i++){
			System.out.println(""+x[i]+"\t"+y[i]);
		}
		double avx=mean(x);
		double avy=mean(y);
		System.out.println("avx\t"+avx+"\tavy\t"+avy);
		
		double residx=sxx(x); double residy=sxx(y);
		System.out.println("residx\t"+residx+"\tresidy\t"+residy);
		double vx=vx(x); double vy=vx(y);
		System.out.println("vx\t"+vx+"\tvy\t"+vy);
		
		double sxy=sxy(x,y);
		System.out.println("sxy\t"+sxy);
		double rPearson=rPearson(x,y);
		System.out.println("rPearson\t"+rPearson);
		String st=StringLinearRegression(x,y);
		System.out.println(st);

		double tss=sxx(y);// for obs data, sum of squares around the mean
		double ess=ess(x,y); 
		double ssr=ssr(x,y);
		System.out.println("tss\t"+tss+"\tess\t"+ess+"\tssr\t"+ssr);

		double s2xy=s2xy(x,y);
		double fstat=fstat(x,y);
		System.out.println("s2xy\t"+s2xy+"\tfstat\t"+fstat);
		
		double ftestp=ftestLinReg(x,y);
		System.out.println("ftestP\t"+ftestp);
		
		System.out.println("----------------------\n\n");
		LinearRegression lr = new LinearRegression(y,x);
		lr.PrintLinReg("\t", "\n");
	}
	

	/**
	 * The response comes first and the predictor second, the reverse of the static helpers, which
	 * take x then y.
	 */
	public LinearRegression(double[] y, double[] x ){
		N=x.length;
		df = new double[3];
		SumSq= new double[3];
		MeanSq= new double[2];
		eqcof= new double[2];
		df[0]=1; df[1]=N-2; df[2]=N-1;  //reg, err, tot
		SumSq[0]=ssr(x,y);
		SumSq[1]=ess(x,y);
		SumSq[2]=sxx(y);
		
		// Regression has one degree of freedom, so its mean square equals its sum of squares.
		MeanSq[0]=SumSq[0];
		MeanSq[1]=s2xy(x,y);
		f=fstat(x,y); 
		p=ftestLinReg(x,y);
		
		rPearson=rPearson(x,y);
		eqcof= linearRegression(x,y);
		
	}
	public void PrintLinReg(String sep1, String sep2){
		String ret=StringLinReg(sep1, sep2);
		System.out.println(ret);
	}
	public String StringLinReg(String sep1, String sep2){
		String ret = "Linear Regression Equation"+sep1;
		ret+="y="+eqcof[0]+"*x+"+eqcof[1]+sep2;
		ret+= "Pearson's r"+sep1+rPearson+sep2;
		ret+="Ftest"+sep2;
		ret+="df"+sep1;
		ret+=df[0]+sep1+df[1]+sep1+df[2]+sep2;
		ret+="SumSq"+sep1+SumSq[0]+sep1+SumSq[1]+sep1+SumSq[2]+sep2;
		ret+="MeanSq"+sep1+MeanSq[0]+sep1+MeanSq[1]+sep2;
		ret+="Fstat"+sep1+f+sep2;
		ret+="p"+sep1+p+sep2;
		return ret;
	}
	
	public static double sum(double[] x){
		double ret=0;
		for (int i=0;i<x.length;i++){
			ret+=x[i];
		}
		return ret;
	}
	
	public static double mean(double[]x){
		double ret=0;
		// An empty array yields -9999 rather than a division by zero.
		if (x.length==0) {ret=-9999;}
		else{
			ret=sum(x);
			ret/=x.length;
		}
		return ret;
	}
	
	public static double sxx(double[] x){
		double avx=mean(x);
		double ret=0;
		for (int i=0;i<x.length;i++){
			ret+= ((x[i]-avx) * (x[i]-avx));
		}
		return ret;
	}
	public static double vx(double[] x){
		// Divides by n-1, so a single value gives 0/0, which is NaN.
		double ret=sxx(x);ret/=(x.length-1);
		return ret;
	}

	public static double sxy(double[] x, double[] y){
		double avx=mean(x);double avy=mean(y);
		double ret=0;
		for (int i=0;i<x.length;i++){
			ret+= ((x[i]-avx) * (y[i]-avy));
		}
		return ret;
	}	
	public static double rPearson(double[] x, double[] y){
		// Returns NaN when either array has no spread, since the denominator is then zero.
		double ret=sxy(x,y)/ Math.sqrt( sxx(x)*sxx(y) );
		return ret;
	}
	
	
	/**
	 * Returns {slope, intercept}; e.g. x={1,2,3}, y={2,4,7} gives sxx=2, sxy=5, slope 2.5 and
	 * intercept 13/3-5, about -0.667.
	 */
	public static double[] linearRegression (double[] x, double[] y){
		double[] ret = new double[2];
		ret[0]=sxy(x,y)/ sxx(x);
		ret[1]=mean(y)-ret[0]*mean(x); //y=ax+b
		return ret;
	}
	
	public static String StringLinearRegression (double[] x, double[] y){
		String ret;
		double[] tmp = linearRegression(x, y);
		ret= "y="+tmp[0]+"*x+"+tmp[1];
		return ret;
	}
	
	/**
	 * Residual sum of squares around the fitted line.
	 */
	public static double ess(double[] x, double[] y){ // error sum of squares
		double[] linreg=linearRegression(x,y);
		double ret=0;
		for (int i=0;i<y.length;i++){
			ret+= (y[i] - (linreg[0]*x[i]+linreg[1]) ) * (y[i] - (linreg[0]*x[i]+linreg[1]) );
		}
		return ret;
	}// end of error sum of squares
	
	/**
	 * Spread of fitted values around the mean of y; together with ess it makes up sxx(y).
	 */
	public static double ssr(double[]x, double[]y){ // Sum of squares due to regression
		double[] linreg=linearRegression(x,y);
		double avy=mean(y);
		double ret=0;
		for (int i=0;i<y.length;i++){
			ret+= (linreg[0]*x[i]+linreg[1] -avy) * (linreg[0]*x[i]+linreg[1]-avy) ;
		}
		
		return ret;
	}// end of sum of squares due to regression
	
	/**
	 * Divides by n-2, the error degrees of freedom.
	 */
	public static double s2xy(double[]x, double[]y){ // residual mean square
		double ret=ess(x,y)/(x.length-2);
		return ret;
	}
	
	/**
	 * SSR over the residual mean square, compared against an F distribution with 1 and n-2 degrees
	 * of freedom.
	 */
	public static double fstat(double[]x, double[]y){
		double ret=ssr(x,y)/(s2xy(x,y));
		return ret;
	}

	
	/**
	 * Upper tail of F(1, n-2); if the library throws MathException, 0 is returned.
	 */
	public static double ftestLinReg (double[] x,double[] y){
		double fstat=fstat(x,y);
		double[] df={1,x.length-2};
		FDistributionImpl fd = new FDistributionImpl(df[0],df[1]);
		double ret=0;
		try {
			ret=1-fd.cumulativeProbability(fstat);
		}catch(MathException e){}
		return ret;
	}
	
}// end of class
