package com.qualelin.panorama.model;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;

import com.qualelin.panorama.opengl.GLUES;
import com.qualelin.panorama.opengl.GLUquadric;

/**
 * The zero-level panorama: the whole equirectangular image on one sphere, drawn behind the tile
 * layer (radius 10) and inside the far plane (100).
 */
public class PLSphere extends PLSceneElement {
	/**
	 * Must stay above the tile layer's 10 and below the far plane's 100. Otherwise the sphere
	 * covers the tiles or gets clipped.
	 */
	private static final float RADIUS = 20;

	public void setTexture(Bitmap bmp) throws Throwable {
		// The upload and the add happen under one hold of lock. addTexture takes the same monitor
		// again, which Java allows.
		synchronized (lock) {
			PLTexture texture = PLTexture.textureWithID(textureWithBmp(mGl, bmp), 0, 0);
			texture.setGL(mGl);
			addTexture(texture);
		}
	}

	public void internalRender() {
		synchronized (lock) {
			// mGl stays null until initGL runs, so nothing is drawn before then.
			if (mGl == null || textures.isEmpty()) {
				return;
			}
			GLUquadric quadric = GLUES.gluNewQuadric();
			GLUES.gluQuadricTexture(quadric, true);
			mGl.glEnable(GL10.GL_TEXTURE_2D);
			// Only the first texture is drawn.
			mGl.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(0).getTextureId());
			// The full sphere as 36 slices and 18 stacks, each 10 degrees.
			GLUES.gluSphereCurve(mGl, quadric, RADIUS, 0, 360, 0, 180, 36, 18);
			mGl.glDisable(GL10.GL_TEXTURE_2D);
			GLUES.gluDeleteQuadric(quadric);
		}
	}
}
