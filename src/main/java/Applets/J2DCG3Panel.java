/*
 * Draws a rectangle outline from (15,15) whose size grows by 10 px each way on every click and
 * shrinks by 10 each time the mouse leaves, so two clicks turn 200 by 120 into 220 by 140.
 */
package Applets;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class J2DCG3Panel extends JPanel{
	int x=200,y=120,xd=10,yd=10;
	public J2DCG3Panel(){
		addMouseListener(new MyMouse());
		
		}
	class MyMouse extends MouseAdapter{
		public void mouseClicked(MouseEvent me){
			x+=xd;
            y+=yd;
			repaint();
			}
			public void mouseExited(MouseEvent me){
			x-=xd;
            y-=yd;
			repaint();
			}
		}
		public void update(Graphics g){
			paint(g);
			}
	public void paintComponent(Graphics g){
		g.clearRect( 0, 0, getSize().width, getSize().height ); 
		g.drawRect(15,15,x,y);
		}
}
