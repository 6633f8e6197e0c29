/*
 * Parses command-line flags and builds a log-factorial table for 0 to 4000. It seeds a Mersenne
 * Twister, either from -seed or at random, and prepares one- and two-degree chi-square
 * distributions. It then opens writers on the -out file, writes to it, closes it and deletes it.
 */
package Tool;

import Algorithms.MersenneTwisterFast;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

public class Template {

	public static void main(String argv[])
	{
        int seedgiven = 0;
        String outfile = "";
        String out = "";
        boolean flag=false;
       
        for (int i=0; i < argv.length; i++){
			// Every value flag reads argv[i+1], so one given last throws
			// ArrayIndexOutOfBoundsException outside the try.
			if (argv[i].equals("-N"))
			{
				Integer.parseInt(argv[i+1]);
			}
			if (argv[i].equals("-D"))
			{
				Double.parseDouble(argv[i+1]);
			}
			if (argv[i].equals("-out"))
			{
				outfile = argv[i+1];
			}
			if (argv[i].equals("-flag"))
			{
				flag=true;
			}

			if (argv[i].equals("-seed"))
			{
				seedgiven = Integer.parseInt(argv[i+1]);
			}
		}
        
      //logfact calculator
        int maxN = 2000;
        // maxN*2+1 entries, so indices 0 through 4000 are valid.
        double[] LogFact = new double[maxN*2+1];
        for (int i = 0; i < maxN*2+1; i++){
        	LogFact[i] = Tools.factlog(i);
        }
        
        //set seed
      		int seed = 0;
      		// A seed of 0 means none was given, so an explicit -seed 0 is treated as random.
      		if (seedgiven == 0)
      		{
      			int x = 10000000;
      			// Math.random is in [0,1), giving a seed from 0 to 9999999.
      			seed = (int)(x * Math.random());
      		}
      		else
      		{
      			seed = seedgiven;
      		}
      		
        MersenneTwisterFast rand = new MersenneTwisterFast(seed);
	  
        byte df1 = 1;
		byte df2 = 2;
      	@SuppressWarnings("unused")
		ChiSquaredDistributionImpl  chidf1 = new ChiSquaredDistributionImpl(  df1);
      	@SuppressWarnings("unused")
		ChiSquaredDistributionImpl  chidf2 = new ChiSquaredDistributionImpl(  df2);
		
        BufferedWriter[] bw = new BufferedWriter[2];
        bw[0] = null;
		bw[1] = null;
		
		try{

			// Both writers target the same path, so outfile must be set with -out.
			bw[0] = new BufferedWriter(new FileWriter(outfile));
			bw[1] = new BufferedWriter(new FileWriter(outfile));

			FileTools.out3File(bw[0], out);

			bw[0].close();
			bw[1].close();
			FileTools.FileDelete(outfile);
			FileTools.FileDelete(outfile);
		
		}
			catch (Exception genException){
				System.out.println(genException);
			}
		
	}

}
