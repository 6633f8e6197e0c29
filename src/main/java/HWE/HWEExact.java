/*
 * Computes exact Hardy–Weinberg equilibrium p-values for genotype counts given as diplotype rows
 * {allele a, allele b, count}, with alleles numbered from 0. ExactHWEMulti tries every
 * heterozygote count vector up to per-pair limits, derives the homozygote counts forced by the
 * allele totals, and keeps only those that are even and non-negative. ExactHWEMultiByLouis reaches
 * the same tables for three or four alleles by settling the rarest allele first. Each table is
 * scored in log space as CalcLogBase plus CalcLogVar, and the probabilities of tables no more
 * likely than the observed one are summed. Heterozygote pairs are kept in lexical order, and
 * LogFact is indexed up to 2N, twice the summed diplotype counts.
 */
package HWE;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.Quicksort;

public class HWEExact {

	public static void main( String[] args) {

		int seed=0;
		int x=10000000;
		seed=(int)(x*Math.random());
		new MersenneTwisterFast(seed);

		//data 2
		int[][] data2_1={{0,0,150},{0,1,180},{1,1,100}};
		int[] data2_1_2={12,376,1914};
		int[][] data2_2={{0,0,1800},{0,1,3000},{1,1,1200}};

		//data 3
		int[][] data3_0={{0,0,1},{0,1,3},{0,2,1},{1,1,1},{1,2,0},{2,2,2}};
		int[][] data3_0_1={{0,0,2},{0,1,0},{0,2,1},{1,1,1},{1,2,3},{2,2,0}};

		int[][] data3_1={{0,0,4},{0,1,30},{0,2,25},{1,1,9},{1,2,40},{2,2,20}};
		int[][] data3_2={{0,0,40},{0,1,120},{0,2,200},{1,1,90},{1,2,300},{2,2,250}};
		int[][] data3_3={{0,0,210},{0,1,580},{0,2,1010},{1,1,500},{1,2,1500},{2,2,1200}};

		//data 4
		int[][] data4_0_0={{0,0,0},{0,1,3},{0,2,5},{0,3,3},{1,1,1},{1,2,18},{1,3,7},{2,2,1},{2,3,5},{3,3,2}};
		int[][] data4_0_1={{0,0,0},{0,1,2},{0,2,1},{0,3,1},{1,1,1},{1,2,2},{1,3,1},{2,2,1},{2,3,0},{3,3,2}};

		int[][] data4_0={{0,0,1},{0,1,2},{0,2,3},{0,3,4},{1,1,2},{1,2,6},{1,3,8},{2,2,4},{2,3,12},{3,3,8}};
		int[][] data4_1={{0,0,1},{0,1,4},{0,2,6},{0,3,8},{1,1,4},{1,2,12},{1,3,16},{2,2,9},{2,3,24},{3,3,16}};
		int[][] data4_2={{0,0,10},{0,1,40},{0,2,60},{0,3,80},{1,1,40},{1,2,120},{1,3,160},{2,2,90},{2,3,240},{3,3,160}};

		// Log-factorial lookup shared by every test below; each test reads it at indices up to 2N.
		double[] LogFact=ArrayTools.LogFact(5000);

		HWETools.ChangeDiploToAllele(data2_1);
		// Prints the p-value for 150, 180 and 100 genotypes of types 0/0, 0/1 and 1/1.
		System.out.println(ExactHWEMulti( data2_1, LogFact ));
		System.out.println(ExactHWE2allele( data2_1_2, LogFact ));
	}
	/**
	 * Wraps three genotype counts {AA, AB, BB} into diplotype rows (0,0), (0,1) and (1,1), so the
	 * two-allele test runs through the general enumeration.
	 */
	public static double ExactHWE2allele( int[] Array , double[] LogFact ){
		double ret=-1;
		int[][] MultiArray=new int[3][3];
		MultiArray[0][0]=0; MultiArray[0][1]=0; MultiArray[0][2]=Array[0];
		MultiArray[1][0]=0; MultiArray[1][1]=1; MultiArray[1][2]=Array[1];
		MultiArray[2][0]=1; MultiArray[2][1]=1; MultiArray[2][2]=Array[2];
		ret=ExactHWEMulti( 	MultiArray , LogFact );
		return ret;
	}
	
