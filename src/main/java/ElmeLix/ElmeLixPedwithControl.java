/*
 * Reads PED genotypes, the matching map, a list of case sample IDs and a list of query points, all
 * named from one prefix. ElmeLixTools.LOCHMappingAll maps long stretches first on the cases alone,
 * then once per control on the cases plus that single control. After each run,
 * ElmeLixTools.PointHitonStretch gives a hit value per query point, which fills one column of a
 * point-by-run matrix. Control hits per point are summed and tested against the case count with
 * two Fisher calls from StatTools. Stretch listings and a final per-point table are written to one
 * tab-separated text file.
 */
package ElmeLix;

import Tool.ArrayTools;
import Tool.FileTools;
import Tool.PedTools;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class ElmeLixPedwithControl {

	public static void main(String[] args) {
		int Windowkb = 1000;
        int Stretchkb = 1500;
        int StretchkbControl = 1500;
        int numGapSNP = 5;
        int numMinSNP=100;
        int counter=0;
        int maxN=100;
        // Four cells: index 0 is the case count and index 1 stays 0 for the whole run, while
        // indices 2 and 3 are refilled per point with control hits and control non-hits.
        int[] Table2x2 = new int[4];

    	String prefix = "Test";
    	String inputfileMap;
    	String inputfilePed;
    	String inputfileCase;
    	String inputfilePoint;
    	String outfile1;
    	BufferedWriter[] bw=new BufferedWriter[1];
    	String out="";
    	boolean tmpFlag=true;

        // Flags are matched by exact string, and each one takes the argument right after it as its
        // value; unknown arguments are skipped, and a repeated flag keeps its last value.
        for(int i=0; i < args.length; i++)
        {
        	if (args[i].equals("-Windowkb")){Windowkb = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-Stretchkb")){Stretchkb = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-StretchkbControl")){StretchkbControl = Integer.parseInt(args[i + 1]);}
        	if (args[i].equals("-numGapSNP")){numGapSNP = Integer.parseInt(args[i + 1]);}
        	// -numMinSNP is accepted but ignored; numMinSNP stays fixed here
        	if (args[i].equals("-numMinSNP")){}
        	if (args[i].equals("-prefix")){prefix = args[i + 1];}
        }

        //making loglist
        double LogFact[]=new double[maxN*2+1];
        // Table of Tools.factlog(i) for i from 0 to 2*maxN, so 201 entries with indices 0 to 200,
        // built once and handed to both Fisher calls.
        for (int i=0;i<maxN*2+1;i++){LogFact[i]=Tools.factlog(i);}

        inputfilePed=prefix+".ped";
        inputfileMap=prefix+".map";
        inputfileCase=prefix+".case";
        inputfilePoint=prefix+".point";
        // The output name records window, both stretch sizes and the gap count, so runs with
        // different settings write different files; numMinSNP is not part of the name.
        outfile1=prefix+"_ElmeLixPed_Windowkb-"+Windowkb+"_Stretchkb-"+Stretchkb+"StretchkbControl-"+StretchkbControl+"_GapSNP-"+numGapSNP+".txt";
        bw[0]=null;

        try 
        {
        	bw[0]=new BufferedWriter(new FileWriter(outfile1));
	
        	String DataPed[]=FileTools.readDatFileIOStringSingle (inputfilePed);
        	String DataMap[]=FileTools.readDatFileIOStringSingle (inputfileMap);
        	String CaseID[]=FileTools.readDatFileIOStringSingle (inputfileCase);
        	String SampleID[]=PedTools.ExtractSampleIDfromPed(DataPed);
        	String Point[]=FileTools.readDatFileIOStringSingle (inputfilePoint);
    		String tmp[];

    		int numSNP=DataMap.length;
    		int numCase=CaseID.length;
    		int numSample=SampleID.length;
    		// Every PED sample whose ID is not in the case file counts as a control.
    		int numControl=numSample-numCase;
    		int numPoint=Point.length;

    		String ControlID[]=new String[numControl];
    		// One slot past the cases is reused: each control is placed there in turn, so every
    		// control run maps all cases plus exactly that one control.
    		String CaseControlID[]=new String [numCase+1];
    		String PointID[]=new String[numPoint];

    		long PointPosition[]=new long[numPoint];
    		// Column 0 holds the case-only hit for each point, and column i+1 holds the hit from
    		// the run that added control i.
    		int[][] PointHitResult=new int[numPoint][numControl+1];
    		int[] PointHitSumControl=new int[numPoint];
    		int[] PointChr=new int[numPoint];
    		int[] Pointbp=new int[numPoint];

    		double[] PointHitFisherP=new double[numPoint];
    		double[] PointHitFisherMidP=new double[numPoint];
    		
    		ArrayTools.InitializeArray1(PointHitSumControl);
    		Table2x2[0]=numCase;
    		Table2x2[1]=0;

    		for (int i=0;i<numCase;i++){CaseControlID[i]=CaseID[i];}
    		// Each sample is compared with every case ID; a match excludes it, otherwise it takes
    		// the next ControlID slot, so controls keep PED order.
    		for (int i=0;i<numSample;i++)
        	{
        		tmpFlag=true;
        		for (int j=0;j<numCase;j++)
        		{
        			if ( SampleID[i].equals(CaseID[j])){tmpFlag=false;}
        		}
        		if (tmpFlag){ControlID[counter]=SampleID[i];counter++;}
        	}


    		for (int i=0;i<numPoint;i++)
    		{
    			// Point lines are tab-separated as ID, chromosome and base position.
    			tmp=Point[i].split("\t");
    			PointID[i]=tmp[0];
    			PointChr[i]=Integer.parseInt(tmp[1]);
    			Pointbp[i]=Integer.parseInt(tmp[2]);
    			// Chromosome times 100000000000 plus bp gives one long key that sorts by
    			// chromosome first; chromosome 3 at bp 12345 becomes 300000000012345. The same
    			// encoding as Position keeps points and SNPs comparable.
    			PointPosition[i]= Long.parseLong(tmp[1])*100000000000l+Long.parseLong(tmp[2]);
    		}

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
            	// Map lines are read with chromosome in column 0, SNP ID in column 1 and bp in
            	// column 3; column 2 is not used.
            	tmp=DataMap[i].split("\t");
            	SNPID[i]=tmp[1];
            	Chr[i]=Integer.parseInt(tmp[0]);
            	bp[i]=Integer.parseInt(tmp[3]);
            	Position[i]=Long.parseLong(tmp[0])*100000000000l+Long.parseLong(tmp[3]);
            }

            // Only case samples are extracted and counted here, and the result feeds the case-only
            // mapping with Stretchkb.
            CaseCount=PedTools.TranslatePed12toCount(PedTools.ExtractPedonSampleID(DataPed, CaseID),6);
            int[][] StretchLong=ElmeLixTools.LOCHMappingAll(CaseCount,Position,Windowkb,numGapSNP,numMinSNP,Stretchkb);
            int[] PointHit=ElmeLixTools.PointHitonStretch(StretchLong,PointPosition,Position);
            int numStretchLong=StretchLong.length;
            System.out.println(numStretchLong);

            for (int i=0;i<numPoint;i++){PointHitResult[i][0]=PointHit[i];}

            out="\nNo.Long_Stretch_CaseOnly\t-\t" + numStretchLong + "\n\n";
            FileTools.out3File(bw[0],out);
            // Each stretch row is used as two SNP indices into the map arrays, start in column 0
            // and end in column 1, and the last field is end bp minus start bp.
            for (int i=0;i<numStretchLong;i++)
    		{
            	out = (i+1) + "\t" + Chr[StretchLong[i][0]] + "\t" + SNPID[StretchLong[i][0]] + "\t" + SNPID[StretchLong[i][1]] + "\t" + bp[StretchLong[i][0]] + "\t"   + bp[StretchLong[i][1]] + "\t" + (bp[StretchLong[i][1]]-bp[StretchLong[i][0]])+ "\n";
            	FileTools.out3File(bw[0],out);    			
    		}


            for (int i=0;i<numControl;i++)
            {
            	// Overwriting the last slot rather than appending keeps the group at numCase+1
            	// samples for every control.
            	CaseControlID[numCase]=ControlID[i];
            	CaseControlCount=PedTools.TranslatePed12toCount(PedTools.ExtractPedonSampleID(DataPed, CaseControlID),6);
            	// Control runs use StretchkbControl instead of Stretchkb, so the two length
            	// thresholds can be set independently.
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
            for (int i=0;i<PointHitResult.length;i++)
            {
            	// Starting at column 1 leaves the case-only hit out of the control sum.
            	for (int j=1;j<PointHitResult[0].length;j++)
            	{
            		PointHitSumControl[i]=PointHitSumControl[i]+PointHitResult[i][j];
            	}
            // For a point hit in 3 of 10 control runs, the table becomes {numCase, 0, 3, 7}.
            Table2x2[2]=PointHitSumControl[i];
     		Table2x2[3]=numControl-PointHitSumControl[i];
     	    PointHitFisherP[i]=StatTools.FisherCount2x2(Table2x2,LogFact);
     	    // FisherCountMidP2x2 returns an array, and only element 1 is kept.
     	    PointHitFisherMidP[i]=StatTools.FisherCountMidP2x2(Table2x2,LogFact)[1];
            }
            
            

            // The whole table is built as one string and written once; each row gives ID, chr, bp,
            // case count, control sum, both P values, then every PointHitResult column starting
            // with the case-only hit.
            out="\n\nPositionHitResults\n\nLocus\tChr\tbp\tCaseSum\tControlSum\tFisherP\tFisherMidP\tCaseOnly\t";
            for (int i=0;i<numControl;i++){out=out+ControlID[i]+"\t";}out=out+"\n";
            for (int i=0;i<PointHitResult.length;i++)
            {
            	out=out +  PointID[i] + "\t" + PointChr[i] + "\t" + Pointbp[i] + "\t" + CaseID.length  + "\t" + PointHitSumControl[i] + "\t" + PointHitFisherP[i] + "\t" + PointHitFisherMidP[i] + "\t";
            	for (int j=0;j<PointHitResult[0].length;j++)
            	{
            		out = out + PointHitResult[i][j]+"\t";		
            	}
            	out = out + "\n";
            }
            FileTools.out3File(bw[0],out);

            out="\nCalculation_finished_at:" + "\t" + Tools.GetTime() + "\n";
            FileTools.out3File(bw[0],out);
            bw[0].close();
        }
        catch(Exception e){System.out.println("Error"); System.out.println(e);}
	}
}
