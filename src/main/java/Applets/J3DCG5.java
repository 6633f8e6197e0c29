package Applets;

import javax.media.j3d.*;
import javax.swing.JFrame;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

public class J3DCG5 {

	public J3DCG5(){
		Canvas3D c = new Canvas3D( SimpleUniverse.getPreferredConfiguration());
		JFrame f = new JFrame("J3DCG5");
		f.add(c);
		SimpleUniverse su = new SimpleUniverse(c);
		BranchGroup bg = new BranchGroup();
		TransformGroup tg1 = new TransformGroup();
		tg1.addChild(new Sphere(0.5f));

		BoundingSphere bb = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
		DirectionalLight dl = new DirectionalLight(new Color3f(1f, 1f, 0f), new Vector3f(-1f, -1f, -1f));
		dl.setInfluencingBounds(bb);
		bg.addChild(tg1);
		bg.addChild(dl);
		bg.compile();
		su.addBranchGraph(bg);
		su.getViewingPlatform().setNominalViewingTransform();
		f.setSize(400, 400);
		f.setVisible(true);
	}

	public static void main(String[] args){
		J3DCG5Panel p = new J3DCG5Panel();
		JFrame f = new JFrame("J3DCG5");
		f.add(p);
		f.setSize(400, 400);
		f.setVisible(true);
	}

}
