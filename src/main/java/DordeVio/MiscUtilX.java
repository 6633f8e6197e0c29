package DordeVio;

public class MiscUtilX{
  /**
   * Tolerance within which bublSortRetInt2 treats two values as tied.
   */
  public static double DEV =0.00000001;
 public static void main(String[] args){
	 
	double[] d={1,0,0,1,1,1,0};
	// The result is not used; the loops below print the moments of c for dim 0 to 9.
	bublSortRetInt2(d);
	 double [] c={1,0,0,1,1,1,0};
	  int k =10;
	  double [] moment=new double[k];
		for(int i=0;i<k;i++){
			moment[i]=momentX(c,0,i);
	        System.out.println("i moment "+i+" "+moment[i]);
	}
	double [] centralMoment=new double[k];
		for(int i=0;i<k;i++){
			centralMoment[i]=momentCentralX(c,i);
	        System.out.println("i central moment "+i+" "+centralMoment[i]);
	}
	double [] centralMomentSt=new double[k];
		for(int i=0;i<k;i++){
			centralMomentSt[i]=momentCentralXSt(c,i);
	        System.out.println("i central moment standardized "+i+" "+centralMomentSt[i]);
	}
 }

  public static boolean IdenticalIntList(int[] a, int[] b){
	  boolean ret=true;
	  if(a.length!=b.length){
		  ret = false;	  
		  return ret;
	  }
	  for(int i=0;i<a.length;i++){
		 if(a[i]!=b[i]){
		  ret = false;	  
		  return ret;
		 }		  
	  }
	  return ret;
  }

   /**
    * In-place ascending sort; every pass runs with no early exit, so the cost stays quadratic even
    * on sorted input.
    */
   public static void bublSort(int[] p){
	boolean flag = true;
	boolean sameflag=false;
	for(int i = p.length-1; i>=0; i --){
		for( int j =1; j <=i; j ++){
			if(p[j-1]==p[j]){ sameflag = true;}
			if(p[j-1] > p[j]) {
				int tmp=p[j-1];
				p[j-1]=p[j];
				p[j]=tmp;
				if(flag) {flag= false;}
				else flag = true;
			}
		}
	}	   
   }

   public static void bublSortDouble(double[] p){
	boolean flag = true;
	boolean sameflag=false;
	for(int i = p.length-1; i>=0; i --){
		for( int j =1; j <=i; j ++){
			if(p[j-1]==p[j]){ sameflag = true;}
			if(p[j-1] > p[j]) {
				double tmp=p[j-1];
				p[j-1]=p[j];
				p[j]=tmp;
				if(flag) {flag= false;}
				else flag = true;
			}
		}
	}	   
   }

   public static int[] DeepCopyInt1(int[] in){
	 int[] ret=new int[in.length];
	 for(int i=0; i<in.length; i++){ret[i]=in[i];}
	return ret;
   }
   public static int[][] DeepCopyInt2(int[][] in){
	 int[][] ret=new int[in.length][0];
	 // Each placeholder zero-length row is replaced by a fresh copy; a null row makes the copy
	 // throw.
	 for(int i=0; i<in.length;i++){ ret[i]=DeepCopyInt1(in[i]);}
    return ret;	 
   }
   public static int[][][] DeepCopyInt3(int[][][] in){
	 int[][][] ret=new int[in.length][0][0];
	 for(int i=0; i<in.length;i++){ ret[i]=DeepCopyInt2(in[i]);}
    return ret;	 
   }
   public static double[] DeepCopyDouble1(double[] in){
	 double[] ret=new double[in.length];
	 for(int i=0; i<in.length; i++){ret[i]=in[i];}
	return ret;
   }
   public static double[][] DeepCopyDouble2(double[][] in){
	 double[][] ret=new double[in.length][0];
	 for(int i=0; i<in.length;i++){ ret[i]=DeepCopyDouble1(in[i]);}
    return ret;	 
   }


//Deep Copy and add one element
   public static int[] AddElemInt1(int[] in,int e){
	 int[] ret=new int[in.length+1];
	 for(int i=0; i<in.length; i++){ret[i]=in[i];}
	ret[in.length]=e;
	return ret;
   }
   public static int[][] AddElemInt2(int[][] in,int[] e){
	 int[][] ret=new int[in.length+1][0];
	 for(int i=0; i<in.length; i++){ret[i]=DeepCopyInt1(in[i]);}
	ret[in.length]=DeepCopyInt1(e);
	return ret;
   }
   public static double[] AddElemDouble1(double[] in,double e){
	 double[] ret=new double[in.length+1];
	 for(int i=0; i<in.length; i++){ret[i]=in[i];}
	ret[in.length]=e;
	return ret;
	}
   public static double[][] AddElemDouble2(double[][] in,double[] e){
	 double[][] ret=new double[in.length+1][0];
	 for(int i=0; i<in.length; i++){ret[i]=DeepCopyDouble1(in[i]);}
	ret[in.length]=DeepCopyDouble1(e);
	return ret;
	}
   public static double[][] AddElemDouble3(double[][] in,double[][] e){
	 double[][] ret=new double[in.length+e.length][0];
	 for(int i=0; i<in.length; i++){ret[i]=DeepCopyDouble1(in[i]);}
		// Rows of e follow the rows of in, and every row is copied.
		for(int i=0; i<e.length; i++){ret[in.length+i]=DeepCopyDouble1(e[i]);}
	return ret;
	}
    public static int[][][] AddElemInt3_2(int[][][] in,int[][] e){
	 int[][][] ret=new int[in.length+e.length][0][0];
	 for(int i=0; i<in.length; i++){ret[i]=DeepCopyInt2(in[i]);}
		for(int i=0; i<e.length; i++){ret[in.length+i]=DeepCopyInt2(e);}
	return ret;
	   }
	
