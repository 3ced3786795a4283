package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.FunctionaltestEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Enum.ZoomEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.PartImageArrayList;
import com.qualelin.TV.Image.SmallImage;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.OnLDMarkerManager;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThread;

import java.util.ArrayList;
import java.util.Arrays;

// 在线实景影像浏览视图
public class TrueVisionOnline extends ViewGroup implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ImageGetListener {

	/**
	 * Passed to the LDViewManager lookups that take a data-source argument; it is fixed to the
	 * online type and no setter changes it.
	 */
	int dataSource = DataTypeEnum.onLine_Type;// 数据源
	/**
	 * One-character camera ID, taken from the station's image-number string; getAllCameraID resets
	 * it to the middle character, and leftImage, rightImage and the station lookups may then
	 * change it.
	 */
	private String cameraID; // 影像编号
	/**
	 * Set to this in ldTVInit and used for width and height in the geometry methods, so those
	 * methods assume ldTVInit has already run.
	 */
	private View thisView;
	
	/**
	 * Horizontal scroll position in scaled-image pixels: dragging subtracts the finger movement,
	 * zoom steps multiply or divide it by the scale change, and setImageXInView animates it back
	 * inside the image edges.
	 */
	private double offsetX;
	private double offsetY;

	/**
	 * Markers drawn over the image; every relocation clears them through initBeforeSomeVal.
	 */
	private OnLDMarkerManager markerListManage;
	/**
	 * Tiles for the current tile zoom level; created in ldTVInit and cleared when the zoom level
	 * changes or the view is reset.
	 */
	private PartImageArrayList partImageList;
	private GestureDetector mGestureDetector;
	/**
	 * Runs the background downloads of the other cameras' images and of tiles; initBeforeSomeVal
	 * stops its threads before each relocation.
	 */
	private PicDownManager picDownManager;
	/**
	 * Holds the three camera bitmaps, the current, left and right shown bitmaps, and the drawing
	 * origin read through getxBegin and getyBegin.
	 */
	public SmallImage smallImage;
	
    public double getOffsetX() {
		return offsetX;
	}
    /**
	 * 要显示的点的x坐标(左上角)
	 * 
	 * @param OffsetX
	 */
	public void setOffsetX(double OffsetX) {
		this.offsetX = OffsetX;
	}
	public double getOffsetY() {
		return offsetY;
	}
	/**
	 * 要显示的点的y坐标(左上角)
	 * 
	 * @param OffsetY
	 */
	private void setOffsetY(double OffsetY) {
		this.offsetY = OffsetY;
	}
	

	/**
	 * Tile zoom level, separate from the continuous zoomScale; initBeforeSomeVal resets it to
	 * level 0 on every relocation.
	 */
	private int zoom = ZoomEnum.zoom_Level0;

	public int getZoom() {
		return zoom;
	}

	private void setZoom(int zoom) {
		this.zoom = zoom;
	}

	

	private void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	public String getCameraID() {
		return cameraID;
	}

	public TrueVisionOnline(Context context) {
		super(context);
		initView();
	}
	public TrueVisionOnline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	boolean isShowBar = false;
	/**
	 * Both constructors share this setup, so the helpers exist before any locate call. Each helper
	 * receives this view; the spinner is added as a child so that the first draw while searching
	 * can show it.
	 */
	private void initView() {
		// onTouch passes every event to this detector, which calls back onDown,
		// onSingleTapConfirmed, onFling and onLongPress on this view.
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setOnTouchListener(this);
		setLongClickable(true);
		markerListManage = new OnLDMarkerManager(this);
		currentStation = new StationInfoEx();
		smallImage = new SmallImage(this);
		picDownManager = new PicDownManager(this);
		setBackgroundColor(Color.BLACK);
		initProgressBar();
		// Created here so that translateAni always has a previous thread whose isCancel flag it
		// can set.
		translateAniThread = new TranslateAniThread(this);
	}
	ProgressBar newProgressBar;
	/**
	 * Large indeterminate spinner, kept as a child only while searching; dispatchDraw removes it
	 * once a bitmap exists and adds it back when the status is searching again.
	 */
	void initProgressBar(){
		newProgressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleLarge);

		// Each increment is followed by an equal decrement, so the progress values end where they
		// started.
		newProgressBar.incrementProgressBy(5);
		newProgressBar.incrementProgressBy(-5);

		newProgressBar.incrementSecondaryProgressBy(5);
		newProgressBar.incrementSecondaryProgressBy(-5);

