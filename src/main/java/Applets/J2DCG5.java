/*
 * Opens a 300 by 300 window holding a J2DCG5Panel; closing the window ends the JVM. The J2DCG5
 * class itself is never instantiated.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J2DCG5 extends JPanel{
	  public static void main(String[] arg){
		  JFrame frame = new JFrame("J2DCG5.java");
		  J2DCG5Panel j2dcg5panel = new J2DCG5Panel();
		  frame.getContentPane().add(j2dcg5panel);
		  frame.setSize(300,300);
		  frame.setVisible(true);
		  frame.setBackground(Color.white);
		  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  }
}
