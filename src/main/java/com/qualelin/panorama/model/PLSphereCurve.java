/*
 * Draws a textured sphere as curved patches, one per tile texture. addTileTexture uploads a bitmap
 * through textureWithBmp on mGl and adds it as a PLTexture; clearInvalidTile frees tiles whose
 * need flag is off. internalRender draws one patch for each needed tile, using angular bounds from
 * tileParamCalcu. All three hold the shared lock while they touch the texture list, so rendering
 * never walks the list during a change.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.opengl.GLUES;
import com.qualelin.panorama.opengl.GLUquadric;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PLSphereCurve extends PLSceneElement {
	private float mRadius = 10.0f;
	/**
	 * Grid size used to mirror tile indices in internalRender; it should match the grid the tiles
	 * were cut from.
	 */
	private int maxRow = 5;
	private int maxCol = 10;

	public void setMaxRowCol(int maxRow, int maxCol) {
		this.maxRow = maxRow;
		this.maxCol = maxCol;
	}

	private Integer divs;

	public Integer getDivs() {
		return divs;
	}

	public void setDivs(Integer divs) {
		this.divs = divs;
	}

	public PLSphereCurve() {
		super();
	}

	public PLSphereCurve(PLTexture texture) {
		super(texture);
	}

	public static PLSphereCurve sphere() {
		return new PLSphereCurve();
	}

	public static PLSphereCurve sphereWithTexture(PLTexture texture) {
		return new PLSphereCurve(texture);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		// Slices and stacks passed to every sphere patch.
		divs = 30;
	}

	/**
	 * Rebuilds the list in its old order with only needed tiles; every dropped tile has its GL
	 * texture deleted first.
	 */
	public void clearInvalidTile() {
		synchronized (lock) {
			List<PLTexture> Tmptextures = new ArrayList<PLTexture>();
			for (int i = 0; i < this.textures.size(); i++) {

				if (this.textures.get(i).getIsNeed()) {
					Tmptextures.add(this.textures.get(i));
				} else {
					this.textures.get(i).deleteTexture();
				}
			}
			this.textures.clear();
			this.textures.addAll(Tmptextures);
		}
	}

	public void addTileTexture(Bitmap bmp, int row, int col) {
		synchronized (lock) {
			int[] textureId = textureWithBmp(mGl, bmp);

			try {
				PLTexture texture = PLTexture.textureWithID(textureId, row,
						col);
				texture.setGL(mGl);
				texture.setRawRowCol(row, col);
				this.addTexture(texture);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
	}

	public void setRadiu(float a) {
		mRadius = a;
	}

	public void internalRender(javax.microedition.khronos.opengles.GL10 gl) {

		gl.glPushMatrix();
		GLUquadric quadratic = GLUES.gluNewQuadric();
		// 100000 is GLU_SMOOTH
		GLUES.gluQuadricNormals(quadratic, 100000);
		GLUES.gluQuadricTexture(quadratic, true);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		synchronized (lock) {

			for (int i = 0; i < this.textures.size(); i++) {
				if (this.textures.get(i).getIsNeed()) {
					
					gl.glBindTexture(GL10.GL_TEXTURE_2D,
							this.textures.get(i).getTextureId());
					// Indices are mirrored, so with the defaults of 5 rows and 10 columns, tile
					// row 0 and column 2 become nRow 4 and nCol 7.
					int nRow = maxRow - 1 - this.textures.get(i).getRow();
					int nCol = maxCol - 1 - this.textures.get(i).getCol();
					float[] sphericalCoordinate = tileParamCalcu
							.getRangeSpecRowCol(nRow, nCol);
					// The first two factors scale the column span and the last two scale the row
					// span, giving the patch's angular bounds.
					float fRange1 = tileParamCalcu.colRange * sphericalCoordinate[0];
					float fRange2 = tileParamCalcu.colRange * sphericalCoordinate[1];
					float fRange3 = tileParamCalcu.rowRange * sphericalCoordinate[2];
					float fRange4 = tileParamCalcu.rowRange * sphericalCoordinate[3];
					GLUES.gluSphereCurve(gl, quadratic, mRadius, fRange1,
							fRange2, fRange3, fRange4, divs, divs);
				}
			}
			Log.v("texture size", "~~texture Size:" + this.textures.size());
		}

		gl.glDisable(GL10.GL_TEXTURE_2D);

		// A new quadric is made and deleted on each call, so none is kept between frames.
		GLUES.gluDeleteQuadric(quadratic);
		gl.glPopMatrix();
	}
}
