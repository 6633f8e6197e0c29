/*
 * Builds a Java 3D scene of one sphere with a light blue material, lit by a white directional
 * light and viewed through a canvas that fills the panel.
 */
package Applets;

import java.awt.BorderLayout;

import javax.media.j3d.*;
import javax.swing.JPanel;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

class J3DCG4Panel extends JPanel {
	public J3DCG4Panel(){
		Canvas3D c = new Canvas3D( SimpleUniverse.getPreferredConfiguration());
		setLayout(new BorderLayout());
		add(c, BorderLayout.CENTER);
		SimpleUniverse su = new SimpleUniverse(c);
		BranchGroup bg = new BranchGroup();
		Appearance ap = new Appearance();
		Material ma = new Material();
		ma.setDiffuseColor(new Color3f(0.0f, 0.5f, 1.0f));
		ap.setMaterial(ma);
		// Normals are generated so the material's diffuse color responds to the light; 32
		// divisions set how smooth the sphere looks.
		bg.addChild(new Sphere(0.5f, Sphere.GENERATE_NORMALS, 32, ap));

		// The light only reaches objects inside this sphere of radius 100 around the origin.
		BoundingSphere bb = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
		DirectionalLight dl = new DirectionalLight(new Color3f(1f, 1f, 1f), new Vector3f(-1f, -1f, -1f));
		dl.setInfluencingBounds(bb);
		bg.addChild(dl);
		bg.compile();
		su.addBranchGraph(bg);
		su.getViewingPlatform().setNominalViewingTransform();
	}

}
