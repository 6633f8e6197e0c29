/*
 * Draws a Koch snowflake-style figure of order n, from 1 to 10, chosen from a Choice.
 * paintComponent resets the turtle fields x0, y0 and angle, then calls koch once per side and
 * turns the heading by -120 degrees after each side.
 */
package Applets;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class COMP4Panel extends JPanel {

    int n = 1;
    JLabel lable = new JLabel("n=");
    Choice timeChoice = new Choice();
    double x0 = 5.0, y0 = 0.0, angle = 0, length;

    public COMP4Panel() {
        for (int i = 1; i <= 10; i++)
            timeChoice.addItem(Integer.toString(i));
        add(lable);
        add(timeChoice);
        timeChoice.select(n - 1);
        timeChoice.addItemListener(new Listener());
    }

    public void paintComponent(Graphics g) {
        x0 = 5; y0 = 0; angle = 0;
        int width = getSize().width, height = getSize().height;
        int m = (int)Math.pow(3, n);
        // Each side is 3^n segments long, so a panel width of 320 with n=2 gives segments of
        // 310/9, about 34.4 pixels.
        length = (double)(width - 10) / m;
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.red);
        // A heading of -120 points down-left on screen, so the figure hangs below its top edge at
        // row 150, and three sides bring the turtle back to (5, 0).
        for(int i = 0; i <= 3; i++){
            koch(g, n);
            angle -= 120;
        }
    }

    public void update(Graphics g) { paint(g); }

    public void koch(Graphics g, int n) {
        if (n <= 0) {
            double ang = Math.PI / 180 * angle;
            double x = length * Math.cos(ang) + x0;
            double y = length * Math.sin(ang) + y0;

            // World y grows upward; y0=0 maps to pixel row 150.
            g.drawLine((int)x0, (int)(150 - y0), (int)x, (int)(150 - y));
            x0 = x;
            y0 = y;
            return;
        }

        koch(g, n -1); angle += 60;
        koch(g, n -1); angle -= 120;
        koch(g, n -1); angle += 60;
        koch(g, n -1);
    }

    public class Listener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == timeChoice) {
                n = timeChoice.getSelectedIndex() + 1;
                repaint();
            }
        }
    }
}