	/**
	 * Returns only the observed table's variable log term, H·log 2 minus the log-factorials of
	 * every genotype count, without the allele-dependent part from CalcLogBase.
	 */
	public static double ExactHWEProbVariable(int[][] Diplo, double[] LogFact){
		int[][] orgHet=ExtractHeteroDiplo(Diplo);
		int[][] orgHomo=ExtractHomoDiplo(Diplo);
		int orgHetSum=SumDiplo(orgHet);
		double ret=CalcLogVar(orgHetSum, orgHet, orgHomo, LogFact );

		return ret;
	}
	
	
	public static double ExactHWEMulti(int[][] Diplo, double[] LogFact){
		// Diploはdiplotype, []allele, allele=lexical order
		double ret=0;
		// Diplo -->Allele
		int[][] Allele=HWETools.ChangeDiploToAllele(Diplo);
		int k=Allele.length;
		int kdip=k*(k+1)/2;
		// khet is the number of unordered allele pairs and the length of the heterozygote arrays,
		// e.g. 3 for k=3 and 6 for k=4.
		int khet=k*(k-1)/2;

		int N=SumDiplo(Diplo);
		int counter=0;
		
		int[][] orgHet=ExtractHeteroDiplo(Diplo);
		int[][] orgHomo=ExtractHomoDiplo(Diplo);
		// A pair cannot have more heterozygotes than the rarer allele has copies, which bounds
		// each digit of the odometer below.
		int[][] limitHet=LimitHeteroNum(Allele);
		int[][] tmpHet=ArrayTools.CopyArray2(orgHet);
		// The search starts from the all-zero heterozygote vector, which is the first candidate
		// tested.
		for(int i=0;i<khet;i++){ tmpHet[i][2]=0;}//初期化

		int orgHetSum=SumDiplo(orgHet);
		// A table's probability is exp(LogBase + LogVar), that is N!·2^H·∏n_i! / ((2N)!·∏g!). Only
		// LogVar changes between tables with the same allele counts, so the observed LogVar is the
		// threshold.
		double LogBase=CalcLogBase(N, Allele, LogFact );
		double orgLogVar=CalcLogVar(orgHetSum, orgHet, orgHomo, LogFact );
		
		
		boolean iter=true;
		while(iter){
			// Homozygote slots first hold each allele's copies left after the heterozygotes; a
			// consistent table leaves an even, non-negative remainder, which HalfHomoDupli halves.
			int[][] tmpHomoDup=DecideHomoDiploDupli( tmpHet, Allele );
			boolean ok=CheckHomoEvenNonNega(tmpHomoDup);
			if(ok){
				int tmpHetSum=SumDiplo(tmpHet);
				int[][] tmpHomo=HalfHomoDupli( tmpHomoDup );
				double tmpLogVar=CalcLogVar(tmpHetSum, tmpHet, tmpHomo, LogFact );
				// The 1e-7 slack keeps tables whose log score ties the observed one despite
				// rounding, the observed table included.
				if(tmpLogVar<=orgLogVar+1e-7){ ret+=Math.exp(LogBase+tmpLogVar); }
			}
			// Advances the heterozygote vector like an odometer. Index 0 is the lowest digit, and
			// a digit past its limit resets to zero and carries into the next one in the same
			// pass. With limits {1,1,1}, the vector {1,0,0} becomes {0,1,0} and then {1,1,0}.
			tmpHet[0][2]++;
			for(int i=0;i<khet-1;i++){
				if( tmpHet[i][2]>limitHet[i][2]){
					tmpHet[i][2]=0;
					tmpHet[i+1][2]++;
					
				}
			}
			// Stops once the highest digit overflows, after each vector within the limits has been
			// tried once.
			if(tmpHet[khet-1][2]==limitHet[khet-1][2]+1){ iter=false;}
		}
		
		return ret;
	}
	
	
	/**
	 * For three or four alleles, builds only tables that match the allele counts instead of
	 * filtering the full heterozygote grid; any other allele number returns -99. tmpHet and
	 * tmpHomo are scratch arrays that the helpers overwrite in place.
	 */
	public static double ExactHWEMultiByLouis(int[][] Diplo, double[] LogFact){
		double ret=0;
		int[][] Allele=HWETools.ChangeDiploToAllele(Diplo);
		int k=Allele.length;
		int kdip=k*(k+1)/2;
		int khet=k*(k-1)/2;
		int N=SumDiplo(Diplo);

		int[][] orgHet=ExtractHeteroDiplo(Diplo);
		int[][] orgHomo=ExtractHomoDiplo(Diplo);
		int[][] limitHet=LimitHeteroNum(Allele);
		int[][] tmpHet=ArrayTools.CopyArray2(orgHet);
		int[][] tmpHomo= ArrayTools.CopyArray2(orgHomo);
		for(int i=0;i<khet;i++){ tmpHet[i][2]=0;}//初期化
		int orgHetSum=SumDiplo(orgHet);
		double LogBase=CalcLogBase(N, Allele, LogFact );
		double orgLogVar=CalcLogVar(orgHetSum, orgHet, orgHomo, LogFact );
		

		if(k==3){
			//ヘテロを0にして比較
			ret=CombiHWEThreeByLouis( tmpHet, tmpHomo, Allele, LogBase, orgLogVar, LogFact );
		}
		else if(k==4){
			ret=CombiHWEFourByLouis( tmpHet, tmpHomo, Allele, LogBase, orgLogVar, LogFact );
		}
		else{
			ret=-99;
		}
		return ret;
	}
	