    public static int[][][] AddElemInt3(int[][][] in,int[][] e){
	 int[][][] ret=new int[in.length+1][0][0];
	 for(int i=0; i<in.length; i++){ret[i]=DeepCopyInt2(in[i]);}
	ret[in.length]=DeepCopyInt2(e);
	return ret;
	   }
	
////the end of deep copy

   public static String[] DeepCopyString1(String[] in){
	 // Copies references, so String elements are shared, not duplicated.
	 String[] ret=new String[in.length];
	 for(int i=0; i<in.length; i++){ret[i]=in[i];}
	return ret;
   }
   public static String[][] DeepCopyString2(String[][] in){
	 String[][] ret=new String[in.length][0];
	 for(int i=0; i<in.length;i++){ ret[i]=DeepCopyString1(in[i]);}
    return ret;	 
   }
   

   public static String[] AddElemString1(String[] in,String e){
	 String[] ret=new String[in.length+1];
	 for(int i=0; i<in.length; i++){ret[i]=in[i];}
	ret[in.length]=e;
	return ret;
   }
   public static String[][] AddElemString2(String[][] in,String[] e){
	 String[][] ret=new String[in.length+1][0];
	 for(int i=0; i<in.length; i++){ret[i]=DeepCopyString1(in[i]);}
	ret[in.length]=DeepCopyString1(e);
	return ret;
   }


  /*  p is a population | p [c ] [r]
   *  [c]: column (variable)
   *  [r]: row (record, observation)
   *  N: colon (variable) no of the specified variable
   */
   public static double[][] bublSortListsByColNo(double[][] p, int N){
     int[] order=bublSortRetInt(p[N]);
	 double[][] ret=new double[p.length][p[0].length];
	 for(int i=0;i<ret.length;i++){
	   for(int j=0;j<ret[i].length;j++){
		  // Record j moves to its rank position in every column, so every column must be at least
		  // as long as p[0].
		  ret[i][order[j]]=p[i][j];
		 }
	 }
	return ret;
   }
   
  /*  p is a population | p [r] [c]
   *  [c]: column (variable)
   *  [r]: row (record, observation)
   *  N: column (variable) no of the specified variable
   */
   public static double[][] bublSortListsByColNo2X(double[][] p, int N){
     double[] listTobeSorted=new double[p.length];
	 for(int i=0;i<p.length;i++){ listTobeSorted[i]=p[i][N];}
     int[] order=bublSortRetInt(listTobeSorted);
	 double[][] ret=new double[p.length][p[0].length];
	 for(int i=0;i<ret.length;i++){
	   for(int j=0;j<ret[i].length;j++){
		  // Row i moves to its rank in column N; each row is read only up to the length of p[0].
		  ret[order[i]][j]=p[i][j];
		 }
	 }
	return ret;
   }
   public static double[] bublSortOneByTheOther(double[] tobesorted, double[] sortinfo){
     int[] order=bublSortRetInt(sortinfo);
	 double[] ret=new double[tobesorted.length];
	 for(int i=0;i<ret.length;i++){
	    // tobesorted and sortinfo must have the same length.
	    ret[order[i]]=tobesorted[i];
		 }
	return ret;
   }

   public static double[][] bublSortTwoLists(double[] sortinfoP, double[] p2){
     int[] order=bublSortRetInt(sortinfoP);
	 double[][] ret=new double[2][sortinfoP.length];
	 for(int i=0;i<sortinfoP.length;i++){
		  ret[0][order[i]]=sortinfoP[i];
		  ret[1][order[i]]=p2[i];
		 }
	return ret;
   }

