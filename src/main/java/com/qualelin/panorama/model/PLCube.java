package com.qualelin.panorama.model;

import android.graphics.Bitmap;

/** The cube model. PanoramaRenderer.mMode never leaves the sphere, so the cube draws nothing. */
public class PLCube extends PLSceneElement {
	/**
	 * Every method here returns at once and stores nothing.
	 */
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