	/**
	 * Builds each four-allele table from nested choices. First come the rarest allele's homozygote
	 * count m and the split of its remaining copies among heterozygotes with the other three
	 * alleles, which lowers their residual counts in tmpAllele4. The rarest residual allele Min2
	 * is then handled the same way, and the last two alleles are completed as in the three-allele
	 * case. All four homozygote slots and all six heterozygote slots are rewritten before each
	 * score.
	 */
	public static double CombiHWEFourByLouis( int[][] tmpHet, int[][] tmpHomo, int[][] Allele, double LogBase, double orgLogVar, double[] LogFact ){
		int k=Allele.length;
		double ret=0;
		
		//A1を最小にして比較
		int Min=MinimumCount(Allele);
		int counter=0;
		int[] tmp0=DropOneFromAlleleNum( k, Min );	

		
		int[][] tmpAllele4=ArrayTools.CopyArray2(Allele);
		for(int m=0;m<=(int)Math.floor(Allele[Min][1]/2.0);m++){
			tmpHomo[Min][2]=m;//homo1
			for(int n=0;n<=Allele[Min][1]-2*m;n++){
				int x=Math.min(tmp0[0], Min);
				int y=Math.max(tmp0[0], Min);
				// ord maps a pair x<y to its lexical heterozygote index, e.g. for k=4 (0,1)→0,
				// (0,3)→2, (1,2)→3, (2,3)→5.
				int ord=k*x-(x*(x-1)/2)+y-x-(x+1);
				tmpHet[ord][2]=Allele[Min][1]-2*m-n;
				tmpAllele4[tmp0[0]][1]=Allele[tmp0[0]][1]-tmpHet[ord][2];

				// The n remaining copies of the rarest allele are split between the second and
				// third partners as n-o and o.
				for(int o=0;o<=n;o++){
					x=Math.min(tmp0[1],Min);
					y=Math.max(tmp0[1], Min);
					ord=k*x-(x*(x-1)/2)+y-x-(x+1);
					tmpHet[ord][2]=n-o;
					tmpAllele4[tmp0[1]][1]=Allele[tmp0[1]][1]-tmpHet[ord][2];
					
					x=Math.min(tmp0[2],Min);
					y=Math.max(tmp0[2], Min);
					ord=k*x-(x*(x-1)/2)+y-x-(x+1);
					tmpHet[ord][2]=o;
					tmpAllele4[tmp0[2]][1]=Allele[tmp0[2]][1]-tmpHet[ord][2];
					
					//AlleleNumの次に小さいやつ

					int Min2=MinimumCountwithFlag( tmpAllele4, Min );
					//A2を最小にする
					int[] tmp={-99,-99};
					// Min2 differs from Min, so it occurs once among the other three indices, and
					// tmp holds the two alleles still open.
					tmp=DropOneFromArray( tmp0, Min2 );
					int[] tmp2=ArrayTools.CopyArray1(tmp);
					int[][] tmpAllele3 = ArrayTools.CopyArray2(tmpAllele4);
					for(int i=0;i<=(int)Math.floor(tmpAllele4[Min2][1]/2.0);i++){
						tmpHomo[Min2][2]=i;
						for(int j=0;j<=tmpAllele4[Min2][1]-2*i;j++){
							x=Math.min(tmp[0], Min2 );
							y=Math.max(tmp[0], Min2);
							ord=k*x-(x*(x-1)/2)+y-x-(x+1);
							tmpHet[ord][2]=tmpAllele4[Min2][1]-2*i-j;
							tmpAllele3[tmp[0]][1]=tmpAllele4[tmp[0]][1]-tmpHet[ord][2];
							
							x=Math.min(tmp[1],Min2);
							y=Math.max(tmp[1], Min2);
							ord=k*x-(x*(x-1)/2)+y-x-(x+1);
							tmpHet[ord][2]=j;
							tmpAllele3[tmp[1]][1]=tmpAllele4[tmp[1]][1]-tmpHet[ord][2];
							// The last two alleles are ordered by residual count, so the final
							// loop runs over the smaller one.
							if(tmpAllele3[tmp[0]][1]<=tmpAllele3[tmp[1]][1]){ tmp2[0]=tmp[0];tmp2[1]=tmp[1] ; }
							else{tmp2[0]=tmp[1]; tmp2[1]=tmp[0]; }
							for(int l=0;l<=(int)Math.floor(tmpAllele3[tmp2[0]][1]/2.0);l++){
								tmpHomo[tmp2[0]][2]=l;
								x=Math.min(tmp2[0], tmp2[1]);
								y=Math.max(tmp2[0], tmp2[1]);
								ord=k*x-(x*(x-1)/2)+y-x-(x+1);
								tmpHet[ord][2]=tmpAllele3[tmp2[0]][1]-2*l;
								tmpHomo[tmp2[1]][2]=(tmpAllele3[tmp2[1]][1]-tmpAllele3[tmp2[0]][1])/2+l;
								//lというhomozygoteを作る
								
								//tmpHet, tmpHomoは完成
								int tmpHetSum=SumDiplo(tmpHet);
								double tmpLogVar=CalcLogVar(tmpHetSum, tmpHet, tmpHomo, LogFact );
								if(tmpLogVar<=orgLogVar+1e-7){ ret+=Math.exp(LogBase+tmpLogVar);
								}
							}
						}
					}
				}
			}
		}	
		return ret;
	}
	
