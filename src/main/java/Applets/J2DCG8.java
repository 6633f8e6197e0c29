/*
 * Opens a 400 by 300 window holding a J2DCG8Panel; closing the window ends the JVM. The J2DCG8
 * class itself is never instantiated.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J2DCG8 extends JPanel{
	  public static void main(String[] arg){
		  JFrame frame = new JFrame("J2DCG8.java");
		  J2DCG8Panel j2dcg8panel = new J2DCG8Panel();
		  frame.getContentPane().add(j2dcg8panel);
		  frame.setSize(400,300);
		  frame.setVisible(true);
		  frame.setBackground(Color.white);
		  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  }
}
