/*
 * Ties one tile's ImageView, created from the Context at construction, to the image ID, row,
 * column and zoom level; PartImageArrayList reads these to decide whether and where to lay the
 * view out, and setBm only puts a bitmap into the view.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageRowCol {
	private String imageID;
	private int row;
	private int col;
	/**
	 * Compared with the host's zoom before the tile is positioned.
	 */
	private int zoom;
	private ImageView partImageView;
	
	public void setBm(Bitmap bm){
		partImageView.setImageBitmap(bm);
	}
	
	public ImageView getPartImageView(){
		return partImageView;
	}
	
	public void setRow(int row){
		this.row=row;
	}
	
	public int getRow(){
		return row;
	}
	
	public void setCol(int col){
		this.col=col;
	}
	
	public int getCol(){
		return col;
	}
	
	public void setZoom(int zoom){
		this.zoom=zoom;
	}
	
	public int getZoom(){
		return zoom;
	}
	
	public ImageRowCol(Context context){
		partImageView =new ImageView(context);	
		
	}
	
	public void setImageID(String imageID){
		this.imageID=imageID;
	}
	
	public String getImageID(){
		return this.imageID;
	}

}
