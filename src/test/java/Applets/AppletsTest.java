/*
 * Starts each graphics program through its main, takes the component that main put in its frame,
 * disposes that frame and paints the component into an offscreen image, then checks pixel colours
 * at worked coordinates. open notes the frames that exist before main runs, so only a new, showing
 * frame is returned. Mouse events go through dispatchEvent on the event thread, while Choice
 * selections call the item listeners directly. After each test, closeAll disposes every frame, and
 * J3DCGTest calls it for its own cleanup too.
 */
package Applets;

import static Tool.RunMain.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;

import org.junit.After;
import org.junit.Test;

// Swing, SVG and applet programs under Xvfb: each main opens its window, the panel is painted into an image
public class AppletsTest {
	/**
	 * These are 24-bit RGB values; getRGB on these images carries an alpha byte, so each read is
	 * masked with 0xFFFFFF before it is compared.
	 */
	static final int RED = 0xFF0000, BLACK = 0, WHITE = 0xFFFFFF;

	interface Main { void run() throws Exception; }

	// runs main and returns the window it opened, once shown
	static Frame open(Main main) throws Exception {
		// A copy of the frames taken before main runs, so a frame already open from an earlier
		// test is never returned.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		main.run();
		// Polls up to 300 times, 10 ms apart, for about 3 s in all, then fails with no window.
		for (int t = 0; t < 300; t++) {
			for (Frame f : Frame.getFrames())
				if (!before.contains(f) && f.isShowing()) {
					// Waits until the events queued on the event thread so far have run, before
					// the frame is handed back.
					EventQueue.invokeAndWait(() -> {});
					return f;
				}
			Thread.sleep(10);
		}
		throw new AssertionError("no window");
	}

	// the panel main puts in its frame; the frame is then closed so that only the test paints
	static Component panel(Main main) throws Exception {
		// The cast throws ClassCastException if main opens a plain AWT Frame; use open for those,
		// as sample1 does.
		JFrame f = (JFrame) open(main);
		Component c = f.getContentPane().getComponent(0);
		f.dispose();
		return c;
	}

