/*
 * Runs the same stretch mapping on the cases alone and on the cases plus each single control,
 * reading prefix.ped, .map and .case. Every SNP in the map serves as a query point, so no separate
 * point file is read. For each run, ElmeLixTools.PointHitonStretch gives a hit value per SNP,
 * collected in a SNP-by-run matrix whose control columns are then summed. No statistical test
 * follows: the final table is filtered to SNPs whose case-only hit value is 1. Stretch listings
 * and that table go to one tab-separated text file.
 */
package ElmeLix;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.PedTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class ElmeLixPedwithControl_GWA {

	public static void main(String[] args) {
		int Windowkb = 1000;
        // Defaults here are longer stretches, a gap of 1 and a minimum of 20 SNPs, and -numMinSNP
        // does change numMinSNP.
        int Stretchkb = 2000;
        int StretchkbControl = 2000;
        int numGapSNP = 1;
        int numMinSNP=20;
        int counter=0;
        int maxN=100;

    	String prefix = "Test";
    	String inputfileMap;
    	String inputfilePed;
    	String inputfileCase;
    	String outfile1;
    	BufferedWriter[] bw=new BufferedWriter[1];
    	String out="";
    	boolean tmpFlag=true;

        // Each flag takes the next argument as its value; unknown arguments are skipped and a
        // repeated flag keeps its last value.
        for(int i=0; i < args.length; i++)
        {
        	if (args[i].equals("-Windowkb")){Windowkb = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-Stretchkb")){Stretchkb = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-StretchkbControl")){StretchkbControl = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-numGapSNP")){numGapSNP = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-numMinSNP")){numMinSNP = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-prefix")){prefix = args[i + 1];}
        }

        inputfilePed=prefix+".ped";
        inputfileMap=prefix+".map";
        inputfileCase=prefix+".case";
        // numMinSNP does not appear in the output name, so runs that differ only in it write to
        // the same file.
        outfile1=prefix+"_ElmeLixPed_Windowkb-"+Windowkb+"_Stretchkb-"+Stretchkb+"StretchkbControl-"+StretchkbControl+"_GapSNP-"+numGapSNP+".txt";
        bw[0]=null;

        try 
        {
        	bw[0]=new BufferedWriter(new FileWriter(outfile1));
	
        	String DataPed[]=FileTools.readDatFileIOStringSingle (inputfilePed);
        	String DataMap[]=FileTools.readDatFileIOStringSingle (inputfileMap);
        	String CaseID[]=FileTools.readDatFileIOStringSingle (inputfileCase);
        	String SampleID[]=PedTools.ExtractSampleIDfromPed(DataPed);

    		int numSNP=DataMap.length;
    		int numCase=CaseID.length;
    		int numSample=SampleID.length;
    		int numControl=numSample-numCase;
    		// The points are the map SNPs themselves, so every per-point array has one entry per
    		// SNP.
    		int numPoint=numSNP;

    		String ControlID[]=new String[numControl];
    		// The slot after the cases is overwritten with one control per run, so each control
    		// run uses numCase+1 samples.
    		String CaseControlID[]=new String [numCase+1];
    		String PointID[]=new String[numPoint];

    		long PointPosition[]=new long[numPoint];
    		// Column 0 is the case-only hit per SNP and column i+1 is the hit from the run that
    		// added control i.
    		int[][] PointHitResult=new int[numPoint][numControl+1];
    		int[] PointHitSumControl=new int[numPoint];
    		int[] PointChr=new int[numPoint];
    		int[] Pointbp=new int[numPoint];
    		ArrayTools.InitializeArray1(PointHitSumControl);
    		for (int i=0;i<numCase;i++){CaseControlID[i]=CaseID[i];}
    		// A sample equal to any case ID is excluded; all others fill ControlID in PED order.
    		for (int i=0;i<numSample;i++)
        	{
        		tmpFlag=true;
        		for (int j=0;j<numCase;j++)
        		{
        			if ( SampleID[i].equals(CaseID[j])){tmpFlag=false;}
        		}
        		if (tmpFlag){ControlID[counter]=SampleID[i];counter++;}
        	}
    		String tmp[];
    		String SNPID[]=new String[numSNP];
    		int Chr[]=new int[numSNP];
    		int bp[]=new int[numSNP];
    		long Position[]=new long[numSNP];

    		int CaseCount[][]=new int[numSNP][3];
    		int CaseControlCount[][]=new int[numSNP][3];
    		out = "Log_for_LOCM_MappingCount.java\n\nInput_File:\t" + prefix +".txt\nNo.SNP:\t" + numSNP + "\nWindow_kb:\t" + Windowkb+ "\nStretch_kb:\t" + Stretchkb + "\nNo.GapSNP:\t" + numGapSNP + "\nNo.MinSNP:\t" + numMinSNP + "\n\n";
            FileTools.out3File(bw[0],out);
            for (int i=0;i<numSNP;i++)
            {
            	tmp=DataMap[i].split("\t");
            	SNPID[i]=tmp[1];
            	Chr[i]=Integer.parseInt(tmp[0]);
            	bp[i]=Integer.parseInt(tmp[3]);
            	// Chromosome times 100000000000 plus bp forms one long key, so chromosome 2 at bp
            	// 500 becomes 200000000000500 and sorts by chromosome first.
            	Position[i]=Long.parseLong(tmp[0])*100000000000l+Long.parseLong(tmp[3]);
            }
            // The map is parsed again into the point arrays, which end up holding the same IDs,
            // chromosomes, bp and keys as SNPID, Chr, bp and Position.
            for (int i=0;i<numPoint;i++)
    		{
    			tmp=DataMap[i].split("\t");
    			PointID[i]=tmp[1];
    			PointChr[i]=Integer.parseInt(tmp[0]);
    			Pointbp[i]=Integer.parseInt(tmp[3]);
    			PointPosition[i]= Long.parseLong(tmp[0])*100000000000l+Long.parseLong(tmp[3]);
    		}
            // Only case samples are counted here, and that count feeds the case-only mapping with
            // Stretchkb.
            CaseCount=PedTools.TranslatePed12toCount(PedTools.ExtractPedonSampleID(DataPed, CaseID),6);
            int[][] StretchLong=ElmeLixTools.LOCHMappingAll(CaseCount,Position,Windowkb,numGapSNP,numMinSNP,Stretchkb);
            int[] PointHit=ElmeLixTools.PointHitonStretch(StretchLong,PointPosition,Position);
            int numStretchLong=StretchLong.length;
            System.out.println(numStretchLong);
            for (int i=0;i<numPoint;i++){PointHitResult[i][0]=PointHit[i];}

            out="\nNo.Long_Stretch_CaseOnly\t-\t" + numStretchLong + "\n\n";
            FileTools.out3File(bw[0],out);
            for (int i=0;i<numStretchLong;i++)
    		{
            	// Stretch rows are used as start and end SNP indices into the map arrays, and the
            	// last field is end bp minus start bp.
            	out = (i+1) + "\t" + Chr[StretchLong[i][0]] + "\t" + SNPID[StretchLong[i][0]] + "\t" + SNPID[StretchLong[i][1]] + "\t" + bp[StretchLong[i][0]] + "\t"   + bp[StretchLong[i][1]] + "\t" + (bp[StretchLong[i][1]]-bp[StretchLong[i][0]])+ "\n";
            	FileTools.out3File(bw[0],out);    			
    		}


            for (int i=0;i<numControl;i++)
            {
            	CaseControlID[numCase]=ControlID[i];
            	CaseControlCount=PedTools.TranslatePed12toCount(PedTools.ExtractPedonSampleID(DataPed, CaseControlID),6);
            	// Control runs use StretchkbControl, while window, gap and minimum SNP settings
            	// stay the same as in the case-only run.
            	int[][] StretchLongControl=ElmeLixTools.LOCHMappingAll(CaseControlCount,Position,Windowkb,numGapSNP,numMinSNP, StretchkbControl);
            	int[] PointHitControl=ElmeLixTools.PointHitonStretch(StretchLongControl,PointPosition,Position);
            	int numStretchLongControl=StretchLongControl.length;

            	for (int j=0;j<numPoint;j++){PointHitResult[j][i+1]=PointHitControl[j];}


            	out="\n\nNo.Long_Stretch_CaseControl\t" + ControlID[i] + "\t" + numStretchLongControl + "\n\n";
            	FileTools.out3File(bw[0],out);
            	for (int j=0;j<numStretchLongControl;j++)
            	{
            		out = (j+1) + "\t" + Chr[StretchLongControl[j][0]] + "\t" + SNPID[StretchLongControl[j][0]] + "\t" + SNPID[StretchLongControl[j][1]]+ "\t" + bp[StretchLongControl[j][0]] + "\t"   + bp[StretchLongControl[j][1]] + "\t" + (bp[StretchLongControl[j][1]]-bp[StretchLongControl[j][0]]) + "\n";
            		FileTools.out3File(bw[0],out);
        		}
            }
            System.out.println("Mapping finished !!");
            for (int i=0;i<PointHitResult.length;i++)
            {
            	// Starting at column 1 leaves the case-only hit out of the control sum.
            	for (int j=1;j<PointHitResult[0].length;j++)
            	{
            		PointHitSumControl[i]=PointHitSumControl[i]+PointHitResult[i][j];
            	}
            }
            
            

            out="\n\nPositionHitResults\n\nLocus\tChr\tbp\tCaseSum\tControlSum\tCaseOnly\t";
            for (int i=0;i<numControl;i++){out=out+ControlID[i]+"\t";}out=out+"\n";
            // The header is written on its own so that each data row can be written or skipped
            // separately.
            FileTools.out3File(bw[0],out);
            out="";
            for (int i=0;i<PointHitResult.length;i++)
            {
            	out=out +  PointID[i] + "\t" + PointChr[i] + "\t" + Pointbp[i] + "\t" + CaseID.length  + "\t" + PointHitSumControl[i]+ "\t" ;
            	for (int j=0;j<PointHitResult[0].length;j++)
            	{
            		out = out + PointHitResult[i][j]+"\t";		
            	}
            	out = out + "\n";
            	// Only SNPs whose case-only hit value equals 1 are written. out is cleared after
            	// every row, written or not, so a skipped row never carries into the next.
            	if (PointHitResult[i][0]==1){FileTools.out3File(bw[0],out);}
            	out="";
            }


            out="\nCalculation_finished_at:" + "\t" + Tools.GetTime() + "\n";
            FileTools.out3File(bw[0],out);
            bw[0].close();
        }
        catch(Exception e){System.out.println("Error"); System.out.println(e);}
	}
}
