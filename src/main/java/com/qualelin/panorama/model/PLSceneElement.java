package com.qualelin.panorama.model;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;

/** Declaration only: the panorama issue gives it its behaviour. */
public class PLSceneElement {
	protected List<PLTexture> textures = new ArrayList<PLTexture>();
	protected Object lock = new Object();
	protected GL10 mGl;

	public PLSceneElement() {
	}

	public PLSceneElement(PLTexture texture) {
	}

	public void initializeValues() {
	}

	public void initGL(GL10 gl) {
	}

	protected int[] textureWithBmp(GL10 gl, Bitmap bmp) {
		return new int[] { 0 };
	}

	public void addTexture(PLTexture texture) {
	}

	public void removeAllTextures() {
	}

	public List<PLTexture> getTextures() {
		return textures;
	}
}
