/*
 * Computes the same multi-SNP linkage scores as MultiMarkerLD and adds entropy measures of the
 * same haplotype frequencies. The constructor builds allele frequencies from the haplotype table,
 * stores chi from ChiHaploN and chi2 from ChiHaploLD, and derives the four ratios. It then unpacks
 * the four values from ChiHaploEnt into SB, SE, epsi and epsiP. main prints those entropy fields
 * for a three-SNP example, then averages the ratios over random two-SNP frequency sets.
 */
package norroTia;

import DordeVio.MiscUtilX;

public class MultiMarkerLDEnt {
	int ns,nh;
	double[][] sf,sfordered;
	double[] hf;
	int[][] h;
	double max,chi,chi2;
	double ratioLD,ratioLDc,ratioLD2,ratioLD2c;
	double SB,SE,epsi,epsiP;
	public static void main(String[] args){
		int[][] h ={	// setting possible haplotype
				{0,0,0},	
				{0,0,1},	
				{0,1,0},
				{0,1,1},
				{1,0,0},
				{1,0,1},
				{1,1,0},
				{1,1,1},
		};
		double[] hf ={	// setting frequency of haplotype
				0.2,0.0,0.3,0.0,	// 0 frequency case
				0.0,0.0,0.0,0.5	// 0 frequency case
		};
		MultiMarkerLDEnt ml = new MultiMarkerLDEnt(h,hf);
		// For this example SB is about 1.030 and SE is ln2 + 0.500 + ln2, about 1.887, so epsi is
		// about 0.454 and epsiP, scaled by 3/2, is about 0.681.
		System.out.println(ml.SB+"\t"+ml.SE+"\t"+ml.epsi+"\t"+ml.epsiP);


		int ns = 2;
		int nh = (int)Math.pow(2, ns);
		int[][] h2 = Makehaplotype(ns);
		int repeat = 100;
		double thres = 0;
		int counter = 1;
		double[] select = new double[nh - 2];
		for(int i = 0;i < select.length;i++){
			select[i] = Math.random();
		}
		int[] selectorder = MiscUtilX.bublSortRetInt(select);
		double average = 0, averagec = 0, average2 = 0, average2c = 0, averageChi = 0;
		double[] psnp = new double[ns];
		for(int i = 0;i < psnp.length;i++){
			psnp[i] = Math.random();
		}
		for(int x = 0;x < repeat;x++){
			double[] hf2 = new double[nh];
			double[] pars = new double[nh - 1 - ns];
			for(int i = 0;i < pars.length;i++){
				pars[i] = Math.random()*2.0 - 1.0;
			}
			for(int i = 0;i < counter;i++){
				// The +1 offset keeps this slot off index 0; the first and last slots are filled
				// on every pass.
				hf2[selectorder[i] + 1] = Math.random();
			}
			hf2[0] = Math.random();
			hf2[hf2.length-1] = Math.random();
			MiscUtilX.standard(hf2);
			MultiMarkerLDEnt ml2 = new MultiMarkerLDEnt(h2,hf2);
			average += ml2.ratioLD;
			averagec += ml2.ratioLDc;
			average2 += ml2.ratioLD2;
			average2c += ml2.ratioLD2c;
			averageChi += ml2.chi;
		}
		average/=(double)repeat;
		averagec/=(double)repeat;
		average2/=(double)repeat;
		average2c/=(double)repeat;
		averageChi/=(double)repeat;
		System.out.println("average\t"+average);
		System.out.println("averagec\t"+averagec);
		System.out.println("average2\t"+average2);
		System.out.println("average2c\t"+average2c);
		System.out.println("averageChi\t"+averageChi);
			
	}
	/**
	 * Same binary counter as in MultiMarkerLD, so ns 3 yields 000 through 111 in the order of the
	 * table in main.
	 */
	public static int[][] Makehaplotype(int ns){
		int nh = (int)(Math.pow(2, ns));
		int [][] ret = new int[nh][ns];
		for(int i = 1;i < ret.length;i++){
			ret[i][ns-1] = ret[i-1][ns-1] + 1;
			for(int j = ns-1;j > 0;j--){
				if(ret[i][j] == 2){
					ret[i][j] = 0;
					ret[i][j-1] = ret[i-1][j-1] + 1;
				}else{
					ret[i][j-1] = ret[i-1][j-1];
				}
			}
		}
		return ret;
	}
	public String minimumString(String sep1, String sep2){
		String ret = "";
		ret += "max"+sep1+max+sep2;
		ret += "chi^2"+sep1+chi+sep2;
		
		ret += "ratioLD2"+sep1+ratioLD2+sep2;
		ret += "ratioLD2c"+sep1+ratioLD2c+sep2;
		ret += "ratioLD"+sep1+ratioLD+sep2;
		ret += "ratioLDc"+sep1+ratioLDc+sep2;
		ret += "haplotype"+sep1;
		for(int i = 0;i < hf.length;i++){
			ret += hf[i]+sep1;
		}
		ret += sep2;
		return ret;
	}
	public void minimumPrint(String sep1, String sep2){
		String ret = minimumString(sep1, sep2);
		System.out.println(ret);
	}
	public String String(String sep1, String sep2){
		String ret = "";
		ret += "nh"+sep1+nh+sep2;
		ret += "ns"+sep1+ns+sep1;
		ret += "snp-allele-frequency"+sep1;
		for(int i = 0;i < sf.length;i++){
			ret += sf[i][0] +sep1+ sf[i][1]+sep1; 
		}
		ret += sep2;
		ret += "snp-allele-frequency-ordered"+sep1;
		for(int i = 0;i < sfordered.length;i++){
			ret += sfordered[i][0] +sep1+ sfordered[i][1]+sep1; 
		}
		ret += sep2;
		ret += "haplotype"+sep1;
		for(int i = 0;i < h.length;i++){
			for(int j = 0;j < h[i].length;j++){
				ret += h[i][j]+",";
			}
			ret += sep1;
		}
		ret += sep2;
		ret += "max"+sep1+max+sep2;
		ret += "chi^2"+sep1+chi+sep2;
		ret += "ratioLD2"+sep1+ratioLD2+sep2;
		ret += "ratioLD2c"+sep1+ratioLD2c+sep2;
		ret += "ratioLD"+sep1+ratioLD+sep2;
		ret += "ratioLDc"+sep1+ratioLDc+sep2;

		return ret;
	}
	public void Print(String sep1, String sep2){
		String ret = String(sep1, sep2);
		System.out.println(ret);
	}
	/**
	 * hIn entries must be 0 or 1, and hIn needs a row for each frequency; any row count other than
	 * 2^ns sets SE, epsi and epsiP to -99.
	 */
	public MultiMarkerLDEnt(int[][] hIn, double[] hfIn){
		hf = MiscUtilX.DeepCopyDouble1(hfIn);
		h = MiscUtilX.DeepCopyInt2(hIn);
		nh = hf.length;
		ns = h[0].length;
		sf = new double[ns][2];
		sfordered = new double[ns][2];
		for(int i = 0;i < hf.length;i++){
			for(int j = 0;j < h[i].length;j++){
				sf[j][h[i][j]] += hf[i];
			}
		}
		for(int i = 0;i < sf.length;i++){
			if(sf[i][0] > sf[i][1]){
				sfordered[i][0] = sf[i][1];
				sfordered[i][1] = sf[i][0];
			}else{
				sfordered[i][0] = sf[i][0];
				sfordered[i][1] = sf[i][1];				
			}
		}
		//LD2の計算
		double minLN = 0. ,maxLN = 0.,minMean = 0.,maxMean = 0.;
		for(int i = 0;i < sfordered.length;i++){
			minLN += Math.log(sfordered[i][0]);
			maxLN += Math.log(sfordered[i][1]);
			minMean += sfordered[i][0];
			maxMean += sfordered[i][1];
		}
		double avmin = Math.exp(minLN/(double)ns);
		double avmax = Math.exp(maxLN/(double)ns);
		//LD2の計算終了
		max = -1.0 + Math.pow(avmin, ns - ns) + Math.pow(avmax, ns - ns);
		// chi and chi2 coincide when ns is 2, because ChiHaploN then uses the exponents 2 and 1
		// that ChiHaploLD uses for any ns.
		chi = ChiHaploN(hf,h,sf);
		chi2 = ChiHaploLD(hf,h,sf);
		ratioLD = chi/max;
		double trial = -1.0;
		ratioLDc = Math.pow(ratioLD,1./((double)ns + trial));
		ratioLD2 = (chi + 1.)/(max + 1.);
		ratioLD2c = Math.pow(ratioLD2, (2. + trial)/((double)ns + trial));
		// The entropy pass reads only hf, h and sf, so it does not depend on the ratios above.
		double[] ent = ChiHaploEnt(hf,h,sf);
		SB = ent[0];
		SE = ent[1];
		epsi = ent[2];
		epsiP = ent[3];
	}
	
