/*
 * Renders a Julia set for the constant c = ar + i·ai, with both parts chosen from two Choices.
 * Choosing a value only updates ar or ai. The draw button triggers a repaint, and paintComponent
 * clears the control strip and the black plot area before Julia colours every pixel that escapes.
 */
package Applets;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class COMP5Panel extends JPanel {

    Button button;
    Choice rChoice, iChoice;
    int n; // maximum number of iterations per point
    Color color[];
    int colorLength;
    double rmin, rmax, imin, imax;
    double ar, ai;
    /**
     * Height in pixels of the strip at the top reserved for the controls; the plot starts below
     * it.
     */
    int shift;
    public COMP5Panel() {
        n = 100;
        colorLength = 16;
        color = new Color[colorLength];
        for (int k = 0; k < colorLength; k++) // colors for the escape counts
            color[k] = Color.getHSBColor((float)k / colorLength, 1.0f, 1.0f);
        rmin = -1.6; rmax = 1.6; imin = -1.6; imax = 1.6;
        rChoice = new Choice();
        iChoice = new Choice();
        for (int k = 0; k <= 20; k++) { // choices for c = ar + i ai: -1.0 to 1.0
            rChoice.add(Double.toString((k - 10) / 10.0));
            iChoice.add(Double.toString((k - 10) / 10.0));
        }
        rChoice.select(9); // ar = -0.1
        iChoice.select(17); // ai = 0.7
        // Index k stands for -1.0 + 0.1k, which matches the (k-10)/10 labels; index 9 gives -0.1.
        ar = -1.0 + rChoice.getSelectedIndex() * 0.1;
        ai = -1.0 + iChoice.getSelectedIndex() * 0.1;
        button = new Button("draw");
        add(rChoice);
        add(iChoice);
        add(button);
        rChoice.addItemListener(new Listener1());
        iChoice.addItemListener(new Listener1());
        button.addActionListener(new Listener2());
        shift = 40;
    }

    public void paintComponent(Graphics g) {
        int width = getSize().width, height = getSize().height - shift;
        g.setColor(Color.white);
        g.fillRect(0, 0, getSize().width, shift);
        g.setColor(Color.black);
        g.fillRect(0, shift, getSize().width, getSize().height - shift);
        Julia(g, width, height);
    }

    public void update(Graphics g) { paint(g); }

    public void Julia(Graphics g, int width, int height) {

        double rd, id, r, i, rF, iF;
        int j, k, l;
        // Pixel column j maps to real part rmin+rd·j and row k maps to imaginary part imax-id·k,
        // so up is positive imaginary.
        rd = (rmax - rmin) / width;
        id = (imax - imin) / height;
        for (j = 0; j < width; j++) {
            for (k = 0; k < height; k++) {
                r = rmin + rd * j;
                i = imax - id * k;
                for (l = 0; l < n; l++) {
                    rF = r * r - i * i + ar;
                    iF = 2 * r * i + ai;
                    // The escape test |z|^2 > 4 is applied after each step z = z^2 + c, and l
                    // counts the earlier steps, so a point that escapes on the first step gets
                    // color[0]. Points that survive all n steps are not drawn and keep the black
                    // background.
                    if (rF * rF + iF * iF > 4) {
                        g.setColor(color[l % colorLength]);
                        // A zero-length line plots a single pixel, shifted below the control
                        // strip.
                        g.drawLine(j, k + shift, j, k + shift);
                        break;
                    }
                    r = rF; i = iF;
                }
            }
        }
    }

    public class Listener1 implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            Object source = e.getSource();
            if (source == rChoice)
                ar = -1.0 + rChoice.getSelectedIndex() * 0.1;
            else if (source == iChoice)
                ai = -1.0 + iChoice.getSelectedIndex() * 0.1;
        }
    }
    public class Listener2 implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == button) repaint();
        }
    }
}
