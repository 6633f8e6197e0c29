/*
 * Simulates case-control genotype data for one or more groups of SNPs and writes it as per-SNP
 * genotype count rows, a log, and, per replicate, sample-by-SNP genotype files and/or two-line
 * haplotype files. Command-line flags are read first, and a MersenneTwisterFast seeded from -seed
 * or at random drives every draw. For each replicate, each group's SNPs get an allele frequency
 * drawn from that group's range and adjusted through the Fst values. Genotypes are then generated,
 * optionally redrawn until filters pass, counted, and stored into whole-sample matrices. Those
 * matrices are printed once all groups are done, and unneeded output files are closed and deleted
 * at the end.
 */
package Mains;

import Algorithms.MersenneTwisterFast;

import Tool.FileTools;
import Tool.GenoTools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class MakeCountData {
	public static void main(String[] args) {
		
		//	Check the arguments
	    int numgroup=1;
		int rep=1;
		String	outfile="test";
		String	outfileCond="";
		String	outfileCount="";
		String	outfileLog="";
		String	outfileSerial="";
		String	outfileSerialPheno="";
		String	outfileHaplo="";
		String	outfileHaploPheno="";
		String out="";
		String out2="";
		String outHaplo1="";
		String outHaplo2="";
        boolean	Serial=true;
        boolean	Haplo=false;
        boolean Onfilter=false;
        boolean OnZerofilter=false;
        int seedgiven=0;
        for(int i=0;i<args.length;i++){
	      	// Value flags read args[i+1], so each must be followed by its value; this first pass
	      	// runs before the per-group pass because numgroup sizes the arrays and Haplo decides
	      	// whether -miss is honoured.
	      	if(args[i].equals("-numgroup")){numgroup=Integer.parseInt(args[i+1]);}
	       	if(args[i].equals("-rep")){rep=Integer.parseInt(args[i+1]);}
	       	if(args[i].equals("-out")){outfile=args[i+1];}
	       	if(args[i].equals("-serial")){Serial=true;}
	       	if(args[i].equals("-haplo")){Haplo=true;}
	       	if(args[i].equals("-filter")){Onfilter=true;}
	       	if(args[i].equals("-zerofilter")){OnZerofilter=true;}
	       	if(args[i].equals("-seed")){seedgiven=Integer.parseInt(args[i+1]);}
	    }
	   	
	   	//	**set the random seed**
	   	int seed=0;
	   	// A seed of 0 means "not given", so -seed 0 also gets a random seed in [0, 10000000).
	   	if(seedgiven==0){
		   	int x=10000000;
		   	seed=(int) (x*Math.random());
	   	} else {
	   		seed=seedgiven;
	   	}
	   	MersenneTwisterFast mz = new MersenneTwisterFast(seed);
	   	
	   	//	**malloc arrays**
	   	int[] numSNP=new int[numgroup];
	   	int[] numcase=new int[numgroup];
	   	int[] numcont=new int[numgroup];
	   	int totalSNP=0;
	   	int totalcase=0;
	   	int totalcont=0;
	   	int repSerial=rep;
	   	int repHaplo=rep;
	   	double[] afcont1=new double[numgroup];
	   	double[] afcont2=new double[numgroup];
	   	double[] fst1=new double[numgroup];
	   	double[] fst2=new double[numgroup];
	   	double[] gRR=new double[numgroup];
	   	double[] d=new double[numgroup];
	   	double[] miss=new double[numgroup];
	   	
	   	//	**set default parameters**
	   	for(int i=0;i<numgroup;i++){
	   		numSNP[i]=10;
	   		numcase[i]=100;
	   		numcont[i]=100;
	   		afcont1[i]=0.1;
	   		afcont2[i]=0.9;
	   		fst1[i]=0.0;
	   		fst2[i]=0.0;
	   		gRR[i]=1.0;
	   		d[i]=0.01;
	   		miss[i]=1.0;
	   	}
	   	
	   	//	**get arguments**
	   	for(int i=0;i<args.length;i++){
	        // Per-group flags consume numgroup values after the flag, e.g. "-numgroup 2 -numcase
	        // 50 80" gives numcase = {50, 80}.
	        if(args[i].equals("-numcase")){for(int j=0;j<numgroup;j++){numcase[j]=Integer.parseInt(args[i+1+j]);}}
	        if(args[i].equals("-numcont")){for(int j=0;j<numgroup;j++){numcont[j]=Integer.parseInt(args[i+1+j]);}}
	        if(args[i].equals("-numSNP")){for(int j=0;j<numgroup;j++){numSNP[j]=Integer.parseInt(args[i+1+j]);}}
	        // Takes two values per group and stores the smaller as the lower bound, so "-afcont
	        // 0.3 0.1" gives afcont1=0.1, afcont2=0.3 for group 0.
	        if(args[i].equals("-afcont")){
	        	for(int j=0;j<numgroup;j++){
	        		double tmp1=Double.parseDouble(args[i+1+j*2]);
	        		double tmp2=Double.parseDouble(args[i+2+j*2]);
	        		afcont1[j]=Math.min(tmp1, tmp2);
	        		afcont2[j]=Math.max(tmp1, tmp2);
	        	}
	        }
	        if(args[i].equals("-fst")){
	        	for(int j=0;j<numgroup;j++){
	        		fst1[j]=Double.parseDouble(args[i+1+j*2]);
	        		fst2[j]=Double.parseDouble(args[i+2+j*2]);
	        	}
	        }
	        if(args[i].equals("-gRR")){for(int j=0;j<numgroup;j++){gRR[j]=Double.parseDouble(args[i+1+j]);}}
	        if(args[i].equals("-d")){for(int j=0;j<numgroup;j++){d[j]=Double.parseDouble(args[i+1+j]);}}
	        // With -haplo, -miss is ignored and every group keeps the default miss of 1.0.
	        if(args[i].equals("-miss") & Haplo==false){for(int j=0;j<numgroup;j++){miss[j]=Double.parseDouble(args[i+1+j]);}}
	    }
	    
	   	//	**add total**
	   	for(int i=0;i<numgroup;i++){
	   		totalcase+=numcase[i];
	   		totalcont+=numcont[i];
	   		totalSNP+=numSNP[i];
	   	}
	   	// Without serial or haplo output only one replicate writer of each kind is opened, which
	   	// is later closed and its file deleted.
	   	if(Serial==false){repSerial=1;}
	   	if(Haplo==false){repHaplo=1;}
	   	// Keeps the sample-by-SNP matrices at a single column when neither output format needs
	   	// them.
	   	if(Serial==false & Haplo==false){totalSNP=1;}
	   	
	   	//	**define filenames**
	   	outfileCond=outfile+"_condition.txt";
	   	outfileCount=outfile+"_countdata.txt";
	   	outfileLog=outfile+"_log.txt";
	   	outfileSerial=outfile+"_serial.txt";
	   	outfileSerialPheno=outfile+"_serial_pheno.txt";
	   	outfileHaplo=outfile+"_haplo.txt";
	   	outfileHaploPheno=outfile+"_haplo_pheno.txt";
	   	// Writer slots: 0 condition, 1 count data, 2 log, 3 serial file index, 4 serial pheno, 5
	   	// haplo file index, 6 haplo pheno.
	   	BufferedWriter[] bw=new BufferedWriter[7];
	   	bw[0]=null;
	   	bw[1]=null;
	   	bw[2]=null;
	   	bw[3]=null;
	   	bw[4]=null;
	   	bw[5]=null;
	   	bw[6]=null;
	   	String[] outfileSerialGeno=new String[repSerial];
	   	String[] outfileHaploGeno=new String[repHaplo];
	   	BufferedWriter[] bw2=new BufferedWriter[repSerial];
	   	BufferedWriter[] bw3=new BufferedWriter[repHaplo];
	   	for(int s=0;s<repSerial;s++){outfileSerialGeno[s]=outfile+"_serial_"+(s+1)+".txt";bw2[s]=null;}
	   	for(int h=0;h<repHaplo;h++){outfileHaploGeno[h]=outfile+"_haplo_"+(h+1)+".txt";bw3[h]=null;}
	   	try {
	     	bw[0] = new BufferedWriter(new FileWriter(outfileCond));
	      	bw[1] = new BufferedWriter(new FileWriter(outfileCount));
	      	bw[2] = new BufferedWriter(new FileWriter(outfileLog));
	      	bw[3] = new BufferedWriter(new FileWriter(outfileSerial));
	      	bw[4] = new BufferedWriter(new FileWriter(outfileSerialPheno));
	      	bw[5] = new BufferedWriter(new FileWriter(outfileHaplo));
	      	bw[6] = new BufferedWriter(new FileWriter(outfileHaploPheno));
			for(int s=0;s<repSerial;s++){bw2[s] = new BufferedWriter(new FileWriter(outfileSerialGeno[s]));}
			for(int h=0;h<repHaplo;h++){bw3[h] = new BufferedWriter(new FileWriter(outfileHaploGeno[h]));}
	      	
	      	//	**write log file**
	      	out="Data created by MakeCountData.java\n";
	      	out+="numgroup\t"+numgroup+"\n";
	      	out+="repeat\t"+rep+"\n";
			for(int g=0;g<numgroup;g++){
	      	// One log row per group: group number, SNPs, cases, controls, total samples, gRR, d,
	      	// lower and upper allele frequency, miss.
	      	out+=(g+1)+"\t"+numSNP[g]+"\t"+numcase[g]+"\t"+numcont[g]+"\t"+(numcase[g]+numcont[g])+"\t"+gRR[g]+"\t"+d[g]+"\t"+afcont1[g]+"\t"+afcont2[g]+"\t"+miss[g]+"\n";
	      	}
	      	FileTools.out3File(bw[2],out);
			
	      	//	**carry out the simulation**
	      	int[] CountCase=new int[3];
	      	int[] CountCont=new int[3];
	      	int[] CountTotal=new int[3];
	      	int inter=0;
	      	int maxinter=100000;
	      	double AfCase=0;
	      	double AfCont=0;
	      	double[][] CausGenoCase=new double[3][2];
	      	double[][] CausGenoCont=new double[3][2];
			// Genotype codes per sample (row) and SNP (column): 0, 1 and 2 index genotype and
			// Haplotype below, 3 is the missing "0 0". Cases and controls keep separate matrices,
			// and groups occupy consecutive row and column blocks.
			byte[][] SerialCaseTotal=new byte[totalcase][totalSNP];
			byte[][] SerialContTotal=new byte[totalcont][totalSNP];
			//	**a sample's genotypes at the SNPs of the other groups are missing ("0 0")**
			if(Haplo==false){
				for(int i=0;i<totalcase;i++){
					for(int k=0;k<totalSNP;k++){SerialCaseTotal[i][k]=3;}
				}
				for(int i=0;i<totalcont;i++){
					for(int k=0;k<totalSNP;k++){SerialContTotal[i][k]=3;}
				}
			}
			String[] genotype={"1 1","1 2","2 2","0 0"};
			String[][] Haplotype={{"0","0"},{"0","1"},{"1","1"}};
	      	for(int r=0;r<rep;r++){
			
				int firstcase=0,firstcont=0,firstSNP=0;	//	**first sample and first SNP of group j**
				for(int j=0;j<numgroup;j++){
				// Offsets accumulate the sizes of earlier groups, e.g. numSNP = {10, 5} puts group
				// 1's first SNP at column 10.
				if(j>0){firstcase+=numcase[j-1];firstcont+=numcont[j-1];firstSNP+=numSNP[j-1];}
				// Reused across the SNPs of the group: the counting calls receive these arrays and
				// their values are copied into the total matrices after each SNP.
				byte[] SerialCase=new byte[numcase[j]];
				byte[] SerialCont=new byte[numcont[j]];
		      	for(int k=0;k<numSNP[j];k++){
			        int Case=numcase[j];
		    	   	int Cont=numcont[j];
		    	   	boolean AfCheckFst=true;
		    	   	// Base allele frequency uniform in [afcont1, afcont2).
		    	   	double tmpAf=(afcont1[j]+(afcont2[j]-afcont1[j])*mz.nextDouble());
		    	   	// Inverted so that the default gRR of 1.0 gives 1.0 and selects the non-causal
		    	   	// branch, while gRR=2 gives 0.5 and the causal branch.
		    	   	double gRRtmp=1.0/gRR[j];
		    	   	// Redraws the Fst-adjusted control and case frequencies until both lie
		    	   	// strictly between 0 and 1.
		    	   	while(AfCheckFst){
		    	   		AfCont=GenoTools.AFfromFst(tmpAf,fst1[j],mz);
		    	   		AfCase=GenoTools.AFfromFst(tmpAf,fst2[j],mz);
		    	   		if((AfCont>0)&(AfCont<1)&(AfCase>0)&(AfCase<1)){AfCheckFst=false;}
		    	   	}
					double Miss=miss[j];
					boolean AfCheck=false;
					// Filtered mode repeats genotype generation until the pooled counts pass
					// AfCheck against the group's frequency range, plus MonoCheck when -zerofilter
					// is set.
					if(Onfilter){
					inter=0;
					while(AfCheck==false){
					if(gRRtmp==1.0){ //	**then geno from fst AF**
						CountCase=GenoTools.GenoCount(Case,AfCase,Miss,SerialCase,mz);
		      			CountCont=GenoTools.GenoCount(Cont,AfCont,Miss,SerialCont,mz);
					}else{//	**otherwise geno from case AF gRR and cont AF gRR**
						// In the causal branch, case genotype probabilities are read from column 0
						// of the CaseContAf result and control probabilities from column 1.
						CausGenoCase=GenoTools.CaseContAf(AfCase,gRRtmp,d[j]);
						CountCase=GenoTools.GenoCountCausal(Case,CausGenoCase[0][0],CausGenoCase[1][0],CausGenoCase[2][0],Miss,SerialCase,mz);
						CausGenoCont=GenoTools.CaseContAf(AfCont,gRRtmp,d[j]);
						CountCont=GenoTools.GenoCountCausal(Cont,CausGenoCont[0][1],CausGenoCont[1][1],CausGenoCont[2][1],Miss,SerialCont,mz);
					}
					// Pooled case and control counts per genotype class are what the filters
					// judge.
					CountTotal[0]=CountCase[0]+CountCont[0];
					CountTotal[1]=CountCase[1]+CountCont[1];
					CountTotal[2]=CountCase[2]+CountCont[2];
					if(OnZerofilter){
						AfCheck=(GenoTools.AfCheck(CountTotal,afcont1[j],afcont2[j])& GenoTools.MonoCheck(CountTotal)); //	**If integrated AF is heavily biased or any geno is 0, set AfCheck as false**
					}else{
						AfCheck=GenoTools.AfCheck(CountTotal,afcont1[j],afcont2[j]);
					}
					inter++;
					// Once inter reaches maxinter, each further failed attempt draws a fresh base
					// frequency and Fst-adjusted pair before trying again, because inter is not
					// reset.
					if(inter>=maxinter){
						tmpAf=(afcont1[j]+(afcont2[j]-afcont1[j])*mz.nextDouble());
						AfCheckFst=true;
						while(AfCheckFst){
		    	   			AfCont=GenoTools.AFfromFst(tmpAf,fst1[j],mz);
		    	   			AfCase=GenoTools.AFfromFst(tmpAf,fst2[j],mz);
		    	   			if((AfCont>0)&(AfCont<1)&(AfCase>0)&(AfCase<1)){AfCheckFst=false;}
		    	   		}	
					}
					}
					}else{//	**configurations when OnFilter is false**
					// Unfiltered mode runs once, or, with -zerofilter, repeats until MonoCheck
					// accepts the pooled counts.
					while(AfCheck==false){
					if(gRRtmp==1.0){ //	**then geno from fst AF**
						CountCase=GenoTools.GenoCount(Case,AfCase,Miss,SerialCase,mz);
		      			CountCont=GenoTools.GenoCount(Cont,AfCont,Miss,SerialCont,mz);
					}else{ //	**otherwise geno from case AF gRR and cont AF gRR**
						CausGenoCase=GenoTools.CaseContAf(AfCase,gRRtmp,d[j]);
						CountCase=GenoTools.GenoCountCausal(Case,CausGenoCase[0][0],CausGenoCase[1][0],CausGenoCase[2][0],Miss,SerialCase,mz);
						CausGenoCont=GenoTools.CaseContAf(AfCont,gRRtmp,d[j]);
						CountCont=GenoTools.GenoCountCausal(Cont,CausGenoCont[0][1],CausGenoCont[1][1],CausGenoCont[2][1],Miss,SerialCont,mz);
					}
					CountTotal[0]=CountCase[0]+CountCont[0];
					CountTotal[1]=CountCase[1]+CountCont[1];
					CountTotal[2]=CountCase[2]+CountCont[2];
					if(OnZerofilter){
						AfCheck=GenoTools.MonoCheck(CountTotal); //	**If any geno is 0, set AfCheck as false**
					}else{
						AfCheck=true;
					}
					}
					}
					// One row per SNP, in replicate, group, SNP order: three case genotype counts
					// then three control counts.
					out=CountCase[0]+"\t"+CountCase[1]+"\t"+CountCase[2]+"\t"+CountCont[0]+"\t"+CountCont[1]+"\t"+CountCont[2]+"\n";
					FileTools.out3File(bw[1],out);	
					// Copying into the totals only matters when a genotype file is written; the
					// SNP's column is firstSNP+k, and the rows start at the group's first case or
					// control.
					if(Serial||Haplo){
					for(int l=0;l<numcase[j];l++){
						SerialCaseTotal[firstcase+l][firstSNP+k]=SerialCase[l];
					}
					for(int l=0;l<numcont[j];l++){
						SerialContTotal[firstcont+l][firstSNP+k]=SerialCont[l];
					}						
					}
		      	}}
			
				//	**print serial format**
				if(Serial){
      				// Cases are written before controls, one line per sample with tab-separated "a
      				// b" genotypes; the pheno file relies on this row order.
      				for(int l=0;l<totalcase;l++){
	    	  			out2="";
		    	  		for(int k=0;k<totalSNP;k++){
	            			out2+=genotype[SerialCaseTotal[l][k]]+"\t";
	            		}
	            		out2+="\n";
      	    			FileTools.out3File(bw2[r],out2);
      	    		}
      				for(int l=0;l<totalcont;l++){
	    	  			out2="";
		    	  		for(int k=0;k<totalSNP;k++){
	            			out2+=genotype[SerialContTotal[l][k]]+"\t";
	            		}
	            		out2+="\n";
      	    			FileTools.out3File(bw2[r],out2);
      	    		}
	      			bw2[r].close();
      				// Index file records the name of each replicate's serial genotype file.
      				FileTools.out3File(bw[3],outfileSerialGeno[r]+"\n");
	      		}
			
				//	**print haplotype format**
				if(Haplo){
					for(int l=0;l<totalcase;l++){
						outHaplo1="";
						outHaplo2="";
		    	  		for(int k=0;k<totalSNP;k++){
		    	  			// Homozygous codes give the same allele on both haplotypes, e.g. code
		    	  			// 2 writes "1" on both lines.
		    	  			if((SerialCaseTotal[l][k]==0)|(SerialCaseTotal[l][k]==2)){
	            				outHaplo1+=Haplotype[SerialCaseTotal[l][k]][0]+" ";
	            				outHaplo2+=Haplotype[SerialCaseTotal[l][k]][1]+" ";
	            			}else if(SerialCaseTotal[l][k]==1){
		    	  				// Heterozygous phase is random: with probability 0.5 the "0"
		    	  				// allele goes to the first haplotype, otherwise to the second.
		    	  				if(mz.nextDouble()<0.5){
	            					outHaplo1+=Haplotype[SerialCaseTotal[l][k]][0]+" ";
	            					outHaplo2+=Haplotype[SerialCaseTotal[l][k]][1]+" ";
	            				}else{
	            					outHaplo1+=Haplotype[SerialCaseTotal[l][k]][1]+" ";
	            					outHaplo2+=Haplotype[SerialCaseTotal[l][k]][0]+" ";
	            				}
		    	  			}else if(SerialCaseTotal[l][k]==3){
			    	  			// Code 3 only appears here if missing genotypes reached the
			    	  			// matrices, and nothing is appended for that SNP.
			    	  			System.out.println("error");
		    	  			}
	            		}
	            		// Each sample becomes two consecutive lines, one per haplotype.
	            		out2=outHaplo1+"\n"+outHaplo2+"\n";
      	    			FileTools.out3File(bw3[r],out2);
      	    		}
      				for(int l=0;l<totalcont;l++){
	    	  			outHaplo1="";
						outHaplo2="";
		    	  		for(int k=0;k<totalSNP;k++){
		    	  			if((SerialContTotal[l][k]==0)|(SerialContTotal[l][k]==2)){
	            				outHaplo1+=Haplotype[SerialContTotal[l][k]][0]+" ";
	            				outHaplo2+=Haplotype[SerialContTotal[l][k]][1]+" ";
	            			}else if(SerialContTotal[l][k]==1){
		    	  				if(mz.nextDouble()<0.5){
	            					outHaplo1+=Haplotype[SerialContTotal[l][k]][0]+" ";
	            					outHaplo2+=Haplotype[SerialContTotal[l][k]][1]+" ";
	            				}else{
	            					outHaplo1+=Haplotype[SerialContTotal[l][k]][1]+" ";
	            					outHaplo2+=Haplotype[SerialContTotal[l][k]][0]+" ";
	            				}
		    	  			}else if(SerialContTotal[l][k]==3){
			    	  			System.out.println("error");
		    	  			}
	            		}
	            		out2=outHaplo1+"\n"+outHaplo2+"\n";
      	    			FileTools.out3File(bw3[r],out2);
      	    		}
	      			bw3[r].close();
      				FileTools.out3File(bw[5],outfileHaploGeno[r]+"\n");
      			}
      		}
      		
      		//	**delete replicate files in serial or haplotype format when they are not needed**
	     	if(Serial == false){
	      		bw2[0].close();
	      		FileTools.FileDelete(outfileSerialGeno[0]);
	      	}
	      	if(Haplo ==  false){
	      		bw3[0].close();
	      		FileTools.FileDelete(outfileHaploGeno[0]);
	      	}
      		
			//	**print pheno file in serial or haplotype format**
			if(Serial){
				out2="";
				for(int p=0;p<totalcase;p++){
					// Phenotype 2 marks a case and 1 a control, one line per genotype row, in the
					// same case-then-control order.
					out2+=2+"\t"+"\n";
				}
				for(int p=0;p<totalcont;p++){
					out2+=1+"\t"+"\n";
				}
				FileTools.out3File(bw[4],out2);
			}
			
			if(Haplo){
				out2="";
				// Two lines per sample because each sample occupies two haplotype lines, e.g. 100
				// cases give 200 lines of 2.
				for(int p=0;p<(totalcase*2);p++){
					out2+=2+"\t"+"\n";
				}
				for(int p=0;p<(totalcont*2);p++){
					out2+=1+"\t"+"\n";
				}
				FileTools.out3File(bw[6],out2);
			}
	     	
	    	//	**close and delete**
	    	bw[0].close();
	    	bw[1].close();
	    	bw[2].close();
	    	bw[3].close();
	      	bw[4].close();
	      	bw[5].close();
	      	bw[6].close();
	      	if(Serial ==  false){
	      		FileTools.FileDelete(outfileSerial);
	      		FileTools.FileDelete(outfileSerialPheno);
	      	}
	      	if(Haplo ==  false){
	      		FileTools.FileDelete(outfileHaplo);
	      		FileTools.FileDelete(outfileHaploPheno);
	      	}
	      	
	    }catch (Exception e){
			System.out.println("Error");
			System.out.println(e);
		}	
	}
}