		// onLayout is empty, so the spinner only gets bounds from the layout call in dispatchDraw.
		addView(newProgressBar);
		
	}
	/**
	 * 初始化视景影像组件
	 * @param pathString
	 * @throws TrueMapException
	 */
	public void ldTVInit(String pathString) throws TrueMapException {
		markerListManage.clearMarkerInfo();
		thisView = this;
		partImageList = new PartImageArrayList(this);
		this.thisimageGetListener = this;
		// Loads the cameras in the background and reports getCamerasComplete through handlerGetCameras.
		class GetCamerasThread extends Thread{	
			public void run(){
				try {
					// The camera list is fetched for dataSource, and its image numbers are stored
					// in the static ConfigureUtils.cameraNos, where the rest of the program reads
					// them.
					ArrayList<StationCamera> scs = LDViewManager.getAllCameraInfos(dataSource);
					ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(scs);
					Message msg = new Message();
					// Message code 1 means success and 2 means failure with the TrueMapException
					// in obj; all three handlers use this code.
					msg.what = 1;
					handlerGetCameras.sendMessage(msg);
				} catch (TrueMapException e) {
					// A cancelled connection ends the thread without any message, so the listeners
					// hear nothing for that request.
					if(e.getSign() == ExceptionEnum.connectCancel)
						return;
					
					Message msg = new Message();
					msg.obj = e;
					msg.what = 2;
					handlerGetCameras.sendMessage(msg);
				}
			}
		};
		new GetCamerasThread().start();
	}
	
	
	/**
	 * A Handler created with no arguments is bound to the Looper of the thread that builds the
	 * view, usually the UI thread, so the listener callbacks run there and not on the worker
	 * thread.
	 */
	private Handler handlerGetCameras = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (thisimageGetListener != null)
					thisimageGetListener.getCamerasComplete(true, null);
			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null)
					thisimageGetListener.getCamerasComplete(false, newTrueMapException);
			}
		}
	};

	/**
	 * Receives taps, flings, long presses and touch-downs, already converted to image coordinates
	 * by getImageXYByXY.
	 */
	private ImageTouchListener imageTouchListener;
	/**
	 * Receives image-ID changes and the normalised zoom value from setZoomScale.
	 */
	private ImageStateListener imageStateListener;
	/**
	 * External receiver for camera, station, image and tile results; trueVisionGetListener gets
	 * the station and image results as well.
	 */
	private ImageGetListener imageGetListener; 
	private ImageGetListener trueVisionGetListener;
	/**
	 * Points to this view once ldTVInit has run; until then the handlers drop every result.
	 */
	private ImageGetListener thisimageGetListener;
	
	public void setOnTouchViewClick(ImageTouchListener onTouch) {
		this.imageTouchListener = onTouch;
	}

	public void setOnStateChanged(ImageStateListener imageStateChanged) {
		this.imageStateListener = imageStateChanged;
	}

	public void setOnGetImage(ImageGetListener imageState) {
		this.imageGetListener = imageState;
	}
	public void setTrueVisionListener(ImageGetListener imageState) {
		this.trueVisionGetListener = imageState;
	}
	/**
	 * Gets the image ID first, and a throw from getImageID turns the message into a failure. On
	 * success the bitmaps are arranged before the listener is told; a throw while arranging is
	 * only printed, and success is still reported.
	 */
	private Handler handlerGetSmallImage = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String imageID = null;
			try {
				imageID = getImageID();
			} catch (TrueMapException e1) {
				msg.what = 2;
			}
			if (msg.what == 1) {
				try {
					getAllImageInCur();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
				if (thisimageGetListener != null)
					thisimageGetListener.getSmallImageComplete(true, imageID, null);
			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null)
					thisimageGetListener.getSmallImageComplete(false, imageID, newTrueMapException);
			}
		}
	};
	/**
	 * Passes a null image ID onward; getStationComplete looks the image ID up again from
	 * currentStation and cameraID.
	 */
	private Handler handlerGetStation = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (thisimageGetListener != null)
					thisimageGetListener.getStationComplete(true, null, null);
			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null)
					thisimageGetListener.getStationComplete(false, null, newTrueMapException);
			}
		}
	};
	/**
	 * Hold the worker threads last started by the getStation methods and by getImage; each new
	 * start replaces the reference.
	 */
	Thread  getStationThread ,getImageThread;
	/**
	 * Resolves the station of an image, then its full record. A null record or an empty station ID
	 * goes through throwNotFindStation into the catch and is reported as a failure.
	 */
	private void getStation(final String imageID) {
		class GetStationThread extends Thread {
			
			public void run() {
				try {
					String stationID = LDViewManager.getStationIDByImageID(imageID);
					StationInfoEx newsi = LDViewManager.getStationInfoExByStationId(stationID,0);
					if (newsi != null && !"".equals(newsi.getStationId())) {
						currentStation = newsi;
						// getAllCameraID resets cameraID to the middle camera, so the setCameraID
						// on the next line must come after it to keep the camera the requested
						// image belongs to.
						getAllCameraID(currentStation.getStationId());
						setCameraID(LDViewManager.getCameraIDByImageID(imageID));
						handlerGetStation.sendEmptyMessage(1);
					} else {
						TrueMapException.throwNotFindStation();
					}
				} catch (TrueMapException e) {
					if(e.getSign() == ExceptionEnum.connectCancel)
						return;
					Message msg = new Message();
					msg.obj = e;
					msg.what = 2;
					handlerGetStation.sendMessage(msg);
				}
			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();	
	}
	/**
	 * Searches the nearest station within the tolerance around the point; cameraIDs must be filled
	 * by getAllCameraID before the camera check reads them.
	 */
	private void getStation(final double longitude, final double latitude, final double tolerance,final String cameraID) {
		class GetStationThread extends Thread {
			public void run() {
				try {
					StationInfoEx newsi = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, 2, dataSource);
					if (newsi != null && !"".equals(newsi.getStationId())) {
						currentStation = newsi;
						getAllCameraID(currentStation.getStationId());
						// The asked camera is shown when the station has it; otherwise the middle one.
						if (Arrays.asList(cameraIDs).contains(cameraID)) {
							setCameraID(cameraID);
						}
						handlerGetStation.sendEmptyMessage(1);
					} else {
						TrueMapException.throwNotFindStation();
					}
				} catch (TrueMapException e) {
					if(e.getSign() == ExceptionEnum.connectCancel)
						return;
					Message msg = new Message();
					msg.what = 2;
					msg.obj = e;
					handlerGetStation.sendMessage(msg);
				}
			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();	
	}
	/**
	 * Without a camera argument, the view always ends on the middle camera that getAllCameraID
	 * sets.
	 */
	private void getStation(final double longitude, final double latitude, final double tolerance) {
		class GetStationThread extends Thread {
			public void run() {
				try {
					StationInfoEx newsi = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, 2, dataSource);
					if (newsi != null && !"".equals(newsi.getStationId())) {
						currentStation = newsi;
						getAllCameraID(currentStation.getStationId());
						handlerGetStation.sendEmptyMessage(1);
					} else {
						TrueMapException.throwNotFindStation();
					}
				} catch (TrueMapException e) {
					if(e.getSign() == ExceptionEnum.connectCancel)
						return;
					Message msg = new Message();
					msg.what = 2;
					msg.obj = e;
					handlerGetStation.sendMessage(msg);
				}
			}
		}
		getStationThread = new GetStationThread();	
		getStationThread.start();	
	}
	/**
	 * Takes the first entry of the list from getStationOppositeDirection. On a null entry or null
	 * ID it restores the previous station and sends code 2 with no exception, so the listeners get
	 * a null exception. It does not call getAllCameraID, so cameraID and cameraIDs keep the
	 * previous station's values. If currentStation or its ID is null, no message is sent.
	 */
	private void getStationUturn() {
		class GetStationThread extends Thread {
			public void run() {
				if (currentStation != null) {
					StationInfoEx stationTmp = currentStation;
					String stationID = currentStation.getStationId();
					if (stationID != null) {
						try {
							
							StationInfoEx newsi = LDViewManager.getStationOppositeDirection(stationID,dataSource).get(0);
							if (newsi == null || newsi.getStationId() == null) {
								currentStation = stationTmp;
								handlerGetStation.sendEmptyMessage(2);
								return;
							}
							currentStation = LDViewManager.getStationInfoExByStationId(newsi.getStationId(), dataSource);
							handlerGetStation.sendEmptyMessage(1);
						} catch (TrueMapException e) {
							Message msg = new Message();
							msg.obj = e;
							msg.what = 2;
							handlerGetStation.sendMessage(msg);
						}
					}
				}
			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();	
	}
	/**
	 * With isDownSmallImage true, the bitmap is downloaded on a worker thread and stored in the
	 * slot of the current camera. With false nothing is downloaded: the bitmaps already held are
	 * arranged on the calling thread, as leftImage and rightImage need, and the message is posted
	 * at once.
	 */
	private void getImage(final String imageID, final boolean isDownSmallImage) {
		if (isDownSmallImage) {
			class GetImageThread extends Thread {
				public void run() {
					try {
						if (isDownSmallImage) {
							Bitmap currentBm = LDViewManager.searchImagebyid(imageID ,dataSource);
							setSmallImage(currentBm);
							String stationID = currentStation.getStationId();
							ImagePixSize imagePixSize = LDViewManager.getImageRowColBystationID(stationID);
							// The pixel size goes into the ConfigureUtils field that matches the
							// image type; setImageXInView, setImageYInView and getImageXYByXY read
							// it from there.
							if (imageType == ImageTypeEnum.oneDMI_Type)
								ConfigureUtils.imagePixOri = imagePixSize;
							else if (imageType == ImageTypeEnum.splitJointDMI_Type)
								ConfigureUtils.imageComparaPixOri = imagePixSize;
						}
						Message msg = new Message();
						msg.what = 1;
						handlerGetSmallImage.sendMessage(msg);
					}catch (TrueMapException e) {
						if(e.getSign() == ExceptionEnum.connectCancel)
							return;
						Message msg = new Message();
						msg.obj = e;
						msg.what = 2;
						handlerGetSmallImage.sendMessage(msg);
					}
				}
			}
			
			 getImageThread = new GetImageThread();
			getImageThread.start();	
		} else {
			try {
				getAllImageInCur() ;
				Message msg = new Message();
				msg.what = 1;
				handlerGetSmallImage.sendMessage(msg);
			} catch (TrueMapException e) {
				Message msg = new Message();
				msg.obj = e;
				msg.what = 2;
				handlerGetSmallImage.sendMessage(msg);
			}
		}
	}

	/**
	 * Camera results go to imageGetListener only; trueVisionGetListener is not told.
	 */
	@Override
	public void getCamerasComplete(boolean isOk, TrueMapException ex) {
		if (imageGetListener != null)
			imageGetListener.getCamerasComplete(isOk, ex);
	}

	/**
	 * On success, looks up the image ID for the current station and camera, announces it through
	 * imageIDChanged, tells both listeners and then starts the download. On failure it sets the
	 * no-station status and schedules a redraw, so the placeholder shows.
	 */
	@Override
	public void getStationComplete(boolean isOk, String imageId, TrueMapException ex) {
		if (isOk) {
			String stationID = currentStation.getStationId();
			try {
				String imageID = LDViewManager.getImageIDByStationID(stationID, getCameraID());
				if (imageStateListener != null)
					imageStateListener.imageIDChanged(imageID);
				
				if (trueVisionGetListener != null)
					trueVisionGetListener.getStationComplete(true, imageID, null);
				if (imageGetListener != null)
					imageGetListener.getStationComplete(true, imageID, null);	
				getImage(imageID, true);
			} catch (TrueMapException e) {
				// A failed image-ID lookup runs this method again down the failure branch, so the
				// listeners get a failure and never a success for this station.
				getStationComplete(false, null, e);
			}
		} else {
			mShowImgProgress = SHOW_IMG_STATUS_HASSNOTATION;
			initAfterSomeVal(FunctionaltestEnum.locImgByImgID);
			if (trueVisionGetListener != null)
				trueVisionGetListener.getStationComplete(false, null, ex);
			if (imageGetListener != null)
				imageGetListener.getStationComplete(false, null, ex);
		}
	}

	/**
	 * Recomputes curImageID from the station and camera rather than using imageId. On success it
	 * queues the other cameras, arranges the bitmaps, tells both listeners and sets the
	 * image-found status; on failure it clears the current bitmap so dispatchDraw falls back to
	 * the placeholder.
	 */
	@Override
	public void getSmallImageComplete(boolean isOk, String imageId, TrueMapException ex) {
		try {
			String stationID = currentStation.getStationId();
			curImageID  = LDViewManager.getImageIDByStationID(stationID, getCameraID());
			if (isOk) {
				downImageCache();
				getAllImageInCur();
				if (trueVisionGetListener != null)
					trueVisionGetListener.getSmallImageComplete(true, curImageID , null);
				if (imageGetListener != null)
					imageGetListener.getSmallImageComplete(true, curImageID, null);
				initAfterSomeVal(FunctionaltestEnum.locImgByImgID);
				// postInvalidate only schedules the redraw, so this status is in place by the time
				// dispatchDraw runs on the UI thread.
				mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDIMG;
			} else {
				smallImage.setCurrentShowBm(null);
				if (trueVisionGetListener != null)
					trueVisionGetListener.getSmallImageComplete(false, curImageID, ex);
				if (imageGetListener != null)
					imageGetListener.getSmallImageComplete(false, curImageID, ex);
				initAfterSomeVal(FunctionaltestEnum.locImgByImgID);
				mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDNOIMG;
			}
		} catch (TrueMapException e) {
			mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDNOIMG;
			smallImage.setCurrentShowBm(null);
			if (trueVisionGetListener != null)
				trueVisionGetListener.getSmallImageComplete(false,null, e);
			if (imageGetListener != null)
				imageGetListener.getSmallImageComplete(false,null, e);
		}
	}

	@Override
	public void getCutImageComplete(boolean isOk, String imageId, TrueMapException ex) {
		if (imageGetListener != null)
			imageGetListener.getCutImageComplete(isOk, imageId, ex);
	}

	/**
	 * When false, two-finger moves skip the pinch zoom in onTouch; the events still reach the
	 * gesture detector.
	 */
	boolean isMutiTouchEnable = true;
	
	public void setOnMutiTouchEnable(boolean isMutiTouchEnable) {
		this.isMutiTouchEnable = isMutiTouchEnable;
	}

	/**
	 * Returns as soon as the search thread starts; the searching status makes the next draw show
	 * the spinner, and the result arrives through getStationComplete.
	 */
	public void locImgByLonlat(final double longitude, final double latitude, final double tolerance,final String cameraID)
			throws TrueMapException {
		mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStation(longitude, latitude, tolerance,cameraID);
	}
	
	public void locImgByLonlat(final double longitude, final double latitude, final double tolerance)
			throws TrueMapException {
		mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStation(longitude, latitude, tolerance);
	}
	/**
	 * Keeps the camera of the given image, because the station thread sets cameraID from it after
	 * getAllCameraID.
	 */
	public void locImgByImgID(final String imageID) throws TrueMapException {
		mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		initBeforeSomeVal(FunctionaltestEnum.locImgByImgID, true);
		getStation(imageID);
	}

	/**
	 * Looks the station up synchronously on the calling thread, then starts a point search around
	 * its position with a fixed tolerance. The station finally shown is the one that search
	 * returns, on the middle camera.
	 */
	public void locImgBystationID(final String stationID) throws TrueMapException {
		mShowImgProgress = SHOW_IMG_STATUS_STARTSEARCHING;
		initBeforeSomeVal(FunctionaltestEnum.locImgBystationID, true);
		currentStation = LDViewManager.getStationInfoExByStationId(stationID, dataSource);
		locImgByLonlat(currentStation.getLon(), currentStation.getLat(), 0.005);
	}

	/**
	 * Relocates to the previous station through its image for the current camera, so the camera is
	 * kept. An empty previous ID throws not-found; a null station or station ID does nothing.
	 */
	public void findPreImage() throws TrueMapException {
		if (currentStation != null && currentStation.getStationId() != null) {
			String preStationId = currentStation.getStationIdPre();
			if (!"".equals(preStationId)){
				String newimageId = LDViewManager.getImageIDByStationID(preStationId,cameraID);
				
				locImgByImgID(newimageId);
			}
			else
				TrueMapException.throwNotFindStation();
		}
	}

	/**
	 * Same as findPreImage, using the next station.
	 */
	public void findNextImage() throws TrueMapException {
		if (currentStation != null && currentStation.getStationId() != null) {
			String nextStationId = currentStation.getStationIdNext();
			if (!"".equals(nextStationId)){
				String newimageId = LDViewManager.getImageIDByStationID(nextStationId,cameraID);
				
				locImgByImgID(newimageId);
			}
			else
				TrueMapException.throwNotFindStation();
		}
	}

	/**
	 * Does not set mShowImgProgress, so until the result arrives the placeholder follows the
	 * earlier status.
	 */
	public void uTurn() throws TrueMapException {
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStationUturn();
	}

	/**
	 * Runs entirely on the calling thread: neighbour station, image ID and bitmap are fetched in
	 * sequence. Only the current bitmap is set; the left and right bitmaps, cameraIDs and
	 * curImageID are not updated here.
	 */
	public void step(int number) throws TrueMapException {
		initBeforeSomeVal(FunctionaltestEnum.step, true);
		StationInfoEx newsi;
		String stationID = currentStation.getStationId();
		newsi = LDViewManager.getStationNeighbor(stationID, number, dataSource);
		currentStation = newsi;
		String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(),getCameraID());
		if (imageStateListener != null)
			imageStateListener.imageIDChanged(imageID);
		Bitmap currentBm = LDViewManager.searchImagebyid(imageID, dataSource);
		smallImage.setCurrentShowBm(currentBm);
		initAfterSomeVal(FunctionaltestEnum.step);
	}

	/**
	 * Switches to the camera to the right within the same station. The reset passes false so the
	 * held bitmaps survive, and getImage(false) rearranges them without a download. No right
	 * camera throws the string-analysis error, a null station throws not-found, and the final
	 * redraw only runs when nothing was thrown.
	 */
	public void rightImage() throws TrueMapException {
		if (currentStation != null) { 
			String tempcameraID = LDViewManager.getRightCameraID(currentStation.getStationId(),getCameraID());
			if (tempcameraID != null){
				initBeforeSomeVal(FunctionaltestEnum.rightImage, false);
				setCameraID(tempcameraID);
				String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
				curImageID = imageID;
				if (imageStateListener != null)
					imageStateListener.imageIDChanged(curImageID);
				getImage(curImageID, false);
			}else
				TrueMapException.throwStringAnlayErr();
		} else 
			TrueMapException.throwNotFindImage();
		initAfterSomeVal(FunctionaltestEnum.rightImage);
	}

	/**
	 * Mirror of rightImage, using the camera to the left; it keeps the same bitmap-preserving
	 * reset and the same exceptions.
	 */
	public void leftImage() throws TrueMapException {
		if (currentStation != null) {
			String tempcameraID = LDViewManager.getLeftCameraID(currentStation.getStationId(),getCameraID());
			if (tempcameraID != null){
				initBeforeSomeVal(FunctionaltestEnum.leftImage, false);
				setCameraID(tempcameraID);
				String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
				curImageID = imageID;
				if (imageStateListener != null)
					imageStateListener.imageIDChanged(curImageID);
				getImage(curImageID, false);
			}else
				TrueMapException.throwStringAnlayErr();
		} else 
			TrueMapException.throwNotFindImage();
		initAfterSomeVal(FunctionaltestEnum.leftImage);
	}

	/**
	 * Drops the tiles of the old level before changing it, redraws the base image and markers,
	 * then starts tile downloads for the new level.
	 */
	public void setImageZoom(final int zoom) throws TrueMapException {
		partImageList.clear();
		setZoom(zoom);
		drawSmallPic();
		picDownManager.beginToDwonCutImage();
	}

	/**
	 * Draws the base image and then the markers, in the same order at every zoom level.
	 */
	private void drawSmallPic() {
		if (zoom == ZoomEnum.zoom_Level0) {
			smallImage.drawSmallmage(true);
			markerListManage.drawToCanvas();
		} else {
			smallImage.drawSmallmage(true);
			markerListManage.drawToCanvas();
		}
	}

	/**
	 * Queues the two cameras not shown and then starts their download; the current image is
	 * already held.
	 */
	private void downImageCache() throws TrueMapException {
		downLeftRightImage();
		picDownManager.beginToDownSmallImage();
	}
	

	/**
	 * True once a current bitmap has been arranged; the failure paths set it back to null.
	 */
	public boolean isHaveImage() {
		if (smallImage.getCurrentShowBm() != null)
			return true;
		return false;
	}
	/**
	 * 给图片赋值
	 * @param bm
	 * @throws TrueMapException
	 */
	private void setSmallImage(Bitmap bm) throws TrueMapException {
		try {
			String allCameraID = LDViewManager.getCameraInfoByStationID(currentStation.getStationId()).getImageNos();
			String leftCameraId = allCameraID.substring(0, 1);
			String middleCameraId = allCameraID.substring(1, 2);
			String rightCameraId = allCameraID.substring(2, 3);
			if (cameraID.equals(leftCameraId)) {
					smallImage.setLeftBm(bm);
			} else if (cameraID.equals(middleCameraId)) {
					smallImage.setMiddleBm(bm);
			} else if (cameraID.equals(rightCameraId)) {
					smallImage.setRightBm(bm);
			}
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
	}
	/**
	 * Left, middle and right camera IDs of the current station, filled by getAllCameraID and read
	 * by getAllImageInCur and the point search with a camera.
	 */
	private String [] cameraIDs = new String[3];
	/**
	 * 得到当前车站所有的影像编号
	 * @param stationID
	 * @throws TrueMapException
	 */
	 void getAllCameraID(String stationID) throws TrueMapException {
			String allCameraID;
			VidImageNos vidImageNo = LDViewManager.getCameraInfoByStationID(stationID);
			cameraID = String.valueOf(vidImageNo.getImageNos().charAt(1));
			allCameraID = vidImageNo.getImageNos();
			ConfigureUtils.imagePixOri = vidImageNo.getImagePixSize();
			String leftCameraId = allCameraID.substring(0, 1);
			String middleCameraId = allCameraID.substring(1, 2);
			String rightCameraId = allCameraID.substring(2, 3);
			cameraIDs[0] = leftCameraId;
			cameraIDs[1] = middleCameraId;
			cameraIDs[2] = rightCameraId;
			cameraID = cameraIDs[1];
	}
	/**
	 * 确定左中右影像
	 * @throws TrueMapException
	 */
	 public void getAllImageInCur() throws TrueMapException {
		try {
			String leftCameraId = cameraIDs[0];
			String middleCameraId = cameraIDs[1];
			String rightCameraId = cameraIDs[2];
			if (getCameraID().equals(leftCameraId)) {
					smallImage.setCurrentShowBm(smallImage.getLeftBm());
					smallImage.setRightShowBm(smallImage.getMiddleBm());
					smallImage.setLeftShowBm(null);
			} else if (getCameraID().equals(middleCameraId)) {
					smallImage.setCurrentShowBm(smallImage.getMiddleBm());
					smallImage.setRightShowBm(smallImage.getRightBm());
					smallImage.setLeftShowBm(smallImage.getLeftBm());
			} else if (getCameraID().equals(rightCameraId)) {
					smallImage.setCurrentShowBm(smallImage.getRightBm());
					smallImage.setLeftShowBm(smallImage.getMiddleBm());
					smallImage.setRightShowBm(null);
			}
			if (smallImage.getCurrentShowBm() == null) {
				TrueMapException.throwNotFindImage();
			}
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
	}

	/**
	 * 开始缓存图片
	 * @throws TrueMapException
	 */
	 private void downLeftRightImage() throws TrueMapException {
		String imageID = getImageID();
		String allCameraID = LDViewManager.getCameraInfoByStationID(imageID).getImageNos();
		String leftCameraId = allCameraID.substring(0, 1);
		String middleCameraId = allCameraID.substring(1, 2);
		String rightCameraId = allCameraID.substring(2, 3);
		String leftImageID =  LDViewManager.getImageIDByStationID(currentStation.getStationId(), leftCameraId);
		String rightImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), rightCameraId);
		String middleImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), middleCameraId);
		if (getCameraID().equals(leftCameraId)) {
			picDownManager.addDownSmallImage(middleImageID, 0);
			picDownManager.addDownSmallImage(rightImageID, 2);
		} else if (getCameraID().equals(middleCameraId)) {
			picDownManager.addDownSmallImage(leftImageID, 1);
			picDownManager.addDownSmallImage(rightImageID, 2);
		} else if (getCameraID().equals(rightCameraId)) {
			picDownManager.addDownSmallImage(leftImageID, 1);
			picDownManager.addDownSmallImage(middleImageID, 0);
		}
	}

	/**
	 * Resets before new content: tile zoom level 0, all children removed (the spinner included,
	 * which dispatchDraw adds back), bitmaps cleared only when istag is true, then tiles, markers
	 * and downloads. partImageList must exist, so ldTVInit has to run first.
	 */
	private void initBeforeSomeVal(String tag, boolean istag) {
		setZoom(ZoomEnum.zoom_Level0);
		if (istag){
			removeAllViews();
			smallImage.clear();
		}else
			removeAllViews();
		partImageList.clear();
		markerListManage.clearMarkerInfo();
		killdownLoadT();
		picDownManager.initManager();
	}
	/**
	 * Only schedules a redraw; postInvalidate can be called from any thread.
	 */
	private void initAfterSomeVal(String tag){
		postInvalidate();
	}
	private void killdownLoadT() {
		if (picDownManager != null)
			picDownManager.killAllThread();
	}

	/**
	 * 添加标记
	 * @param id 		标记的id
	 * @param text		标记所携带的文字信息
	 * @param imageID	该标记所在影像的id
	 * @param imageXScale		该标记点距离影像左边长度占影像整个长度的百分比
	 * @param imageYScale		该标记点距离影像上边长度占影像整个宽度的百分比
	 * @param markerBm			标记点的图片   	
	*/
	public void addMarker(final String id, final String text, final String imageID,
			final double imageXScale, final double imageYScale, final Bitmap markerBm)
			throws TrueMapException {
		MarkerInfo mInfo = new MarkerInfo();
		mInfo.setId(id);
		mInfo.setText(text);
		mInfo.setImageID(imageID);
		mInfo.setImageXScale(imageXScale);
		mInfo.setImageYScale(imageYScale);
		mInfo.setMarkerBm(markerBm);
		markerListManage.add(mInfo);
		postInvalidate();
	}
	/**
	 * 删除标记
	 * @param id 要删除的标记id
	 */
	public void deleteMarker(final String id) throws TrueMapException {
		MarkerInfo mInfo = new MarkerInfo();
		mInfo.setId(id);
		markerListManage.delete(mInfo);
		postInvalidate();
	}
	/**
	 * 清除标记
	 */
	public void cleanMarker() throws TrueMapException {
		markerListManage.clearMarkerInfo();
		postInvalidate();
	}
	TranslateAniThread translateAniThread;
	/**
	 * Stops the running animation through its isCancel flag and builds a new thread, since a Java
	 * Thread can only be started once. beginDraw is set to false before the start, so dragging and
	 * clamping are ignored while the animation runs.
	 */
	private void translateAni(final double beginX, final double temp,final double endX,final int tag){
		translateAniThread.isCancel = true;
		translateAniThread = new TranslateAniThread(this);
		translateAniThread.isCancel = false;
		translateAniThread.setTranslateAni(beginX, temp , endX,tag);
		setBeginDraw(false);
		translateAniThread.start();
	}
	/**
	 * Outcome of setImageXInView: 1 snaps to the left edge, 2 to the right edge, 3 and 4 go past
	 * the left or right edge while a neighbour camera and its bitmap exist; it is reset to 0 once
	 * the animation starts.
	 */
	public int xchanged = 0;
	/**
	 * Decides where offsetX should animate to after a drag. Within imageinterval past an edge, the
	 * image snaps back. Farther past, the view goes to the neighbouring camera if one exists and
	 * its bitmap is held, and otherwise snaps back. verticalOrhorizontal chooses between the
	 * height-fitted and the width-fitted geometry.
	 */
	private void setImageXInView() throws TrueMapException {
		double endX = 0;
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		String imageType = getImageType();
		if(imageType == ImageTypeEnum.oneDMI_Type){
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		}else if(imageType == ImageTypeEnum.splitJointDMI_Type){
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		if(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type, imageType)){
			// Height-fitted geometry. With a part width of 1000, an original of 4000 by 2000, a
			// view of 800 by 600 and zoomScale 1: the image height is 500, the scale 1.2 and the
			// scaled width 1200. xBegin is -(1200-800)/2 = -200, xEnd is 1000, and the right-edge
			// offset is xEnd - width = 200.
			double smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight / imagePixOriWidth;
			double scale = (thisView.getHeight() / smallImageHeight) * getZoomScale() ;    
			int xBegin = -1*((int) ((imagePixPartWidth * scale) - thisView.getWidth())) / 2;
			int xEnd = (int) (xBegin + (imagePixPartWidth * scale));
			// With the numbers above, an offsetX between 200 and 200 + imageinterval snaps back to
			// 200.
			if (getOffsetX() > xEnd - getWidth()
					&& getOffsetX() < xEnd - getWidth() + ConfigureUtils.imageinterval) {
				xchanged = 2;
				endX = xEnd - getWidth();
				invalidate();
			} else if (getOffsetX() < xBegin
					&& getOffsetX() > xBegin - ConfigureUtils.imageinterval) {
				xchanged = 1;
				endX = xBegin;
				invalidate();
			} else if (getOffsetX() < xBegin - ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getLeftCameraID(currentStation.getStationId(),getCameraID());
				if (tempcameraID != null && smallImage.getLeftShowBm() != null) {
					xchanged = 3;
					endX = xEnd - getWidth();
					invalidate();
				} else {
					endX = xBegin;
					xchanged = 1;
					invalidate();
				}
			} else if (getOffsetX() > xEnd - getWidth()
					+ ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getRightCameraID(currentStation.getStationId(), getCameraID());
				if (tempcameraID != null && smallImage.getRightShowBm() != null) {
					xchanged = 4;
					endX = xBegin;
					invalidate();
				} else {
					endX = xEnd - getWidth();
					xchanged = 2;
					invalidate();
				}
			}
		}else if(!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type, imageType)){
			double scale = (thisView.getWidth() / (double) (imagePixPartWidth  )) * getZoomScale();
			int xBegin =  smallImage.getxBegin();
			int xEnd = (int) (xBegin + (imagePixPartWidth  * scale));
			if (getOffsetX() > xEnd - getWidth()
					&& getOffsetX() < xEnd - getWidth() + ConfigureUtils.imageinterval) {
				xchanged = 2;
				endX = xEnd - getWidth();
				invalidate();
			} else if (getOffsetX() < xBegin
					&& getOffsetX() > xBegin - ConfigureUtils.imageinterval) {
				xchanged = 1;
				endX = xBegin;
				invalidate();
			} else if (getOffsetX() < xBegin - ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getLeftCameraID(currentStation.getStationId(),getCameraID());
				if (tempcameraID != null && smallImage.getLeftShowBm() != null) {
					xchanged = 3;
					endX = xEnd - getWidth();
					invalidate();
				} else {
					endX = xBegin;
					xchanged = 1;
					invalidate();
				}
			} else if (getOffsetX() > xEnd - getWidth()
					+ ConfigureUtils.imageinterval) {
				String tempcameraID = LDViewManager.getRightCameraID(currentStation.getStationId(), getCameraID());
				if (tempcameraID != null && smallImage.getRightShowBm() != null) {
					xchanged = 4;
					endX = xBegin;
					invalidate();
				} else {
					endX = xEnd - getWidth();
					xchanged = 2;
					invalidate();
				}
			}
		}
		// For codes 1 and 2 the middle argument is 0; for 3 and 4 it is width + imageinterval - 2
		// * smallImage xBegin.
		if(xchanged == 1){
			translateAni(getOffsetX(),0, endX ,1);
			xchanged = 0;
		}else if( xchanged == 2){
			translateAni(getOffsetX(),0, endX ,2);
			xchanged = 0;
		}else if( xchanged == 3){
			translateAni(getOffsetX(), getWidth() + ConfigureUtils.imageinterval - smallImage.getxBegin() * 2 , endX , 3);
			xchanged = 0;
		}else if(xchanged == 4){
			translateAni(getOffsetX(), getWidth() + ConfigureUtils.imageinterval - smallImage.getxBegin() * 2 , endX ,4);
			xchanged = 0;
		}
	}
	/**
	 * Clamps offsetY at once, without animation and without switching images. With the
	 * height-fitted numbers above, the scaled height is 500 * 1.2 = 600, equal to the view, so
	 * yBegin and yEnd - height are both 0 and offsetY is pinned to 0.
	 */
	private void setImageYInView(){
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		String imageType = getImageType();
		if(imageType == ImageTypeEnum.oneDMI_Type){
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		}else if(imageType == ImageTypeEnum.splitJointDMI_Type){
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		if(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type, imageType)){
			double smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight / imagePixOriWidth;
			double scale = (thisView.getHeight() / smallImageHeight) * getZoomScale();
			int yBegin = -1*((int) ((smallImageHeight * scale) - thisView.getHeight())) / 2;
			int yEnd = (int) (yBegin + (smallImageHeight * scale));
			if (getOffsetY() > yEnd - getHeight()) {
				setOffsetY(yEnd - getHeight());
				invalidate();
			} else if (getOffsetY() < yBegin) {
				setOffsetY(yBegin);
				invalidate();
			}
		}else if(!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type, imageType)){
			double smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight / imagePixOriWidth;
			double scale = (thisView.getWidth() / (double) (imagePixPartWidth  )) * getZoomScale();
			int yBegin =  smallImage.getyBegin();
			int yEnd = (int) (yBegin + (smallImageHeight * scale));
			if (getOffsetY() > yEnd - getHeight()) {
				setOffsetY(yEnd - getHeight());
				invalidate();
			} else if (getOffsetY() < yBegin) {
				setOffsetY(yBegin);
				invalidate();
			}
		}
	}
	/**
	 * Skipped while a translate animation runs, which is when beginDraw is false; exceptions are
	 * only printed.
	 */
	private void setImageInView() {
		try {
			if (getBeginDraw()) {
				setImageXInView() ;
				setImageYInView() ;
			}
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A drag to the right lowers offsetX, so the image follows the finger. Y is clamped on every
	 * move, while X stays free until release so that overscroll can reach the neighbour threshold.
	 * Tiles are requested for the newly visible area.
	 */
	private void translationImage(final double width, final double height) throws TrueMapException{
		if (getBeginDraw()) {
		setOffsetX(getOffsetX() - width);
		setOffsetY(getOffsetY() - height);
		setImageYInView();
		if (smallImage.getCurrentShowBm() != null)
			drawImage();
		if (smallImage.getCurrentShowBm() != null)
			picDownManager.beginToDwonCutImage();
		}
	}
	/**
	 * The station counts as an end when it has no related stations and at least one of its
	 * previous and next IDs is null. A failed relation lookup is printed and counted as no related
	 * stations.
	 */
	public boolean isCurStationEnd() {
		String stationIdPre = currentStation.getStationIdPre();
		String stationIdNxt = currentStation.getStationIdNext();
		ArrayList<StationRelation> lstRelStation = new ArrayList<>();
		try {
			lstRelStation = LDViewManager.getStationRelationByStationEx(currentStation, DataTypeEnum.onLine_Type);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		if (stationIdPre != null && stationIdNxt != null
				|| lstRelStation.size() != 0) {
			return false;
		}
		return true;
	}
	public PartImageArrayList getPartImageList() {
		return partImageList;
	}

	private StationInfoEx currentStation;
	public StationInfo getCurrentStation() throws TrueMapException{
		StationInfo stationInfo = new StationInfo();
		stationInfo = LDViewManager.getStationByStationEx(currentStation);
		return stationInfo;
	}
	public StationInfo getCurrentStationJuction() throws TrueMapException{
		StationInfo stationInfo = new StationInfo();
		stationInfo = LDViewManager.getStationByStationExJuction(currentStation, DataTypeEnum.onLine_Type);
		return stationInfo;
	}
	/**
	 * Continuous display scale, where 1 fits the image to the view; the zoom methods keep it
	 * between 1 and zoomScaleRate to the power maxZoomScale.
	 */
	private double zoomScale = 1;
	/**
	 * Reports the zoom as a log of the scale in base zoomScaleRate, divided by maxZoomScale. With
	 * rate 2, scale 4 gives exponent 2, reported as 2/3. It reports only when the value changes.
	 */
	public void setZoomScale(double thisZoomScale) {
		if(zoomScale!=thisZoomScale){
			zoomScale = thisZoomScale;
			double zoomExponent = (Math.log10(thisZoomScale) / Math.log10(ConfigureUtils.zoomScaleRate));
			double outZoomScale = zoomExponent / maxZoomScale;
			if(imageStateListener != null)
				imageStateListener.zoomScalseChanged(outZoomScale);
		}
	}
	public double getCurZoomScale(){
		double zoomExponent = (Math.log10(zoomScale) / Math.log10(ConfigureUtils.zoomScaleRate));
		double outZoomScale = zoomExponent / maxZoomScale;
		return outZoomScale;
	}
	public double getZoomScale() {
		return zoomScale;
	}
	/**
	 * Divides the scale by one rate step, never going below 1. Offsets shrink by the same factor,
	 * so the image point at the view's top-left corner stays there: with rate 2, scale 3 becomes
	 * 1.5 and then 1. zoomInRect makes the next draw clamp the position.
	 */
	public void zoomScaleIn() {
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if(getZoomScale()>=configScaleRate){
			setZoomScale(getZoomScale() / configScaleRate);
			setOffsetX(getOffsetX() / configScaleRate);
			setOffsetY(getOffsetY() / configScaleRate);
		}else if(getZoomScale()<configScaleRate && getZoomScale()>=1){
			double oldZoomScale = getZoomScale();
			setZoomScale(1);
			setOffsetX(getOffsetX() / oldZoomScale);
			setOffsetY(getOffsetY() / oldZoomScale);
		}
		zoomInRect = true;
		invalidate();
	}
	
	/**
	 * Number of rate steps above 1 allowed, so the largest scale is zoomScaleRate to the power 3.
	 */
	int maxZoomScale = 3;
	/**
	 * Multiplies the scale by one rate step, and caps the last step at the maximum with the
	 * offsets scaled by the actual ratio: with rate 2, scale 5 becomes 8 with ratio 1.6. At the
	 * maximum, nothing changes. It does not set zoomInRect.
	 */
	public void zoomScaleOut() {
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if(getZoomScale()>Math.pow(configScaleRate,maxZoomScale-1) && getZoomScale()<=Math.pow(configScaleRate,maxZoomScale)){
			double lastStepRate = Math.pow(configScaleRate,maxZoomScale) / getZoomScale();
			setZoomScale(Math.pow(configScaleRate,maxZoomScale));
			setOffsetX(getOffsetX() * lastStepRate);
			setOffsetY(getOffsetY() * lastStepRate);
		}else if(getZoomScale()<=Math.pow(configScaleRate,maxZoomScale-1)){
			setZoomScale(getZoomScale() * configScaleRate);
			setOffsetX(getOffsetX() * configScaleRate);
			setOffsetY(getOffsetY() * configScaleRate);
		}
		invalidate();
	}
    /**
     * A new size changes the fitted scale, so the next draw clamps the position again and lays out
     * the spinner.
     */
    @Override
    public void onSizeChanged(int w, int h,
            int oldw, int oldh) {
    	zoomInRect = true;
    	invalidate();
    }

	
    /**
     * Children are not positioned here; the spinner gets its bounds in dispatchDraw.
     */
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Copies of the smallImage drawing origin, taken on each drawImage for readers outside this
	 * view.
	 */
	private double xBegin;
	private double yBegin;
	public  double getXBegin() {
		return xBegin;
	}
	public double getYBegin() {
		return yBegin;
	}
	
	/**
	 * Draws the base image, records its origin, then the tiles and finally the markers, in that
	 * order.
	 */
	private void drawImage(){
		smallImage.drawSmallmage(true);
		xBegin = smallImage.getxBegin();
		yBegin = smallImage.getyBegin();
		getPartImageList().drawPartImageList();
		markerListManage.drawLayoutToCanvas();
	}
	/**
	 * Set by zoomScaleIn, onSizeChanged and an orientation change. The next draw with an image
	 * clamps the position once; the next searching draw lays out the spinner.
	 */
	boolean zoomInRect = false;
	
	
	/**
	 * Gates dragging and clamping; translateAni sets it to false when an animation starts.
	 */
	private boolean beginDraw = true;
	public boolean getBeginDraw() {
		return beginDraw;
	}
	public void setBeginDraw(boolean beginDraw) {
		this.beginDraw = beginDraw;
	}
	
    public static final int SHOW_IMG_STATUS_DEFAULT = 0;//默认
    public static final int SHOW_IMG_STATUS_STARTSEARCHING = 1;//开始获取车站影像， 在获取到车站数据(getStationComplete回调)之后根据结果进入不同状态。
    public static final int SHOW_IMG_STATUS_HASSNOTATION = 2;//未找到车站
    public static final int SHOW_IMG_STATUS_HASSTATIONANDIMG = 3;//寻找到影像
    public static final int SHOW_IMG_STATUS_HASSTATIONANDNOIMG = 4;//寻找到车站，但没找到影像。
    /**
     * Set by the locate calls, the load callbacks and setNoImgTip; dispatchDraw reads it only when
     * no current bitmap exists.
     */
    public int mShowImgProgress = SHOW_IMG_STATUS_DEFAULT;//当前影像显示状态

    private String curImageID;
    
    
    
    /**
     * Last single-finger position, so each move applies only the change since the previous event.
     */
    float lastTouchX, lastTouchY;
    /**
     * Finger distance at the last pinch event, set when the second finger goes down.
     */
    private float mGap;//ZOOM

    

    public void setNoImgTip() {
    	mShowImgProgress = SHOW_IMG_STATUS_HASSTATIONANDNOIMG;
    }

    /**
     * With a current bitmap: remove the spinner, draw, and clamp once when zoomInRect is set or
     * the orientation changed. Without one, mShowImgProgress picks the online placeholder, the
     * spinner over that placeholder, or the no-image picture. Exceptions are printed, so a failed
     * draw leaves the frame unfinished instead of crashing.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
    	try{
    		
    		if (smallImage.getCurrentShowBm() != null) {
    			if(newProgressBar.getParent() == this)
        			this.removeView(newProgressBar);
	    		drawImage();
	    		// screenOrientation starts at 1, the value of Configuration.ORIENTATION_PORTRAIT,
	    		// so a first draw in landscape also triggers clamping.
	    		if(getResources().getConfiguration().orientation!=screenOrientation)
	    			zoomInRect = true;
		    	screenOrientation = getResources().getConfiguration().orientation;
				if(zoomInRect){
					setImageInView();
					zoomInRect = false;
				}
    		} else {

    			switch (mShowImgProgress) {
                    case SHOW_IMG_STATUS_DEFAULT:
    	    			// The placeholder is decoded from the classpath on every such draw and
    	    			// stretched to the view's bounds.
    	    			Bitmap NoImageBm2 = BitmapFactory.decodeStream(TrueVisionOffline.class.getResourceAsStream("/image/noimageonline.png"));
    	    			Rect src2 = new Rect(0, 0, NoImageBm2.getWidth(), NoImageBm2.getHeight());
    	    			Rect dst2 = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    					canvas.drawBitmap(NoImageBm2, src2, dst2, null);
                        break;
                    case SHOW_IMG_STATUS_STARTSEARCHING:
                    	if(newProgressBar.getParent() != this)
                    		this.addView(newProgressBar);
                    	
                    	if(zoomInRect){
                    		// A 100-pixel square centred on the view: with right 800 and bottom
                    		// 600 it spans from 350,250 to 450,350.
                    		int progressLeft = this.getRight() / 2 - 50;
                    		int progressRight = this.getRight() / 2 + 50;
                    		int progressTop = this.getBottom() / 2 - 50;
                    		int progressBottom = this.getBottom() / 2 + 50;
                    		
                    		newProgressBar.layout(progressLeft, progressTop, progressRight, progressBottom);
                    	}
    	    			Bitmap NoImageBm = BitmapFactory.decodeStream(TrueVisionOffline.class.getResourceAsStream("/image/noimageonline.png"));
    	    			Rect src = new Rect(0, 0, NoImageBm.getWidth(), NoImageBm.getHeight());
    	    			Rect dst = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    	    			canvas.drawBitmap(NoImageBm, src, dst, null);
	                    zoomInRect = false;
                        break;
                    case SHOW_IMG_STATUS_HASSNOTATION:
                    case SHOW_IMG_STATUS_HASSTATIONANDNOIMG:
                    	if(newProgressBar.getParent() == this)
                			this.removeView(newProgressBar);
                    	Bitmap NoImageBm1 = BitmapFactory.decodeStream(TrueVisionOffline.class.getResourceAsStream("/image/noimage.png"));
    	    			Rect src1 = new Rect(0, 0, NoImageBm1.getWidth(), NoImageBm1.getHeight());
    	    			Rect dst1 = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    					canvas.drawBitmap(NoImageBm1, src1, dst1, null);
                        break;
                    default:
                        break;
                }
    		}
    	
    		// Children are drawn after the placeholder, so the spinner appears on top of it.
    		super.dispatchDraw(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	private int screenOrientation = 1;
	/**
	 * Selects which ConfigureUtils pixel size getImage writes and the geometry methods read.
	 */
	private String imageType = ImageTypeEnum.oneDMI_Type;



	public int getImageZoom() {
		return this.zoom;
	}
    public void show() {
		this.setVisibility(View.VISIBLE);
		
	}
	public void hide() {
		this.setVisibility(View.INVISIBLE);
	}

	
	public String getImageType() {
		return this.imageType;
	}
	
	public void setImageType(final String type) {
		this.imageType = type;
	}
	/**
	 * Set by getSmallImageComplete, leftImage and rightImage; it is null before the first image.
	 */
	public String getImageID() throws TrueMapException {
		return this.curImageID;
	}
	private String zoomNos="01234" ;
	
	public void setZoomNos(String zoomNos) {
		this.zoomNos = zoomNos;
	}
	
	public String getZoomNos() {
		return this.zoomNos;
	}
	/**
	 * Double taps are left unconsumed; single taps are handled in onSingleTapConfirmed.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent motionEvent) {
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	/**
	 * Converts a touch into scaled-image pixels and into fractions of the image size.
	 * Height-fitted example from above: view 800 wide, offsetX 0, xBegin -200, touch at x 400
	 * gives imageX 600 and a fraction of 600/1200 = 0.5. In that layout the scaled height equals
	 * the view height times zoomScale, which is why Y is divided by getHeight() * getZoomScale().
	 */
	private ImageTouchEvent getImageXYByXY(MotionEvent motionEvent){
		double imageX = 0;
		double imageY = 0;
		double imageXScale = 0;
		double imageYscale = 0;
		float screenX = motionEvent.getX();
		float screenY = motionEvent.getY();
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		String imageType = getImageType();
		if(imageType == ImageTypeEnum.oneDMI_Type){
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		}else if(imageType == ImageTypeEnum.splitJointDMI_Type){
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		if(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type, imageType)){
			double smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight / imagePixOriWidth;
			double scale =  ( thisView.getHeight()/ smallImageHeight) * getZoomScale();
			imageX = (screenX - this.getLeft()) + getOffsetX() - smallImage.getxBegin();
			imageY = (screenY - this.getTop()) + getOffsetY() - smallImage.getyBegin();
			imageXScale = imageX/(imagePixPartWidth * scale);
			imageYscale = imageY/(getHeight() * getZoomScale());
		}else if(!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type, imageType)){
			double scale = ((double)thisView.getWidth()) / (double) (imagePixPartWidth ) * getZoomScale() ;
			imageX = (screenX - this.getLeft()) + getOffsetX() - smallImage.getxBegin();
			imageY = (screenY - this.getTop()) + getOffsetY() - smallImage.getyBegin();
			// In the width-fitted layout the scaled width equals the view width times zoomScale,
			// and the height is rebuilt from the original aspect ratio.
			imageXScale = imageX/ (this.getWidth() * getZoomScale());
			imageYscale = imageY/(scale * imagePixPartWidth * imagePixOriHeight /imagePixOriWidth );
		}
		ImageTouchEvent event = new ImageTouchEvent(motionEvent, imageX, imageY,imageXScale, imageYscale,motionEvent.getX() ,motionEvent.getY() );
		return event;
	}
	/**
	 * Markers under the tap take precedence: all the hit markers go to imageMarkerSelected, and
	 * imageClick is called only when none was hit.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

		ImageTouchEvent event = getImageXYByXY(motionEvent);
		
		ArrayList<MarkerInfo> mInfoList = markerListManage.isBelongMarker(motionEvent);
		if (mInfoList.toArray().length != 0) {
			if (imageTouchListener != null)
				imageTouchListener.imageMarkerSelected(event,mInfoList);
		} else {
			if (imageTouchListener != null)
				imageTouchListener.imageClick(event);
		}
		return false;
	}

	/**
	 * Only reports the two ends in image coordinates; the image itself is moved in onTouch.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		ImageTouchEvent event1 = getImageXYByXY(e1);
		ImageTouchEvent event2 = getImageXYByXY(e2);
		if (imageTouchListener != null)
			imageTouchListener.imageFling(event1, event2, velocityX, velocityY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) { 
		ImageTouchEvent event = getImageXYByXY(motionEvent);
		if (imageTouchListener != null)
			imageTouchListener.imageHold(event);
	}
	/**
	 * Dragging is handled directly in onTouch, so scroll events from the detector are ignored.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * With one finger: down records the point, move drags by the change, up clamps or animates.
	 * With two fingers and multitouch enabled: pinch zoom. Every event then goes to the gesture
	 * detector, and its result is returned.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		int pointCount = motionEvent.getPointerCount();
		int action = motionEvent.getAction() ;
		
		if(pointCount == 1){
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = motionEvent.getX();
				lastTouchY = motionEvent.getY();
					break;
			case MotionEvent.ACTION_MOVE:
				float touchX = motionEvent.getX();
				float touchY = motionEvent.getY();
				float xChange = touchX - lastTouchX;
				float yChange = touchY - lastTouchY;
				try {
					translationImage(xChange, yChange);
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
				lastTouchX = touchX;
				lastTouchY = touchY;
					break;
			case MotionEvent.ACTION_UP:
				setImageInView();
				break;
			}
		} else if(pointCount == 2&&isMutiTouchEnable){
			float x0 = motionEvent.getX(0);
			float y0 = motionEvent.getY(0);
			float x1 = motionEvent.getX(1);
			float y1 = motionEvent.getY(1);
			float gap = getGap(x0,x1,y0,y1);
			switch (action) {
			// getAction keeps the pointer index bits, so a second finger down arrives as
			// ACTION_POINTER_2_DOWN when its index is 1 and as ACTION_POINTER_DOWN when its index
			// is 0; both cases are listed to catch either.
			case MotionEvent.ACTION_POINTER_2_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				mGap = gap;
				break;
			case MotionEvent.ACTION_MOVE:
					float x2 = motionEvent.getX(0);
					float y2 = motionEvent.getY(0);
					float x3 = motionEvent.getX(1);
					float y3 = motionEvent.getY(1);
					float dgap = getGap(x2,x3,y2,y3);
						// Pinch zoom scales the current factor by the ratio of the new finger gap
						// to the gap of the last move, first the one recorded when the second
						// finger went down; e.g. a gap growing from 100 to 150 turns zoom 2 into 3.
						// mGap must be nonzero before this divides by it.
						double newzoomScale = getZoomScale() * dgap / mGap;
						// At or above the maximum, or below 1, the scale is pinned and the offsets
						// stay put. Only inside the range are the offsets scaled by the same
						// ratio, which keeps the image point at the view's top-left corner fixed.
						if(newzoomScale >= Math.pow(ConfigureUtils.zoomScaleRate,maxZoomScale)){
							setZoomScale(Math.pow(ConfigureUtils.zoomScaleRate,maxZoomScale));
							invalidate();
						}else{
							if(newzoomScale < 1){
								setZoomScale(1);
								invalidate();
							}else{
								setZoomScale(newzoomScale);
								setOffsetX(getOffsetX() * dgap / mGap);
								setOffsetY(getOffsetY() * dgap / mGap);
								invalidate();
							}
						}
						// Updated on every move, so each ratio covers only the change since the
						// previous event.
						mGap = dgap;
				break;
			}
		}
		return	mGestureDetector.onTouchEvent(motionEvent);
	}
	
	/**
	 * Euclidean distance; callers pass both x values first, then both y values. Points 0,0 and
	 * 30,40 give 50.
	 */
	private float getGap(float x0 ,float x1 ,float y0,float y1){
		float gap = (float)Math.pow((Math.pow((x0-x1),2) + Math.pow((y0-y1),2)),0.5);
		return gap;
	}
	
	/**
	 * Reports every touch-down in image coordinates before any tap or fling is recognised.
	 */
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		ImageTouchEvent event = getImageXYByXY(motionEvent);
		if (imageTouchListener != null)
			imageTouchListener.imageTouch(event);
		return false;
	}
	
}
