/*
 * Opens a 2700 by 800 window whose content is a DrawGridsPanel, with a white background, and exits
 * the program when the window is closed.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DrawGrids extends JPanel {

	public static void main(String argv[]) {

		DrawGridsPanel drawgridspanel = new DrawGridsPanel();
		
		JFrame f = new JFrame("DrawGrids.java");
		f.getContentPane().add(drawgridspanel);	

		f.setSize(2700, 800);
		f.setVisible(true);
		f.setBackground(Color.white);
	

		//to exit when you click close button
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		
	}

}
