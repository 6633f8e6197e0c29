/*
 * Draws the spiral (t cos t, t sin t) for t from 0 to 15π in steps of 0.01, scaled by 4 px and
 * centred on red axes, so it reaches about 188 px out.
 */
package Applets;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class J2DCG7Panel extends JPanel{
	public void paintComponent(Graphics g){
		int w=getSize().width;
		int h=getSize().height;
		int hw=w/2;
		int hh=h/2;
		g.setColor(Color.red);
		g.drawLine(0,hh,w,hh);
		g.drawLine(hw,0,hw,h);
		double max=15*Math.PI;
		int x0=hw, y0=hh;
		g.setColor(Color.black);
		for(double t=0; t<=max; t+=0.01){
			double x=t*Math.cos(t);
			double y=t*Math.sin(t);
			
			int x1=hw+(int)(4*x);
			int y1=hh-(int)(4*y);
			
			g.drawLine(x0,y0,x1,y1);
			x0=x1;
			y0=y1;
			}
		}
}
