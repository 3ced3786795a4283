/*
 * Hosts a panorama surface view inside a frame layout and loads a street-level image from a
 * coordinate, from an image ID or from a clicked arrow. Lookups run on short-lived worker threads
 * that store the station and its relations in fields, then post a message to a Handler, so the
 * result is handled on the thread that built this view. A successful station result calls
 * startPanorama, which asks the surface view to clear its tiles. clearTileComplete then loads the
 * level-zero images and starts tiling, and tileLoadComplete sets the arrows and releases the
 * static busy flag. ldParamanoInit must run first, because it builds the surface view that the
 * other calls use.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageCompassListener;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.panorama.io.panoramaDataIO;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Implements the surface view's callback interfaces and ImageGetListener itself, so its own
 * handlers can route results through the same getStationComplete and getSmallImageComplete methods
 * that outside listeners receive.
 */
public class LDPanorama extends FrameLayout implements View.OnClickListener,
													   PLSurfaceView.clkArrowsLinstener,
													   PLSurfaceView.tileLinstener,
													   PLSurfaceView.yawMange,
													   ImageGetListener,
													   PLSurfaceView.onTouchScreenListener{	
	/**
	 * Static, so the last mode set by any instance applies to every instance and is passed to each
	 * LDViewManager lookup; both ldParamanoInit and setCurrentMode overwrite it.
	 */
	public static int						mCurrent_Mode = DataTypeEnum.offLine_Type;

	public static boolean					bIsPanoOprEnd = true;	
						
	/**
	 * Fixed camera ID used by getImageID and by locImgByImgID, and returned by cameraID(),
	 * regardless of any camera ID passed to other methods.
	 */
	private static final String				cameraID = "X";
	
	/**
	 * Data type code passed to each lon/lat station lookup in this class.
	 */
	private static final int				dateTypeInDB = 4;
	
	private Context							mContext;
	
	private PLSurfaceView 					mPSV = null;

	private LDViewManager 					ldViewManager;
	
	private ImageView						mNoImgTip = null;
	
	private TextView 						mTVTest = null;
	
	private PanoramaRenderer.GLSurfaceViewLinstener 			mListener ;
	
	private ImageCompassListener			mImgCompassListener;

	/**
	 * Kept in a field as well as passed on, because initView builds a new surface view on reload
	 * and must register the same listener again.
	 */
	public void setOnlistenerGLSurface(PanoramaRenderer.GLSurfaceViewLinstener listen){
		mListener = listen;
		mPSV.setOnlistenerGLSurface(listen);
	}
	
	public void setOnImgCompassListener(ImageCompassListener listen){
		mImgCompassListener = listen;
	}
	
	public LDPanorama(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
	}
	
	public LDPanorama(Context context){
		super(context);
		
		mContext = context;
	}
	
	/**
	 * 
	 * @param dataPath    离线数据路径
	 * @param datasource    数据应用场景
	 */
	public void ldParamanoInit(String dataPath,int datasource){
		// Builds the surface view, so it must come before any call that uses mPSV.
		initView();
		// initView already calls this, so both views exist by now and this call creates nothing
		// new.
		initNoImgView();
		// The same directory is handed to both the tile reader and the local image reader.
		panoramaDataIO.setOffLineImgPath(dataPath);
		GetLocalImage.mStrDataBasePath = dataPath;
		ldViewManager = new LDViewManager();
		// A fresh empty station rather than null, so methods that dereference currentStation, such
		// as setYaw, find an object before the first load.
		currentStation = new StationInfoEx();
		mCurrent_Mode = datasource;
	}
	
	public void reloadView(){
		initView();
	}
	
	public void setIsSinglePanorama(boolean value){
		panoramaDataIO.setIsSinglePanorama(value);
	}
	
	/**
	 * Signals the tile worker to end, then wakes every thread waiting on the shared static lock so
	 * that a waiting worker can see the end request.
	 */
	public void clearAll(){
		if(mPSV != null && mPSV.mTileGetStartRun != null){
			mPSV.mTileGetStartRun.endThread();
			synchronized (TileGetStartRunable.lock) {
				TileGetStartRunable.lock.notifyAll();
			}
		}

	}
	
	@SuppressWarnings("deprecation")
	private void  initView(){
		// On a rebuild the old view's tile worker is stopped and woken and the view is detached.
		// Its thread pool is then handed to the new PLSurfaceView constructor, so the new view is
		// given the same executor.
		if(mPSV != null){
			mPSV.mTileGetStartRun.endThread();
			synchronized (TileGetStartRunable.lock) {
				TileGetStartRunable.lock.notifyAll();
			}
			
			this.removeView(mPSV);
			mPSV.destroyDrawingCache();
			
			ThreadPoolExecutor oriThreadPoolExecutor = mPSV.getThreadPoolExecutor();
			
			mPSV = null;
			mPSV = new PLSurfaceView(mContext,null,oriThreadPoolExecutor);
						
			mPSV.setOnlistenerGLSurface(mListener);
		}else{
			mPSV = new PLSurfaceView(mContext,null);
			mPSV.setOnlistenerGLSurface(mListener);
		}
		// The surface view fills the whole layout.
		FrameLayout.LayoutParams paramPSV = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.TOP);
		mPSV.setLayoutParams(paramPSV);				
		addView(mPSV);	

		// Registers this object for arrow clicks, tile-clear events, yaw changes and touches;
		// these callbacks drive the load sequence described above.
		mPSV.setOnClkArrowListen(this);
		mPSV.setOnClearTileListen(this);
		mPSV.setOnYawChange(this);
		mPSV.setOnTouchScreenListene(this);
		
		initNoImgView();
		
		// Routes handler results back into this object's own ImageGetListener methods; before
		// initView runs it is null and the handlers drop every message.
		thisGetListener = this;
	}
	
	private void initNoImgView(){
		
		// Created once and kept across rebuilds; the bitmap is read as a classpath resource.
		if(mNoImgTip == null){
			Bitmap NoImageBm = BitmapFactory
					.decodeStream(TrueVisionOffline.class
							.getResourceAsStream("/image/noimage.png"));
			
			mNoImgTip = new ImageView(mContext);
			mNoImgTip.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mNoImgTip.setImageBitmap(NoImageBm);
		}
		
		if(mTVTest == null){
			
			mTVTest = new TextView(mContext);
			mTVTest.setTextColor(Color.parseColor("#000000"));
			mTVTest.setBackgroundColor(Color.parseColor("#ffffff"));
		}

	}
	
	/**
	 * Static, so it changes the mode for every instance.
	 */
	public static void setCurrentMode(int mode) {
		mCurrent_Mode = mode;
	}
	
	
	/**
	 * Unlike clearAll, this only signals the worker to end without waking it, and it requires mPSV
	 * to exist.
	 */
	public void doClear(){
		mPSV.mTileGetStartRun.endThread();
	}
	
	public void onPause() {
		if(mPSV != null){
			mPSV.onPause();
		}
	}
	
	/**
	 * After the GL view resumes, the current image is started again through resetImg, which does
	 * nothing when no station or image ID is set, and then a render is requested.
	 */
	public void onResume() {
		
		if(mPSV != null){
			mPSV.onResume();
			
			resetImg();
			
			mPSV.requestRender();
		}
	}
	
	public void setOnTouchViewClick(ImageStateListener imageStateListener){
		this.imageStateListener = imageStateListener;
	}
	
	/**
	 * Same name as the overload above; the listener type chooses which field is set.
	 */
	public void setOnTouchViewClick(ImageTouchListener imageTouchListener){
		this.imageTouchListener = imageTouchListener;
	}
	
	public void setOnGetImage(ImageGetListener imageGetListener){
		this.imageGetListener = imageGetListener;
	}
	
	/**
	 * Written by the worker threads and read on the handler thread and by the public getters.
	 */
	private StationInfoEx currentStation;
	private ArrayList<StationRelation> currentStationRelations;
	private String curImageID;
	
	/**
	 * Runs the lookup on the calling thread, unlike the four-argument overload, and starts the
	 * load with the station object rather than with its relations.
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance, String cameraID, double yaw) throws TrueMapException
	{	
		currentStation = LDViewManager.getStationInfoExByLonLat(longitude,
				latitude, tolerance, dateTypeInDB, mCurrent_Mode);
		if (currentStation != null && currentStation.getStationId() != null) 
		{
			String imageID = LDViewManager.getImageIDByStationID(
					currentStation.getStationId(), cameraID);
			if(imageStateListener!=null){
				imageStateListener.imageIDChanged(imageID);
			}
			// Relations are dropped, so tileLoadComplete sets no arrows for this station.
			currentStationRelations = null;
			mPSV.clearArrows();
			startPanorama(imageID, currentStation);
			showNoImgTip(false);
		}
		else {
			// The tip is shown before the exception is thrown, so the caller sees the no-image
			// view even if it ignores the error.
			showNoImgTip(true);
			TrueMapException.throwNotFindStation();
		}
	}
	
	private ImageStateListener imageStateListener = null;
	private ImageTouchListener imageTouchListener = null;
	private ImageGetListener imageGetListener = null;
	
	/**
	 * 获取当前缩放级别
	 * @return
	 */
	public float getCurZoomScale(){
		return mPSV.getCurZoomScale();
	}
	
	/**
	 * 获取当前全景的截图
	 * @param orgX：原点坐标x
	 * @param orgY：原点坐标y
	 * @param width：截图宽度
	 * @param height：截图高度
	 * 
	 * ScreenShotListener Call:回调接口
	 */
	public void getPanoScreenShot(int orgX, int orgY, int width, int height, PLSurfaceView.ScreenShotListener Call){
		mPSV.getPanoScreenShot( orgX, orgY,  width,  height,  Call);
	}
	
	/**
	 * 视角拉近
	 */
	public void zoomIn(){
		mPSV.zoomIn();
	}
	
	/**
	 * 视角拉远
	 */
	public void zoomOut(){
		mPSV.zoomOut();
	}
	
	protected void startPanorama(String imageID, StationInfoEx currentStation)
	{
		// Static busy flag shared by every instance. A request that arrives while it is false is
		// dropped silently, and nothing queues it. The flag is set back to true only in
		// tileLoadComplete or on a failure in clearTileComplete.
		if(bIsPanoOprEnd){
			// Recorded before clearTile so that clearTileComplete reads the image ID of this
			// request.
			this.curImageID = imageID;
			this.currentStation = currentStation;
			
			mPSV.clearTile();
			
			bIsPanoOprEnd = false;
			mPSV.setCurrentStation(currentStation);
		}
	}
	
	/**
	 * Used after the asynchronous lookups; currentStation keeps whatever the worker thread stored.
	 */
	protected void startPanorama(String imageID, ArrayList<StationRelation> stationRelations)
	{
		if(bIsPanoOprEnd){
			this.curImageID = imageID;
			this.currentStationRelations = stationRelations;
			
			mPSV.clearTile();
			
			bIsPanoOprEnd = false;
			mPSV.setCurrentStationRelations(currentStationRelations);
		}
	}
	
	/**
	 * 0级底图加载完成后启动图块更新操作
	 */
	public void  clearTileComplete(){
		// Reads the level-zero bitmaps for curImageID; a null array, an empty array or a null
		// first element all count as a missing image.
		Bitmap[] bm = null ;
		
		try{
			bm = panoramaDataIO.getZeroLevelImgById(curImageID);
			if(bm == null || bm.length==0 || bm[0]==null){
				throw new TrueMapException(ExceptionEnum.notFindImage,ExceptionEnum.notFindImageStr);
			}
					
			// Code 1 reaches getSmallImageComplete through the handler as a success, and it is
			// posted before the texture is set.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = curImageID;
			handlerGetSmallImage.sendMessage(msg);
			
			showNoImgTip(false);
		}catch(Exception e){
			bIsPanoOprEnd = true;
			showNoImgTip(true);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = e instanceof TrueMapException ? e : new TrueMapException(ExceptionEnum.unknowErr, ExceptionEnum.unknowErrStr);
			handlerGetSmallImage.sendMessage(msg);
			
			bIsPanoOprEnd = true;
			return;
		}
		
		// Reached only on success; the level-zero texture is set before tiling starts for the same
		// image ID.
		mPSV.setZeroLevTexture(bm);
		
		mPSV.startTile(curImageID);
	}
	
	/**
	 * After this, resetImg does nothing until a new load succeeds.
	 */
	public void clearStatInfo(){
		currentStation = null;
		curImageID = null;
	}
	
	/**
	 * 重新加载当前图像
	 */
	public void resetImg(){
		// Both values must be set. curImageID is only set once startPanorama accepts a request, so
		// a fresh view resets nothing.
		if((currentStation != null) && (curImageID != null)){
			startPanorama(curImageID, currentStation);
		}
	}
	
	/**
	 * 根据经纬度加载数据，包括图像和指路箭头
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 * @param cameraID
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(final double longitude, final double latitude,final double tolerance,
											final String cameraID) throws TrueMapException
	{
		// Lookups run off the calling thread, and results return through handlerGetStation, so
		// getStationComplete runs on the handler's thread and not inside this call.
		class GetStationThread extends Thread {
			@Override
			public void run()
			{
				try {
					currentStation = LDViewManager.getStationInfoExByLonLat(
							longitude, latitude, tolerance, dateTypeInDB, mCurrent_Mode);
					// A missing station and a station without an ID are treated alike.
					if(currentStation==null||currentStation.getStationId() == null){
						throw new TrueMapException(ExceptionEnum.notFindStation,ExceptionEnum.notFindStationStr);
					}
					// Relations are stored before the message is posted, so getStationComplete can
					// pass them to startPanorama.
					currentStationRelations = LDViewManager.getStationRelationByStationEx(currentStation, mCurrent_Mode);
					String imageID = LDViewManager.getImageIDByStationID(
							currentStation.getStationId(), cameraID);
					// Code 1 carries the image ID for the station's camera, and code 2 carries the
					// exception.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = imageID;
					handlerGetStation.sendMessage(msg);
				} catch (TrueMapException e) {
					/* 由于停止请求下载时，LDViewManager.getStationInfoExByLonLat(...)会抛出TrueMapException异常
					 * 此处若非为人为停止，则向外抛出错误信息，停止请求时则不抛出。
					 */
					if(e.getSign() == ExceptionEnum.connectCancel){
						return;
					}
					else{
						Message msg = new Message();
						msg.what = 2;
						msg.obj = e;
						handlerGetStation.sendMessage(msg);
					}
				}
			}
		}
		
		Thread getStationThread = new GetStationThread();
		getStationThread.start();		
	}
	
	/**
	 * Created while the view is constructed, so it is bound to the looper of the thread that
	 * constructs the view. Codes 1 and 3 both report success with the image ID, code 2 carries the
	 * TrueMapException, and other codes are ignored.
	 */
	private Handler handlerGetStation = new Handler() {
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);

			if(msg.what == 1){
				
				if(thisGetListener != null){
					String imageId = (String)msg.obj;
					thisGetListener.getStationComplete(true, imageId, null);
				}
			}else if(msg.what == 2){	
				TrueMapException newTrueMapException = (TrueMapException)msg.obj;
				if(thisGetListener != null){
					thisGetListener.getStationComplete(false, null, newTrueMapException);
				}
			}else if(msg.what == 3){
				if(thisGetListener != null){
					String imageId = (String)msg.obj;
					thisGetListener.getStationComplete(true, imageId, null);
				}				
			}					
		}
	};
	
	/**
	 * Delivers clearTileComplete's result: code 1 carries the image ID and code 2 carries the
	 * exception.
	 */
	private Handler handlerGetSmallImage = new Handler() {
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1){			
				if(thisGetListener != null){
					String imageId = (String)msg.obj;
					thisGetListener.getSmallImageComplete(true, imageId, null);
				}
			}else if(msg.what == 2){
				TrueMapException newTrueMapException = (TrueMapException)msg.obj;
				if(thisGetListener != null){
					thisGetListener.getSmallImageComplete(false, null,newTrueMapException);
				}
			}
		}
	};
	
	
	private ImageGetListener thisGetListener = null;
	
	/**
	 * The parent checks keep the tip from being added again while it is shown, and it is removed
	 * only while it is a child. Its minimum size is taken from this layout's size at the moment it
	 * is shown.
	 */
	public void showNoImgTip(boolean value){		
		if(mNoImgTip != null){
			if(value){
				if(mNoImgTip.getParent() != this){
					mNoImgTip.setMinimumWidth(getWidth());
					mNoImgTip.setMinimumHeight(getHeight());
					this.addView(mNoImgTip);
					// Raised above the surface view so the tip covers the panorama.
					this.bringChildToFront(mNoImgTip);
					mNoImgTip.setVisibility(View.VISIBLE);
				}								
			}else{
				if(mNoImgTip.getParent() == this){
					this.removeView(mNoImgTip);
				}
			}				
		}
	}
	
	/**
	 * Same effect as showNoImgTip(false) without the null check, so initNoImgView must have run
	 * first.
	 */
	public void clearNoImg(){
		if(mNoImgTip.getParent() == this){
			this.removeView(mNoImgTip);
		}
	}
	
	/**
	 * Skips every station lookup; the given imageID is reported as loaded with message code 3.
	 * A single panorama has no station, so the previous station, relations and arrows are dropped.
	 */
	public void locSPImgByImgID(final String imageID) throws TrueMapException{
		currentStation = new StationInfoEx();
		currentStationRelations = null;
		mPSV.clearArrows();
		// The result still arrives asynchronously through handlerGetStation, so getStationComplete
		// runs after this method returns.
		class GetStationThread extends Thread {
			@Override
			public void run()
			{		
					Message msg = new Message();
					msg.what = 3;
					msg.obj = imageID;
					handlerGetStation.sendMessage(msg);
			}
		}
		Thread getStationThread = new GetStationThread();
		getStationThread.start();	
	}
	
	/**
	 * Resolves the station from the image ID, then maps it back to an image ID with the fixed
	 * cameraID field, so the reported ID is the one for that camera and need not equal the
	 * argument.
	 */
	public void locImgByImgID(final String imageID) throws TrueMapException{
		class GetStationThread extends Thread {
			@Override
			public void run()
			{
				try {
					String stationId = LDViewManager.getStationIDByImageID(imageID);
					currentStation = LDViewManager.getStationInfoExByStationId(
							stationId, mCurrent_Mode);
					if(currentStation==null||currentStation.getStationId() == null){
						throw new TrueMapException(ExceptionEnum.notFindStation,ExceptionEnum.notFindStationStr);
					}
					currentStationRelations = LDViewManager.getStationRelationByStationEx(currentStation, mCurrent_Mode);
					String nextImageID = LDViewManager.getImageIDByStationID(
							currentStation.getStationId(), cameraID);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = nextImageID;
					handlerGetStation.sendMessage(msg);
				} catch (TrueMapException e) {			
					if(e.getSign() == ExceptionEnum.connectCancel){
						return;
					}
					else{
						Message msg = new Message();
						msg.what = 2;
						msg.obj = e;
						handlerGetStation.sendMessage(msg);
					}					
				}
			}
		}
		
		Thread getStationThread = new GetStationThread();
		getStationThread.start();
	}
	
	
	
	public void showBitmap(Bitmap bitmap){
		mPSV.showBitmap(bitmap);
	}
	
	
	/**
	 * Converts the station last stored by any lookup, including a worker thread's.
	 */
	public StationInfo getCurrentStation()throws TrueMapException
	{
		StationInfo stationInfo = new StationInfo();
		stationInfo = LDViewManager.getStationByStationEx(currentStation);	
		return stationInfo;
	}
	public StationInfo getCurrentStationJuction()throws TrueMapException
	{
		StationInfo stationInfo = new StationInfo();
		stationInfo = LDViewManager.getStationByStationExJuction(currentStation, mCurrent_Mode);	
		return stationInfo;
	}
	public StationInfo getStationByID(String stationID)throws TrueMapException{
		StationInfoEx stationInfoEx = LDViewManager.getStationInfoExByStationId(stationID, mCurrent_Mode);
		
		StationInfo stationInfo = new StationInfo();
		stationInfo = LDViewManager.getStationByStationEx(stationInfoEx);	
    	return stationInfo;
	}
	
	public void show()
	{
		this.setVisibility(VISIBLE);
	}
	
	public void hide()
	{
		this.setVisibility(INVISIBLE);
	}
			
	/**
	 * Uses the fixed cameraID field and requires currentStation to be non-null.
	 */
	public String getImageID() throws TrueMapException
	{
		String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(),cameraID);
		return imageID;
	}
	public String getImgIDByStationID(String stationId,String cameraId) throws TrueMapException{
		String imageID = StringAnlaysis.getImageID(stationId, cameraId);
		return imageID;
	}
	public StationInfo getStationByCoord(double longitude,double latitude,double tolerance)
            throws TrueMapException{
	    StationInfoEx stationInfoEx = LDViewManager.getStationInfoExByLonLat(longitude,latitude,
                tolerance,dateTypeInDB,mCurrent_Mode);
    
	    StationInfo stationInfo = new StationInfo();
	    stationInfo = LDViewManager.getStationByStationEx(stationInfoEx);
    
	    return stationInfo;
    }
		
	public String getCameraIDByImageID(String imageID) throws TrueMapException{
		String cameraID = LDViewManager.getCameraIDByImageID(imageID);
		return cameraID;
	}
	
	public String getStationIDByImageID(String imageID) throws TrueMapException{
		String stationId = LDViewManager.getStationIDByImageID(imageID);
		return stationId;
	}
	
	public String cameraID()
	{
		return cameraID;
	}
	
	/**
	 * Reports the absolute heading as view yaw plus the station's yaw; for example, a view yaw of
	 * 30 with a station yaw of 90 reports 120. Unlike yawChanged, it has no null check on
	 * currentStation.
	 */
	public void setYaw()
	{
		float  curYaw = mPSV.getCurYaw();
		double carYaw = currentStation.getYaw();
		if(imageStateListener!=null)
		{
			imageStateListener.yawChanged(curYaw+carYaw);
		}	

	}
		
	public float getCurYaw()
	{
		float  curYaw = mPSV.getCurYaw();
		
		return curYaw;
	}
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 点击下一跳节点
	 */
	
	public void clkArrow(String stationID)
	{
		// The flag on the surface view is set before the arrows are cleared and the next image is
		// requested.
		mPSV.mIsClickArrow = true;
		mPSV.clearArrows();
		Log.v("Nxt station","\r\n\r\nID:"+stationID);
		String imageID;
		try {
			// The next image is chosen with the panorama camera ID from TrueVision, then loaded
			// through the asynchronous image-ID path.
			imageID = LDViewManager.getImageIDByStationID(stationID, TrueVision.panorama_cameraID);
			locImgByImgID(imageID);
		} catch (TrueMapException e) {
			// A failed lookup is only printed; no tip is shown and no listener is told.
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * 视角方向改变时通知监听器
	 */
	
	public void yawChanged(double yaw)
	{
			// No station counts as vehicle yaw 0, like the empty station the view starts with.
			double carYaw = currentStation == null ? 0 : currentStation.getYaw();
			if(imageStateListener!=null){
				imageStateListener.yawChanged(yaw+carYaw);
			}		
	}
	

	/**
	 * clearTile更新加载complete启动指路箭头设置
	 */
	
	public void tileLoadComplete()
	{
		// Arrow orientations are computed on a worker, and the refresh is posted to handArrowGet,
		// so mPSV.refresh runs on the handler's thread.
		class getArrowThread extends Thread{
			@Override
			public void run()
			{
				if(currentStationRelations != null){
					mPSV.setArrowOrientations(currentStationRelations);
				}			
				handArrowGet.sendEmptyMessage(1);				
			}								
		}
		
		getArrowThread th = new getArrowThread();
		th.start();
		
		// Released as soon as the arrow thread starts, not when the arrows are set, so a new load
		// can begin while arrows are still being computed.
		bIsPanoOprEnd = true;
		
	}
	
	public void clkNoArrow()
	{
		// A null argument tells the listener that the touch hit no arrow.
		if(imageTouchListener!=null){
			imageTouchListener.imageTouch(null);
		}
	}
	
	@Override
	public void zoom()
	{
		if(imageStateListener!=null)
		{
			// Passes the surface view's current scale, read at the time of the callback.
			imageStateListener.zoomScalseChanged(mPSV.getCurZoomScale());
		}

	}
	
	/**
	 * Any message refreshes the view; only code 1 is sent in this class.
	 */
	public Handler handArrowGet = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			mPSV.refresh();
		}		
	};
	
	public boolean mbIsClkArrows = false;
	
	@Override
	public void getCamerasComplete(boolean isOk, TrueMapException ex) {
		
	}

	@Override
	public void getStationComplete(boolean isOk, String imageId, TrueMapException ex) {
		// The outside listener hears of the result before the load starts.
		if (imageGetListener != null) {
			imageGetListener.getStationComplete(isOk, imageId, ex);
		}
		
		// On success the station load starts with the relations gathered by the worker thread. The
		// compass listener then receives the station that the worker stored; a single panorama
		// has none, and the compass is left as it is.
		if(isOk){
			startPanorama(imageId, currentStationRelations);
			showNoImgTip(false);
			
			if(mImgCompassListener != null && currentStation.getStationId() != null){
				mImgCompassListener.onNeedUpdateCompassPos(currentStation);
			}
		}else{
			showNoImgTip(true);
		}
		
	}


	@Override
	public void getCutImageComplete(boolean isOk, String imageId, TrueMapException ex) {
		
	}

	@Override
	public void getSmallImageComplete(boolean isOk, String imageId, TrueMapException ex) {
		// Passes the result straight through; the tiles were already started or abandoned by
		// clearTileComplete.
		if (imageGetListener != null) {
			imageGetListener.getSmallImageComplete(isOk, imageId, ex);
		}
	}


	@Override
	public void onTouchMove(){
		
		// Reads the current yaw only to log it; no listener is told.
		float angle = mPSV.getCurYaw();
		Log.v("ange", "angle---- "+angle);
		
	}

}