 /* bubble sort 
  * p   input
  * returns the ascending rank of each record of p
  */
  public static int[] bublSortRetInt(double[] p){
	double[] copyP=DeepCopyDouble1(p);
	int[] ret = new int[p.length];
	// Bubble sort swaps only on strict >, so equal values keep input order and the earlier record
	// gets the lower rank.
	for(int i=0;i<ret.length;i++){ ret[i]=i;}
	
	boolean flag = true;
	boolean sameflag=false;
	for(int i = copyP.length-1; i>=0; i --){
		for( int j =1; j <=i; j ++){
			if(copyP[j-1]==copyP[j]){ sameflag = true;}
			if(copyP[j-1] > copyP[j]) {
				double tmp=copyP[j-1];
				int tmpint=ret[j-1];
				copyP[j-1]=copyP[j];
				ret[j-1]=ret[j];
				copyP[j]=tmp;
				ret[j]=tmpint;
				if(flag) {flag= false;}
				else flag = true;
			}
		}
	}

	int[] ret2=new int[ret.length];
	for(int i=0; i<ret.length;i++){
	  // Inverts the sorted index list into ranks: for {3,1,2} the sorted indices are {1,2,0} and
	  // the ranks are {2,0,1}.
	  ret2[ret[i]]=i;
	}

	return ret2;
  }
  

 /* bubble sort (ascending, all positive numbers)
  * Up to five member array return
  * int[][] returns
  * [i][0] ret[i] i is all ranks (number of from 0 to p.len-1) 
  * [i][1] rank for records of the same value with other records
     the latter record is counted more
  * [i][2] rank for records of the same value with other records
     the former record is counted more
  * [i][3] number of records of the same value with self.
  * [i][4] smaller of [i][1] and [i][2], plus [i][3]

  * p   input
  */
  public static int[][] bublSortRetInt2(double[] p){
	double[] copyP=DeepCopyDouble1(p);
	int[] ret = new int[p.length];
	for(int i=0;i<ret.length;i++){ ret[i]=i;}
	
	boolean flag = true;
	boolean sameflag=false;
	for(int i = copyP.length-1; i>=0; i --){
		for( int j =1; j <=i; j ++){
			if(Math.abs(copyP[j-1]-copyP[j])< DEV){ sameflag = true;}
			if(copyP[j-1] > copyP[j]) {
				double tmp=copyP[j-1];
				int tmpint=ret[j-1];
				copyP[j-1]=copyP[j];
				ret[j-1]=ret[j];
				copyP[j]=tmp;
				ret[j]=tmpint;
				if(flag) {flag= false;}
				else flag = true;
			}
		}
	}

	int[] retorder=new int[ret.length];
	int[] sameVsameO=new int[ret.length];
	int[] revorder=new int[ret.length];
	int[] numsame=new int[ret.length];
	int[][] retset=new int[ret.length][5];
	for(int i=0; i<ret.length;i++){
	  retset[ret[i]][0]=i;
	  retorder[ret[i]]=i;
	}
   for(int i=0;i<retorder.length;i++){
     if(i<=0){
		numsame[ret[i]]=1;
		retset[ret[i]][3]=1;
	   sameVsameO [ret[i]]=retorder[ret[i]];
	   retset[ret[i]][1]=retset[ret[i]] [1];

      for(int j=i+1;j<ret.length;j++){
		// Ties are found by comparing neighbours in sorted order, so a run of values each within
		// DEV of the next forms one group even when its ends differ by more than DEV. The sort
		// itself still orders by strict >.
		if(!(Math.abs(p[ret[j]]-p[ret[j-1]]) < DEV)){ break;}
	
 		else{numsame[ret[i]]++;
		    retset[ret[i]][3]++;
		 }
		}
		
	 }
        else if(Math.abs(p[ret[i]]-p[ret[i-1]]) < DEV){
	  numsame[ret[i]]=numsame[ret[i-1]];
	  retset[ret[i]][3]=retset[ret[i-1]][3];
	  sameVsameO[ret[i]]=sameVsameO [ret[i-1]];
	   retset[ret[i]][1]=retset[ret[i-1]] [1];
	 
                 }
      else{
		   numsame[ret[i]]=1;
		   retset[ret[i]][3]=1;
	   sameVsameO [ret[i]]=retorder[ret[i]];
	   // A new tie group starts here, so [1] takes this record's own rank and the later members
	   // copy it. For index 0, [1] keeps its default 0, which is already its rank.
	   retset[ret[i]][1]=retset[ret[i]] [0];

      for(int j=i+1;j<ret.length;j++){
		if(!(Math.abs(p[ret[j]]-p[ret[j-1]]) < DEV)){ break;}
	
 		else{numsame[ret[i]]++;
		    retset[ret[i]][3]++;
		 }
		}
           }
	 }
	 

	for(int i=0;i<ret.length;i++){
     revorder[i]=ret.length-(sameVsameO[i]+numsame[i]);
     // For {1,0,0,1,1,1,0} the three 0s get [1]=0, [3]=3, [2]=4, [4]=3, and the four 1s get [1]=3,
     // [3]=4, [2]=0, [4]=4.
     retset[i][2]=ret.length -(retset[i][1]+retset[i][3]);
	 if(retset[i][1]<retset[i][2]){ retset[i][4]= retset[i][1]+retset[i][3]; }
	 else{ retset[i][4]=retset[i][2]+retset[i][3]; }
	}
 
	return retset;
  }
  