	/**
	 * Three-allele version. For the rarest allele it loops over its homozygote count i and its
	 * heterozygote split n-2i-j and j with the two others, then completes the last two alleles
	 * from their residuals. The rarest allele's heterozygote copies never exceed its own count, so
	 * the residuals stay non-negative.
	 */
	public static double CombiHWEThreeByLouis( int[][] tmpHet, int[][] tmpHomo, int[][] Allele, double LogBase, double orgLogVar, double[] LogFact ){
		int k=Allele.length;
		double ret=0;
		
		//A1を最小にして比較
		int Min=MinimumCount(Allele);
		int counter=0;
		int[] tmp=DropOneFromAlleleNum( k, Min );
		int[] tmp2=ArrayTools.CopyArray1(tmp);
		int[][] tmpAllele3=ArrayTools.CopyArray2(Allele);
		for(int i=0;i<=(int)Math.floor(Allele[Min][1]/2.0);i++){
			tmpHomo[Min][2]=i;
			for(int j=0;j<=Allele[Min][1]-2*i;j++){
				int x=Math.min(tmp[0], Min);
				int y=Math.max(tmp[0], Min);
				int ord=k*x-(x*(x-1)/2)+y-x-(x+1);
				tmpHet[ord][2]=Allele[Min][1]-2*i-j;
				tmpAllele3[tmp[0]][1]=Allele[tmp[0]][1]-tmpHet[ord][2];
				
				x=Math.min(tmp[1],Min);
				y=Math.max(tmp[1], Min);
				ord=k*x-(x*(x-1)/2)+y-x-(x+1);
				tmpHet[ord][2]=j;
				tmpAllele3[tmp[1]][1]=Allele[tmp[1]][1]-tmpHet[ord][2];

				if(tmpAllele3[tmp[0]][1]<=tmpAllele3[tmp[1]][1]){ tmp2[0]=tmp[0];tmp2[1]=tmp[1] ; }
				else{tmp2[0]=tmp[1]; tmp2[1]=tmp[0]; }
				// l is the homozygote count of the smaller residual allele, and the rest of its
				// copies pair with the larger one.
				for(int l=0;l<=(int)Math.floor(tmpAllele3[tmp2[0]][1]/2.0);l++){
					tmpHomo[tmp2[0]][2]=l;
					x=Math.min(tmp2[0], tmp2[1]);
					y=Math.max(tmp2[0], tmp2[1]);
					ord=k*x-(x*(x-1)/2)+y-x-(x+1);
					tmpHet[ord][2]=tmpAllele3[tmp2[0]][1]-2*l;
					// The larger allele gets what is left. For example, residuals 3 and 7 with l=1
					// give 1 heterozygote, homozygotes 1 and 3, and copy counts 1+2·1=3 and
					// 1+2·3=7.
					tmpHomo[tmp2[1]][2]=(tmpAllele3[tmp2[1]][1]-tmpAllele3[tmp2[0]][1])/2+l;
					//lというhomozygoteを作る
					//tmpHet, tmpHomoは完成
					int tmpHetSum=SumDiplo(tmpHet);
					double tmpLogVar=CalcLogVar(tmpHetSum, tmpHet, tmpHomo, LogFact );
					if(tmpLogVar<=orgLogVar+1e-7){ ret+=Math.exp(LogBase+tmpLogVar);
					}
				}
			}
		}	
		return ret;
	}
	
	
	
