/*
 * Runs the Sample1 applet as a desktop program, with one object serving as both its stub and its
 * context. Image requests are the only context calls that do real work; the other context calls
 * return null, empty or nothing.
 */
package Applets;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Plays the host's part for Sample1 (JDK 17 has no appletviewer):
 * an AppletStub whose document base is a folder (default "pic"), a Frame, init() and start().
 */
public class Sample1Host implements AppletStub, AppletContext {
	/**
	 * Set once in main before the applet is attached. The document base and code base both return
	 * it, so relative names resolve against the same folder.
	 */
	URL base;

	public static void main(String[] args) throws Exception {
		Sample1Host host = new Sample1Host();
		// File.toURI ends the URL with a slash only when the folder exists, and that slash is what
		// makes relative names resolve inside the folder.
		host.base = new File(args.length > 0 ? args[0] : "pic").toURI().toURL();
		Sample1 applet = new Sample1();
		// The stub must be set before init, because the applet's base and parameter lookups go
		// through it.
		applet.setStub(host);
		Frame f = new Frame("Sample1");
		f.add(applet);
		f.setSize(400, 300);
		// Closing the window runs the applet's stop and then destroy before exiting, in the same
		// order a browser tears an applet down.
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		f.setVisible(true);
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	/**
	 * The default Toolkit loads images lazily, so the applet sees the pixels only once loading
	 * finishes.
	 */
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
