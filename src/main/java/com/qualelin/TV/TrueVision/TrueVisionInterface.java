/*
 * Contract for a street-image viewer. It covers setting up the platform with a tag, ID and key,
 * and placing the view by longitude/latitude with yaw (optionally pitch) or by image ID. It also
 * covers stepping along or across the road, looking up station records and their neighbours,
 * zooming, showing or hiding, and getting or setting the image type. Every method except `show`,
 * `hide` and `getImageType` may throw `TrueMapException`.
 */
package com.qualelin.TV.TrueVision;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;

import java.util.ArrayList;

public interface TrueVisionInterface {
	
	//初始化平台
	void ldTVInit(int ldCTag,String LDID,String LDKEY) throws TrueMapException;
	
	//设置中心点
	void locImgByLonlat(double lon,double lat,double yawAngle,String type) throws TrueMapException;
	/**
	 * Same as the overload above, with a pitch angle added.
	 */
	void locImgByLonlat(double lon,double lat,double yawAngle,String type,double pitchAngle) throws TrueMapException;
	void locImgByImgID(String imgID) throws TrueMapException;
	 
	//沿车道移动
	void findPreImage() throws TrueMapException;
	void findNextImage() throws TrueMapException;
	void uTurn() throws TrueMapException;
	/**
	 * Moves along the road by the given step count.
	 */
	void step(int step) throws TrueMapException;
	void rightImage() throws TrueMapException;
	void leftImage() throws TrueMapException;
	
	
	//获取卫星点信息
	StationInfo getCurrentStation() throws TrueMapException;
	StationInfo getStationByID(String stationID) throws TrueMapException;
	/**
	 * Station at the given offset from the reference station; `getStationSequence` returns a list
	 * for an offset.
	 */
	StationInfo getStationNeighbor(String refStationID, int offset) throws TrueMapException;
	ArrayList<StationInfo> getStationSequence(String refStationID, int offset) throws TrueMapException;
	ArrayList<StationInfo> getStationSameDirection(String  areaStationID) throws TrueMapException;
	StationInfo getStationOppositeDirection(String  areaStationID) throws TrueMapException;
	ArrayList<StationInfo> getStationJoints(String  areaStationID,int type) throws TrueMapException;
	
	//图像操作
	void zoomIn() throws TrueMapException;
	void zoomOut() throws TrueMapException;
	
	//假3D操作
	void show();
	void hide();
	
	//图片基本参数
	String getImageType();
	void setImageType(String type) throws TrueMapException;
	String getImageID() throws TrueMapException;
	
}
