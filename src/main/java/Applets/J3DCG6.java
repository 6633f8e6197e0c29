package Applets;

import java.awt.BorderLayout;

import javax.media.j3d.*;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

public class J3DCG6 extends JPanel {
	public J3DCG6(){
		Canvas3D c = new Canvas3D( SimpleUniverse.getPreferredConfiguration());
		setLayout(new BorderLayout());
		add(c, BorderLayout.CENTER);
		SimpleUniverse su = new SimpleUniverse(c);
		BranchGroup bg = new BranchGroup();
		Sphere sp = new Sphere(0.3f);
		TransformGroup tg1 = new TransformGroup();
		Transform3D t1 = new Transform3D();
		Vector3f v1 = new Vector3f(0.4f, 0.3f, 0f);
		t1.setTranslation(v1);
		tg1.setTransform(t1);
		tg1.addChild(sp);

		BoundingSphere bb = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
		DirectionalLight dl = new DirectionalLight(new Color3f(1f, 0f, 0f), new Vector3f(-1f, -1f, -1f));
		dl.setInfluencingBounds(bb);
		bg.addChild(tg1);
		bg.addChild(dl);
		bg.compile();
		su.addBranchGraph(bg);
		su.getViewingPlatform().setNominalViewingTransform();
	}

	public static void main(String[] args) {
		J3DCG6Panel p = new J3DCG6Panel();
		JFrame f = new JFrame("J3DCG6");
		f.add(p);
		f.setSize(400, 400);
		f.setVisible(true);
	}
	
	

}
