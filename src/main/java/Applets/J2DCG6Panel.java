/*
 * Plots sin x for x from -10 to 10 across the width, with y from -2 to 2 over the height, as one
 * line segment per pixel column.
 */
package Applets;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class J2DCG6Panel extends JPanel{
	double f(double x){
		return Math.sin(x);
		}
	public void paintComponent(Graphics g){
		double maxx=10, maxy=2;
		int w=getSize().width, h=getSize().height;
		int hw=w/2, hh=h/2;
		int x;
		g.setColor(Color.red);
		g.drawLine(0,hh,w,hh);
		g.drawLine(hw,0,hw,h);
		// x2 is units per pixel and y2 is pixels per unit, so a width of 400 gives 0.05 and a
		// half-height of 150 gives 75.
		double x2=2*maxx/w;
		double y2=hh/maxy;
		g.setColor(Color.black);
		for(x=0; x<w-1; x++){
			double x0=-maxx+x*x2;
			double y0=f(x0)*y2;
			double x1=x0+x2;
			double y1=f(x1)*y2;
			g.drawLine(x, (int)(hh-y0), x+1, (int)(hh-y1));
			}
		}
}
