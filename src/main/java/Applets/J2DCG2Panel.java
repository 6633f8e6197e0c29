/*
 * Lets the user mix a colour with three scrollbars: any adjustment triggers a repaint, and
 * painting reads the three bar values, shows them in the text fields and fills a rectangle with
 * that colour. The text fields are only written, never read back.
 */
package Applets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

class J2DCG2Panel extends JPanel implements AdjustmentListener{
	JScrollBar scrR,scrG,scrB;
	JTextField RText,GText,BText;
	public J2DCG2Panel(){
		setBackground(Color.white);
		JPanel p=new JPanel();
		p.setLayout(new GridLayout(3,3,1,5));
		// With a maximum of 275 and a visible amount of 20, the reachable value is 0 to 255, which
		// matches Color's component range.
		scrR=new JScrollBar(JScrollBar.HORIZONTAL,0,20, 0, 275);
		scrG=new JScrollBar(JScrollBar.HORIZONTAL,0,20, 0, 275);
		scrB=new JScrollBar(JScrollBar.HORIZONTAL,0,20, 0, 275);
		scrR.setBlockIncrement(5);
		scrG.setBlockIncrement(5);
		scrB.setBlockIncrement(5);
		RText=new JTextField(4);
		GText=new JTextField(4);
		BText=new JTextField(4);
		// Adding in this order fills the 3 by 3 grid row by row, with a bar, a label and a value
		// for each colour.
		p.add(scrR);
		p.add(new Label(" Red"));
		p.add(RText);
		p.add(scrG);
		p.add(new Label(" Green"));
		p.add(GText);
		p.add(scrB);
		p.add(new Label(" Blue"));
		p.add(BText);
		add(p,BorderLayout.SOUTH);
		scrR.addAdjustmentListener(this);
		scrG.addAdjustmentListener(this);
		scrB.addAdjustmentListener(this);
		}
	public void adjustmentValueChanged(AdjustmentEvent e){
		if(e.getSource()==scrR||e.getSource()==scrG||e.getSource()==scrB)
			repaint();
		}
	public void update(Graphics g){
		paint(g);
		}
	public void paintComponent(Graphics g){
		Color color=new Color(scrR.getValue(),scrG.getValue(),scrB.getValue());
		int R=color.getRed(); 
		int G=color.getGreen();
		int B=color.getBlue();
		RText.setText(Integer.toString(R));
		GText.setText(Integer.toString(G));
		BText.setText(Integer.toString(B));
		
		g.setColor(color);
		g.fillRect(50,110,200,120);
		}
}
