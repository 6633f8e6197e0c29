/*
 * Opens a 400 by 400 window holding a J2DCG7Panel; closing the window ends the JVM. The J2DCG7
 * class itself is never instantiated.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J2DCG7 extends JPanel{
	  public static void main(String[] arg){
		  JFrame frame = new JFrame("J2DCG7.java");
		  J2DCG7Panel j2dcg7panel = new J2DCG7Panel();
		  frame.getContentPane().add(j2dcg7panel);
		  frame.setSize(400,400);
		  frame.setVisible(true);
		  frame.setBackground(Color.white);
		  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  }
}
