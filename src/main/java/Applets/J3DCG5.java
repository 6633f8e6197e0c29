/*
 * Opens a 400x400 window holding the sphere scene panel; main only calls this constructor.
 */
package Applets;

import javax.swing.JFrame;

public class J3DCG5 {

	public J3DCG5(){
		JFrame f = new JFrame("J3DCG5");
		f.add(new J3DCG5Panel());
		f.setSize(400, 400);
		f.setVisible(true);
	}

	public static void main(String[] args){
		new J3DCG5();
	}

}
