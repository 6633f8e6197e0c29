/*
 * Opens a 500 by 600 window whose content is a COMP1Panel, with a white background, and exits the
 * program when the window is closed.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;

public class COMP1 {
    public static void main(String args[]) {
        JFrame f = new JFrame("COMP1.java: \ufffdM\ufffd\ufffd\ufffdX\ufffdP\ufffdb\ufffdg");
        COMP1Panel kpanel = new COMP1Panel();
        f.getContentPane().add(kpanel);
        f.setSize(500, 600);
        f.setVisible(true);
        f. setBackground(Color.white);

        //to exit when you click close button
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
