/*
 * Holds one GL texture name with the tile's grid position and a flag saying whether the tile is
 * still needed. The renderer reads the row and column from the constructor, while the raw row and
 * column are set separately. deleteTexture frees the name through the GL set by setGL and zeroes
 * it, so a second call does nothing.
 */
package com.qualelin.panorama.model;

import javax.microedition.khronos.opengles.GL10;

public class PLTexture {
	private int row = 0;
	private int col = 0;
	private int rawRow;
	private int rawCol;

	public int[] textureId = new int[1];

	/**
	 * New tiles start as needed, so they are drawn and kept until setIsNeed(false).
	 */
	private boolean bIsNeed = true;

	public void setIsNeed(boolean bIsNeed) {
		this.bIsNeed = bIsNeed;
	}

	public boolean getIsNeed() {
		return this.bIsNeed;
	}

	private int width;
	private int height;
	private GL10 mGl;
	private boolean isValid;

	public void setGL(GL10 gl) {
		this.mGl = gl;
	}

	public void setRawRowCol(int rawRow, int rawCol) {
		this.rawRow = rawRow;
		this.rawCol = rawCol;
	}

	public int getRawRow() {
		return rawRow;
	}

	public int getRawCol() {
		return rawCol;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public int getTextureId() {
		return textureId[0];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isValid() {
		return isValid;
	}

	public static PLTexture textureWithID(int[] textureId, int row, int col)
			throws Throwable {
		return new PLTexture(textureId, row, col);
	}

	public PLTexture(int[] textureId, int row, int col) throws Throwable {
		this.row = row;
		this.col = col;
		// The array is stored as given, so zeroing it in deleteTexture also changes the caller's
		// array.
		this.textureId = textureId;
	}

	protected void deleteTexture() {
		// A null array or a zero name means nothing is left to free.
		if (textureId == null || textureId[0] == 0)
			return;
		mGl.glDeleteTextures(1, textureId, 0);
		textureId[0] = 0;
	}

	@Override
	protected void finalize() throws Throwable {

		textureId = null;
		super.finalize();
	}

}
