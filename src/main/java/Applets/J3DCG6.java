/*
 * Hosts the offset sphere scene panel, either embedded in this panel or shown by main in its own
 * 400x400 window.
 */
package Applets;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class J3DCG6 extends JPanel {
	public J3DCG6(){
		setLayout(new BorderLayout());
		add(new J3DCG6Panel(), BorderLayout.CENTER);
	}

	public static void main(String[] args) {
		J3DCG6Panel p = new J3DCG6Panel();
		JFrame f = new JFrame("J3DCG6");
		f.add(p);
		f.setSize(400, 400);
		f.setVisible(true);
	}
	
	

}