 /* bubble sort (ascending)
  * Up to five member array return
  * double[][] returns
  * [i][0] ret[i] i is all ranks (number of from 0 to p.len-1) 
  * [i][1] rank for records of the same value with other records
     the latter record is counted more
  * [i][2] rank for records of the same value with other records
     the former record is counted more
  * [i][3] number of records of the same value with self.
  * [i][4] approximated center rank for records of the same value with other records
  * to be used as an observation's rank for calculation of correlation, etc  
  */
  public static double[][] bublSortSameValsRank(double[] p){
	double[] copyP=DeepCopyDouble1(p);
	int[] ret = new int[p.length];
	double[][] ret2 = new double[p.length][5];
	for(int i=0;i<ret.length;i++){ ret[i]=i;}
	
	boolean flag = true;
	boolean sameflag=false;
	for(int i = copyP.length-1; i>=0; i --){
		for( int j =1; j <=i; j ++){
			if(copyP[j-1]==copyP[j]){ sameflag = true;}
			if(copyP[j-1] > copyP[j]) {
				double tmp=copyP[j-1];
				int tmpint=ret[j-1];
				copyP[j-1]=copyP[j];
				ret[j-1]=ret[j];
				copyP[j]=tmp;
				ret[j]=tmpint;
				if(flag) {flag= false;}
				else flag = true;
			}
		}
	}

	int[] retorder=new int[ret.length];
	
	for(int i=0; i<ret.length;i++){
	  retorder[ret[i]]=i;
	}
	int[] numsame=new int[ret.length];
	int[] sameVsameO=new int[ret.length];
	
   for(int i=0;i<retorder.length;i++){

     if(i<=0){
		numsame[ret[i]]=1;
	   sameVsameO [ret[i]]=retorder[ret[i]];

      for(int j=i+1;j<ret.length;j++){
		// Ties here need exact equality, unlike bublSortRetInt2, which uses DEV.
		if(p[ret[j]] != p[ret[j-1]]){break;}
		
 		else{numsame[ret[i]]++;}
		}
		
	 }
           else if(p[ret[i]] == p[ret[i-1]]){
	          numsame[ret[i]]=numsame[ret[i-1]];
	    sameVsameO[ret[i]]=sameVsameO [ret[i-1]];
                 }
           else{
		   numsame[ret[i]]=1;
	   sameVsameO [ret[i]]=retorder[ret[i]];

      for(int j=i+1;j<ret.length;j++){
		if(p[ret[j]] != p[ret[j-1]]){break;}
		
 		else{numsame[ret[i]]++;}
		}
           }
	 }
	int[] revorder=new int[ret.length];	
	for(int i=0;i<ret.length;i++){
     // This is the descending rank shared by the whole tie group, which equals the number of
     // records placed after the group.
     revorder[i]=ret.length-(sameVsameO[i]+numsame[i]);
	}

	for(int i=0;i<p.length;i++){
	}
	for(int i=0;i<ret.length;i++){
	}

   for(int i=0;i<retorder.length;i++){
    ret2[i][0]=retorder[i]; 
	}
   for(int i=0;i<sameVsameO.length;i++){
    ret2[i][1]=sameVsameO[i]; 
	}
   for(int i=0;i<revorder.length;i++){
    ret2[i][2]=revorder[i]; 
	}
   for(int i=0;i<numsame.length;i++){
    ret2[i][3]=numsame[i]; 
	}
   for(int i=0;i<numsame.length;i++){
    // Since [2] equals n-[1]-[3], this adds ([3]+1)/2 to [2], which gives the 1-based mean
    // descending rank of the tie group. For {1,0,0,1,1,1,0} the four 1s get 0+5/2=2.5 and the
    // three 0s get 4+4/2=6.
    ret2[i][4]=ret2[i][2]+(p.length+1-ret2[i][1]-ret2[i][2])/2.0; 
	}

	return ret2;
  }
  