	/**
	 * Copies org without the entries equal to k; the result is one shorter, so k is expected to
	 * occur exactly once in org.
	 */
	public static int[] DropOneFromArray(int[] org, int k){
		int[] ret=new int[org.length-1];
		int counter=0;
		for(int i=0;i<org.length;i++){
			if( org[i]!=k){ ret[counter]=org[i];
				counter++;
			}
		}
		return ret;
	}
	
	/**
	 * Lists the indices 0..n-1 except k in ascending order, e.g. n=4 and k=2 give {0,1,3}.
	 */
	public static int[] DropOneFromAlleleNum( int n, int k){
		int[] ret=new int[n-1];
		int counter=0;
		for(int i=0;i<n;i++){
			if(i!=k){ ret[counter]=i;counter++; }
		}
		return ret;
	}
	
	
	
	/**
	 * Returns the index of the smallest Allele[i][1] other than Min, taking the lowest index on
	 * ties, or -99 if no count is below 99999999.
	 */
	public static int MinimumCountwithFlag( int[][] Allele , int Min){
		//Minを除いての最小
		int tmp=99999999;
		int ret=-99;
		for(int i=0;i<Allele.length;i++){
			if( Allele[i][1]<tmp && i!=Min ){ 
				tmp=Allele[i][1];
				ret=i;
			}
		}
		return ret;
	}
	
	
	public static int MinimumCount( int[][] Allele){
		int tmp=99999999;
		int ret=-99;
		for(int i=0;i<Allele.length;i++){
			if( Allele[i][1]<tmp ){ 
				tmp=Allele[i][1];
				ret=i;
			}
		}
		return ret;
	}
	
	// main function of prob.
	public static double CalcLogVar( int HetSum, int[][] Het, int[][] Homo, double[] LogFact ){
		// Gathers every heterozygote and homozygote count and subtracts each log-factorial from
		// H·log 2. For example, one heterozygote type with count 2 plus homozygotes {1,1} gives
		// 2ln2 − ln2 = ln2.
		double ret=HetSum*Math.log(2.0);
		int k=Het.length+Homo.length;
		int[] tmp=new int[k];
		int counter=0;
		for(int i=0;i<Het.length;i++){
			tmp[counter]=Het[i][2]; counter++; 
		}
		for(int i=0;i<Homo.length;i++){
			tmp[counter]=Homo[i][2]; counter++;
		}
		Quicksort.sort(tmp);
		for(int i=0;i<k;i++){
			ret-=LogFact[ tmp[i] ];
		}
		
		return ret;
	}
	public static double CalcLogBase(int N, int[][] Allele, double[] LogFact){
		// Computes log N! − log(2N)! + Σ log n_i!, the part of the probability fixed by the allele
		// counts and shared by every enumerated table.
		double ret=LogFact[N]-LogFact[2*N];
		int k=Allele.length;
		for(int i=0;i<k;i++){
			ret+=LogFact[Allele[i][1]];
		}
		return ret;
	}
	
	public static int SumDiplo(int[][] Diplo){
		int ret=0;
		for(int i=0;i<Diplo.length;i++){ ret+=Diplo[i][2]; }
		return ret;
	}
	
