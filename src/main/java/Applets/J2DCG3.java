/*
 * Opens a 250 by 200 window holding a J2DCG3Panel; closing the window ends the JVM. The J2DCG3
 * class itself is never instantiated.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J2DCG3 extends JPanel{
	  public static void main(String[] arg){
		  JFrame frame = new JFrame("J2DCG3.java");
		  J2DCG3Panel j2dcg3panel = new J2DCG3Panel();
		  frame.getContentPane().add(j2dcg3panel);
		  frame.setSize(250,200);
		  frame.setVisible(true);
		  frame.setBackground(Color.white);
		  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  }
}
