/*
 * Package-private panel that builds the same spinning sphere-and-cylinder scene, but without
 * asking for focus and without a main method, so another class must place it in a window. The
 * constructor hands a Canvas3D to a SimpleUniverse, adds the branch from createSceneGraph and
 * moves the view back along Z so the region around the origin is visible.
 */
package Applets;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.*;
import javax.swing.JPanel;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.*;
import com.sun.j3d.utils.universe.*;

class J3DCG22Panel extends JPanel{
	public J3DCG22Panel(){
		GraphicsConfiguration config = 
		SimpleUniverse.getPreferredConfiguration();
		Canvas3D canvas_3D = new Canvas3D(config);
		setLayout(new BorderLayout());
		add("Center",canvas_3D);
		
		SimpleUniverse universe = new SimpleUniverse(canvas_3D);
		BranchGroup group = createSceneGraph();
		universe.addBranchGraph(group);
		universe.getViewingPlatform().setNominalViewingTransform();
		
		}
	
	private BranchGroup createSceneGraph(){
		BranchGroup branch = new BranchGroup();
		TransformGroup move = new TransformGroup();

		// These are set before the branch is made live because RotationInterpolator writes this
		// group's transform on each frame.
		move.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		move.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		branch.addChild(move);
		
		Appearance appearance;
		Material material;
		Color3f ambient = new Color3f(1.0f, 0.0f, 1.0f);
		Color3f emissive = new Color3f(0.0f, 0.0f, 0.0f);
		Color3f diffuse = new Color3f(1.0f, 0.0f, 0.0f);
		Color3f specular = new Color3f(1.0f, 1.0f, 1.0f);
		float shininess = 80.0f;
		// Ambient magenta, diffuse red and a white highlight, with shininess 80 inside Java 3D's
		// range of 1 to 128.
		material = new Material(ambient, emissive, diffuse, specular, shininess);

		material.setLightingEnable(true);
		appearance = new Appearance();
		appearance.setMaterial(material);
		
		PolygonAttributes polyAttribs = new PolygonAttributes();
		polyAttribs.setCullFace(PolygonAttributes.CULL_NONE);
		appearance.setPolygonAttributes(polyAttribs);
		
		TransformGroup bottle0 = new TransformGroup();
		TransformGroup bottle1 = new TransformGroup();
		TransformGroup bottle2 = new TransformGroup();
		TransformGroup bottle3 = new TransformGroup();
		Transform3D trans = new Transform3D();
		trans.setTranslation(new Vector3f(0.0f, 0.0f, 0.0f));
		bottle0.setTransform(trans);
		Transform3D trans1 = new Transform3D();
		Transform3D trans2= new Transform3D();
	    trans1.rotX(Math.PI/2);
		// The scale is multiplied in after the rotation, so it acts on points first: the 1-unit
		// sphere becomes radius 2.5 and the 2-unit cylinder becomes 5 units tall.
		trans2.mul(trans1);
		Transform3D trans3 = new Transform3D();  //形の変換の行列
		trans3.setScale(2.5f);
		trans2.mul(trans3);
		bottle1.setTransform(trans2);
		Transform3D trans4 = new Transform3D(); //Transform3Dを生成
		trans4.setTranslation(new Vector3f(0.0f, -2.0f, 0.0f));
		bottle2.setTransform(trans4);
		Transform3D trans5 = new Transform3D();
		// With the 2.5 scale these ±2 shifts become ±5, and the X rotation moves them from the Y
		// axis onto the Z axis.
		trans5.setTranslation(new Vector3f(0.0f, 2.0f, 0.0f));
		bottle3.setTransform(trans5);
		
		bottle0.addChild(bottle1);
		bottle1.addChild(bottle2);
		bottle1.addChild(bottle3);
		
		Sphere head = new Sphere(1.0f,Sphere.ENABLE_APPEARANCE_MODIFY, 32,appearance);
		Cylinder body = new Cylinder(0.5f,2.0f,Cylinder.ENABLE_APPEARANCE_MODIFY,24,6,appearance);
		bottle2.addChild(head);
		bottle3.addChild(body);
		
		move.addChild(bottle0);
		
		//回転
	 
		Alpha alpha = new Alpha(-1, 4000);
		
		// The default axis is Y and the default angles run from 0 to 2π, so with the 4000 ms
		// looping Alpha the group makes one turn every four seconds.
		RotationInterpolator rotator = new RotationInterpolator(alpha, move);
		BoundingSphere bounds = new BoundingSphere();
		bounds.setRadius(1000.0);
		rotator.setSchedulingBounds(bounds);
		branch.addChild(rotator);
		
		//光源
		
		Color3f light1Color = new Color3f(1.0f, 1.0f, 1.0f);
		Vector3f light1Direction = new Vector3f(-1.0f, -1.0f, -1.0f);
		DirectionalLight light1 = new DirectionalLight(light1Color, light1Direction);
		light1.setInfluencingBounds(bounds);
		branch.addChild(light1);
		
		return branch;
	}
	
}
