package Applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Locale;
import javax.media.j3d.PickBounds;
import javax.vecmath.Point3d;

import com.sun.j3d.utils.universe.Viewer;

import org.junit.After;
import org.junit.Test;

// Java3D programs: main's window holds a Canvas3D of non-zero size whose universe holds the scene,
// with a shape within r of the origin (the nominal view shows about [-1, 1] x [-1, 1] at z = 0)
public class J3DCGTest {

	@After
	public void closeAll() {
		// Reuses AppletsTest's teardown, which disposes every frame.
		new AppletsTest().closeAll();
	}

	static Canvas3D find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof Canvas3D) return (Canvas3D) k;
			// Depth first: returns the first Canvas3D in component order.
			if (k instanceof Container && find((Container) k) != null) return find((Container) k);
		}
		return null;
	}

	static Canvas3D check(AppletsTest.Main main, double r) throws Exception {
		Canvas3D c = find(AppletsTest.open(main));
		assertNotNull(c);
		assertTrue(c.isShowing() && c.getWidth() > 300 && c.getHeight() > 300);
		Locale l = Viewer.getViewer(c.getView()).getUniverse().getLocale();
		assertEquals(2, l.numBranchGraphs()); // the viewing platform and the scene
		PickBounds near = new PickBounds(new BoundingSphere(new Point3d(), r));
		// pickAll returns null until the scene is live, so this polls up to 200 x 10 ms.
		for (int t = 0; t < 200 && l.pickAll(near) == null; t++) Thread.sleep(10); // the scene goes live in the background
		assertNotNull(l.pickAll(near));
		return c;
	}

	@Test
	public void j3dcg4LitSphere() throws Exception { check(() -> J3DCG4.main(new String[0]), 0.1); }

	@Test
	public void j3dcg5Sphere() throws Exception { check(() -> J3DCG5.main(new String[0]), 0.1); }

	@Test
	public void j3dcg6MovedSphere() throws Exception { check(() -> J3DCG6.main(new String[0]), 1.0); }

	@Test
	public void j3dcg7CylinderInView() throws Exception { check(() -> J3DCG7.main(new String[0]), 1.0); }

	@Test
	public void j3dcg9Cubes() throws Exception { check(() -> J3DCG9.main(new String[0]), 0.1); }

	@Test
	public void j3dcg22RotatingBottle() throws Exception { check(() -> J3DCG22.main(new String[0]), 3.0); }

	// a map of four longitude bands (red, green, blue, yellow) under a white north band is wrapped onto
	// the sphere, which shows its north pole: white in the middle, the bands around it
	@Test
	public void j3dcg25EarthWrappedOnSphere() throws Exception {
		Path earth = Path.of("pic/earth.jpg");
		// The original bytes are written back in finally, so pic/earth.jpg is restored even if an
		// assertion fails.
		byte[] blank = Files.readAllBytes(earth);
		BufferedImage map = new BufferedImage(512, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = map.createGraphics();
		Color[] band = { Color.red, Color.green, Color.blue, Color.yellow };
		for (int i = 0; i < 4; i++) { g.setColor(band[i]); g.fillRect(i * 128, 0, 128, 256); }
		g.setColor(Color.white);
		// The top 40 of 256 rows form the white north band.
		g.fillRect(0, 0, 512, 40);
		ImageIO.write(map, "jpg", earth.toFile());
		try {
			Canvas3D c = check(() -> J3DCG25.main(new String[0]), 0.1);
			Point o = c.getLocationOnScreen();
			int x = o.x + c.getWidth() / 2, y = o.y + c.getHeight() / 2;
			Robot robot = new Robot();
			// Waits up to 5 s while the centre pixel is still black, that is, not yet rendered.
			for (int t = 0; t < 500 && (robot.getPixelColor(x, y).getRGB() & 0xFFFFFF) == 0; t++) Thread.sleep(10);
			Color pole = robot.getPixelColor(x, y), ring = robot.getPixelColor(x - 60, y - 60);
			assertTrue(pole.getRed() > 200 && pole.getGreen() > 200 && pole.getBlue() > 200);
			assertTrue(ring.getRed() > 200 && ring.getGreen() < 60 && ring.getBlue() < 60);
		} finally {
			Files.write(earth, blank);
		}
	}
}
