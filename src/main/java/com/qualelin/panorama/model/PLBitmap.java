/*
 * Holds an Android Bitmap together with the tile row and column it was created for, plus a texture
 * flag that starts false and changes only through setIsTexture.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;

/**
 * 图片模型.
 */

public class PLBitmap {

    private int row;
    private int col;

    private boolean isTexture = false;

    public boolean isTexture() {
        return isTexture;
    }

    public void setIsTexture(boolean value) {
        isTexture = value;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    private Bitmap bitmap;

    public Bitmap getBmp() {
        return bitmap;
    }

    public PLBitmap(Bitmap image, int row, int col) throws Throwable {
        this.row = row;
        this.col = col;
        this.bitmap = image;
        this.isTexture = false;
    }

    /**
     * Factory that only calls the constructor.
     */
    public static PLBitmap PLBitmapWithImage(Bitmap image, int row, int col) throws Throwable {
        return new PLBitmap(image, row, col);
    }

}
