/*
 * Entry point that opens a 250 by 200 window holding a J2DCG1Panel and ends the program when the
 * window closes.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J2DCG1 extends JPanel{
	  public static void main(String[] arg){
		  JFrame frame = new JFrame("J2DCG1.java");
		  J2DCG1Panel j2dcg1panel = new J2DCG1Panel();
		  frame.getContentPane().add(j2dcg1panel);
		  frame.setSize(250,200);
		  frame.setVisible(true);
		  frame.setBackground(Color.white);
		  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  }
}
