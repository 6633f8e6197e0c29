/*
 * Reads a tab-separated log for a grid size and thresholds, then for each of twenty test types
 * loads a numeric grid file and paints it as three side-by-side heat maps, colouring the same
 * values against three ranges. setColor maps a value to green, yellow or red, and DrawBar reuses
 * it to draw one legend strip per range under the first group. The R, G, B and color fields are
 * overwritten for every cell. Both files are reread on every repaint.
 */
package Applets;

import Tool.FileTools;
import Tool.PlotTools;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class DrawGridsPanel extends JPanel{
	String prefix="prefix8";//testResult
	
	String logfile = prefix+"_Meta_log.txt";//testResult
	 /**
	  * Index j picks baseX[j] and baseY[j], so the names fill five columns of four rows in array
	  * order.
	  */
	 String[] testtype={
			 "GridQ","GridBDT","GridMant","GridDSL",	 
			 "Grid_Q+Mant+","Grid_Q+Mant-","Grid_Q-Mant+","Grid_Q-Mant-",
			 "Grid_Q+DSL+","Grid_Q+DSL-","Grid_Q-DSL+","Grid_Q-DSL-",
			 "Grid_BDT+Mant+","Grid_BDT+Mant-","Grid_BDT-Mant+","Grid_BDT-Mant-",
			 "Grid_BDT+DSL+","Grid_BDT+DSL-","Grid_BDT-DSL+","Grid_BDT-DSL-",
			 
			 
	 };
	 int R=0, G=0, B=0;
	 Color color = new Color(R, G, B);
	 int space=25;int block=150;
	 
	 int filenum=20;
	 int baseX[]=new int[filenum];
	 int baseY[]=new int[filenum];

	 public void paintComponent(Graphics g) {
		 
		 //横
		 
      baseX[0]=space*1;baseX[1]=space*1;baseX[2]=space*1;baseX[3]=space*1;
      // Each column group holds three maps and their gaps, so the columns start at x = 25, 550,
      // 1075, 1600 and 2125.
      baseX[4]=space*4+block*3;baseX[5]=space*4+block*3;baseX[6]=space*4+block*3;baseX[7]=space*4+block*3;
      baseX[8]=space*7+block*6;baseX[9]=space*7+block*6;baseX[10]=space*7+block*6;baseX[11]=space*7+block*6;
	  baseX[12]=space*10+block*9;baseX[13]=space*10+block*9;baseX[14]=space*10+block*9;baseX[15]=space*10+block*9;
	  baseX[16]=space*13+block*12;baseX[17]=space*13+block*12;baseX[18]=space*13+block*12;baseX[19]=space*13+block*12;
	 //縦
		  baseY[0]=space*1;baseY[1]=space*2+block;baseY[2]=space*3+block*2; baseY[3]=space*4+block*3;//0,1,2,3
      // Rows start at y = 25, 200, 375 and 550, one block plus one space apart.
      baseY[4]=space*1;baseY[5]=space*2+block;baseY[6]=space*3+block*2; baseY[7]=space*4+block*3;//4,5,6,7
      baseY[8]=space*1;baseY[9]=space*2+block;baseY[10]=space*3+block*2; baseY[11]=space*4+block*3;//8,9,10,11
	  
	  baseY[12]=space*1;baseY[13]=space*2+block;baseY[14]=space*3+block*2; baseY[15]=space*4+block*3;//12,13,14,15
      baseY[16]=space*1;baseY[17]=space*2+block;baseY[18]=space*3+block*2; baseY[19]=space*4+block*3;//16,17,18,19
      
      g.setColor(Color.black);
	  for(int i=0;i<filenum;i++){
		g.drawRect(baseX[i]-1,baseY[i]-1,block+1,block+1);
		g.drawRect(baseX[i]+block*1+space*1-1,baseY[i]-1,block+1,block+1);
		g.drawRect(baseX[i]+block*2+space*2-1,baseY[i]-1,block+1,block+1);
	  }
	  
        // Any exception, such as a missing file, a bad number or a grid smaller than AFgrids, is
        // printed and stops drawing at that point.
        try{

		  String[][] data=FileTools.readDatFileIOStringTABString(logfile);
		  
		// Row 3, column 1 of the log gives the cells per side; the cell size is block/AFgrids
		// truncated, so 10 gives 15 px.
		int AFgrids=Integer.parseInt(data[3][1]);
		int kizami=block/AFgrids;
	 double[]      thres=new double[data[7].length-1];
			double[] range=new double[6];//color range for each AUC
				   range[2]=0.05;range[3]=0.30;
				   range[4]=0.30;range[5]=1.00;
				   
	 g.drawString(logfile,space/3,space/3);//base point
	  for(int i=0;i<thres.length;i++){
	    thres[i]=Double.parseDouble(data[7][1+i]);
		// The first map's range is the threshold plus or minus a fifth, so 0.5 gives 0.4 to 0.6.
		range[0]=thres[i]-thres[i]/5;
		range[1]=thres[i]+thres[i]/5;
		  // Every threshold paints the same positions, so the last threshold's grids are the ones
		  // left visible.
		  for(int j=0;j<testtype.length;j++){
			  
			int x=baseX[j];int y=baseY[j];
		  String datafile=prefix+"_"+testtype[j]+"_"+thres[i]+".txt";//testResult
					   
		    double[][] value=FileTools.readDatFileIOStringTAB(datafile);
			 g.setColor(Color.black);
    	   g.drawString(datafile,x,y-space/5);
           g.drawString(datafile,x+block*1+space*1,y-space/5);
           g.drawString(datafile,x+block*2+space*2,y-space/5);
			// x steps one cell per column and returns to the group's left edge as y steps down a
			// row.
			for(int k=0;k<AFgrids;k++){
				for(int l=0;l<AFgrids;l++){
				//AUC
				  R=setColor(range[0],range[1],value[k][l])[0];
				  G=setColor(range[0],range[1],value[k][l])[1];
				  B=setColor(range[0],range[1],value[k][l])[2];
				  color = new Color(R,G,B);
				g.setColor(color);
				g.fillRect(x,y,kizami,kizami);
				
				//AP
				  R=setColor(range[2],range[3],value[k][l])[0];
				  G=setColor(range[2],range[3],value[k][l])[1];
				  B=setColor(range[2],range[3],value[k][l])[2];
				  color = new Color(R,G,B);
				g.setColor(color);
				g.fillRect(x+block*1+space*1,y,kizami,kizami);
				
				  R=setColor(range[4],range[5],value[k][l])[0];
				  G=setColor(range[4],range[5],value[k][l])[1];
				  B=setColor(range[4],range[5],value[k][l])[2];
				  color = new Color(R,G,B);
				g.setColor(color);
				g.fillRect(x+block*2+space*2,y,kizami,kizami);
				x+=kizami;
				}
				x=baseX[j];y+=kizami;
			}
		  }
		  // The legends sit at y = 725, below all rows; the first one uses the range left by the
		  // last threshold.
		  DrawBar(range[0],range[1],baseX[0],baseY[0]+space*4+block*4,block,space,g);
		  DrawBar(range[2],range[3],baseX[0]+space*1+block*1,baseY[0]+space*4+block*4,block,space,g);
		  DrawBar(range[4],range[5],baseX[0]+space*2+block*2,baseY[0]+space*4+block*4,block,space,g);
		  g.setColor(Color.black);
		   g.drawRect(baseX[0]-1,baseY[0]+space*4+block*4-1,block+1,space+1);//AUC01
		   g.drawRect(baseX[0]+block*1+space*1-1,baseY[0]+space*4+block*4-1,block+1,space+1);
		   g.drawRect(baseX[0]+block*2+space*2-1,baseY[0]+space*4+block*4-1,block+1,space+1);
		    g.drawString(""+PlotTools.DecimalHU(range[0],1)+"",baseX[0]-space/4,baseY[0]+space*4+block*4-space/5);
			g.drawString(""+PlotTools.DecimalHU(range[1],1)+"",baseX[0]+block-space/4,baseY[0]+space*4+block*4-space/5);
			
			g.drawString(""+range[2]+"",baseX[0]+block*1+space*1-space/4,baseY[0]+space*4+block*4-space/5);
			g.drawString(""+range[3]+"",baseX[0]+block*1+space*1+block-space/4,baseY[0]+space*4+block*4-space/5);
			
			g.drawString(""+range[4]+"",baseX[0]+block*2+space*2-space/4,baseY[0]+space*4+block*4-space/5);
			g.drawString(""+range[5]+"",baseX[0]+block*2+space*2+block-space/4,baseY[0]+space*4+block*4-space/5);
		  }
		
        }catch(Exception e){System.out.println(e);}
	}
	/**
	 * Red rises from 0 to 255 over the lower half of the range and green falls from 255 to 0 over
	 * the upper half, with blue 0 and values outside clamped; for 0.4 to 0.6, 0.45 gives
	 * (127,255,0) and 0.55 gives (255,127,0).
	 */
	public static int[] setColor(double range0,double range1,double value){
	   	int[] ret=new int[3];
		ret[0]=(int)Math.max(Math.min(((value-range0)/(range1-range0))*255*2,255),0);
		ret[2]=0;
		ret[1]=(int)Math.max(Math.min(((value-range0)/(range1-range0))*255*-2+510,255),0);
		return ret;
	}
	/**
	 * Colours 100 slices, 1.5 px each for len 150, with slice i at range0+(range1-range0)*i/99 so
	 * the ends match range0 and range1; each slice is one pixel wider to cover gaps from
	 * truncating x.
	 */
	public void DrawBar(double range0,double range1,int baseX,int baseY,int len,int dep,Graphics g){
	
	 int rep=100;
	 double kizami=((double)len)/(double)rep;
		 for(int i=0;i<rep;i++){ 
				 	int[] tmp=setColor(range0,range1,((range1-range0)*i/(rep-1)+range0));
				   int R=tmp[0];
				   int G=tmp[1];
				   int B=tmp[2];
				color = new Color(R,G,B);
				 g.setColor(color);
				g.fillRect((int)(baseX+kizami*i),baseY,(int)kizami+1, dep);
			 }
	}


}
