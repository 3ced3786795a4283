package com.qualelin.panorama.model;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

/**
 * Base of the panorama models: the textures of one model, guarded by lock because the GL, UI and
 * tile threads all reach them, and the GL they live on (set by initGL on the GL thread).
 */
public class PLSceneElement {
	/**
	 * Every read and write of this list holds lock, because the GL, UI and tile threads all reach
	 * it.
	 */
	protected List<PLTexture> textures = new ArrayList<PLTexture>();
	protected Object lock = new Object();
	protected GL10 mGl;

	public PLSceneElement() {
	}

	public PLSceneElement(PLTexture texture) {
		addTexture(texture);
	}

	public void initializeValues() {
	}

	public void initGL(GL10 gl) {
		mGl = gl;
	}

	/**
	 * Uploads the bitmap to a new texture (linear filters, clamped edges) and returns its id, or
	 * {0} when the GL hands out no texture.
	 */
	protected int[] textureWithBmp(GL10 gl, Bitmap bmp) {
		int[] id = new int[1];
		gl.glGenTextures(1, id, 0);
		// An id of 0 names no texture in GL. Nothing is then bound or uploaded, and the caller
		// gets {0} back.
		if (id[0] != 0) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			// The upload goes to the texture bound above, so the bind has to come first.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		}
		return id;
	}

	public void addTexture(PLTexture texture) {
		synchronized (lock) {
			textures.add(texture);
		}
	}

	public void removeAllTextures() {
		synchronized (lock) {
			for (PLTexture texture : textures) {
				// Each texture is deleted before the list drops it.
				texture.deleteTexture();
			}
			textures.clear();
		}
	}

	/** A snapshot of the texture list. */
	public List<PLTexture> getTextures() {
		synchronized (lock) {
			// Callers can walk the copy without holding lock while other threads add or clear.
			return new ArrayList<PLTexture>(textures);
		}
	}
}
