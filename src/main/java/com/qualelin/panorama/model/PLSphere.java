package com.qualelin.panorama.model;

import android.graphics.Bitmap;

/** Declaration only: the panorama issue gives it its behaviour. */
public class PLSphere extends PLSceneElement {
	public void setTexture(Bitmap bmp) {
	}

	public void internalRender() {
	}
}
