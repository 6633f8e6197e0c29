/*
 * Opens a 600 by 600 window holding a COMP2Panel on a white background and exits the program when
 * the window is closed.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;

public class COMP2 {
    public static void main(String args[]) {
        JFrame f = new JFrame("COMP2.java: \ufffdR\ufffdb\ufffdz\ufffd\u0210\ufffd");
        COMP2Panel kpanel = new COMP2Panel();
        f.getContentPane().add(kpanel);
        f.setSize(600, 600);
        f.setVisible(true);
        f. setBackground(Color.white);

        //to exit when you click close button
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
