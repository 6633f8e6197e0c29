/*
 * An applet that paints fixed text, a red line, an image and a dot at the last mouse press, and
 * keeps a trail of recent press positions. Each click stores x and y and triggers a repaint; paint
 * records the point in the history arrays and draws them as blue dots joined by cyan lines. A
 * button swaps its caption when pressed.
 */
package Applets;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class Sample1 extends Applet implements ActionListener {
	Image img;

	int x = 100;

	int y = 100;

	int len = 10;

	/**
	 * len slots of history, all zero after init, so early trail lines run from (0,0).
	 */
	int[] xArray = new int[len];

	int[] yArray = new int[len];

	Button bt;

	public void init() {
		for (int i = 0; i < xArray.length; i++)
		{
			xArray[i] = 0;
			yArray[i] = 0;
		}

		// getImage returns at once, and drawImage with this as the observer repaints while the
		// image loads.
		img = getImage(getDocumentBase(), "img02.gif");
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				x = e.getX();
				y = e.getY();

				repaint();
			}
		});
		bt = new Button("\ufffdJ\ufffdn");
		add(bt);
		bt.addActionListener(this);
	}

	public void actionPerformed(ActionEvent ae) {
		// Every press sets the same caption again.
		bt.setLabel("\ufffd\ufffd\ufffd~");
	}

	public void paint(Graphics g) {


		g.drawString("\ufffd\u60a4\ufffd\ufffd\ufffd\ufffdapplet", 10, 10);
		g.setColor(Color.red);
		g.drawLine(10, 10, 100, 100);
		g.setFont(new Font("Dialog", Font.BOLD, 24));
		g.drawString("Hello!", 50, 80);
		g.drawImage(img, 10, 10, this);
		g.fillOval(x, y, 10, 10);
		// The current point goes into the last slot, then the shift copies it down one. After a
		// click at (50,60), slots 8 and 9 both hold (50,60), so at most nine distinct points show.
		// Any repaint, not only a click, shifts the history.
		xArray[len - 1] = x;
		yArray[len - 1] = y;
		// 座標の履歴を一つずつ前へずらす
		for (int i = 0; i < xArray.length - 1; i++) {
			xArray[i] = xArray[i + 1];
			yArray[i] = yArray[i + 1];
		}
		g.setColor(Color.blue);
		for (int i = 0; i < xArray.length; i++) {
			g.fillOval(xArray[i], yArray[i], 5, 5);
		}

		g.setColor(Color.cyan);
		// Each segment joins two consecutive history points, so there are len-1 segments.
		for (int i = 0; i < xArray.length - 1; i++) {
			g.drawLine(xArray[i], yArray[i], xArray[i + 1], yArray[i + 1]);
		}
	}

}
