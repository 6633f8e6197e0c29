/*
 * Draws 15-pixel lines with the left mouse button and saves the drawing as SVG through Batik. A
 * left press stores pos0 and sets isPress; the matching release stores pos1, adds a Line2D to sp
 * and repaints. paintComponent strokes every stored line in green and, while isPress holds, a red
 * line from pos0 to pos1. A right click renders the panel into an SVGGraphics2D, writes
 * Ellipse2D.svg and starts a fresh empty list.
 */
package Applets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * SVGTestクラスはJPanelを拡張したクラスです。
 * PC画面にグラフィックを表示できます。
 * さらにこのクラスのイメージをSVGファイルとして保存することもできます。
 *
 */
public class SVGTest extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the finished lines in drawing order; it is swapped for a new empty list after each
	 * export.
	 */
	private List<Shape> sp = new ArrayList<>();
	// マウス座標を格納
	private boolean isPress;
	private Point pos0;
	private Point pos1;

	/**
	 * One width-15 stroke is shared by finished lines and the line in progress.
	 */
	private BasicStroke stroke = new BasicStroke(15);

	public SVGTest(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public SVGTest(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public SVGTest(LayoutManager layout) {
		super(layout);
	}

	public SVGTest() {
		super();
		// Only this constructor registers the mouse handling, so panels built with the other
		// constructors draw nothing on click.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && !isPress) {
					// マウスを押した時点のイベントソースのxy座標を取得
					pos0 = new Point(e.getX(), e.getY());
					isPress = true;
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					// The relative name places the file in the process's working directory,
					// replacing any earlier export.
					outputSVG(new File("Ellipse2D.svg"));
					// The lines remain on screen until the next repaint, because only the list is
					// replaced.
					sp = new ArrayList<>();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && isPress) {
					// マウスを離した時点のイベントソースのxy座標を取得
					pos1 = new Point(e.getX(), e.getY());
					isPress = false;
					// Press and release points become the two ends of the stored segment.
					sp.add(new Line2D.Double(pos0, pos1));
					repaint();
				}
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		for (Shape s : sp) {
			g2.setPaint(Color.GREEN);
			g2.setStroke(stroke);
			g2.draw(s);
		}

		// マウスを押している時のみ線を引く
		if (isPress == true) {
			g2.setColor(Color.RED);
			g2.setStroke(stroke);
			Line2D l = new Line2D.Double(pos0, pos1);
			g2.draw(l);

		}
		g2.dispose();
	}

	void outputSVG(File f) {
		DOMImplementation domImpl = GenericDOMImplementation
				.getDOMImplementation();
		Document document = domImpl.createDocument("http://www.w3.org/2000/svg", "svg", null);
		SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
		// Same 500x450 size as the frame set in main, so the SVG viewport matches the window.
		svgGenerator.setSVGCanvasSize(new Dimension(500, 450));

		// paint runs paintComponent against the SVG generator, so the same green lines end up as
		// SVG elements.
		this.paint(svgGenerator);

		Writer out;
		try {
			out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			// true writes style as CSS style attributes instead of separate presentation
			// attributes.
			svgGenerator.stream(out, true /* use css */);
			out.close();
		} catch (IOException e) {
			// A failed write is only printed; the drawing is cleared afterwards anyway.
			e.printStackTrace();
		}

	}

	public static void main(String args[]) {
		JFrame mf = new JFrame();
		mf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		mf.add(new SVGTest());
		mf.setSize(500, 450);
		mf.setVisible(true);
	}
}
