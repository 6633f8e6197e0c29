/*
 * Opens a 320 by 300 window showing a J2DCG2Panel and exits the program when the window is closed.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;

public class J2DCG2{
	public static void main(String[] arg){
		JFrame frame = new JFrame("J2DCG2.java");
		J2DCG2Panel j2dcg2panel = new J2DCG2Panel();
		frame.getContentPane().add(j2dcg2panel);
		frame.setSize(320,300);
		frame.setVisible(true);
		frame.setBackground(Color.white);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
	}
