/*
 * Draws a triangle and recursively nests midpoint triangles inside it, to a depth the user picks.
 * The Choice sets field n to a value from 1 to 20 and repaints; paintComponent then draws the
 * outer triangle and asks gasket for n-1 further levels.
 */
package Applets;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class COMP1Panel extends JPanel {

    int n = 1;

    JLabel label = new JLabel("n=");
    Choice choice = new Choice();

    public COMP1Panel() {
        for (int i = 1; i <= 20; i++) choice.add(Integer.toString(i)); // choices for n: 1 to 20
        add(label);
        add(choice);
        choice.select(n - 1);
        choice.addItemListener(new Listener());
    }

    public void paintComponent(Graphics g) {
        int width = getSize().width - 30;
        int xshift = 10;
        int yshift = 40;
        g.setColor(Color.white);
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(Color.black);
        // Outer vertices are bottom-left, bottom-right and apex; the base and the height both
        // equal the panel width less 30.
        int x[] = {xshift, width + xshift, width / 2 + xshift};
        int y[] = {width + yshift, width + yshift, yshift};
        g.drawPolygon(x, y, 3);
        gasket(g, n-1, x, y);
    }

    public void update(Graphics g) { paint(g); }

    public void gasket(Graphics g, int n, int x[], int y[]) {
        // Each level draws one triangle and recurses three times, so depth d draws (3^d-1)/2
        // triangles; n=3 gives depth 2, which draws 4.
        if (n < 1) return;
        int x1[] = {(x[0]+x[1])/2, (x[1]+x[2])/2, (x[2]+x[0])/2};
        int y1[] = {(y[0]+y[1])/2, (y[1]+y[2])/2, (y[2]+y[0])/2};
        g.drawPolygon(x1, y1, 3);
        // Each of the three corner triangles keeps one original vertex and its two neighbouring
        // midpoints; the centre triangle is not subdivided.
        int x2[] = {x1[0], x[1], x1[1]};
        int y2[] = {y1[0], y[1], y1[1]};
        gasket(g, n - 1, x2, y2);
        x2 = new int[] {x1[2], x1[1], x[2]};
        y2 = new int[] {y1[2], y1[1], y[2]};
        gasket(g, n - 1, x2, y2);
        x2 = new int[] {x[0], x1[0], x1[2]};
        y2 = new int[] {y[0], y1[0], y1[2]};
        gasket(g, n - 1, x2, y2);
    }

    public class Listener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == choice) {
                n = choice.getSelectedIndex() + 1;
                repaint();
            }
        }
    }

}
