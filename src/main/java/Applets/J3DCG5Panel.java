/*
 * Builds a Java 3D scene with a sphere of radius 0.5 under a transform group, lit by a yellow
 * directional light and shown on a canvas that fills the panel.
 */
package Applets;

import java.awt.BorderLayout;

import javax.media.j3d.*;
import javax.swing.JPanel;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

class J3DCG5Panel extends JPanel {

	public J3DCG5Panel(){
		Canvas3D c = new Canvas3D( SimpleUniverse.getPreferredConfiguration());
		setLayout(new BorderLayout());
		add(c, BorderLayout.CENTER);
		SimpleUniverse su = new SimpleUniverse(c);
		BranchGroup bg = new BranchGroup();
		// No transform is set on this group, so it stays the identity and the sphere sits at the
		// origin.
		TransformGroup tg1 = new TransformGroup();
		tg1.addChild(new Sphere(0.5f));

		BoundingSphere bb = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
		// The color (1, 1, 0) is yellow, and the light shines along (-1, -1, -1).
		DirectionalLight dl = new DirectionalLight(new Color3f(1f, 1f, 0f), new Vector3f(-1f, -1f, -1f));
		dl.setInfluencingBounds(bb);
		bg.addChild(tg1);
		bg.addChild(dl);
		bg.compile();
		su.addBranchGraph(bg);
		su.getViewingPlatform().setNominalViewingTransform();
	}


}
