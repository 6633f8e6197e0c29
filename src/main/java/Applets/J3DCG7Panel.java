/*
 * Builds the Java 3D scene that J3DCG7.main shows in its frame. It sets up a canvas and universe,
 * then adds a cylinder with radius 0.1 and height 0.2, rotated π/2 about Z and shifted to (0.4,
 * 0.3, 0), lit in green from direction (-1, -1, -1).
 */
package Applets;

import java.awt.BorderLayout;

import javax.media.j3d.*;
import javax.swing.JPanel;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.universe.SimpleUniverse;

class J3DCG7Panel extends JPanel {
	public J3DCG7Panel(){
		Canvas3D c = new Canvas3D( SimpleUniverse.getPreferredConfiguration());
		setLayout(new BorderLayout());
		add(c, BorderLayout.CENTER);
		SimpleUniverse su = new SimpleUniverse(c);
		su.getViewingPlatform().setNominalViewingTransform();
		BranchGroup bg = new BranchGroup();
		Cylinder cy1 = new Cylinder(0.1f, 0.2f);
		TransformGroup tg1 = new TransformGroup();
		Transform3D t1 = new Transform3D();
		// Rotation first, because rotZ overwrites any translation already in t1.
		t1.rotZ(90d/180d*Math.PI);
		Vector3d v1 = new Vector3d(0.4, 0.3, 0);
		t1.setTranslation(v1);
		tg1.setTransform(t1);

		BoundingSphere bb = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
		DirectionalLight dl = new DirectionalLight(true, new Color3f(0f, 1f, 0f), new Vector3f(-1f, -1f, -1f));
		// Without influencing bounds the light would reach nothing, leaving the cylinder unlit.
		dl.setInfluencingBounds(bb);
		bg.addChild(tg1);
		tg1.addChild(cy1);
		tg1.addChild(dl);
		bg.compile();
		su.addBranchGraph(bg);
		su.getViewingPlatform().setNominalViewingTransform();
	}

}
