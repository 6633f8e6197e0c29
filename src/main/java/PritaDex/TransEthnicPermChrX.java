/*
 * Runs a permutation test for X-chromosome association in two populations, each split into females
 * and males. It reads packed genotype strings, the sample and SNP lists, and a chi-square lookup
 * table. Each iteration shuffles the case/control labels within each of the four sex-by-population
 * groups and unpacks every genotype column into Bit markers. It then runs a trend test per group,
 * combines female and male P values within each population, and combines the two populations by
 * weighted Z meta-analysis. Per iteration it sorts the P arrays, estimates a genomic-control
 * lambda from the median valid P, and writes the top P for Pop1, Pop2 and the meta result.
 */
package PritaDex;

import Algorithms.MersenneTwisterFast;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.GenoTools;
import Tool.Quicksort;
import Tool.RegressTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.apache.commons.math.distribution.NormalDistributionImpl;

public class TransEthnicPermChrX 
{	
	public static void main(String [] args)
	{
		// Defaults used when no flag overrides them; the four group sizes sum to 667 and must
		// equal the number of rows in the sample file.
		String prefix = "ChrX_All_FM_PLINK12_4digit_tmp";
		
		String addprefix = "";

		       String outfileLog = "";
		       String outfilePerm = "";
		       String out = "";
		       String out1 = ""; 
		       String out2 = "";
		       String outM = "";
               // The lookup table file name is fixed, so it is read relative to the working
               // directory and no flag changes it.
               String CorresFile = "P_Chi_CorresTable_high.txt";
               int Perm = 10;
		       int numPop1F = 203;
		       int numPop1M = 178;
		       int numPop2F = 142;
		       int numPop2M = 144;
		       int Bit = 31;
        int x = 10000000;
        double MAF = 0.007;
        
        // Genomic-control correction of the reported top P is always on, since no flag changes it.
        boolean GCcorrection = true;
        
        for (int i = 0; i < args.length; i++) 
        {
            // Each flag takes the following argument as its value, and unrecognised arguments are
            // ignored; a flag given as the last argument throws before the try block, so the
            // exception is not caught.
            if (args[i].equals("-prefix"))     {prefix = args[i+1];}
            if (args[i].equals("-addprefix"))  {addprefix = args[i+1];}
            if (args[i].equals("-Perm"))       {Perm = Integer.parseInt(args[i+1]);}
            if (args[i].equals("-numPop1F"))   {numPop1F = Integer.parseInt(args[i+1]);}
            if (args[i].equals("-numPop1M"))   {numPop1M = Integer.parseInt(args[i+1]);}
            if (args[i].equals("-numPop2F"))   {numPop2F = Integer.parseInt(args[i+1]);}
            if (args[i].equals("-numPop2M"))   {numPop2M = Integer.parseInt(args[i+1]);}
            if (args[i].equals("-Bit"))        {Bit = Integer.parseInt(args[i+1]);}
            // The value is not the seed itself but the exclusive upper bound for a seed drawn from
            // Math.random, so runs are not reproducible.
            if (args[i].equals("-seed")){x = Integer.parseInt(args[i+1]);}//range of the random seed for permutation
            if (args[i].equals("-MAF")){MAF = Double.parseDouble(args[i+1]);}
            
        }
           // Genotype rows must be ordered Pop1 females, Pop1 males, Pop2 females, Pop2 males;
           // with the defaults these are rows 0-202, 203-380, 381-522 and 523-666.
           final int Pop1Fstr = 0;
           final int Pop1Fend = numPop1F-1;
           final int Pop1Mstr = numPop1F;
           final int Pop1Mend = numPop1F+numPop1M-1;
           final int Pop2Fstr = numPop1F+numPop1M;
           final int Pop2Fend = numPop1F+numPop1M+numPop2F-1;
           final int Pop2Mstr = numPop1F+numPop1M+numPop2F;
           final int Pop2Mend = numPop1F+numPop1M+numPop2F+numPop2M-1;
           
           
        int seed = (int)(x*Math.random());//seed is random
        
        //set file name
            String GenoFile = prefix+".geno";
            String InfoFile = prefix+".info";
            String SampleFile = prefix+".sample";
            // The input file names are already built, so addprefix changes only the output names.
            prefix = prefix+addprefix;
            
        outfileLog = prefix + "_Perm_log.txt";
        outfilePerm = prefix + "_Perm_res.txt";
        
        // Index 0 holds the log writer and index 1 holds the per-permutation results writer.
        BufferedWriter[] bw = new BufferedWriter[2];
        bw[0] = null;
        bw[1] = null;
        
        MersenneTwisterFast mz = new MersenneTwisterFast(seed);//Initialise random seed
         
         
         
        try
        {
            bw[0] = new BufferedWriter (new FileWriter(outfileLog));
            bw[1] = new BufferedWriter (new FileWriter(outfilePerm));
            //Prepare
            //read lookup table 
                double[][] CorresTableChi = FileTools.readDatFileIOStringTAB(CorresFile);//Corresponding chi-square(1 df) table
                // The same df-1 distribution serves the P-to-chi-square conversions and the lambda
                // quantiles below.
                ChiSquaredDistributionImpl chidf1 = new ChiSquaredDistributionImpl(1);//convert P to chi-square
                NormalDistributionImpl norm = new NormalDistributionImpl();//convert P to z_score 
            //read Sample file
                String[][] Sample = FileTools.readDatFileIOStringTABString(SampleFile);//[Sample size][1]
            //read Info file
                String[][] Info = FileTools.readDatFileIOStringTABString(InfoFile);//[SNP size][1]
        //Parameters
            final int numSample = Sample.length;
            final int numSNP = Info.length;
        
            // The outer catch handles this, printing the message and ending the run.
            if ((numPop1F+numPop1M+numPop2F+numPop2M)!=numSample) {throw new Exception("Total number of subjects do not match sample file !!");}
            
        
        out  = "Log for TransEthnicPerm.java"
             + "\n\n"
             + "Input_File:\t"+GenoFile
             + "\n"
             +"	No.Samples:\t"+numSample
             + "\n"
             +"	No.Samples_Pop1_F:\t"+numPop1F
             + "\n"
             +"	No.Samples_Pop1_M:\t"+numPop1M
             + "\n"
             +"	No.Samples_Pop2F:\t"+numPop2F
             + "\n"
             +"	No.Samples_Pop2M:\t"+numPop2M
             + "\n"
             +"	No.SNPs:\t"+numSNP
             + "\n"
             +"	MAF:\t"+MAF
             + "\n"
             +"	Bit:\t"+Bit
             + "\n"
             +"	Iteration:\t"+Perm
             + "\n"
             +"	GC_correction:\t"+GCcorrection
             + "\n\n"; 
             
             out += "Calculation started at:\t"+Tools.GetTime()
                 + "\n\n";
        FileTools.out3File(bw[0],out);
        
        
        //Read Genotype Data 
        String[][] GenoFdigit = FileTools.readDatFileIOStringTABString(GenoFile);//[Number of samples][Number of encoded columns]
            final int numFdigit = GenoFdigit[0].length;
            // Each packed column expands to Bit markers, so 100 columns with Bit 31 give 3100
            // marker slots, and the P arrays have that size.
            final int numSNPF = numFdigit*Bit;
            int counter = 0;
            int ValidCount1 = 0;
            int ValidCount2 =0;
            int ValidCountM =0;
            int [][] GenoTdigit = new int[numSample][Bit];
            int[] tmpTdigit = new int[Bit];
            int[] GenoPop1F = new int[numPop1F];
            int[] GenoPop1M = new int[numPop1M];
            int[] GenoPop2F = new int[numPop2F];
            int[] GenoPop2M = new int[numPop2M];
            
            // Each group gets a two-valued label array sized n - n/2 and n/2, mixed together; for
            // 203 Pop1 females that is 102 and 101.
            int[] Phen1F = Tools.MixArray2(ArrayTools.RepeatArrayInt(numPop1F - numPop1F/2, 2), ArrayTools.RepeatArrayInt(numPop1F/2, 1));
            int[] Phen1M = Tools.MixArray2(ArrayTools.RepeatArrayInt(numPop1M - numPop1M/2, 2), ArrayTools.RepeatArrayInt(numPop1M/2, 1));
            int[] Phen2F = Tools.MixArray2(ArrayTools.RepeatArrayInt(numPop2F - numPop2F/2, 2), ArrayTools.RepeatArrayInt(numPop2F/2, 1));
            int[] Phen2M = Tools.MixArray2(ArrayTools.RepeatArrayInt(numPop2M - numPop2M/2, 2), ArrayTools.RepeatArrayInt(numPop2M/2, 1));
            
            int [] Table1F = new int[6];
            int [] Table1M = new int[6];
            int [] Table2F = new int[6];
            int [] Table2M = new int[6];
            
            int []  MetaN1 = {numPop1F,numPop1M};
            int []  MetaN2 = {numPop2F,numPop2M};
            int []  MetaN = {numPop1F+numPop1M,numPop2F+numPop2M};
            
            // Ranks are 1-based; rank r maps to sorted index numSNPF - ValidCount + r - 1.
            int []  TopSNP = {1};//rank of the top SNP reported per permutation
            
            double[] P1 = new double[numSNPF];
            double[] P2 = new double[numSNPF];
            double[] PM = new double[numSNPF];
            // Genotype scores 0, 1, 2 are the trend weights, and phenotype labels 2 and 1 match
            // the values placed in the Phen arrays.
            double[] GenLabel = {0,1,2};
            double[] PhenLabel = {2,1};
            double[] MetaP1 = new double[2];
            double[] MetaP2 = new double[2];
            double[] MetaP = new double[2];
            
        out = "Loading Genotype data ended at:\t"+Tools.GetTime()
             + "\n\n";
        FileTools.out3File(bw[0],out);
        for (int i=0;i<Perm;i++)
        {   
            //Phenotype shuffling
            Phen1F = Tool.PermTools.ShuffleArray1(Phen1F, mz);
            Phen1M = Tool.PermTools.ShuffleArray1(Phen1M, mz);
            Phen2F = Tool.PermTools.ShuffleArray1(Phen2F, mz);
            Phen2M = Tool.PermTools.ShuffleArray1(Phen2M, mz);
            
            //Initialization
            counter = 0;
            ValidCount1 = 0;
            ValidCount2 = 0;
            ValidCountM = 0;
            out1 = "";
            out2 = "";
            outM = "";
            
            
        for (int j=0;j<numFdigit;j++)//calculate SNPs one by one
        {   
           for (int k=0;k<numSample;k++)
           {
              // Unpacks one subject's string in column j into Bit 0/1/2-style genotype codes, one
              // per marker.
              tmpTdigit = PermTools.TranslateFdigitStringToIntArray(GenoFdigit[k][j],Bit);//translate n digits into Bit bits
                for (int l=0;l<Bit;l++)
                {
                    GenoTdigit[k][l] = tmpTdigit[l]; 
                }
           }
           // For each marker in the column, the four group slices are copied out so that each
           // group's genotypes line up with its own shuffled labels.
           for (int l=0;l<Bit;l++)
                {
                    for (int m=Pop1Fstr;m<=Pop1Fend;m++){GenoPop1F[m-Pop1Fstr]= GenoTdigit[m][l];}
                    for (int m=Pop1Mstr;m<=Pop1Mend;m++){GenoPop1M[m-Pop1Mstr]= GenoTdigit[m][l];}
                    for (int m=Pop2Fstr;m<=Pop2Fend;m++){GenoPop2F[m-Pop2Fstr]= GenoTdigit[m][l];}
                    for (int m=Pop2Mstr;m<=Pop2Mend;m++){GenoPop2M[m-Pop2Mstr]= GenoTdigit[m][l];}
            
                   Table1F = GenoTools.GenotypeCount0123(GenoPop1F, Phen1F);
                   Table1M = GenoTools.GenotypeCount0123(GenoPop1M, Phen1M); 
                   Table2F = GenoTools.GenotypeCount0123(GenoPop2F, Phen2F); 
                   Table2M = GenoTools.GenotypeCount0123(GenoPop2M, Phen2M);
                   // A population is tested only if both of its sex groups pass the frequency
                   // check, bounded by MAF and 1-MAF.
                   boolean Pop1Flag = GenoTools.AfCheckCaCo(Table1F,MAF ,1-MAF ) && GenoTools.AfCheckCaCo(Table1M,MAF ,1-MAF);
                   boolean Pop2Flag = GenoTools.AfCheckCaCo(Table2F,MAF ,1-MAF ) && GenoTools.AfCheckCaCo(Table2M,MAF ,1-MAF); 
                    if (Pop1Flag)
                    {
                        MetaP1[0] = StatTools.TranslateChitoP(RegressTools.CorTrend(Table1F,GenLabel,PhenLabel)[0],1,CorresTableChi,chidf1);
                        MetaP1[1] = StatTools.TranslateChitoP(RegressTools.CorTrend(Table1M,GenLabel,PhenLabel)[0],1,CorresTableChi,chidf1);
                        // The female and male P values are combined by a Z meta-analysis weighted
                        // by the group sizes in MetaN1.
                        P1[counter] = StatTools.Weighted_Zmeta(MetaP1,MetaN1,norm);
                        ValidCount1++;
                    }
                    else{P1[counter]=-99;}
                    if (Pop2Flag)
                    {
                        MetaP2[0] = StatTools.TranslateChitoP(RegressTools.CorTrend(Table2F,GenLabel,PhenLabel)[0],1,CorresTableChi,chidf1);
                        MetaP2[1] = StatTools.TranslateChitoP(RegressTools.CorTrend(Table2M,GenLabel,PhenLabel)[0],1,CorresTableChi,chidf1);
                        P2[counter] = StatTools.Weighted_Zmeta(MetaP2,MetaN2,norm);
                        ValidCount2++;
                    }else{P2[counter]=-99;}
                    // When both populations are valid, their P values are combined using the
                    // population totals as weights; when only one is valid, its P value is used as
                    // the meta P; otherwise -99 is stored.
                    if (Pop1Flag && Pop2Flag)
                    {
                        MetaP[0] = P1[counter];
                        MetaP[1] = P2[counter];
                        PM[counter] = StatTools.Weighted_Zmeta(MetaP,MetaN,norm);
                        ValidCountM++;
                    }else if(Pop1Flag)
                    {
                        PM[counter]= P1[counter];
                        ValidCountM++;
                    }
                    else if (Pop2Flag)
                    {
                        PM[counter]= P2[counter];
                        ValidCountM++;
                    }else
                    {PM[counter] = -99;}
                    // The counter advances once per marker, so it ends at numSNPF and fills every
                    // slot.
                    counter++;
                }
        }
        
        
        //Result Outputs
        Quicksort.sortDouble(P1);
        Quicksort.sortDouble(P2);
        Quicksort.sortDouble(PM);
        
        double lambdaP1 = 0;
        double lambdaP2 = 0;
        double lambdaPM = 0;
        
        // Lambda is the chi-square quantile of the median valid P divided by the df-1 median; with
        // 3100 slots and 3000 valid, the index is 100 + 1500 = 1600, and with no valid markers
        // lambda is 1.
        if (ValidCount1>0){lambdaP1 = chidf1.inverseCumulativeProbability(1-P1[(numSNPF-ValidCount1+ValidCount1/2)])/chidf1.inverseCumulativeProbability(0.5);
        }else{lambdaP1 = 1;}
        if (ValidCount2>0){lambdaP2 = chidf1.inverseCumulativeProbability(1-P2[(numSNPF-ValidCount2+ValidCount2/2)])/chidf1.inverseCumulativeProbability(0.5);
        }else{lambdaP2 = 1;}
        if (ValidCountM>0){lambdaPM = chidf1.inverseCumulativeProbability(1-PM[(numSNPF-ValidCountM+ValidCountM/2)])/chidf1.inverseCumulativeProbability(0.5);
        }else{lambdaPM = 1;}
        
        // The raw lambda is recorded before clamping, so values below 1 appear in the output.
        out1+=ValidCount1+"	"+lambdaP1;
        out2+=ValidCount2+"	"+lambdaP2;
        outM+=ValidCountM+"	"+lambdaPM;
        
        // Clamping to 1 means the correction can only shrink chi-square values, never inflate
        // them.
        if (lambdaP1<1) {lambdaP1 = 1;}//If lambda < 1, no genomic correction  
        if (lambdaP2<1) {lambdaP2 = 1;}//If lambda < 1, no genomic correction  
        if (lambdaPM<1) {lambdaPM = 1;}//If lambda < 1, no genomic correction  
        
        for (int j=0;j<TopSNP.length;j++)
        {
            if (GCcorrection) 
            {
                // The top P is converted to a df-1 chi-square, divided by lambda, and converted
                // back to a P; a population with no valid markers reports -99.
                out1+="\t"+(ValidCount1>0 ? StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(P1[numSNPF-ValidCount1+TopSNP[j]-1], CorresTableChi, chidf1)/lambdaP1, 1, CorresTableChi, chidf1) : -99);
                out2+="\t"+(ValidCount2>0 ? StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(P2[numSNPF-ValidCount2+TopSNP[j]-1], CorresTableChi, chidf1)/lambdaP2, 1, CorresTableChi, chidf1) : -99);
                outM+="\t"+(ValidCountM>0 ? StatTools.TranslateChitoP(StatTools.TranslatePtoChiDf1(PM[numSNPF-ValidCountM+TopSNP[j]-1], CorresTableChi, chidf1)/lambdaPM, 1, CorresTableChi, chidf1) : -99);
            }else
            {
                out1+="\t"+(ValidCount1>0 ? P1[numSNPF-ValidCount1+TopSNP[j]-1] : -99);
                out2+="\t"+(ValidCount2>0 ? P2[numSNPF-ValidCount2+TopSNP[j]-1] : -99);
                outM+="\t"+(ValidCountM>0 ? PM[numSNPF-ValidCountM+TopSNP[j]-1] : -99);
            }
        }   
        
        // Each row holds the iteration number, then the valid count, lambda and top P for Pop1,
        // Pop2 and the meta result, all tab-separated.
        out=(i+1)+"\t"+out1+"\t"+out2+"\t"+outM+"\n";
        FileTools.out3File(bw[1],out);
        }
            out = "Calculation ended at:\t"+Tools.GetTime()
                 + "\n\n";
        FileTools.out3File(bw[0],out);
        // The writers are closed only on this path, after all permutations finish.
        bw[0].close();
        bw[1].close();
        }catch(Exception e){System.out.println(e);} 
        
    }
}
