/*
 * Draws freehand: a press sets both the previous and current point to the cursor, each drag moves
 * the current point, and each paint draws only the segment from previous to current and then
 * advances previous. Earlier segments are not redrawn.
 */
package Applets;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

class J2DCG8Panel extends JPanel{
	
	int dx, dy, px, py;
	JButton b1=new JButton("\ufffd\ufffd\ufffd\ufffd"),
		b2=new JButton("\ufffdI\ufffd\ufffd"),
		b3=new JButton("\ufffd\u01c9\ufffd");
	boolean clear;
	public J2DCG8Panel(){
		add(b1); add(b2); add(b3);
		b1.addActionListener(new Listener());
		b2.addActionListener(new Listener());
		addMouseMotionListener(new MotionMouse());
		addMouseListener(new MyMouse());
		
		}
	public class Listener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			// b1 sets clear so that the next paint wipes the panel once before drawing, and clear
			// is reset after that paint; b2 ends the program.
			if(e.getSource()==b1){
				clear=true;
				repaint();
				}
			if(e.getSource()==b2)
				System.exit(0);
			}
		}
	class MotionMouse extends MouseAdapter{
		public void mouseDragged(MouseEvent me){
			dx=me.getX();
			dy=me.getY();
			repaint();
			}
		}
	class MyMouse extends MouseAdapter{
		public void mousePressed(MouseEvent me){
			px=dx=me.getX();
			py=dy=me.getY();
			repaint();
			}
		}
		public void update(Graphics g){
			paint(g);
			}
	public void paintComponent(Graphics g){
		if(clear)
			g.clearRect( 0, 0, getSize().width, getSize().height ); 
		clear=false;
		g.drawLine(px,py,dx,dy);
		px=dx;py=dy;
		}
}
