/*
 * Opens a 400 by 300 window holding a J2DCG4Panel; closing the window ends the JVM. The J2DCG4
 * class itself is never instantiated.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J2DCG4 extends JPanel{
	  public static void main(String[] arg){
		  JFrame frame = new JFrame("J2DCG4.java");
		  J2DCG4Panel j2dcg4panel = new J2DCG4Panel();
		  frame.getContentPane().add(j2dcg4panel);
		  frame.setSize(400,300);
		  frame.setVisible(true);
		  frame.setBackground(Color.white);
		  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  }
}