 /* bubble sort (ascending)
  * p   input
  * prints the input, the ascending order, the ranks and the number of records
  * of the same value with each record; returns an empty array
  */
  public static int[][] bublSortSameVals(double[] p){
	double[] copyP=DeepCopyDouble1(p);
	int[] ret = new int[p.length];
	for(int i=0;i<ret.length;i++){ ret[i]=i;}
	
	boolean flag = true;
	boolean sameflag=false;
	for(int i = copyP.length-1; i>=0; i --){
		for( int j =1; j <=i; j ++){
			if(copyP[j-1]==copyP[j]){ sameflag = true;}
			if(copyP[j-1] > copyP[j]) {
				double tmp=copyP[j-1];
				int tmpint=ret[j-1];
				copyP[j-1]=copyP[j];
				ret[j-1]=ret[j];
				copyP[j]=tmp;
				ret[j]=tmpint;
				if(flag) {flag= false;}
				else flag = true;
			}
		}
	}

	int[] retorder=new int[ret.length];
	
	for(int i=0; i<ret.length;i++){
	  retorder[ret[i]]=i;
	}
	int[] numsame=new int[ret.length];
	int[] sameVsameO=new int[ret.length];
	
   for(int i=0;i<retorder.length;i++){

     if(i<=0){
		numsame[ret[i]]=1;
	   sameVsameO [ret[i]]=retorder[ret[i]];

      for(int j=i+1;j<ret.length;j++){
		if(p[ret[j]] != p[ret[j-1]]){break;}
		
 		else{numsame[ret[i]]++;}
		}
		
	 }
           else if(p[ret[i]] == p[ret[i-1]]){
	          numsame[ret[i]]=numsame[ret[i-1]];
	    sameVsameO[ret[i]]=sameVsameO [ret[i-1]];
                 }
           else{
		   numsame[ret[i]]=1;
	   sameVsameO [ret[i]]=retorder[ret[i]];

      for(int j=i+1;j<ret.length;j++){
		if(p[ret[j]] != p[ret[j-1]]){break;}
		
 		else{numsame[ret[i]]++;}
		}
           }
	 }
	int[] revorder=new int[ret.length];	
	for(int i=0;i<ret.length;i++){
     revorder[i]=ret.length-(sameVsameO[i]+numsame[i]);
	}

	System.out.println("Input ");
	for(int i=0;i<p.length;i++){
	System.out.println("i="+i+"  "+p[i]);
	
	}

	System.out.println("Ascending-ordered list ");
	for(int i=0;i<ret.length;i++){
	System.out.println("i="+i+"  "+ret[i]+" "+p[ret[i]]);
	
	}

	System.out.println("(1) ascending order.  Different number for multiple values ");
	for(int i=0;i<retorder.length;i++){
	System.out.println("i="+i+"  "+retorder[i]);

	}
	System.out.println("(2) ascending order.  Same number for multiple values ");
	for(int i=0;i<sameVsameO.length;i++){
	System.out.println("i="+i+"  "+sameVsameO[i]);
	
	}
	System.out.println("(3) descending order. Same number for multiple values");
	for(int i=0;i<revorder.length;i++){
	System.out.println("i="+i+"  "+revorder[i]);
	
	}
	System.out.println("(4) number of records of the same value with self.");
	for(int i=0;i<numsame.length;i++){
	System.out.println("i="+i+"  "+numsame[i]);
	}

	int[][] ret2= new int[0][0];
	return ret2;
  }


   public static boolean IdenticalDouble(double a,double b, double DEV){
	   boolean ret =false;
	   // The DEV parameter shadows the static field of the same name.
	   if(Math.abs(a-b)< DEV){ret= true;}
	   return ret; 
   }

   /* input 
    a[] data list
	dim dimension
	output: standardized dim-th momentum  
   */
	public static double momentCentralXSt(double[] a, int dim){
		// momentX with m=0 and dim=1 is the plain mean, since zero entries add nothing either way.
		double mean = momentX(a,0,1);
		double sigma = momentX(a,mean,2);
		double ret = momentX(a,mean,dim);
		sigma = Math.sqrt(sigma);
		// sigma^dim is formed as exp(dim*log sigma). When all values are equal, sigma is 0 and the
		// result is NaN for dim >= 0.
		double tmp = Math.log(sigma)*dim;
		ret/= Math.exp(tmp);
		return ret;
	}
   /* input 
    a[] data list
	dim dimension
	output: dim-th central momentum  
   */
	public static double momentCentralX(double[] a, int dim){
		double mean = momentX(a,0,1);
		double sigma = momentX(a,mean,2);sigma=Math.sqrt(sigma);
		double ret = momentX(a,mean,dim);
		return ret;
	}

