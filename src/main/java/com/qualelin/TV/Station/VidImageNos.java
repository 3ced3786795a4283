/*
 * Keeps a vid's image numbers as a string, one character per image, beside a parallel list of
 * yaws. Character k belongs to yaw k, and sortByYaw relies on that pairing.
 */
package com.qualelin.TV.Station;

import com.qualelin.TV.Image.ImagePixSize;

import java.util.ArrayList;
import java.util.Date;

public class VidImageNos {
	
	private String imageNos;
	
	private Date beginTime;
	
	private Date endTime;
	
	private String vid;
	
	private ImagePixSize imagePixSize;
	
	private ArrayList<Double> imageNosYaws = new ArrayList<Double>();

	public void setImageNos(String imageNos) {
		this.imageNos = imageNos;
	}

	public String getImageNos() {
		return imageNos;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

	public ImagePixSize getImagePixSize() {
		return imagePixSize;
	}

	public void setImagePixSize(ImagePixSize imagePixSize) {
		this.imagePixSize = imagePixSize;
	}

	public ArrayList<Double> getImageNosYaws() {
		return imageNosYaws;
	}

	public void setImageNosYaws(ArrayList<Double> imageNosYaws) {
		this.imageNosYaws = imageNosYaws;
	}
	
	public void addImageNosYaws(double imageNosYaws){
		this.imageNosYaws.add(imageNosYaws);		
	}
	
	/**
	 * Sorts by ascending yaw, then rotates the three images so the one nearest 0/360 sits at index
	 * 1. For example, "abc" with yaws 350,120,240 sorts to "bca" with 120,240,350, and then
	 * becomes "cab" with 240,350,120.
	 */
	public void sortByYaw(){
		char[] data = new char[imageNos.length()];
		for(int i = 0; i < data.length; i++){
			data[i] = imageNos.charAt(i);
		}
		
		// This is a bubble sort that swaps each yaw and its character together and stops after a
		// pass with no swap.
		int n = imageNosYaws.size() - 1;
		for(int i = 0; i < n; i ++){
			Boolean exchange = false;
			for(int j = n - 1; j >= i; j --){
				if(imageNosYaws.get(j) > imageNosYaws.get(j + 1)){
					double saveValue = imageNosYaws.get(j + 1);
					char saveChar = data[j+1];
					imageNosYaws.set(j+1, imageNosYaws.get(j));
					data[j+1] = data[j];
					imageNosYaws.set(j, saveValue);
					data[j] = saveChar;
					exchange = true;
				}
			}
			if(!exchange){
				break;
			}
		}
		
		imageNos = String.valueOf(data);
		
		//判断n张图中哪张与地图方向最接近，并调换位置
		double yawDistance =360;
		int minIndex =0;
		for(int k=0;k<n+1;k++)
		{
			// Distance from north is the smaller of |yaw| and |yaw-360|, so 350 counts as 10.
			// Because the test uses >=, a later index wins a tie.
			double thisyaw=Math.abs(imageNosYaws.get(k));
			double thisyaw1=Math.abs(imageNosYaws.get(k)-360);
			if(thisyaw1<thisyaw)
				thisyaw=thisyaw1;
			if(yawDistance>=thisyaw){
				minIndex=k;
				yawDistance=thisyaw;			
			}
		}
		// The branches read charAt(0..2), so imageNos needs three characters. A minIndex above 2
		// keeps the sorted order.
		if(minIndex==0)
		{
			data[0]=imageNos.charAt(2);
			data[1]=imageNos.charAt(0);
			data[2]=imageNos.charAt(1);
			imageNosYaws.add(0, imageNosYaws.remove(2));
		}
		else if(minIndex==1)
		{
			data[0]=imageNos.charAt(0);
			data[1]=imageNos.charAt(1);
			data[2]=imageNos.charAt(2);
		}
		else if(minIndex==2)
		{
			data[0]=imageNos.charAt(1);
			data[1]=imageNos.charAt(2);
			data[2]=imageNos.charAt(0);
			imageNosYaws.add(2, imageNosYaws.remove(0));
		}
		
		imageNos = String.valueOf(data);
	}

}
