/*
 * Opens a 400 by 300 window holding a J2DCG6Panel; closing the window ends the JVM. The J2DCG6
 * class itself is never instantiated.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J2DCG6 extends JPanel{
	  public static void main(String[] arg){
		  JFrame frame = new JFrame("J2DCG6.java");
		  J2DCG6Panel j2dcg6panel = new J2DCG6Panel();
		  frame.getContentPane().add(j2dcg6panel);
		  frame.setSize(400,300);
		  frame.setVisible(true);
		  frame.setBackground(Color.white);
		  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  }
}