   /* input 
    a[] data list
	dim dimension
	m medium
	output: dim-th momentum
	positive: numbers > medium
	negative: numbers < medium 
	numbers == medium ignored
	
	ret/= datalength
   */
	public static double momentX(double[] a, double m, int dim){
		double ret=0;
		for(int i=0;i < a.length; i++){
			double pm=1;
			double tmp=0;
			// Entries equal to m are skipped, which keeps log(0) out. As a result dim=0 yields the
			// fraction of entries that differ from m, e.g. 4/7 for c in main with m=0.
			if(a[i] != m){
				if(a[i]> m){
				  // Each term is |a-m|^dim, formed as exp(dim*log|a-m|), so the result carries
				  // floating-point rounding even for integer data.
				  tmp = Math.log(a[i]-m);
				  tmp = tmp*dim;
				}
				else {
				  double pm2=-1;
				  tmp = Math.log(-(a[i]-m));
				  tmp = tmp*dim;
				  // The sign loop runs dim times, so for dim <= 0 the terms below m keep a
				  // positive sign.
				  for(int j=0;j<dim;j++){
			          pm*=pm2;
				  }	
		        }
            tmp =Math.exp(tmp);
			double ttt=tmp*pm;
            ret+= tmp*pm;;
		    }
		}
		// The divisor also counts the skipped entries. An empty array yields 0/0, which is NaN.
		ret/= a.length;
		return ret;
	}



   /* input 
    a[] data list
	dim dimension
	UNK an index value for unknown data
	output: standardized dim-th momentum  
   */
	public static double momentCentralXStUNK(double[] a, int dim, double UNK){
		double mean = momentXUNK(a,0,1,UNK);
		double sigma = momentXUNK(a,mean,2,UNK);
		double ret = momentXUNK(a,mean,dim,UNK);
		sigma = Math.sqrt(sigma);
		double tmp = Math.log(sigma)*dim;
		ret/= Math.exp(tmp);
		return ret;
	}


public static double momentCentralXUNK(double[] a, int dim, double UNK){
		double mean = momentXUNK(a,0,1,UNK);
		double sigma = momentXUNK(a,mean,2,UNK);
		sigma=Math.sqrt(sigma);
		double ret = momentXUNK(a,mean,dim,UNK);
		return ret;
	}




   /* input 
    a[] data list
	dim dimension
	m medium
	UNK an index value for unknown data
	output: dim-th momentum
	positive: numbers > medium
	negative: numbers < medium 
	numbers == medium ignored
	
	ret/= number of known data
   */
public static double momentXUNK(double[] a, double m, int dim, double UNK){
		double ret=0;int counter=0;
		for(int i=0;i < a.length; i++){
			// UNK is matched by exact equality. Entries equal to UNK count neither in the sum nor
			// in the divisor, while entries equal to m still count in the divisor. If every entry
			// is UNK, counter is 0 and the result is NaN.
			if(a[i] != UNK){
			counter++;
			double pm=1;
			double tmp=0;
			if(a[i] != m){
				if(a[i]> m){
				  tmp = Math.log(a[i]-m);
				  tmp = tmp*dim;
				}
				else {
				  double pm2=-1;
				  tmp = Math.log(-(a[i]-m));
				  tmp = tmp*dim;
				  for(int j=0;j<dim;j++){
			          pm*=pm2;
				  }	
		        }
            tmp =Math.exp(tmp);
            ret+= tmp*pm;
		    }
			}
		}
		ret/= (double) counter;
		return ret;
	}


/*  additional column is added.
    mat : | mat [r][c]     [r] 
      mat2: | mat2 [r][c]    columns of all =1 are added before the first column (=r[c]) 
 */
public static double[][] addDummyCol(double[][] mat){
	// The width comes from mat[0], so longer rows overflow; an empty mat fails here.
	double[][] mat2 = new double[mat.length][ mat[0].length+1];
			for(int i=0; i<mat2.length;i++){
				mat2[i][0]=1;
				for(int j=0;j<mat[i].length;j++){
				   mat2[i][j+1] = mat[i][j];
			}
	      }
     return mat2;
}

   public static double[] reverseDouble(double[] a){
		 double[] ret = new double[a.length];
		 for(int i = 0; i < a.length; i++){
			 ret[i] = a[a.length-1-i];
		 }

		 return ret;
		 }

/*   this standardize data
  sum of the list converted to be 1
 */
 public static void standard(double[] a){
	double sum=0;
	 for(int i=0; i<a.length; i++){
		sum+=a[i];
	 }
	 for(int i=0;i<a.length;i++){
			// A zero sum gives infinite or NaN entries.
			a[i]/=sum;
	}
 }
 
/*  standardizes a[] in place (sum converted to be 1)
   and returns its cumulative sums
  */

