/*
 * Shows a panorama through PanoramaRenderer and redraws only on request, so every state change
 * here ends with requestRender or refresh. Renderer work is posted to the GL thread with
 * queueEvent, and results come back to the UI side through Handlers and listener interfaces.
 * startTile computes the tiles under the current view, seeds TileIndexCache, configures
 * TileGetStartRunable and starts or wakes its worker through TileGetStartRunable.lock. Each drag
 * rotates the camera and calls calcuGetNewTile, which requests only tiles that are not yet cached.
 * handlerTileGet takes the fetched bitmaps and queues them to the renderer. arrStationID keeps the
 * station order of the arrows built in setArrows, so a tapped arrow index maps back to a station
 * ID.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.model.PLLabel;
import com.qualelin.panorama.model.PLTexture;
import com.qualelin.panorama.opengl.UITouch;
import com.qualelin.panorama.structs.CGPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.opengles.GL;

/**
 * Acts as its own GestureDetector listener, but only onSingleTapUp does any work; the other
 * callbacks return false or do nothing.
 */
public class PLSurfaceView extends GLSurfaceView implements
		GestureDetector.OnGestureListener {
	public String tagt = "touchTest";

	private Context mContext;
	private PanoramaRenderer mPLRender;
	/**
	 * The drag start point is moved to the end point after every move, so each rotation covers
	 * only the distance since the last move event.
	 */
	protected CGPoint mStartPoint;
	protected CGPoint mEndPoint;
	protected boolean mIsValidForTouch;

	private GestureDetector mGestureDetector;
	/**
	 * Entry i is the station for the i-th arrow handed to the renderer, in ascending yaw order;
	 * onSingleTapUp reads it by arrow index.
	 */
	private List<String> arrStationID;
	/**
	 * Distance between the first two fingers at the last pinch sample; the next sample is compared
	 * against it.
	 */
	private float mGap;

	public Object mObjLock = new Object();

	public ArrayList<StationRelation> currentRelationStation;
	public StationInfoEx currentStation;
	public int multiPntCount=0;
	
	/**
	 * initRender must run first because it assigns mTileGetStartRun; setting the executor before
	 * that would dereference a null field.
	 */
	public PLSurfaceView(Context context, AttributeSet attrs,ThreadPoolExecutor oriThreadPoolExecutor) {

		super(context, attrs);
		mContext = context;
		initRender();	
		mTileGetStartRun.executor = oriThreadPoolExecutor;
	}

	public void setOnlistenerGLSurface(PanoramaRenderer.GLSurfaceViewLinstener listen) {
		mPLRender.setOnlistenerGLSurface(listen);
	}
	
	public void AddLabelInfo(List<PLLabel.LabelInfo> arrLabel){
		mPLRender.AddLabelInfo(arrLabel);
	}
	public Bitmap SavePixels(int x, int y, int w, int h){
		return mPLRender.SavePixels( x,  y,  w,  h);
	}

	/**
	 * Does not set an executor on the tile runnable, so getThreadPoolExecutor returns whatever the
	 * runnable already holds.
	 */
	public PLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initRender();
	}

	/**
	 * handlerTileGet is a field initializer, so it already exists when this runs from the
	 * constructor and can be handed to the tile runnable.
	 */
	public void initRender() {
		mGestureDetector = new GestureDetector(this);
		mPLRender = new PanoramaRenderer(mContext);
		setRenderer(mPLRender);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);// 只有当调用requestRender时才会刷新，而不是系统自动刷新。

		// MatrixTrackingGL wraps every GL instance the view creates, which lets the renderer read
		// back the current matrices.
		setGLWrapper(new GLSurfaceView.GLWrapper() { // 用MatrixTrackingGL包装GL以跟踪矩阵
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});

	
		arrStationID = new ArrayList<String>();
		mTileGetStartRun=TileGetStartRunable.getRunable();
		mTileGetStartRun.setHandlerTileGet(handlerTileGet);
	}

	public ThreadPoolExecutor getThreadPoolExecutor(){
		return mTileGetStartRun.executor;
	}
	
	public float getCurYaw(){
		return mPLRender.getCurYaw();
	}
	
	public float getLookAtRange() {
		return mPLRender.getLookAtRange();
	}
	

	/**
	 * 显示缩略图
	 * 
	 */
	public void showBitmap(Bitmap bitmap) {
		// The single bitmap becomes a one-element level-0 texture array. setZeroLevTexture already
		// calls refresh, so this requestRender is a second request for the same frame.
		Bitmap bmp[] = new Bitmap[1];
		bmp[0] = bitmap;
		setZeroLevTexture(bmp);
		requestRender();
	}

	/**
	 * 刷新显示
	 */
	public void refresh() {
		requestRender();
	}

	/**
	 * 按偏航角升序比较关联站
	 */
	public class ComparatorRelation implements Comparator {
		/**
		 * Double.compare gives a total order, including NaN and -0.0, so Collections.sort always
		 * gets a consistent result.
		 */
		public int compare(Object o1, Object o2) {
			StationRelation one = (StationRelation) o1;
			StationRelation two = (StationRelation) o2;
			return Double.compare(one.getYaw(), two.getYaw());
		}
	}

	/**
	 * 设置当前车站信息
	 */
	public void setCurrentStation(StationInfoEx station) {
		this.currentStation = station;
	}

	/**
	 * 设置车站的关联信息
	 */
	public void setCurrentStationRelations(ArrayList<StationRelation> stationRelations) {
		this.currentRelationStation = stationRelations;
	}
	
	/**
	 * Builds two arrows, one to the previous station and one to the next, with yaws measured from
	 * this station's heading. The value first checked is a stored constant whose meaning the code
	 * does not explain.
	 */
	public void setArrowOrientations(StationInfoEx stationInfoEx){
		//经度接近404时不显示箭头
		if(Math.abs(stationInfoEx.getPreLongitude() - 404.0) < 1
				|| Math.abs(stationInfoEx.getNextLongitude() - 404.0) < 1 ){
			Log.i("stationInfoEx", ":" +stationInfoEx.getPreLongitude());
			Log.i("stationInfoEx", ":"+stationInfoEx.getNextLongitude());
			return;
		}
		ArrayList<StationRelation> stationNeList= new  ArrayList<StationRelation>() ;
		double lon = stationInfoEx.getLon();
		double lat = stationInfoEx.getLat();
		StationRelation stationInfoRelation = new StationRelation();
		String relationStationID = stationInfoEx.getStationIdPre();
		stationInfoRelation.setStationID(relationStationID);
		//获取相邻站的经纬度
		double lonRelation = stationInfoEx.getPreLongitude();
		double latRelation = stationInfoEx.getPreLatitude();
		double relationYaw = PanoramaUtil.getYawByPoints(lon, lat, lonRelation, latRelation);
		Log.i("sxxxz", stationInfoEx.getSortIDX() + ","+ stationInfoEx.getYaw() + ","+relationYaw);
		// Turns the absolute bearing into one relative to the heading and brings it into 0..360.
		// For example, bearing 30 with heading 90 gives -60, then 300. Exactly 360 is left as it
		// is.
		relationYaw = relationYaw - stationInfoEx.getYaw();
		if(relationYaw < 0) {
			relationYaw = relationYaw + 360;
		}
		else if (relationYaw > 360) {
			relationYaw = relationYaw - 360;
		}
		stationInfoRelation.setYaw(relationYaw);
		// The previous-station arrow points opposite the heading, so heading + 180; this value is
		// not wrapped and can exceed 360.
		stationInfoRelation.setNorthYaw(stationInfoEx.getYaw() + 180);
		stationInfoRelation.setRoadName(stationInfoEx.getPreRoadName());
		stationNeList.add(stationInfoRelation);
		
		stationInfoRelation = new StationRelation();
		relationStationID = stationInfoEx.getStationIdNext();
		lonRelation = stationInfoEx.getNextLongitude();
		latRelation = stationInfoEx.getNextLatitude();
		stationInfoRelation.setStationID(relationStationID);
		relationYaw = PanoramaUtil.getYawByPoints(lon, lat, lonRelation, latRelation);
		Log.i("sxxxz", stationInfoEx.getSortIDX() + ","+ stationInfoEx.getYaw() + ","+relationYaw);
		relationYaw = relationYaw - stationInfoEx.getYaw();
		if(relationYaw < 0) {
			relationYaw = relationYaw + 360;
		}
		else if (relationYaw > 360) {
			relationYaw = relationYaw - 360;
		}
		Log.i("sxxxz", stationInfoEx.getSortIDX() + ","+ stationInfoEx.getYaw() + "lon"+lon+","+"lat"+","+lat+","+"lonRelation"+","+lonRelation+","+"latRelation"+","+latRelation);

		stationInfoRelation.setYaw(relationYaw);
		stationInfoRelation.setNorthYaw(stationInfoEx.getYaw());
		stationInfoRelation.setRoadName(stationInfoEx.getNextRoadName());
		stationNeList.add(stationInfoRelation);
		// Reads currentStation, so setCurrentStation must be called before this overload.
		setArrows(stationNeList, currentStation.getYaw());
		requestRender();
	}
	/**
	 * 添加箭头
	 * @param stationRelations
	 */
	public void setArrowOrientations(ArrayList<StationRelation> stationRelations){
		// A null or empty list leaves the existing arrows and the frame unchanged.
		if ((stationRelations == null) || ((stationRelations.size() <= 0))){
			
			return ;
		}
		setArrows(stationRelations,0);
		requestRender();
	}
	
	/**
	 * Sorts the caller's list in place. It then copies yaw, road name and north yaw into three new
	 * lists for the GL-thread runnable. arrStationID is rebuilt at once on the calling thread,
	 * while the renderer gets the arrows later, when the queued event runs.
	 */
	public void setArrows(ArrayList<StationRelation> lstStation,double carYaw) {
		if (lstStation == null) {
			return;
		}
		arrStationID.clear();
		// 将关联站按偏航角升序排序
		ComparatorRelation comparator = new ComparatorRelation();
		Collections.sort(lstStation, comparator);

		final List<Double> yawlist = new ArrayList<Double>();
		final List<String> roadNameList = new ArrayList<String>();
		final List<Double> northYawList = new ArrayList<Double>();
		for (int i = 0; i < lstStation.size(); i++) {
			yawlist.add(lstStation.get(i).getYaw());
			
			String stationID = lstStation.get(i).getStationID();
			arrStationID.add(stationID);
			
			roadNameList.add(lstStation.get(i).getRoadName());
			northYawList.add(lstStation.get(i).getNorthYaw());
			
		}
		// Renderer arrow state is changed only on the GL thread. Fresh lists are made on each
		// call, so a later call cannot change a pending update.
		queueEvent(new Runnable() {
			@Override
			public void run() {				
				mPLRender.setArrows(yawlist, roadNameList, northYawList);				
				
			}});
	}

	private clkArrowsLinstener mClkArrowListen;
	private yawMange mYawListener;

	/**
	 * 设置箭头点击监听
	 */
	public void setOnClkArrowListen(clkArrowsLinstener handle) {
		mClkArrowListen = handle;
	}

	public interface clkArrowsLinstener {
		void clkArrow(String station);

		void clkNoArrow();
		
		void zoom();
	}

	public void setOnClearTileListen(tileLinstener handle) {
		mClearTileHander = handle;
	}

	public void setOnYawChange(yawMange handle) {
		mYawListener = handle;
	}

	public interface tileLinstener {
		void tileLoadComplete();
		
		void clearTileComplete();
	}

	public interface yawMange {
		void yawChanged(double yaw);
	}

	/**
	 * 设置0层缩略图
	 */
	public void setZeroLevTexture(final Bitmap bmp[]) {
		// Runs on the GL thread where textures can be created; refresh then asks for a frame that
		// shows it.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				
				mPLRender.setZeroLevTexture(bmp);
			}
		});
		refresh();
	}

	public tileLinstener mClearTileHander;
	/**
	 * 瓦片清空完成的消息处理
	 */
	public Handler handlerTileClear=new Handler()
	{
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        mClearTileHander.clearTileComplete();
	    }
	};
	/**
	 * 清空箭头
	 */
	public void clearArrows() {
		// Unlike setArrows, this calls the renderer directly on the calling thread instead of
		// queueing.
		mPLRender.clearArrows();
		requestRender();
	
	}

	/**
	 * 放大功能 
	 */
	public void zoomIn() {
		// Zooming in or out notifies the arrow listener's zoom callback when one is set, then
		// redraws.
		mPLRender.zoomIn();
		if(mClkArrowListen != null)
			mClkArrowListen.zoom();
		requestRender();
	}

	/**
	 * 缩小功能
	 */
	public void zoomOut() {
		mPLRender.zoomOut();
		if(mClkArrowListen != null)
			mClkArrowListen.zoom();
		requestRender();
	}

	public float getCurZoomScale() {
		return mPLRender.getCurZoomScale();
	}
	/**
	 * 界面消息触摸监听
	 */
	public interface onTouchScreenListener {
		void onTouchMove();
	}

	public onTouchScreenListener mScreenTouch = null;

	public void setOnTouchScreenListene(onTouchScreenListener hand) {
		mScreenTouch = hand;
	}
	
	public static abstract class ScreenShotListener {
	
		public abstract void donGetScreenShot(Bitmap bitmap);
	}
	/**
	 * 全景截图回调
	 */
	public ScreenShotListener mScreenShotCall = null;

	/**
	 * Pixels must be read on the GL thread, where the context is current, and the bitmap goes back
	 * through handlerGetPanoScreenShot. Only one callback field exists, so a second request made
	 * before the first returns replaces the callback for both.
	 */
	public void getPanoScreenShot(final int x, final int y, final int w, final int h, ScreenShotListener Call) {
		mScreenShotCall = Call;
		queueEvent(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = mPLRender.SavePixels(x, y, w, h);
	            // Creates a message with what, arg1 and arg2 all 0 and the bitmap as obj;
	            // sendMessage sets the handler as target.
	            Message msgEnd = Message.obtain(null, 0, 0, 0, bmp);
	            handlerGetPanoScreenShot.sendMessage(msgEnd);
				
			}});
	}

	/**
	 * 处理全景截图结果的Handler
	 */
	public Handler handlerGetPanoScreenShot=new Handler()
	{
	    // Calls both the tile listener and the screenshot callback without null checks, so both
	    // must be set before a screenshot is requested.
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        mClearTileHander.clearTileComplete();
	        Bitmap bmp = (Bitmap)msg.obj;
	        mScreenShotCall.donGetScreenShot(bmp);
	    }
	};
	
	public TileGetStartRunable mTileGetStartRun;
	public Thread mTileGetStart;// 开启线程获取切片
	/**
	 * 清空瓦片
	 */
	public void clearTile() {
		queueEvent(new Runnable() {
			@Override
			public void run() {				
				
				mPLRender.cleareTile();
				handlerTileClear.sendEmptyMessage(1);
			}});
		requestRender();
		if (mTileGetStart != null) {
			mTileGetStartRun.setExitThread();
			mTileGetStart = null;
		}
	}

	/**
	 * ONTOUCH and INITRENDER are the type passed to setPositionLst, separating drag-triggered
	 * requests from the first load after startTile.
	 */
	public static final int ONTOUCH = 0;
	public static final int INITRENDER = 1;
	private panoramaDataIOOffLine.TileFileInfo mTileFileInfo;
	/**
	 * Tile level used for both the sphere's curve divisions and the offline tile reader.
	 */
	public static final int level = 4;
	public boolean mIsClickArrow=false;
	/**
	 * The order matters. Visible tiles are computed from the current look angle, the cache is
	 * reset and then seeded, and the runnable gets its tile info, level and list before any thread
	 * starts. This way the worker never starts without data.
	 */
	public void startTile(String imgID) {

		if (PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_SPHERE) {

			mPLRender.setCurveDivs(level);
			panoramaDataIOOffLine.setCurLevel(level);
			// 计算视场角覆盖的瓦片索引
			List<tileParamCalcu.Position> getWatchTile = calculatWatchTile();
			// 清除索引缓存
			TileIndexCache.clearCache();
			// 添加瓦片到索引缓存
			TileIndexCache.addTileToCache(getWatchTile);
			// 启动线程获取瓦片
			if (panoramaDataIO.getIOMode() == panoramaDataIO.OffLineMode) {
				try {
					// In offline mode, a throw or a null result leaves the view without tiles. The
					// code still redraws and sets LDPanorama.bIsPanoOprEnd so the caller sees the
					// operation as finished.
					mTileFileInfo = panoramaDataIOOffLine.initTileImgIO(imgID,level);
				} catch (Exception e) {
					requestRender();
					 LDPanorama.bIsPanoOprEnd = true;
					return;
				}
				if(mTileFileInfo == null){
					requestRender();
					 LDPanorama.bIsPanoOprEnd = true;
					return;
				}
			} else {
				mTileFileInfo = new panoramaDataIOOffLine.TileFileInfo(imgID);
			}
			mTileGetStartRun.startThread();
			mTileGetStartRun.setTileInfo(mTileFileInfo);
			mTileGetStartRun.setLevel(level);
			mTileGetStartRun.setPositionLst(getWatchTile, INITRENDER);
			// Only drops the old reference; the earlier thread is not stopped here.
			if (mTileGetStart != null) {
				mTileGetStart = null;
			}
			// When mIsClickArrow is set, no new thread is created for this call and the flag is
			// cleared. A worker that is already waiting picks up the new list when the lock is
			// signalled below.
			if(mIsClickArrow==false){
			
			mTileGetStart = new Thread(mTileGetStartRun);
			mTileGetStart.start();
			}
			else
			{
				mIsClickArrow=false;
			}
			// Wakes every worker waiting on the shared lock, so this view's picks up the list that
			// was just set and those told to exit leave.
			synchronized (TileGetStartRunable.lock) {
				TileGetStartRunable.lock.notifyAll();
			}
		} else if (PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_CUBE) {
			// 计算视场角覆盖的瓦片索引
			List<tileParamCalcu.Position> getWatchTile = calculatWatchTile();
			// 清除索引缓存
			TileIndexCache.clearCache();
			// 添加瓦片到索引缓存
			TileIndexCache.addTileToCache(getWatchTile);
				mTileFileInfo = new panoramaDataIOOffLine.TileFileInfo(imgID);
			// 启动线程获取瓦片
			mTileGetStartRun.startThread();
			mTileGetStartRun.setTileInfo(mTileFileInfo);
			mTileGetStartRun.setPositionLst(getWatchTile, INITRENDER);
			if (mTileGetStart != null) {
				mTileGetStart = null;
			}
			if(mIsClickArrow==false){
				mTileGetStart = new Thread(mTileGetStartRun);
				mTileGetStart.start();
			}
			else
			{
				mIsClickArrow=false;
			}
			synchronized (TileGetStartRunable.lock) {
				TileGetStartRunable.lock.notify();
			}
		}
		
		requestRender();
	}

	/**
	 * 计算当前视角覆盖的瓦片索引
	 */
	private List<tileParamCalcu.Position> calculatWatchTile() {
		// 取出当前视角
		List<tileParamCalcu.Position> getWatchTile = null;
		float[] lookAtRange = mPLRender.getLookAtAngle();
		if (PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_CUBE) {
			getWatchTile = tileParamCalcu.getWatchTile(lookAtRange);
		} else {
			// 计算有多少瓦片
			int[] validTileNum = tileParamCalcu.getValidTileNum(level);
			// 计算视场角覆盖的瓦片索引
			getWatchTile = tileParamCalcu.getWatchTile(validTileNum, lookAtRange);
		}
		return getWatchTile;
	}

	/**
	 * 计算并获取新的瓦片
	 */
	public void calcuGetNewTile(int type) {
		Log.v("test", "---calcuGetNewTile");
		if (PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_SPHERE) {
			List<tileParamCalcu.Position> getWatchTile = calculatWatchTile();
			// 获取当前已经加载到的瓦片
			List<PLTexture> curTextures = mPLRender.getCurveTextures();

			List<tileParamCalcu.Position> getValidWatchTile = TileIndexCache.getValidTileIndex(getWatchTile, curTextures);

			// 添加瓦片到索引缓存
			TileIndexCache.addTileToCache(getWatchTile);

			if (getValidWatchTile.size() > 0) {
				// 启动线程获取瓦片
				mTileGetStartRun.setTileInfo(mTileFileInfo);
				mTileGetStartRun.setPositionLst(getValidWatchTile, type);
				synchronized (TileGetStartRunable.lock) {
					TileGetStartRunable.lock.notifyAll();
				}
			}
		}
		else if(PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_CUBE){
			Log.v("test", "---calcuGetNewTile before calculate");
			List<tileParamCalcu.Position> getWatchTile = calculatWatchTile();
			List<tileParamCalcu.Position> getValidWatchTile = TileIndexCache.getValidTileIndex(getWatchTile);
			// 添加瓦片到索引缓存
			TileIndexCache.addTileToCache(getValidWatchTile);
			Log.v("test", "---calcuGetNewTile after calculate");

			if (getValidWatchTile.size() > 0) {
				// 启动线程获取瓦片
				mTileGetStartRun.setTileInfo(mTileFileInfo);
				mTileGetStartRun.setPositionLst(getValidWatchTile, type);
				synchronized (TileGetStartRunable.lock) {
				    TileGetStartRunable.lock.notify();
				}
			}		
		}
	}
	/**
	 * 处理瓦片获取线程消息的Handler
	 */
	public Handler handlerTileGet = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        synchronized(this) 
	        {
		        if(msg.what == TileGetStartRunable.TileGetStartSuccess)
		        {
		        	final	int row=msg.arg1;
		        	final	int col=msg.arg2;
	        		final	Bitmap   bmp=(Bitmap)msg.obj;
	        		try {	

						queueEvent(new Runnable() {
							@Override
							public void run() {							
								mPLRender.addTileBmp( bmp,row,col);
							}});
	        		} catch (Throwable e) {
	            		e.printStackTrace();
	        		}
					
			    	
                    requestRender();
		        }  
		        else if(msg.what == TileGetStartRunable.TileGetStartFailure) 
		        {
		        	
		        }
		        else if(msg.what == TileGetStartRunable.TileGetStartEnd) 
		        {
		        	mClearTileHander.tileLoadComplete();
		        	refresh();
		        }
	        } 
	    }
  
	};

	/**
	 * These overloads turn the MotionEvent into UITouch objects through touchMsgManage before the
	 * shared handling.
	 */
	public void touchesBegan(MotionEvent event) {
		touchesBegan(touchMsgManage.getTouches(event, mContext), event);
	}

	public void touchesMoved(MotionEvent event) {
		touchesMoved(touchMsgManage.getTouches(event, mContext), event);
	}

	public void touchesEnded(MotionEvent event) {
		touchesEnded(touchMsgManage.getTouches(event, mContext), event);
	}

	/**
	 * Touches outside the view are ignored. Start and end begin equal, so the first move rotates
	 * from the down point.
	 */
	protected void touchesBegan(List<UITouch> touches, MotionEvent event) {
		if (!touchMsgManage.isTouchInView(touches, mContext)) {
			return;
		}
		mIsValidForTouch = true;

		mStartPoint = touchMsgManage.getLocationOfFirstTouch(touches, mContext);
		mEndPoint = mStartPoint.clone();
	}

	protected void touchesMoved(List<UITouch> touches, MotionEvent event) {
		if (!touchMsgManage.isTouchInView(touches, mContext)) {
			return;
		}
		mEndPoint = touchMsgManage.getLocationOfFirstTouch(touches, mContext);

		// Rotation speed is 5 divided by the renderer's near ratio. A ratio of 2 gives 2.5, so the
		// same finger distance turns the camera half as far.
		float AngleScale = 5;
		AngleScale = AngleScale / mPLRender.getNearRatio(); 
		
		mPLRender.currentCamera.rotateWith(mStartPoint, mEndPoint, AngleScale);
		
		// Cloned so the next move's start point is not the same object as mEndPoint.
		mStartPoint = mEndPoint.clone();
		float yaw = mPLRender.getCurYaw();
		
		// mYawListener has no null check here, so setOnYawChange must be called before the first drag.
		mYawListener.yawChanged(yaw);
		calcuGetNewTile(ONTOUCH);
		requestRender();
	}

	protected void touchesEnded(List<UITouch> touches, MotionEvent event) {
		if (!touchMsgManage.isTouchInView(touches, mContext)) {
			return;
		}
	}


	
	
	/**
	 * Only requests a redraw of the view.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		invalidate();
	}

	/**
	 * 触控变量
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * NONE, DRAG or ZOOM, chosen by the last down or up action; move events are handled only in
	 * DRAG or ZOOM.
	 */
	private int mode = NONE;
	public  boolean isMultiPntCtl = false;

	/**
	 * 触控事件处理
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_MASK strips the pointer index so POINTER_DOWN and POINTER_UP match. Lifting any
		// finger sets NONE, so after a pinch no dragging happens until a new first-finger down.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			touchesBegan(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {// DRAG==1代表移动屏幕
				touchesMoved(event);
				if (mScreenTouch != null) {
					mScreenTouch.onTouchMove();
				}
			} else if (mode == ZOOM) {// ZOOM==2代表缩放操作
				float x0 = event.getX(0);
				float y0 = event.getY(0);
				float x1 = event.getX(1);
				float y1 = event.getY(1);
				float gap = getGap(x0, x1, y0, y1);
				// Each move sample takes one zoom step, whatever the ratio's size. Spreading from
				// 200 to 220 gives 1.1 and zoomOut, and pinching to 180 gives 0.9 and zoomIn. If
				// mGap is 0, a positive gap gives infinity and zoomOut, while a zero gap gives NaN
				// and no step.
				double newzoomScale = gap / mGap;
				if (newzoomScale > 1) {
					zoomOut();
				} else if (newzoomScale < 1) {
					zoomIn();
				}
				mGap = gap;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			float x0 = event.getX(0);
			float y0 = event.getY(0);
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			float gap = getGap(x0, x1, y0, y1);
			// Records the finger distance when the second finger lands, so the first ZOOM move has
			// a base to compare with.
			mGap = gap;
			mode = ZOOM;
			break;
		}
		// Every event also goes to the gesture detector so taps are recognized. Returning true
		// keeps the rest of the gesture coming to this view.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float getGap(float x0, float x1, float y0, float y1) {
		// Straight-line distance between the two points, for example (0,0) and (3,4) give 5.
		return (float) Math.pow((Math.pow((x0 - x1), 2) + Math.pow((y0 - y1), 2)), 0.5);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * The renderer hit-tests the arrows at the tap point. The index is checked against
	 * arrStationID because both follow the order set in setArrows. Any miss or out-of-range index
	 * reports clkNoArrow.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		float ptCurY1 = e.getY();
		float ptCurX1 = e.getX();
		String selCurStation;
		int clkArrowIndex = mPLRender.isClickArrow(ptCurX1, ptCurY1);
		if ((clkArrowIndex >= 0) && (clkArrowIndex < arrStationID.size())) {
			selCurStation = arrStationID.get(clkArrowIndex);

			if (mClkArrowListen != null)
				mClkArrowListen.clkArrow(selCurStation);
		} else {

			if (mClkArrowListen != null)
				mClkArrowListen.clkNoArrow();
		}
		return false;
	}
	
}
