/*
 * Holds a pixel width and height, given either as two ints or as text of the form width*height; if
 * the text cannot be parsed, 1392*1040 is used instead.
 */
package com.qualelin.TV.Image;

public class ImagePixSize {
	private int width ;
	private int height ;
	
	public ImagePixSize(int width ,int height){
		this.setHeight(height);
		this.setWidth(width);
	}
	
	public ImagePixSize(String xmlStr){
		try{
		// Text before the first '*' becomes the width and text after it the height; null text, a
		// missing '*' or a non-number all land in the catch.
		String[] s=xmlStr.split("\\*");		
			this.setHeight(Integer.parseInt(s[1]));
			this.setWidth(Integer.parseInt(s[0]));
		}
		catch(Exception ex){
			xmlStr="1392*1040";
			String[] s=xmlStr.split("\\*");		
			this.setHeight(Integer.parseInt(s[1]));
			this.setWidth(Integer.parseInt(s[0]));
		}		
		
	}
	
	public void setWidth(int width){
		this.width=width;
	}
	
	public int getWidth(){
		return width;
	}
	
	public void setHeight(int height){
		this.height=height;
	}
	
	public int getHeight(){
		return height;
	}
	

}
