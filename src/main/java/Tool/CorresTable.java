/*
 * Converts between P values (column 0) and statistic values (later columns, one per df) by
 * interpolating between neighbouring rows of a table read from file; when no rows bracket the
 * input, the result is -99.
 */
package Tool;

public class CorresTable {

public static void main(String[] args) {
	
	String CorresFile="P_Chi_CorresTable_high.txt";
	
	try{
		double[][] CorresTable1=FileTools.readDatFileIOStringTAB(CorresFile);
		
		ConvChitoPbyCorres(100.01,CorresTable1,1);
		
		
	}catch(Exception e){System.out.println(e);}

}//end of main

public static double ConvPtoChibyCorresDf1(double P,double[][] CorresTable1){
	double ret=-99;
	for(int i=0;i<CorresTable1.length-1;i++){
		// The P values must fall down the rows; column 1 is interpolated linearly in -log P
		// between the two rows that bracket P.
		if(CorresTable1[i][0]>=P&&CorresTable1[i+1][0]<P){
			double ratio=((Math.log(P)*(-1)-Math.log(CorresTable1[i][0])*(-1))/(Math.log(CorresTable1[i+1][0])*(-1)-Math.log(CorresTable1[i][0])*(-1)));
			ret=CorresTable1[i][1]+ratio*(CorresTable1[i+1][1]-CorresTable1[i][1]);
			i=CorresTable1.length;
		}
	}
	return ret;
}


public static double ConvChitoPbyCorres(double Chi,double[][] CorresTable1,int df){
	double ret=-99;
	int Ndf=CorresTable1[0].length-1;
	int counter=-99;
	if(Ndf>=df){
	for(int i=0;i<CorresTable1.length;i++){
		if(CorresTable1[i][df]>Chi){
			if(i==0){
			i=CorresTable1.length;
			}else{
				counter=i;
				i=CorresTable1.length;
			}
		}
	}
	}
	if(counter>0){
		// Interpolation is linear in log P: with P 0.1 at 2.7 and P 0.01 at 6.6, a Chi of 4.65
		// gives ratio 0.5 and P about 0.0316.
		double ratio=((Chi-CorresTable1[counter-1][df])/(CorresTable1[counter][df]-CorresTable1[counter-1][df]));
		ret=Math.exp(((Math.log(CorresTable1[counter][0])-Math.log(CorresTable1[counter-1][0]))*ratio+Math.log(CorresTable1[counter-1][0])));
	}
	return ret;
}


}//end of class
