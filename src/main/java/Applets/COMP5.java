/*
 * Opens a 600 by 600 window holding a COMP5Panel on a white background and exits the program when
 * the window is closed.
 */
package Applets;

import java.awt.Color;

import javax.swing.JFrame;

public class COMP5 {
    public static void main(String args[]) {
        JFrame f = new JFrame("COMP5.java: \ufffdW\ufffd\ufffd\ufffd\ufffd\ufffdA\ufffdW\ufffd\ufffd");
        COMP5Panel kpanel = new COMP5Panel();
        f.getContentPane().add(kpanel);
        f.setSize(600, 600);
        f.setVisible(true);
        f. setBackground(Color.white);

        //to exit when you click close button
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
