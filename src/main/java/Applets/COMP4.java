/*
 * Opens a 320 by 450 window holding a COMP4Panel on a white background and exits the program when
 * the window is closed.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;

public class COMP4 {
    public static void main(String args[]) {
        JFrame f = new JFrame("COMP4.java: \ufffd\u0615\ufffd");
        COMP4Panel kpanel = new COMP4Panel();
        f.getContentPane().add(kpanel);
        f.setSize(320, 450);
        f.setVisible(true);
        f. setBackground(Color.white);

        //to exit when you click close button
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