	/**
	 * Sums each hf squared over the product of its allele frequencies, minus 1 from the starting
	 * value; zero hf terms are skipped to avoid log(0).
	 */
	public static double ChiHaploLD(double[] hf, int[][] h, double[][] sf){
		double ret = -1;

		for (int i = 0; i < hf.length; i++) {
		   if (hf[i] > 0){ //もし希少タイプが生じる確率が0じゃなかったら
			   double tmp = 2 * Math.log(hf[i]);
			   for (int j = 0; j < h[i].length;j ++){// SNPでループ回す
				   tmp -= Math.log(sf[j][h[i][j]]);
			   }
			   ret += Math.exp(tmp);
		   }
		}
	return(ret);
	}

	/**
	 * Exponents ns/(ns-1) on hf and 1/(ns-1) on allele frequencies replace the fixed 2 and 1 of
	 * ChiHaploLD; a single SNP makes both infinite.
	 */
	public static double ChiHaploN(double[] hf, int[][] h, double[][] sf){
		double ret = -1;
		double k1 = (double)h[0].length/(double)(h[0].length-1);//Nの係数
		double k2 = 1.0/(double)(h[0].length-1);//Nの係数
		for (int i = 0; i < hf.length; i++) {
		   if (hf[i] > 0){ //もし希少タイプが生じる確率が0じゃなかったら
			   double tmp = k1 * Math.log(hf[i]);
			   for (int j = 0; j < h[i].length;j ++){// SNPでループ回す
				   tmp -= k2 * Math.log(sf[j][h[i][j]]);
			   }
			   ret += Math.exp(tmp);
		   }
		}
	return(ret);
	}
	// SB: entropy of the haplotype frequencies, SE: entropy of the haplotypes expected from allele frequencies
	public static double[] ChiHaploEnt(double[] hf, int[][] h, double[][] sf){
		// Holds {SB, SE, epsi, epsiP} in the order the constructor unpacks them.
		double ret[] = new double[4];
		double SB = 0.0;
		double SE = 0.0;
		int NumSNP = h[0].length;
		int NumHaplo = h.length;
		
		for (int i = 0; i < hf.length; i++) {
				   double tmp = 0.0;
					   for(int j= 0; j < h[0].length;j ++){
							   tmp += Math.log(sf[j][h[i][j]]);
					    }
					   if (hf[i]>0)
						   {SB -= hf[i]*Math.log(hf[i]);
						   }
					   // tmp is the log of the expected frequency e, the product of this row's
					   // allele frequencies, so SE adds -e ln e for every row, even where hf is 0,
					   // while SB skips zero hf because x ln x tends to 0.
					   SE -= tmp*Math.exp(tmp);
		}
		
		// epsi is 0 when the two entropies match and grows as SB falls below SE; for two SNPs with
		// frequencies {0.5,0,0,0.5}, SB is ln2, SE is ln4, epsi is 0.5, and epsiP, scaled by 2/1,
		// is 1.0.
		double epsi = 1-(SB/SE);
		double epsiP = epsi*NumSNP/(NumSNP-1);
		// -99 marks an incomplete haplotype set
		if(NumHaplo!=(int)Math.pow(2, NumSNP)){
			SE = -99;
			epsi = -99;
			epsiP = -99;
		}
		
		ret[0] = SB;
		ret[1] = SE;
		ret[2] = epsi;
		ret[3] = epsiP;
		
	return(ret);
	}
}
