/*
 * Builds the exact distribution of every 2x2 allele table that two fixed groups can produce, for a
 * range of column totals set by the two allele frequencies. For each table it computes the
 * hypergeometric probability, the Fisher exact P and the Chi2 value, and writes them to temporary
 * files. With sorting on, those files are read back, sorted, and each table's probability is
 * turned into a running total. That cumulative curve is sampled at the fixed points in lamda and,
 * with plotting on, at a mixed grid of points. Writers must be closed before their files are read
 * back.
 */
package QuabeTro;

import Tool.Quicksort;
import Tool.StatTools;
import Tool.Tools;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class TheoDist {
	public static void main(String[] args){

		//################default settings##################
		int numcase=95;
		int numcont=105;
		double[] maf={0.2,0.3};

		// Cumulative-probability points where the sorted Fisher and Chi2 curves are sampled for
		// the lamda file.
		double[] lamda={1E-10,1E-7,1E-5,1E-4,0.001,0.01,0.05,0.1,0.2,0.25,0.3,0.4,0.5,0.6,0.7,0.75,0.8,0.9};
		double[] lamdaFish=new double[lamda.length];
		double[] lamdaChi=new double[lamda.length];
		boolean sum=true;//summary file
		boolean jakarta=false;
		boolean sort=true;
		boolean plot=true;
		boolean filedel=false;//false:save temporary files

		int plotnum1=20000;
		int plotnum2=10000;
		int plotnum3=100;

		//################command only##################
		//-jak : -jakarta

		//################output file##################

		String outfile="";
		String outfilesum="";
		String outfilesum1="";
		String outfilesum2="";
		String outfileFish="";
		String outfileChi="";
		String outfilelamda="";
		String outfileplot="";

		//################command line##################

		for(int i=0;i<args.length;i++){
			// Each flag takes its value from the next argument, and later flags override earlier
			// ones. So "-nonsort" placed after a "-plotnumN" still turns sorting off.
			if(args[i].equals("-numcase"))numcase=Integer.parseInt(args[i+1]);
			if(args[i].equals("-numcont"))numcont=Integer.parseInt(args[i+1]);
			if(args[i].equals("-maf")){
				maf[0]=Double.parseDouble(args[i+1]);
				maf[1]=Double.parseDouble(args[i+2]);
			}
			if(args[i].equals("-out"))outfile=args[i+1];
			if(args[i].equals("-nonsum"))sum=false;
			if(args[i].equals("-jak"))jakarta=true;
			if(args[i].equals("-nonsort"))sort=false;
			if(args[i].equals("-nonplot"))plot=false;
			// A plot point count turns on both plotting and sorting, because the plot step reads
			// the sorted files.
			if(args[i].equals("-plotnum1")){
				plotnum1=Integer.parseInt(args[i+1]);
				plot=true;
				sort=true;
			}
			if(args[i].equals("-plotnum2")){
				plotnum2=Integer.parseInt(args[i+1]);
				plot=true;
				sort=true;
			}
			if(args[i].equals("-plotnum3")){
				plotnum3=Integer.parseInt(args[i+1]);
				plot=true;
				sort=true;
			}
			if(args[i].equals("-del"))filedel=true;
		}

		// Group sizes are doubled, so N1 and N2 count two per sample. The smaller group always
		// goes to N1, whatever the order of cases and controls.
		int N1=2*Math.min(numcase, numcont);
		int N2=2*Math.max(numcase, numcont);
		int N=N1+N2;

		//################analysis environment##################
		//contingency tables
		//C1
		int tmp1=Math.max((int)Math.rint(N*Math.min(maf[0], maf[1])), 1);
		// With the defaults N=400, so C1 starts at 80 (never below 1) and C2 starts at 400-80=320.
		// The bounds come from rint(400*0.2) and rint(400*0.3).
		int tmp2=(int)Math.rint(N*Math.max(maf[0], maf[1]));
		int[] C1=Tools.contdata(tmp1,tmp2,1);
		//C2
		int[] C2=Tools.contdata(N-tmp1,N-tmp2,-1);

		// Log of N1!N2!/N! if factlog gives log factorials. It is shared by every table and
		// computed once.
		double logconst=Tools.factlog(N1)+Tools.factlog(N2)-Tools.factlog(N);
		double logtmp1=0;

		//################output environment##################
		outfile=new StringBuilder(outfile).append("_nca").append(numcase).append("nco").append(numcont).append("maf").append(maf[0]).append("-").append(maf[1]).toString();
		outfilesum=new StringBuilder(outfile).append("_summary.txt").toString();
		outfilesum1=new StringBuilder(outfile).append("_tmp1.txt").toString();
		outfilesum2=new StringBuilder(outfile).append("_tmp2.txt").toString();
		outfileFish=new StringBuilder(outfile).append("_tmpFisher.txt").toString();
		outfileChi=new StringBuilder(outfile).append("_tmpChi.txt").toString();
		outfilelamda=new StringBuilder(outfile).append("_lamda.txt").toString();
		outfileplot=new StringBuilder(outfile).append("_plot.txt").toString();


		BufferedWriter[] bw= new BufferedWriter[7];
		for(int i=0;i<bw.length;i++)bw[i]=null;

		try{
			bw[0] = new BufferedWriter(new FileWriter(outfilesum));//summary_file
			bw[1] = new BufferedWriter(new FileWriter(outfilesum1));//summaryFisher_file
			bw[2] = new BufferedWriter(new FileWriter(outfilesum2));//summaryChi_file
			bw[3] = new BufferedWriter(new FileWriter(outfileFish));//sortFisher_file
			bw[4] = new BufferedWriter(new FileWriter(outfileChi));//sortChi_file
			bw[5] = new BufferedWriter(new FileWriter(outfilelamda));//lamda_file
			bw[6] = new BufferedWriter(new FileWriter(outfileplot));//plot_file
			String out="a	b	c	d	N1	N2	C1	C2	N	table_prob	table_prob_log	Fisher_P	Fisher_P_log	Chi2	Chi2_P\n";
			out3File(bw[0],out);
			// Anchor rows written ahead of the sorted data in the sort files. The Chi2 anchor uses
			// -10000 because Chi2 is stored negated.
			out="0\t0\n";
			out3File(bw[3],out);
			out="0\t-10000\n";
			out3File(bw[4],out);
			out="rep_point\tFisher_P\tChi2\n";
			out3File(bw[5],out);
			out="plot_point\tFisher_P\tChi2\n";
			out3File(bw[6],out);

			for(int i=0;i<C1.length;i++){
				//C1=a+c: 1列と1行を固定
				tmp1=Math.max(0, Math.max(C1[i]-N2, N1-C2[i]));
				tmp2=Math.min(C1[i], N1);
				int[] a=Tools.contdata(tmp1,tmp2,1);
				// The start values make the first entries satisfy a+b=N1, a+c=C1[i] and c+d=N2, so
				// each index j describes one table.
				int[] b=Tools.contdata(N1-tmp1,N1-tmp2,-1);
				int[] c=Tools.contdata(C1[i]-tmp1,C1[i]-tmp2,-1);
				int[] d=Tools.contdata(N2-C1[i]+tmp1,N2-C1[i]+tmp2,1);

				double[] q=new double[a.length];
				double[] qlog=new double[a.length];
				double[] FishP=new double[a.length];
				double[] FishPlog=new double[a.length];
				double[] Chi=new double[a.length];
				double[] ChiP=new double[a.length];

				logtmp1=logconst+Tools.factlog(C1[i])+Tools.factlog(C2[i]);

				byte df=1;

				for( int j=0;j<a.length;j++){
					//確率計算
					qlog[j]=logtmp1-(Tools.factlog(a[j])+Tools.factlog(c[j]))-(Tools.factlog(b[j])+Tools.factlog(d[j]));
					q[j]=Math.exp(qlog[j]);
					//カイ二乗値
					Chi[j]=StatTools.Chi2fromCount(a[j], b[j], c[j], d[j]);
				}


				for( int j=0;j<a.length;j++){
					//Fisher's Exact Test
					FishP[j]=StatTools.ProbCompare(qlog[j], qlog);
					FishPlog[j]=Math.log(FishP[j]);
				}


				for( int j=0;j<a.length;j++){

					//output summary
					if(sum){
						out=a[j]+"\t"+b[j]+"\t"+c[j]+"\t"+d[j]+"\t"+N1+"\t"+N2+"\t"+C1[i]+"\t"+C2[i]+"\t"+N+"\t"+q[j]+"\t"+qlog[j]+"\t"+FishP[j]+"\t"+FishPlog[j]+"\t"+Chi[j]+"\t"+ChiP[j]+"\n";
						out3File(bw[0],out);
					}
					out=q[j]+"\t"+FishP[j]+"\n";
					out3File(bw[1],out);
					// Chi2 is stored negated so that larger statistics sort in the same direction
					// as smaller P values. It is negated back when the lamda and plot rows are
					// written.
					out=q[j]+"\t"+Chi[j]*(-1)+"\n";
					out3File(bw[2],out);
				}
			}
			// These must close before sorting, because MakeSumFile re-reads the files behind bw[1]
			// and bw[2], and unflushed rows would be lost.
			bw[0].close();
			bw[1].close();
			bw[2].close();


			if(sort){
				lamdaFish=MakeSumFile(outfilesum1, bw[3], lamda);
				lamdaChi=MakeSumFile(outfilesum2, bw[4], lamda);

				for(int j=0;j<lamda.length;j++){
					out=lamda[j]+"\t"+lamdaFish[j]+"\t"+lamdaChi[j]*(-1)+"\n";
					out3File(bw[5],out);
				}

			}
			// Closing flushes the sorted files before MakePlotData reads them back.
			bw[3].close();
			bw[4].close();
			bw[5].close();

			if(sort&&plot){
				double[] plotk=new double[plotnum1+plotnum2+plotnum3];
				double[] plotFish=new double[plotk.length];
				double[] plotChi=new double[plotk.length];

				// Plot points combine a uniform block with two log-uniform blocks (2 to 50 and 50
				// to 300) and are sorted before lookup.
				plotk=Tools.MixArray3(Tools.UniformData(plotnum1), Tools.LogUniformData(2, 50, plotnum2), Tools.LogUniformData(50, 300, plotnum3));
				plotk=Tools.NormalSort1array(plotk);

				plotFish=MakePlotData(outfileFish, plotk);
				plotChi=MakePlotData(outfileChi, plotk);

				for(int j=0;j<plotk.length;j++){
					out=plotk[j]+"\t"+plotFish[j]+"\t"+plotChi[j]*(-1)+"\n";
					out3File(bw[6],out);
				}
			}
			bw[6].close();


			// Only the lamda and plot files are kept. The summary, unsorted and sorted temporaries
			// are removed.
			if(filedel){
				FileDelete(outfilesum);

				FileDelete(outfilesum1);
				FileDelete(outfilesum2);

				FileDelete(outfileFish);
				FileDelete(outfileChi);
			}


		}catch(Exception e){
			System.out.println(e);
		}
	}

	/**
	 * Write errors are printed and swallowed, so the caller keeps writing rows after a failure.
	 */
	public static void out3File(BufferedWriter bw, String st){	//ファイル出力
		try{
			bw.write( st );
		}catch(Exception e){
			System.out.println(e);
		}
	}


	/**
	 * Reads the whole file into one String using the platform default charset.
	 */
	public static String readUsingIOString(String filepath) throws IOException{
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(filepath));
		byte[] data = new byte[in.available()];
		in.read(data);
		String ret = new String(data);
		return ret;
	}

	/**
	 * 与えられたファイルの内容を二次元配列にして返す
	 * 列方向にTABで繋がれた数値が格納されている必要がある
	 * 行方向には改行を使用
	 * @param filepath
	 * @return data
	 */


	public static double[][] readDatFileIOStringTAB(String filepath) throws IOException{
		// Split drops trailing empty strings, so a final newline adds no row. A blank line inside
		// the file would fail in parseDouble.
		String stFile = readUsingIOString(filepath);
		String[] data1 = stFile.split("\n");
		double[][] data = new double[data1.length][0];
		int counter = 0;
		for(int i=0;i<data1.length;i++){
			String[] tmp=data1[i].split("\t");
			// Trimming the last field removes a trailing '\r' from Windows line ends before
			// parsing.
			tmp[tmp.length-1]=tmp[tmp.length-1].trim();
			data[counter]=new double[tmp.length];
			for(int j=0;j<tmp.length;j++){
				data[i][j]=Double.parseDouble(tmp[j]);
			}
			counter++;
		}
		return data;
	}


	/**
	 * Reads a probability-statistic file, sorts it, rewrites column 0 as the normalized cumulative
	 * probability, writes the pairs to bw, and samples the curve at lamda.
	 */
	public static double[] MakeSumFile(String filepath, BufferedWriter bw, double[] lamda) throws IOException{
		double[][] tmparray=readDatFileIOStringTAB(filepath);

		Quicksort.sortDouble2_2(tmparray);

		// Running sum followed by division by the total. For example, 0.2, 0.3, 0.5 becomes 0.2,
		// 0.5, 1.0, so the last row is always 1.
		for(int j=1;j<tmparray.length;j++)tmparray[j][0]=tmparray[j][0]+tmparray[j-1][0];
		double sum=tmparray[tmparray.length-1][0];
		for(int j=0;j<tmparray.length;j++)tmparray[j][0]=(tmparray[j][0]/sum);

		for(int j=0;j<tmparray.length;j++){
			String out=tmparray[j][0]+"\t"+tmparray[j][1]+"\n";
			out3File(bw, out);
		}

		double[] ret=StatTools.lamdacheck(tmparray, lamda);
		return ret;

	}

	/**
	 * Samples an already sorted cumulative file at the given points without sorting it again.
	 */
	public static double[] MakePlotData(String filepath, double[] array) throws IOException{
		double[] ret=new double[array.length];
		double[][] tmparray=readDatFileIOStringTAB(filepath);
		ret=StatTools.lamdacheck(tmparray, array);
		return ret;
	}


	/**
	 * Failure to delete is only reported and does not stop the run.
	 */
	public static void FileDelete(String filepath){
		File file = new File(filepath);
		boolean success = file.delete();

		if (!success) {
			System.out.println("failed to delete "+filepath);
		}
	}
}