 public static double[] accumstandard(double[] a){
	double sum=0;
	 for(int i=0; i<a.length; i++){
		sum+=a[i];
	 }
	 // a itself is normalised in place, so callers see the changed values.
	 for(int i=0;i<a.length;i++){
			a[i]/=sum;
	}
	double[] ret=new double[a.length];
	// An empty array fails here. The last cumulative value is 1 only up to rounding.
	ret[0]=a[0];
	for(int i=1;i<a.length; i++){
	  ret[i]=ret[i-1]+a[i];
	}

    return ret;
 }
/* accumb[] is a cumulative standardized list
 returns the index of the first category whose cumulative value is greater than a,
 0 if there is none
 */
 public static int selectCategory(double a,double[] accumb){
		int ret =0;
	    for(int i=0;i<accumb.length;i++){
		  // Strict < sends a value lying exactly on a boundary to the next category, and a
		  // zero-width category is never picked because the index before it matches first. Counts
		  // {2,0,2} give {0.5,0.5,1.0}, and a=0.7 selects 2. If a is not below any value, 0 is
		  // returned, the same as a real pick of 0.
		  if(a<accumb[i]){ret =i;break;}
		}

	    return ret;
 }

   
   public static int[] DoubleToInt(double[] d){
	 int[] ret=new int[d.length];
	 for(int i=0;i<ret.length;i++){
	   // The cast truncates toward zero; NaN becomes 0 and out-of-range values saturate at the int
	   // limits.
	   ret[i]=(int) d[i];
	 }
	 return ret;
   }
   public static double[] IntToDouble(int[] d){
	 double[] ret=new double[d.length];
	 for(int i=0;i<ret.length;i++){
	   ret[i]=(double) d[i];
	 }
	 return ret;
   }  
 
/*   list int[] of counts per category; a category index is selected by a and returned
 */

 public static int selectCategoryInt(double a,int[] list){
		int ret =0;

		double[] listdouble=new double[list.length];
        for(int i=0;i<list.length;i++){
		  listdouble[i]=(double) list[i];
		}

        double[] cumul=accumstandard(listdouble);
		ret =selectCategory(a,cumul);

	    return ret;
 }

/*    list int[] of counts per category; a category index is selected by a and returned
	the count of the selected category is decreased by 1
 */

 public static int selectCategoryIntTake1(double a,int[] list){
	int ret =0;

	double[] listdouble=new double[list.length];
    for(int i=0;i<list.length;i++){
		  listdouble[i]=(double) list[i];
	}

    double[] cumul=accumstandard(listdouble);
	ret =selectCategory(a,cumul);
    // The returned index is decremented even when it came from the fallback 0, whatever its count.
    list[ret]--;
	return ret;
 }
     

/*   quantile calculation
 ps list
  q quantile 
 */
public static double quantileFromList2(double[] ps, double q){
   double ret=0;
   // Sorts a copy, so ps keeps its original order.
   double[] sort=DeepCopyDouble1(ps);
   bublSortDouble(sort);
   ret=quantileFromSortedList2(sort,q);
	return ret;

}

/*   quantile calculation
 ps sorted list
  q quantile 
 */
public static double quantileFromSortedList2(double[] ps, double q){
   double ret=0;
   
   double[] sort=DeepCopyDouble1(ps);
   int numelem=ps.length;
   // quantile number of records
   double qq=q*numelem-0.5;

   int e1=(int) qq;
   // (int) truncates toward zero, so qq in (-1,0) would give 0. Forcing -1 keeps e1 equal to
   // floor(qq).
   if(qq<0){e1=-1;}
   int e2=e1+1;
   
   double r1=qq-e1;
   double r2=e2-qq;
   if(e2 ==0){
	   // Below the first centre (q < 1/(2n)) the value runs linearly from 0 at q=0 to sort[0],
	   // with r1 = 2qn.
	   r1=(qq+0.5)*2.0;
   }
   else if(e1==sort.length-1){
	   // Above the last centre the value runs from sort[n-1] toward 1.0 at q=1, and r1+r2 stays 1.
	   // q=1 gives r2=0 and returns exactly 1.0. A large enough q above 1 indexes past the end,
	   // and an empty list fails at sort[0].
	   r2=(numelem-0.5-qq)*2.0;
	   r1=r1*2.0;
   }
   
  if(e2==0){
	  ret=sort[e2]*r1;
  }
  else if(e1==sort.length-1){
	  ret=sort[e1]*r2+1.0*r1;
  }
  else{
	 ret = sort[e1]*r2+sort[e2]*r1; 
  }

   return ret;
}
    
/*********** quick sort for integers **********
*******************/
	public static int pivot( int a[] , int i , int j ) {
	    int k , p ;
	 
	    //最初のkは次のpivot探し用
	    //a[i]と一致するものを飛ばす
	    k = i+1 ;
	    while ( k <= j &&  a[i]== a[k] ) k++ ;
	    // Returns -1 when a[i..j] are all equal, which ends the recursion for that range.
	    // Otherwise the larger of a[i] and the first differing value is chosen, so at least one
	    // element lies below the pivot and both partitions are non-empty.
	    if ( k > j ) return(-1) ;
	    if ( a[i] >= a[k] ) {
		p = i ;
	    }
	    else {
		p = k ;
	    }
	    return(p) ;
	}

