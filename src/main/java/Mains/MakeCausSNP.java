/*
 * Simulates case and control genotypes for -numsnp SNPs from a seeded Mersenne Twister. It writes
 * a PED-style table with one line per individual, a per-SNP log of the frequencies used, a list
 * file naming the table and SNP count, and a par file pointing to the list. For each SNP a
 * population allele frequency is drawn and genotype probabilities for cases and controls are
 * derived from it; with -fst or -structure the control frequency is perturbed first.
 */
package Mains;

import Algorithms.MersenneTwisterFast;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class MakeCausSNP{

	public static void main(String[] args){
		//yieki
		int numsnp=1000;
		int numcase=100;
		int numcont=400;
		double[] maf={0.1,0.5};
		double gRR=1.5;
		double d=0.2;
		double fst=0.001;
		String out="";
		String[] genotype={"1 1","1 2","2 2"};
		String[] phenotype={"1","2"};
		String outfile="";
		String outfileped="";
		String outfilelog="";
		String outfilelist="";
		String  outfilepar="";

		//Census
		int seedgiven=0;

		//structure model on:true
		boolean struc=false;

		//ReadOption
		for(int i=0;i<args.length;i++){
			if(args[i].equals("-numcase")){
				numcase=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-numcont")){
				numcont=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-numsnp")){
				numsnp=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-maf")){
				maf[0]=Double.parseDouble(args[i+1]);
				maf[1]=Double.parseDouble(args[i+2]);
			}
			if(args[i].equals("-gRR")){
				gRR=Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-d")){
				d=Double.parseDouble(args[i+1]);
			}
			if(args[i].equals("-fst")){
				fst=Double.parseDouble(args[i+1]);
				struc=true;
			}
			if(args[i].equals("-seed")){
				seedgiven=Integer.parseInt(args[i+1]);
			}
			if(args[i].equals("-out")){
				outfile=args[i+1];
			}
			if(args[i].equals("-structure")){
				struc=true;
			}
		}
		//make genotype
		int seed=0;
		// A seed of 0, the default, means a random seed in [0, 10000000) from Math.random.
		if(seedgiven==0){
			// for time given serial number
			int x=10000000;
			seed=(int)(x*Math.random());
		}else{
			// for seed fixed
			seed=seedgiven;
		}

		// seed
		MersenneTwisterFast mz = new MersenneTwisterFast(seed);

		// out is still empty here; e.g. defaults with -out sim give
		// sim_nca100nco400maf0.1-0.5gRR1.5d0.2.
		outfile=outfile+out+"_nca"+numcase+"nco"+numcont+"maf"+maf[0]+"-"+maf[1]+"gRR"+gRR+"d"+d;
		if(struc){outfile=outfile+"fst"+fst;}
		outfileped=outfile+".ped";
		outfilelog=outfile+".log";
		outfilelist=outfile+".list";
	
		outfilepar=outfile+".par";

		BufferedWriter bw[] =new BufferedWriter[4];
		bw[0]=null;
		bw[1]=null;
		bw[2]=null;
		bw[3]=null;

		//MakeString
		try{
			bw[0] = new BufferedWriter(new FileWriter(outfileped));
			bw[1] = new BufferedWriter(new FileWriter(outfilelog));
			bw[2] = new BufferedWriter(new FileWriter(outfilelist));
			bw[3] = new BufferedWriter(new FileWriter(outfilepar));

			byte[][] genoca=new byte[numsnp][numcase];
			byte[][] genoco=new byte[numsnp][numcont];
			double[][] geno=new double[3][2];

			//paramater
			gRR=1/gRR;

			//SNP loop
			for(int i=0;i<numsnp;i++){

				//AF in population
				mz.nextDouble();
				// The draw just before is not used, but it shifts the sequence, so it must stay
				// for a fixed seed to give the same output; the frequency is uniform in [maf[0],
				// maf[1]).
				double popafca=mz.nextDouble()*(maf[1]-maf[0])+maf[0];

				//case
				geno=CaseContAf(popafca,gRR,d);
				// CaseContAf returns a new array, so after geno is reassigned genocase still holds
				// the case probabilities for popafca.
				double[][] genocase=geno;
				for(int j=0;j<numcase;j++){

					genoca[i][j]=DesideGeno(geno[0][0],geno[1][0],geno[2][0],mz);

				}

				//af in control
				double popafco=popafca;

				//population structure
				if(struc){popafco=AFfromFst(popafca,fst,mz);}
				
				//repeat by above popalocco
				geno=CaseContAf(popafco,gRR,d);

				//check
				out=gRR+"\t"+popafca+"\t"+popafco+"\t"+genocase[0][0]+"\t"+genocase[1][0]+"\t"+genocase[2][0]+"\t"+geno[0][1]+"\t"+geno[1][1]+"\t"+geno[2][1]+"\n";
				out3File(bw[1],out);

				for(int j=0;j<numcont;j++){

					genoco[i][j]=DesideGeno(geno[0][1],geno[1][1],geno[2][1],mz);

				}

			}

			for(int i=0;i<numcase;i++){
				// Fixed fields 2 to 5 follow the ID, then phenotype 2 for cases or 1 for controls,
				// then each genotype code 0, 1 or 2 written as '1 1', '1 2' or '2 2'.
				out="CaseID"+i+"\t2\t3\t4\t5\t"+phenotype[1]+"\t";
				for(int j=0;j<numsnp;j++){
					out=out+genotype[genoca[j][i]]+"\t";
				}
				out=out+"\n";
				out3File(bw[0],out);
			}

			for(int i=0;i<numcont;i++){
				out="ControlID"+i+"\t2\t3\t4\t5\t"+phenotype[0]+"\t";
				for(int j=0;j<numsnp;j++){
					out=out+genotype[genoco[j][i]]+"\t";
				}
				out=out+"\n";
				out3File(bw[0],out);
			}

			out=outfileped+"\t"+numsnp+"\n";
			out3File(bw[2],out);

			out="rootdir \t \nbatchfiledir \t \noutputdir \t \ngenotypefiledir \t \nbatchfile"+"\t"+outfilelist+"\n"+"dattype"+"\t"+"0"+"\n"+"seed"+"\t"+"-99"+"\n"+"iter"+"\t"+"1"+"\n";
			out3File(bw[3],out);

			bw[0].close();
			bw[1].close();
			bw[2].close();
			bw[3].close();

		}catch(Exception e){
			System.out.println("ERROR!!!!!");
			System.out.println(e);
		}
	}

	/**
	 * Genotype probabilities for a frequency q. Case weights are q², 2q(1-q)g and (1-q)²g², with g
	 * the gRR passed in (main passes the reciprocal of -gRR). Control weights multiply these by
	 * 1-r, 1-r·g and 1-r·g², with r equal to d over the case sum, and each column is normalized.
	 * E.g. q=0.5, g=1 gives 0.25, 0.5, 0.25 in both columns.
	 */
	public static double[][] CaseContAf(double popaf,double gRR,double d){

		double[][] ret=new double[3][2];//0:case,1:control;AA,AB,(+BB)
		double tmp=popaf*popaf+2*popaf*(1-popaf)*gRR+(1-popaf)*(1-popaf)*gRR*gRR;
		double r=d/tmp;
		ret[0][0]=popaf*popaf/tmp;
		ret[1][0]=2*popaf*(1-popaf)*gRR/tmp;
		ret[2][0]=(1-popaf)*(1-popaf)*gRR*gRR/tmp;

		tmp=popaf*popaf*(1-r)+2*popaf*(1-popaf)*(1-r*gRR)+(1-popaf)*(1-popaf)*(1-r*gRR*gRR);
		ret[0][1]=popaf*popaf*(1-r)/tmp;
		ret[1][1]=2*popaf*(1-popaf)*(1-r*gRR)/tmp;
		ret[2][1]=(1-popaf)*(1-popaf)*(1-r*gRR*gRR)/tmp;

		return ret;

	}

	/**
	 * Normalizes the three weights and returns the first class whose cumulative share reaches a
	 * uniform draw; e.g. 0.25, 0.5, 0.25 with a draw of 0.6 returns 1. -1 is returned only if the
	 * draw exceeds the summed shares.
	 */
	public static byte DesideGeno(double t1,double t2,double t3,MersenneTwisterFast mz){

		byte ret=-1;
		double tmp=t1+t2+t3;
		t1=Math.abs(t1/tmp);
		t2=Math.abs(t2/tmp);
		t3=Math.abs(t3/tmp);
		tmp=mz.nextDouble();

		if(tmp<=t1){ret=0;}
		else if(tmp<=(t1+t2)){ret=1;}
		else if(tmp<=(t1+t2+t3)){ret=2;}

		return ret;

	}

	public static void out3File(BufferedWriter bw1,String st){
		try{
			bw1.write(st);
		}catch(Exception e){
			System.out.println(e);
		}
	}

	public static double AFfromFst(double p,double fst,MersenneTwisterFast mz){
		
		double ret=0.0;

		// draw from a normal distribution with mean p and variance p(1-p)fst, clipped to [0,1]
		double std=Math.pow(p*(1-p)*fst,0.5);
		// E.g. p=0.5 and fst=0.001 give a standard deviation of about 0.0158.
		ret=p+std*mz.nextGaussian();

		if(ret<0){
			ret=0.0;
		}else if(ret>1){
			ret=1;
		}

		return ret;
	}

}
