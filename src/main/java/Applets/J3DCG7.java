/*
 * Builds a Java 3D scene inside a Swing panel: a small cylinder is turned a quarter turn about Z
 * and moved to (0.4, 0.3, 0), and a green directional light hangs under the same transform group.
 * The main method opens a 400x400 frame, but the panel it shows is J3DCG7Panel, which builds the
 * same scene.
 */
package Applets;

import java.awt.BorderLayout;

import javax.media.j3d.*;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.universe.SimpleUniverse;

public class J3DCG7 extends JPanel {
	public J3DCG7(){
		Canvas3D c = new Canvas3D( SimpleUniverse.getPreferredConfiguration());
		setLayout(new BorderLayout());
		add(c, BorderLayout.CENTER);
		SimpleUniverse su = new SimpleUniverse(c);
		su.getViewingPlatform().setNominalViewingTransform();
		BranchGroup bg = new BranchGroup();
		Cylinder cy1 = new Cylinder(0.1f, 0.2f);
		TransformGroup tg1 = new TransformGroup();
		Transform3D t1 = new Transform3D();
		// 90/180*π gives π/2 radians, so the cylinder's axis, which starts along Y, is laid
		// horizontal.
		t1.rotZ(90d/180d*Math.PI);
		Vector3d v1 = new Vector3d(0.4, 0.3, 0);
		// rotZ resets the whole matrix, so the translation must be set after it or it would be
		// lost.
		t1.setTranslation(v1);
		tg1.setTransform(t1);

		// The light only affects shapes inside this radius-100 sphere, and the cylinder sits about
		// 0.5 from the origin.
		BoundingSphere bb = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
		DirectionalLight dl = new DirectionalLight(true, new Color3f(0f, 1f, 0f), new Vector3f(-1f, -1f, -1f));

		dl.setInfluencingBounds(bb);
		bg.addChild(tg1);
		tg1.addChild(cy1);
		tg1.addChild(dl);
		bg.compile();
		su.addBranchGraph(bg);
		su.getViewingPlatform().setNominalViewingTransform();
	}
	public static void main(String[] args){
		// The frame gets the package-private twin panel, not an instance of this class.
		J3DCG7Panel p = new J3DCG7Panel();
		JFrame f = new JFrame("試作1");
		f.add(p);
		f.setSize(400, 400);
		f.setVisible(true);
	}
}
