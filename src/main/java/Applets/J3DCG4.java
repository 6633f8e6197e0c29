package Applets;

import javax.swing.JPanel;

public class J3DCG4 extends JPanel {
	public J3DCG4(){
		// Java 3D のライブラリが見つからないため、生成は常に失敗する
		throw new Error("Unresolved compilation problems: \n\tインポートされた com.sun.j3d は見つかりません\n\tインポートされた com.sun.j3d は見つかりません\n\tインポートされた com.sun.j3d は見つかりません\n\tインポートされた javax.media は見つかりません\n\tインポートされた javax.vecmath は見つかりません\n\tSimpleUniverse を解決できません\n\tCanvas3D を型に解決できません\n\tCanvas3D を型に解決できません\n\tSimpleUniverse を型に解決できません\n\tSimpleUniverse を型に解決できません\n\tBranchGroup を型に解決できません\n\tBranchGroup を型に解決できません\n\tAppearance を型に解決できません\n\tAppearance を型に解決できません\n\tMaterial を型に解決できません\n\tMaterial を型に解決できません\n\tColor3f を型に解決できません\n\tColor3f を型に解決できません\n\tBoundingSphere を型に解決できません\n\tBoundingSphere を型に解決できません\n\tPoint3d を型に解決できません\n\tVector3f を型に解決できません\n\tVector3f を型に解決できません\n\tDirectionalLight を型に解決できません\n\tDirectionalLight を型に解決できません\n");
	}
	
	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
