/*
 * Opens a 600 by 600 window whose content is a DrawGridsBasicPanel, with a white background, and
 * exits the program when the window is closed.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DrawGridsBasic extends JPanel {

	public static void main(String argv[]) {

		DrawGridsBasicPanel drawgridsbasicpanel = new DrawGridsBasicPanel();
		
		JFrame f = new JFrame("DrawGridsBasic.java");
		f.getContentPane().add(drawgridsbasicpanel);	

		f.setSize(600, 600);
		f.setVisible(true);
		f.setBackground(Color.white);
	

		//to exit when you click close button
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		
	}

}
