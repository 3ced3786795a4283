package com.qualelin.panorama.model;

import android.graphics.Bitmap;

/** Declaration only: the panorama issue gives it its behaviour. */
public class PLCube extends PLSceneElement {
	public void removeTileTextures() {
	}

	public void removeZeroTextures() {
	}

	public void setZeroTextrue(Bitmap[] bmps) {
	}

	public void addTileTexture(Bitmap bmp, int face, int quarter) {
	}

	public void internalRender() {
	}
}
