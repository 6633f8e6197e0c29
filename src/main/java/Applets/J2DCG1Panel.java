/*
 * Draws one fixed 200 by 120 rectangle outline at (15,15).
 */
package Applets;

import java.awt.Graphics;

import javax.swing.JPanel;

class J2DCG1Panel extends JPanel{
  
   public void paintComponent(Graphics g){
	   g.drawRect(15,15,200,120);
   }


}
