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
    int shift;
    public COMP5Panel() {
        throw new Error("Unresolved compilation problem: \n\t\u30a8\u30b9\u30b1\u30fc\u30d7\u30fb\u30b7\u30fc\u30b1\u30f3\u30b9\u304c\u7121\u52b9\u3067\u3059 (\u6709\u52b9\u306a\u3082\u306e\u306f  \\b  \\t  \\n  \\f  \\r  \\\"  \\'  \\\\  \u3067\u3059 )\n");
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
        rd = (rmax - rmin) / width;
        id = (imax - imin) / height;
        for (j = 0; j < width; j++) {
            for (k = 0; k < height; k++) {
                r = rmin + rd * j;
                i = imax - id * k;
                for (l = 0; l < n; l++) {
                    rF = r * r - i * i + ar;
                    iF = 2 * r * i + ai;
                    if (rF * rF + iF * iF > 4) {
                        g.setColor(color[l % colorLength]);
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