	/*
	 *  a : ソートする整数配列
	 *  i, j : ソートの対象になる添字の範囲 
	 *  x : pivot 
	 */
	public static int partition( int a[], int i, int j , int x ) {
	    int l , r ;
	    l = i ;
	    r = j ;
	    while( true ) {
		//エラーチェックしていないので、必ずxは配列aの中に存在しないとおかしいことになる
		//これをしないと、xをaのどれよりも大きくしないといけなくなる
		while ( l <= j && a[l]< x ) l++ ;
		while ( r >= i && a[r]>= x) r-- ;
		if ( l > r ) break ;
		int t = a[l] ; a[l]= a[r] ; a[r] = t ;
		l++ ;
		r-- ;
	    }
	    // l is the first index of the part holding values >= x; values below x lie in i..l-1.
	    return(l) ;
	}

	public static void quickSort( int a[], int i, int j ) {
	    // An empty array arrives as i=0, j=-1; pivot then returns -1, so the call ends there too.
	    if( i==j ) return ;
	    //まずpivotを探す
	    int p = pivot( a , i , j ) ;
	    if ( p != -1 ) {
		int k = partition( a, i ,j , a[p] ) ;   
		quickSort ( a,  i, k-1 ) ;
		quickSort ( a,  k,  j ) ;
	    }
	    else {
		return ;
	    }
	}

	public static void sort(int a[]){
	  quickSort( a,0, a.length-1); 
   }
	
/*********** C.A.R.Hoare発案によるクイックソートのアルゴリズム(改訂版 小数点) **********
 *******************/
	//ピボットとする整数を選ぶ for DOUBLES  
	public static int pivotDouble( double a[] , int i , int j ) {
	    int k , p ;
	 
	    //最初のkは次のpivot探し用
	    //a[i]と一致するものを飛ばす
	    k = i+1 ;
	    while ( k <= j &&  a[i]== a[k] ) k++ ;
	    if ( k > j ) return(-1) ;
	    if ( a[i] >= a[k] ) {
		p = i ;
	    }
	    else {
		p = k ;
	    }
	    return(p) ;
	}

	/*
	 *  a : ソートする 配列
	 *  i, j : ソートの対象になる添字の範囲 
	 *  x : pivot 
	 */
	public static int partitionDouble( double a[], int i, int j , double x ) {
	    int l , r ;
	    l = i ;
	    r = j ;
	    while( true ) {
		//エラーチェックしていないので、必ずxは配列aの中に存在しないとおかしいことになる
		//これをしないと、xをaのどれよりも大きくしないといけなくなる
		while ( l <= j && a[l]< x ) l++ ;
		while ( r >= i && a[r]>= x ) r-- ;
		if ( l > r ) break ;
		double t = a[l] ; a[l]= a[r] ; a[r] = t ;
		l++ ;
		r-- ;
	    }
	    return(l) ;
	}

	public static void quickSortDouble( double a[], int i, int j ) {
	    if( i==j ) return ;
	    //まずpivotを探す
	    int p = pivotDouble( a , i , j ) ;
	    if ( p != -1 ) {
		int k = partitionDouble( a, i ,j , a[p] ) ;   
		quickSortDouble ( a,  i, k-1 ) ;
		quickSortDouble ( a,  k,  j ) ;
	    }
	    else {
		return ;
	    }
	}

	public static void sortDouble(double a[]){
	  quickSortDouble( a,0, a.length-1); 
   }
/*********** the quickSort for doubles finished     ********/
	

	/**
	*  copies an integer matrix into a double matrix
	*******************/
   public static double[][] CopyFromIntToDouble2(int[][] t){
   double[][] ret=new double[t.length][0];
	 for(int i=0;i<t.length;i++){
        ret[i]=new double[t[i].length];	  
	    for(int j=0;j<t[i].length;j++){
	         ret[i][j]=t[i][j];
		 }
	}
	return ret;
   }

/*   bubble sort (descending)
	input List s[] output number index ret[]
*/
	public static int[] SortStringsRet(String[] s){
	   int[] ret=new int[s.length];
	   for(int i=0;i<ret.length;i++){ret[i]=i;}
       String[] tmp=DeepCopyString1(s);
	   for(int i=0;i<tmp.length;i++){
	     for(int j=tmp.length-1 ; j > i ; j--){
		   // tmp is read only through ret, so the strings stay in place and only the index list is
		   // reordered. Swaps happen only when strictly greater, so equal strings keep input
		   // order. The result lists indices from largest to smallest, not ranks, and null
		   // elements throw.
		   if(tmp[ret[j]].compareTo(tmp[ret[j-1]]) >0 ){
		   int temp=ret[j];
		   ret[j]=ret[j-1];
		   ret[j-1]=temp;
		   }
		 }
	   }
	   return ret;
   }

 }
