/*
 * Draws a fixed 200 by 120 rectangle outline whose top-left corner follows the mouse while
 * dragging, and a click puts it back at (10,10). xd and yd hold the position and x and y the size.
 */
package Applets;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class J2DCG4Panel extends JPanel{
	int x=200,y=120,xd=10,yd=10;
	public J2DCG4Panel(){
	    addMouseMotionListener(new MotionMouse());
		addMouseListener(new MyMouse());
		}
	class MotionMouse extends MouseAdapter{
		public void mouseDragged(MouseEvent me){
			xd=me.getX();
			yd=me.getY();
			repaint();
			}
		}
	class MyMouse extends MouseAdapter{
		public void mouseClicked(MouseEvent me){
			x=200;y=120;xd=10;yd=10;
			repaint();
			}
		}
		public void update(Graphics g){
			paint(g);
			}
	public void paintComponent(Graphics g){
		g.clearRect( 0, 0, getSize().width, getSize().height ); 
		g.drawRect(xd,yd,x,y);
		}
}
