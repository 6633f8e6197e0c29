/*
 * Hosts the lit sphere scene panel, either embedded in this panel or shown alone by main in a
 * 400x400 window.
 */
package Applets;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J3DCG4 extends JPanel {
	public J3DCG4(){
		setLayout(new BorderLayout());
		add(new J3DCG4Panel(), BorderLayout.CENTER);
	}

	public static void main(String[] args) {
		J3DCG4Panel p = new J3DCG4Panel();
		JFrame f = new JFrame("J3DCG4");
		f.add(p);
		f.setSize(400, 400);
		f.setVisible(true);
	}

}
