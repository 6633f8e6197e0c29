/*
 * Paints a table of numbers read from SampleGrids.txt as a 400-pixel square colour map, adds a
 * colour bar labelled with the minimum and maximum beneath it, and draws marks read from
 * SampleGrids_para.txt over the map. paintComponent rereads both files on every repaint, finds the
 * value range, and colours each cell through setColor. DrawAxis sets the axis ranges in Xax and
 * Yax, which ScaleChange then uses to place the marks.
 */
package Applets;

import Tool.FileTools;
import Tool.PlotTools;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class DrawGridsBasicPanel extends JPanel {
	
	String  inputfile = "SampleGrids.txt";
	String  Parameterfile = "SampleGrids_para.txt";
	int R=0;
	int G=0;
	int B=0;
	Color color = new Color(R,G,B);
	int space = 25;
	int block = 400;
	int baseX = space;
	int baseY = space;
	
	double[] Xax = {-10, 10};
	double[] Yax = {-10, 10};

	boolean ParaPlot = true;
	
	

	public DrawGridsBasicPanel() {

	}

	public void paintComponent(Graphics g) {
		g.setColor(Color.black);
		g.drawRect(baseX - 1, baseY - 1, block + 1, block + 1);
		
		try{
			
			double[][] value = FileTools.readDatFileIOStringTAB(inputfile);
			
			int Ygrids = value.length;
			int Xgrids = value[0].length;
			// Integer division: with 30 columns each cell is 13 pixels wide, so 390 of the 400
			// pixels are filled.
			int Xkizami = block / Xgrids;
			int Ykizami = block / Ygrids;
			
			int x = baseX;
			int y = baseY;
			
			double[] range = {99999999, -99999999};
			
			
			for(int i = 0; i < Ygrids ; i++){
				for(int j = 0; j < Xgrids ; j++){
					if(value[i][j] <= range[0]){
						range[0] = value[i][j];
					}
					if(value[i][j] >= range[1]){
						range[1] = value[i][j];
					}
				}
			}
			
			double length = range[1] - range[0];
			
			for(int i = 0; i < Ygrids ; i++){
				for(int j = 0; j < Xgrids ; j++){
					R=setColor(range[0], range[1], value[i][j])[0];
					G=setColor(range[0], range[1], value[i][j])[1];
					B=setColor(range[0], range[1], value[i][j])[2];
					color = new Color(R,G,B);
					
					g.setColor(color);
					g.fillRect(x, y, Xkizami, Ykizami);
					x += Xkizami;
				}
				x=baseX;
				y += Ykizami;
			}
			
			if(ParaPlot){
				double[][] Para = FileTools.readDatFileIOStringTAB(Parameterfile);
				g.setColor(Color.black);
				DrawAxis(Para, g);
			}
			
			DrawBar(range[0], range[1], baseX, baseY + block + space, block, space, g);
			g.setColor(Color.black);
			g.drawRect(baseX - 1, baseY + block + space - 1, block + 1, space + 1);
			g.drawString("" + PlotTools.DecimalHU(range[0], 1), baseX - space / 4, baseY + space + block - space/5);
			g.drawString("" + PlotTools.DecimalHU(range[1], 1), baseX + block - space / 4, baseY + space + block - space/5);
			
						
		} catch (Exception e) {
			// Any failure while reading or drawing is printed and skips the rest of the painting;
			// the frame drawn before the try still appears.
			System.out.println(e);
		}
	}
	
	public void DrawAxis(double[][] Para, Graphics g){
		
		int rep = Para.length;
		
		// Axis ranges are read in their own pass first, so the marks use them wherever rows with
		// codes 1 and 2 appear in the file; a later row with the same code wins.
		for(int i = 0 ; i < rep ; i++){
			if( Para[i][0] == 1 ){
				Xax[0] = Para[i][1];
				Xax[1] = Para[i][2];
			}
			if( Para[i][0] == 2 ){
				Yax[0] = Para[i][1];
				Yax[1] = Para[i][2];
			}
		}
		
		int kiz=2;
		// Column 0 picks the mark: 3 draws a dot, 4 a vertical line at x over the whole y range, 5
		// a horizontal line at y over the whole x range, and 6 and 7 short vertical and horizontal
		// ticks reaching 2 pixels either side of the point.
		for(int i = 0 ; i < rep ; i++){
			if( Para[i][0] == 3 ){
				g.fillOval(ScaleChange(Para[i][1], Para[i][2])[0] - kiz, ScaleChange(Para[i][1], Para[i][2])[1] - kiz, kiz*2+1, kiz*2+1);
			}
			if( Para[i][0] == 4 ){
				g.drawLine(ScaleChange(Para[i][1], Para[i][2])[0], ScaleChange(Xax[0], Yax[0])[1], ScaleChange(Para[i][1], Para[i][2])[0], ScaleChange(Xax[1], Yax[1])[1]);
			}
			if( Para[i][0] == 5 ){
				g.drawLine(ScaleChange(Xax[0], Yax[0])[0], ScaleChange(Para[i][1], Para[i][2])[1], ScaleChange(Xax[1], Yax[1])[0], ScaleChange(Para[i][1], Para[i][2])[1]);
			}
			if( Para[i][0] == 6 ){
				g.drawLine(ScaleChange(Para[i][1], Para[i][2])[0], ScaleChange(Para[i][1], Para[i][2])[1] - kiz, ScaleChange(Para[i][1], Para[i][2])[0], ScaleChange(Para[i][1], Para[i][2])[1] + kiz);
			}
			if( Para[i][0] == 7 ){
				g.drawLine(ScaleChange(Para[i][1], Para[i][2])[0] - kiz, ScaleChange(Para[i][1], Para[i][2])[1], ScaleChange(Para[i][1], Para[i][2])[0] + kiz, ScaleChange(Para[i][1], Para[i][2])[1]);
			}
		}
	}
	
	public int[] ScaleChange(double x, double y){
		int[] ret = new int[2];
		// Linear map from the axis ranges to the block: Xax[0] goes to baseX and Xax[1] to
		// baseX+block, so with {-10,10} x=0 gives 225. y is not flipped, so Yax[0] is at the top.
		ret[0] = (int)((x - Xax[0])/(Xax[1] - Xax[0])*block+baseX);
		ret[1] = (int)((y - Yax[0])/(Yax[1] - Yax[0])*block+baseY);
		return ret;
	}
	
	
	
	public static int[] setColor(double range0, double range1, double value){
		int[] ret = new int[3];
		
		// With t = (value-range0)/(range1-range0), t=0 is blue, 0.25 cyan, 0.5 green, 0.75 yellow
		// and 1 red. If range1 equals range0, t is NaN and every channel casts to 0, which gives
		// black.
		ret[0] = (int)Math.max(Math.min((value-range0)/(range1-range0)*255*4 - 510, 255), 0);
		ret[1] = (int)Math.max(Math.min(Math.min((value-range0)/(range1-range0)*255*4, (value-range0)/(range1-range0)*-255*4+1020), 255), 0);
		ret[2] = (int)Math.max(Math.min((value-range0)/(range1-range0)*255*(-4) + 510, 255), 0);
		
		return ret;
	}
	
	public void DrawBar(double range0, double range1, int baseX, int baseY, int len, int dep, Graphics g){
		
		int rep=100;
		double kizami=(double)len/rep;
		
		
		for(int i = 0; i < rep ; i++){
				// i/(rep-1) runs from 0 to 1, so the first strip gets the minimum colour and the
				// last gets the maximum; the +1 width covers gaps left by truncating the strip
				// positions.
				int[] tmp = setColor(range0, range1, (range1 - range0) * (double)i / ((double)rep - 1) + range0);
				int R = tmp[0];
				int G = tmp[1];
				int B = tmp[2];
				color = new Color(R, G, B);
				g.setColor(color);
				g.fillRect((int)(baseX + kizami * i), baseY, (int)kizami + 1, dep);
			}
		
		
	}	
	
}
