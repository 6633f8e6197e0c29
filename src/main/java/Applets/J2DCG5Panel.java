/*
 * Paints a red quadrilateral with corners (150,15) to (260,35), rotated about the panel's top-left
 * corner by angle t. Each click adds 15 degrees, and leaving the panel resets t to 0.
 */
package Applets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class J2DCG5Panel extends JPanel{
	double t=0, dt=Math.toRadians(15);
	float x[]={150,260,260,150,};
	float y[]={15,15,35,35};
	int newx[]=new int[4], newy[]=new int[4];
	public J2DCG5Panel(){
		addMouseListener(new MyMouse());
		}
	class MyMouse extends MouseAdapter{
		public void mouseExited(MouseEvent me){
			t=0;
			repaint();
			}
		public void mouseClicked(MouseEvent me){
			t+=dt;
			repaint();
			}
		}
	public void uodate(Graphics g){
		paint(g);
		}
	public void paintComponent(Graphics g){
		for(int i=0;i<4;i++){
			// Applies the standard rotation and truncates to int; because y points down, the shape
			// turns clockwise, so at 90 degrees (150,15) lands at (-15,150).
			newx[i]=(int)(Math.cos(t)*x[i]-Math.sin(t)*y[i]);
			newy[i]=(int)(Math.sin(t)*x[i]+Math.cos(t)*y[i]);
			}
		g.clearRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.red);
		g.fillPolygon(newx,newy,4);		
		}
}