	public static int[][] ExtractHomoDiplo(int[][] Diplo){
		int kdip=Diplo.length;
		// Recovers k from k(k+1)/2 rows, since sqrt(2·rows) lies between k and k+1; for example, 6
		// rows give floor(√12)=3.
		int k=(int)Math.floor(Math.sqrt(kdip*2));//allele num
		int[][] ret=new int[k][3];//抜き出し
		for(int i=0;i<Diplo.length;i++){
			if(Diplo[i][0]==Diplo[i][1]){
				int x=Diplo[i][0];
				// Allele x's homozygote is stored at index x.
				ret[x][0]=x; ret[x][1]=x; ret[x][2]=Diplo[i][2];	
			}
		}
		return ret;
	}
	public static int[][] ExtractHeteroDiplo(int[][] Diplo){
		int kdip=Diplo.length;
		int k=(int)Math.floor(Math.sqrt(kdip*2));
		int[][] ret=new int[(k*(k-1)/2)][3];
		for(int i=0;i<Diplo.length;i++){
			if(Diplo[i][0]!=Diplo[i][1]){
				int x=Math.min(Diplo[i][0], Diplo[i][1]);
				int y=Math.max(Diplo[i][0], Diplo[i][1]);
				// This is the same lexical pair index used by the enumerations, so orgHet lines up
				// with tmpHet and limitHet.
				int ord=k*x-(x*(x-1)/2)+y-x-(x+1);
				ret[ord][0]=x; ret[ord][1]=y; ret[ord][2]=Diplo[i][2];
			}			
		}
		return ret;
	}
	public static int[][] HalfHomoDupli(int[][] HomoDupli){
		int[][] ret=new int[HomoDupli.length][HomoDupli[0].length];
		for(int i=0;i<HomoDupli.length;i++){
			// Entries reaching here have passed CheckHomoEvenNonNega, so the halving is exact.
			ret[i][0]=HomoDupli[i][0]; ret[i][1]=HomoDupli[i][1]; ret[i][2]=(int)(HomoDupli[i][2]/2.0);
		}
		return ret;
	}
	
	public static boolean CheckHomoEvenNonNega(int[][] HomoDipDupli){
		boolean ret=true;
		for(int i=0;i<HomoDipDupli.length;i++){
			// The &1 test flags odd values of either sign.
			if( (HomoDipDupli[i][2]&1)!=0 || HomoDipDupli[i][2]<0){ ret=false; }
		}
		return ret;
	}
	
	public static int[][] DecideHomoDiploDupli(int[][] HetDiplo, int[][] Allele){
		//入力はHetDiplo(順序通りのdiplortype), Allele({1,2,3,4,5},[]{AlleleNum}) -> 出力は一意に定まるHomoDiplo
		int k=Allele.length;
		int khet=HetDiplo.length;
		// Prints a message and ends the program with exit status 0 when there is not one
		// heterozygote row per allele pair.
		if( khet!=(k*(k-1)/2) ){ System.out.println("No.Allele and No.hetero do not match."); System.exit(0); }
		int[][] ret=new int[k][3];
		// Each slot starts at the allele's total copies and loses one per heterozygote carrying
		// it. For example, counts {3,3} with one 0-1 heterozygote leave {2,2}, which is one
		// homozygote of each allele.
		for(int i=0;i<k;i++){	ret[i][0]=i; ret[i][1]=i;  ret[i][2]=Allele[i][1];	}
		for(int i=0;i<khet;i++){
			for(int j=0;j<HetDiplo[i][2];j++){	
				ret[HetDiplo[i][0]][2]--;	
				ret[HetDiplo[i][1]][2]-- ;	
			}
		}
		return ret;
	}
	
	public static int[][] LimitHeteroNum(int[][] Allele){
		int k=Allele.length;
		int khet=k*(k-1)/2;
		int[][] ret=new int[khet][3];
		int counter=0;
		for(int i=0;i<k-1;i++){
			for(int j=i+1;j<k;j++){
				ret[counter][0]=i; ret[counter][1]=j;
				// Rows follow the same pair order as ord, so row i bounds tmpHet[i].
				ret[counter][2]=Math.min(Allele[i][1], Allele[j][1])  ;
				counter++;
			}
		}
		return ret;
	}
	
}
