/*
 * Fills a Java 3D scene with ten color cubes, each under its own transform group, inside a panel.
 * Because the transforms are all identity, every cube lands at the origin. The main method shows
 * J3DCG9Panel, which builds the same scene, in a 400x400 frame.
 */
package Applets;

import java.awt.BorderLayout;

import javax.media.j3d.*;
import javax.swing.JFrame;
import javax.swing.JPanel;

import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.universe.SimpleUniverse;

public class J3DCG9 extends JPanel {
	public J3DCG9(){
		Canvas3D c = new Canvas3D( SimpleUniverse.getPreferredConfiguration());
		setLayout(new BorderLayout());
		add(c, BorderLayout.CENTER);
		SimpleUniverse su = new SimpleUniverse(c);
		su.getViewingPlatform().setNominalViewingTransform();
		BranchGroup bg1 = new BranchGroup();
		for(int i=0;i<10;i++){
			ColorCube	cc = new ColorCube(0.1 /* 辺の長さの半分*/);
			TransformGroup	tg1 = new TransformGroup();
			Transform3D		t1 = new Transform3D();
			Transform3D		t1t = new Transform3D();
			Transform3D		t1r = new Transform3D();
			// With mul(r, t) a point is translated first and rotated second, but both factors are
			// still identity here, so each cube stays at the origin.
			t1.mul(t1r, t1t);   //t1=t1r×t1t
			tg1.setTransform(t1);
			// Each cube needs its own group, since a scene-graph node may have only one parent.
			bg1.addChild(tg1);
			tg1.addChild(cc);
		}

		bg1.compile();
		su.addBranchGraph(bg1);
		su.getViewingPlatform().setNominalViewingTransform();
	}

	public static void main(String[] args){
		// The frame gets the twin panel class, not this one.
		J3DCG9Panel p = new J3DCG9Panel();
		JFrame f = new JFrame("試作1");
		f.add(p);
		f.setSize(400, 400);
		f.setVisible(true);
	}
}