	@After
	public void closeAll() {
		// Runs after each test, pass or fail, so no window is left for the next test's open to
		// pick up.
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	static void edt(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

	/**
	 * The image is not filled here. When a test paints into a reused image, only the panel's own
	 * clearing, to the white background set below, can remove its earlier ink, and comp1 relies on
	 * this.
	 */
	static void paint(Component c, BufferedImage img) throws Exception {
		edt(() -> {
			Graphics2D g = img.createGraphics();
			g.setBackground(Color.white); // clearRect clears to the frames' white
			c.paint(g);
			g.dispose();
		});
	}

	// a white image of the panel's size with the panel painted on it
	static BufferedImage shot(Component c) throws Exception {
		// A panel of zero width or height makes this constructor throw.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		paint(c, img);
		return img;
	}

	// some pixel of the 3x3 square at (x, y) has this colour
	static boolean has(BufferedImage img, int x, int y, int rgb) {
		// x and y must be at least 1 pixel from the image edges, or getRGB throws.
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if ((img.getRGB(x + i, y + j) & 0xFFFFFF) == rgb) return true;
		return false;
	}

	// some pixel of the 3x3 square at (x, y) is dark (black or grey ink, not red)
	static boolean dark(BufferedImage img, int x, int y) {
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++) {
				int p = img.getRGB(x + i, y + j);
				// All three channels must be below 100: black and grey pass, but pure red
				// (255,0,0) fails on its red channel.
				if ((p >> 16 & 255) < 100 && (p >> 8 & 255) < 100 && (p & 255) < 100) return true;
			}
		return false;
	}

	/**
	 * select alone sends no ItemEvent, so each listener is called here directly, on the calling
	 * thread rather than the event thread.
	 */
	static void choose(Choice c, int i) {
		c.select(i);
		for (ItemListener l : c.getItemListeners())
			l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(i), ItemEvent.SELECTED));
	}

	static void mouse(Component c, int id, int x, int y, int button) throws Exception {
		// Click count 1, no modifiers, time stamp 0.
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, button)));
	}

	@Test
	public void comp1GasketRedrawnClean() throws Exception {
		COMP1Panel p = (COMP1Panel) panel(() -> COMP1.main(new String[0]));
		int w = p.getWidth() - 30, mx = w / 2 + 10, my = w / 2 + 40; // top edge of the inner triangle of n = 2
		BufferedImage img = shot(p);
		assertTrue(dark(img, w / 4 + 10, w + 40)); // base of the outer triangle
		assertFalse(dark(img, mx, my));
		// Choice index 1 adds the n = 2 figure. Index 0 then paints into the same image, so the
		// line vanishing shows that the panel clears before it draws.
		choose(p.choice, 1);
		paint(p, img);
		assertTrue(dark(img, mx, my));
		choose(p.choice, 0);
		paint(p, img);
		assertFalse(dark(img, mx, my)); // the n = 2 figure is gone
	}

	@Test
	public void comp2KochCurve() throws Exception {
		COMP2Panel p = (COMP2Panel) panel(() -> COMP2.main(new String[0]));
		BufferedImage img = shot(p);
		double len = (p.getWidth() - 10) / 3.0; // n = 1: four segments of len, the spike up or down at random
		assertTrue(has(img, (int) (5 + len / 2), 400, RED));
		assertTrue(has(img, (int) (5 + 2.5 * len), 400, RED));
		// The middle third of the base is taken by the spike, so nothing red lies on the baseline
		// at 1.5 len.
		assertFalse(has(img, (int) (5 + 1.5 * len), 400, RED));
		// Each spike side rises len·sin60 over half a len. At 1.25 len it is at half that height,
		// h, above or below the line.
		int x = (int) (5 + 1.25 * len), h = (int) (len * Math.sin(Math.PI / 3) / 2);
		assertTrue(has(img, x, 400 - h, RED) || has(img, x, 400 + h, RED));
	}

	@Test
	public void comp4KochSnowflake() throws Exception {
		COMP4Panel p = (COMP4Panel) panel(() -> COMP4.main(new String[0]));
		BufferedImage img = shot(p);
		double len = (p.getWidth() - 10) / 3.0;
		assertTrue(has(img, (int) (5 + len / 2), 150, RED));
		// Here the spike on the top edge is expected upward only, at the same midpoint as in the
		// curve test.
		assertTrue(has(img, (int) (5 + 1.25 * len), (int) (150 - len * Math.sin(Math.PI / 3) / 2), RED));
		assertFalse(has(img, (int) (5 + 1.5 * len), 150, RED));
	}

	@Test
	public void comp5JuliaSet() throws Exception {
		COMP5Panel p = (COMP5Panel) panel(() -> COMP5.main(new String[0]));
		BufferedImage img = shot(p);
		int cx = p.getWidth() / 2, cy = p.shift + (p.getHeight() - p.shift) / 2; // z = 0
		assertEquals(WHITE, img.getRGB(2, 2) & 0xFFFFFF); // control strip
		// Pixel (0, shift) is the first one below the control strip.
		assertEquals(p.color[0].getRGB() & 0xFFFFFF, img.getRGB(0, p.shift) & 0xFFFFFF); // escapes at once
		assertEquals(BLACK, img.getRGB(cx, cy) & 0xFFFFFF); // c = -0.1 + 0.7i: 0 stays bounded
		Set<Integer> colours = new HashSet<>();
		// Every third pixel of the z = 0 row is sampled, and more than five distinct colours must
		// appear.
		for (int x = 0; x < p.getWidth(); x += 3) colours.add(img.getRGB(x, cy));
		assertTrue(colours.size() > 5);
		// Choice index 20 must give ar = 1.0; the panel is then shot again from a fresh white
		// image.
		choose(p.rChoice, 20); // c = 1.0 + 0.7i: 0 escapes
		assertEquals(1.0, p.ar, 1e-12);
		img = shot(p);
		assertTrue((img.getRGB(cx, cy) & 0xFFFFFF) != BLACK);
	}

	@Test
	public void j2dcg1Rectangle() throws Exception {
		BufferedImage img = shot(panel(() -> J2DCG1.main(new String[0])));
		// Ink is at (100,15) but not at (100,50), so only the outline is drawn there, not a filled
		// area.
		assertTrue(dark(img, 100, 15));
		assertFalse(dark(img, 100, 50));
	}

	@Test
	public void j2dcg2ColourFromScrollBars() throws Exception {
		J2DCG2Panel p = (J2DCG2Panel) panel(() -> J2DCG2.main(new String[0]));
		assertEquals(BLACK, shot(p).getRGB(150, 170) & 0xFFFFFF);
		// The bars are set on the event thread: red 200 = 0xC8, green stays 0 and blue 30 = 0x1E,
		// which gives 0xC8001E. The R text field follows the bar.
		edt(() -> { p.scrR.setValue(200); p.scrB.setValue(30); });
		assertEquals(0xC8001E, shot(p).getRGB(150, 170) & 0xFFFFFF);
		assertEquals("200", p.RText.getText());
	}

	@Test
	public void j2dcg3ClickGrowsRectangle() throws Exception {
		Component p = panel(() -> J2DCG3.main(new String[0]));
		BufferedImage img = shot(p);
		assertTrue(dark(img, 215, 50));
		// One click moves the edge seen at x = 215 over to 225.
		mouse(p, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
		img = shot(p);
		assertTrue(dark(img, 225, 50));
		assertFalse(dark(img, 215, 50));
	}

	@Test
	public void j2dcg4DragMovesRectangle() throws Exception {
		Component p = panel(() -> J2DCG4.main(new String[0]));
		assertTrue(dark(shot(p), 100, 10));
		// Dragging to (50,60) moves the ink from (100,10) to (150,60), the drag point's offset.
		mouse(p, MouseEvent.MOUSE_DRAGGED, 50, 60, MouseEvent.NOBUTTON);
		BufferedImage img = shot(p);
		assertTrue(dark(img, 150, 60));
		assertFalse(dark(img, 100, 10));
		Set<Component> dirty = new HashSet<>();
		// The swapped-in manager records each component that asks for a repaint, so the click can
		// be shown to repaint p. Passing null in finally puts Swing back on a default manager,
		// even if the click throws.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) { dirty.add(c); }
		});
		try {
			mouse(p, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1); // back to the start, and shown
		} finally {
			RepaintManager.setCurrentManager(null);
		}
		assertTrue(dirty.contains(p));
		assertTrue(dark(shot(p), 100, 10));
	}

	@Test
	public void j2dcg5ClickRotatesBar() throws Exception {
		Component p = panel(() -> J2DCG5.main(new String[0]));
		assertTrue(has(shot(p), 200, 25, RED));
		mouse(p, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1); // 15 degrees about (0, 0)
		BufferedImage img = shot(p);
		// (200,25) turned 15° about the origin gives x = 200·cos15 − 25·sin15 ≈ 193.2 − 6.5 ≈ 187
		// and y = 200·sin15 + 25·cos15 ≈ 51.8 + 24.1 ≈ 76.
		assertTrue(has(img, 187, 76, RED));
		assertFalse(has(img, 200, 25, RED));
	}

	@Test
	public void j2dcg6SineCurve() throws Exception {
		Component p = panel(() -> J2DCG6.main(new String[0]));
		BufferedImage img = shot(p);
		int w = p.getWidth(), hh = p.getHeight() / 2;
		assertTrue(has(img, 2, hh, RED)); // x axis
		// The curve is taken to lie at y = hh − sin(x)·hh/2, with x = −5 a quarter of the way
		// across; 20 px below the axis at that x must stay clear.
		assertTrue(dark(img, w / 4, (int) (hh - Math.sin(-5) * hh / 2))); // x = -5
		assertFalse(dark(img, w / 4, hh + 20));
	}

	@Test
	public void j2dcg7Spiral() throws Exception {
		Component p = panel(() -> J2DCG7.main(new String[0]));
		BufferedImage img = shot(p);
		int hw = p.getWidth() / 2, hh = p.getHeight() / 2;
		assertTrue(has(img, 2, hh, RED));
		assertTrue(dark(img, hw + 25, hh)); // t = 2 pi
		assertTrue(dark(img, hw + 50, hh)); // t = 4 pi
		// x = hw+37 lies between the two turns, where nothing is drawn.
		assertFalse(dark(img, hw + 37, hh));
	}

	@Test
	public void j2dcg8DragDrawsLine() throws Exception {
		Component p = panel(() -> J2DCG8.main(new String[0]));
		// The press then drag draws a segment from (50,50) to (150,100), whose midpoint is
		// (100,75); (100,100) is off the segment.
		mouse(p, MouseEvent.MOUSE_PRESSED, 50, 50, MouseEvent.BUTTON1);
		mouse(p, MouseEvent.MOUSE_DRAGGED, 150, 100, MouseEvent.NOBUTTON);
		BufferedImage img = shot(p);
		assertTrue(dark(img, 100, 75));
		assertFalse(dark(img, 100, 100));
		mouse(p, MouseEvent.MOUSE_PRESSED, 50, 150, MouseEvent.BUTTON1); // a new stroke, not joined to the last
		assertFalse(dark(shot(p), 100, 125));
		mouse(p, MouseEvent.MOUSE_DRAGGED, 150, 200, MouseEvent.NOBUTTON);
		assertTrue(dark(shot(p), 100, 175));
	}

	@Test
	public void drawGridsBasicNonSquareMatrixFillsBox() throws Exception {
		write("SampleGrids.txt", "0\t1\t2\t3\n4\t5\t6\t7\n"); // 2 rows x 4 columns: cells 100 wide, 200 high
		write("SampleGrids_para.txt", "1\t0\t4\n2\t0\t2\n4\t1\t0\n"); // axes 0-4 and 0-2, vertical line at 1
		BufferedImage img = shot(panel(() -> DrawGridsBasic.main(new String[0])));
		assertEquals(0x0000FF, img.getRGB(75, 125) & 0xFFFFFF); // 0: blue
		assertEquals(0x00FF48, img.getRGB(375, 125) & 0xFFFFFF); // 3
		assertEquals(RED, img.getRGB(375, 325) & 0xFFFFFF); // 7: red
		// This point is on the black vertical line drawn at axis value 1.
		assertEquals(BLACK, img.getRGB(125, 300) & 0xFFFFFF);
		assertEquals(0x0000FF, img.getRGB(27, 460) & 0xFFFFFF); // colour bar
	}

	@Test
	public void drawGridsReadsMetaAnalysisGrids() throws Exception {
		write("prefix8_Meta_log.txt", "Log file of MetaAnalysisGrids.java\nprefix\tprefix8\nInput Logfile:\tprefix8_log.txt\n"
				+ "AF grids:\t2\nNo. storeSNPs:\t10\nGroup:\t2\nNo. BootSNPs:\t10\nThresholds:\t0.05\t\nseed:\t1\n");
		// A fresh DrawGridsPanel lists the test types, and each one gets the same 2×2 grid file at
		// threshold 0.05.
		for (String t : new DrawGridsPanel().testtype)
			write("prefix8_" + t + "_0.05.txt", "0.04\t0.06\t\n0.2\t1.0\t\n");
		BufferedImage img = shot(panel(() -> DrawGrids.main(new String[0])));
		// GridQ at (25, 25), cells of 75; colour ranges 0.04-0.06, 0.05-0.30, 0.30-1.00 from green to red
		assertEquals(0x00FF00, img.getRGB(60, 60) & 0xFFFFFF);
		assertEquals(RED, img.getRGB(135, 60) & 0xFFFFFF);
		assertEquals(0x00FF00, img.getRGB(235, 60) & 0xFFFFFF);
		assertEquals(RED, img.getRGB(310, 135) & 0xFFFFFF);
		assertEquals(0x00FF00, img.getRGB(385, 135) & 0xFFFFFF);
		assertEquals(0x00FF00, img.getRGB(2160, 585) & 0xFFFFFF); // Grid_BDT-DSL-
	}

	@Test
	public void svgExportHoldsDrawnLine() throws Exception {
		Component p = panel(() -> SVGTest.main(new String[0]));
		assertEquals(500, p.getWidth());
		File f = new File("Ellipse2D.svg");
		// Removes any earlier export, so the reads below see only this run's file.
		f.delete();
		mouse(p, MouseEvent.MOUSE_PRESSED, 10, 20, MouseEvent.BUTTON1);
		mouse(p, MouseEvent.MOUSE_RELEASED, 200, 100, MouseEvent.BUTTON1);
		assertTrue(has(shot(p), 105, 60, 0x00FF00));
		// The right button press writes the lines drawn so far to Ellipse2D.svg.
		mouse(p, MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON3);
		String svg = Files.readString(f.toPath());
		assertTrue(svg.contains("<line x1=\"10\" x2=\"200\" y1=\"20\""));
		assertTrue(svg.contains("stroke-width:15"));
		mouse(p, MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON3); // the list was emptied after export
		assertFalse(Files.readString(f.toPath()).contains("<line"));
	}

	@Test
	public void sample1StartsThroughHost() throws Exception {
		Frame f = open(() -> Sample1Host.main(new String[0]));
		Sample1 a = (Sample1) f.getComponent(0);
		assertTrue(a.getDocumentBase().toString().endsWith("/pic/"));
		// Waits up to 5 s for the image to load, so its width is known before it is checked.
		MediaTracker mt = new MediaTracker(a);
		mt.addImage(a.img, 0);
		mt.waitForAll(5000);
		assertEquals(32, a.img.getWidth(null)); // pic/img02.gif
		// The host frame is closed; the applet is then painted only by the test.
		f.dispose();
		assertTrue(has(shot(a), 107, 107, RED)); // the dot at (100, 100)
		mouse(a, MouseEvent.MOUSE_PRESSED, 200, 150, MouseEvent.BUTTON1);
		assertTrue(has(shot(a), 207, 157, RED));
	}
}
