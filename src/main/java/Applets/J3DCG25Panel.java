/*
 * Package-private copy of the earth scene: a textured unit sphere scaled to half size and turned
 * 90° about X, lit by one white directional light, with no main method and no focus request. The
 * constructor passes a Canvas3D to a SimpleUniverse and attaches the finished branch.
 */
package Applets;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.*;
import javax.swing.JPanel;
import javax.vecmath.*;

import com.sun.j3d.utils.geometry.*;
import com.sun.j3d.utils.image.*;
import com.sun.j3d.utils.universe.*;

class J3DCG25Panel extends JPanel{
	public J3DCG25Panel(){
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
		
//地球
		BranchGroup branch = new BranchGroup();

		// Loads the image from a path relative to the working directory, using this panel as the
		// image observer.
		TextureLoader loader = new TextureLoader("pic/earth.jpg", this);
		Texture texture = loader.getTexture();
		texture.setBoundaryModeS(Texture.WRAP);
		texture.setBoundaryModeT(Texture.WRAP);
		texture.setBoundaryColor(new Color4f(0.0f, 1.0f, 0.0f, 0.0f));
		// ENABLE_APPEARANCE_MODIFY lets the appearance be read or changed on a live node; here it
		// is assigned before the node goes live.
		Sphere earth = new Sphere(1.0f, Sphere.GENERATE_TEXTURE_COORDS | Sphere.ENABLE_APPEARANCE_MODIFY, 32);

		TexCoordGeneration texCoordGeneration = new TexCoordGeneration(TexCoordGeneration.SPHERE_MAP, TexCoordGeneration.TEXTURE_COORDINATE_2);
		texCoordGeneration.setEnable(false);//the sphere's own texture coordinates wrap the image
		texCoordGeneration.setPlaneS(new Vector4f(0.0f,0.0f,1.0f,8.5f));
		texCoordGeneration.setPlaneT(new Vector4f(1.0f,0.0f,0.0f,7.5f));
		
		Appearance earthAppearance = new Appearance();
		earthAppearance.setTexture(texture);
		earthAppearance.setTexCoordGeneration(texCoordGeneration);
		earth.setAppearance(earthAppearance);
		
		
		TransformGroup moveearth = new TransformGroup();
		moveearth.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		// These capabilities allow the transform to be read or replaced after the branch is live.
		moveearth.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		branch.addChild(moveearth);
		
		Transform3D earthTrans3d = new Transform3D();
		Transform3D earthRotTrans3d = new Transform3D();
		earthRotTrans3d.rotX(Math.PI/2);
		Transform3D earthScaleTrans3d = new Transform3D();
		earthScaleTrans3d.setScale(0.5f);
		earthTrans3d.mul(earthRotTrans3d);
		earthTrans3d.mul(earthScaleTrans3d);
		moveearth.setTransform(earthTrans3d);
		moveearth.addChild(earth);

		//光源
		
		Color3f lightColor = new Color3f(1.0f, 1.0f, 1.0f);
		Vector3f lightDirection = new Vector3f(-1.0f, -1.0f, -1.0f);
		DirectionalLight light = new DirectionalLight(lightColor, lightDirection);
		BoundingSphere bounds = new BoundingSphere();
		// The light reaches only shapes inside this 50-unit sphere around the origin, which
		// contains the half-unit earth.
		bounds.setRadius(50.0);
		light.setInfluencingBounds(bounds);
		branch.addChild(light);
		
		return branch;
	}
	
}
