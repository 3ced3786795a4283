/*
 * Shows offline station imagery in an Android ViewGroup and turns touches into panning, pinch
 * zoom, camera switching and listener callbacks. The locating methods (by coordinates, image ID or
 * station ID, and by previous, next, neighbouring or opposite station) clear the marker layer, set
 * currentStation through LDViewManager, report the new image ID to the ImageStateListener, load
 * bitmaps into offLineImage through getAllBm, and then redraw. A station is shown either as three
 * camera images (left, middle, right) or as one panorama, chosen by imageType; leftImage and
 * rightImage reuse the already loaded trio through getCurrentBm instead of reloading it. offsetX,
 * offsetY and zoomScale are shared by drawing, hit-testing and gesture code. A one-finger release
 * snaps the image back into range and may start a TranslateAniThread1 that slides to a
 * neighbouring camera, with beginDraw blocking panning meanwhile.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.OffLineImage;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.OffLDMarkerManager;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.TranslateAniThread1;

import java.util.ArrayList;

public class TrueVisionOffline extends ViewGroup implements android.view.View.OnTouchListener, GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{
	/**
	 * Degrees spanned by the full scaled panorama width; getCurrentYaw turns offsetX into a yaw
	 * angle by multiplying it with allyawCount divided by that width.
	 */
	private double allyawCount = 120.0f;
	private double currentYaw = 0.0f;
	TranslateAniThread1 translateAniThread = null;
	/**
	 * Static, so the value is shared by every instance; it is passed to the coordinate-based
	 * station lookups.
	 */
	static int dateTypeInDB = 2;
	/**
	 * Data source code handed to every LDViewManager station and image lookup made by this view.
	 */
	static int dataSource = DataTypeEnum.offLine_Type;
	/**
	 * Starts as the oneDMI_Type constant itself, so the == checks against it below match.
	 */
	private	String imageType = ImageTypeEnum.oneDMI_Type;
	private StationInfoEx currentStation = null;
	private	OffLineImage offLineImage = null;
	private	String cameraID;
	/**
	 * Pan offsets in view pixels, measured from the centred image; 0,0 means the image centre sits
	 * at the view centre. Larger offsetX shows content further right, as the touch mapping in
	 * getImageXYByXY adds it to the touch X.
	 */
	private double offsetX = 0.0f;
	private double offsetY = 0.0f;
	/**
	 * Magnification factor: 1 is unzoomed, and the pinch and zoomOut code keep it at or below
	 * zoomScaleRate raised to maxZoom.
	 */
	private double zoomScale = 1.0;
	private OffLDMarkerManager markerListManage = null;
	private	ImageTouchListener imageTouchListener = null;
	private	ImageStateListener imageStateListener = null;
	private GestureDetector mGestureDetector = null;
	/**
	 * Request flag: when set, the next dispatchDraw that has a bitmap pulls the image back inside
	 * the view limits once and clears the flag.
	 */
	private boolean zoomInRect = false;
	/**
	 * Number of zoom steps; the largest zoomScale is zoomScaleRate to this power, e.g. 8 if the
	 * rate were 2.
	 */
	int maxZoom = 3;
	private String leftCameraId;
	private String middleCameraId;
	private String rightCameraId;
	/**
	 * Camera ID of the panoramic image; locImgByImgID switches to the panorama type when an
	 * image's camera matches it.
	 */
	private String splitJoint_cameraID = "A";
	/**
	 * Snap code set by setImageXInView and passed as the tag to the animation: 1 back to the left
	 * limit, 2 back to the right limit, 3 over to the left camera, 4 over to the right camera;
	 * reset to 0 once the animation starts.
	 */
	public int xchanged = 0;
	/**
	 * Holds the DMI position that LDViewManager reports for the neighbouring camera when a swipe
	 * moves to it.
	 */
	public int mCurShowMode = 1;

	public OffLineImage getOffLineImage() {
		return offLineImage;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public double getZoomScale() {
		return zoomScale;
	}

	/**
	 * Besides storing the value, reports a normalised zoom level to the listener: log(zoom) /
	 * log(rate) / maxZoom, so 1 maps to 0 and rate^maxZoom maps to 1. Example with rate 2 and
	 * maxZoom 3: zoom 4 gives 2 / 3, about 0.67.
	 */
	private void setZoomScale(double zoomScale) {
		this.zoomScale = zoomScale;
		double listenerZoomScale = Math.log(zoomScale)
				/ Math.log(ConfigureUtils.zoomScaleRate) / maxZoom;
		if (null != imageStateListener) {
			imageStateListener.zoomScalseChanged(listenerZoomScale);
		}
		invalidate();
		
	}
	/**
	 * Same normalised level as reported in setZoomScale, computed on demand without notifying the
	 * listener or redrawing.
	 */
	public  double getCurZoomScale(){
		double listenerZoomScale = Math.log(zoomScale)
				/ Math.log(ConfigureUtils.zoomScaleRate) / maxZoom;
		return listenerZoomScale;
	}

	public String getCameraID() {
		return cameraID;
	}

	private void setCameraID(String cameraID) {
		this.cameraID = cameraID;

	}

	/**
	 * Both constructors run initView, so touch handling, the marker manager, the image holder and
	 * the animation thread exist before any locating call.
	 */
	public TrueVisionOffline(Context context) {
		super(context);
		initView();
	}

	public TrueVisionOffline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The view is both its own touch listener and the GestureDetector's listener; because it also
	 * implements OnDoubleTapListener, the detector delivers double-tap and confirmed single-tap
	 * callbacks too. Long-clickable lets it receive the full touch sequence. The marker manager,
	 * image holder and animation thread all get a reference back to this view.
	 */
	private void initView() {
		setBackgroundColor(Color.WHITE);
		setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		markerListManage = new OffLDMarkerManager(this);
		currentStation = new StationInfoEx();
		offLineImage = new OffLineImage(this);
		translateAniThread = new TranslateAniThread1(this);
	}

	/**
	 * Recentres the image by zeroing both pan offsets, with log lines around the work; zoom and
	 * loaded images are left as they are.
	 */
	public void ldTVInit(String pathString) throws TrueMapException {
		LogHelper.writeLog("ldTVInitBegin");
		setOffsetX(0.0f);
		setOffsetY(0.0f);
		LogHelper.writeLog("ldTVInitEnd");
	}

	public void setOnTouchViewClick(ImageTouchListener touchListener) {
		this.imageTouchListener = touchListener;
	}

	public void setStateChangeClick(ImageStateListener imageStateListener) {
		this.imageStateListener = imageStateListener;
	}

	/**
	 * Marks that the image must be re-clamped against the new size on the next draw, since the
	 * limits depend on getWidth and getHeight.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		zoomInRect = true;
		invalidate();
	}

	public void clear() {
		// The animation thread is cancelled before the bitmaps are released so it no longer draws
		// them.
		if (null != translateAniThread && translateAniThread.isAlive()) {
			translateAniThread.isCancel = true;
			translateAniThread = null;
		}
		// Releases both the stored camera bitmaps and the ones chosen for display; dispatchDraw
		// then falls back to the placeholder image.
		offLineImage.clearAllBm();
		offLineImage.clearShowBmp();
	}

	/**
	 * Reassigns the displayed bitmaps from the left, middle and right bitmaps already loaded,
	 * keyed on the current cameraID, without reading new images. The chosen camera's bitmap
	 * becomes current and its neighbours go to the side slots; an edge camera gets null on its
	 * outer side. Any failure during lookup or slicing becomes throwStringAnlayErr, and the
	 * listener is told whether a current bitmap exists; unlike getAllBm, no exception is raised
	 * when it is null.
	 */
	private void getCurrentBm() throws TrueMapException {
		if (getImageType() == ImageTypeEnum.oneDMI_Type) {
			try {
				// 获取照相机id
				String allCameraID = LDViewManager.getCameraInfoByStationID(
						currentStation.getStationId()).getImageNos();
				// The first three characters of the camera string are the left, middle and right
				// camera IDs, e.g. "123" gives "1", "2", "3"; a shorter string makes substring
				// throw, which the catch below turns into throwStringAnlayErr.
				leftCameraId = allCameraID.substring(0, 1);
				middleCameraId = allCameraID.substring(1, 2);
				rightCameraId = allCameraID.substring(2, 3);
				// When cameraID matches none of the three IDs, the display slots keep whatever
				// they held before.
				if (getCameraID().equals(leftCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getLeftBm());
					offLineImage.setRightShowBm(offLineImage.getMiddleBm());
					offLineImage.setLeftShowBm(null);
				} else if (getCameraID().equals(middleCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getLeftBm());
				} else if (getCameraID().equals(rightCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(null);
				}
			} catch (Exception ex) {
				TrueMapException.throwStringAnlayErr();
			}
		}
		if (offLineImage.getCurrentShowBm() == null) {
            if (imageStateListener != null){
                imageStateListener.imageGetOver(false, getImageID());

            }
		} else if (offLineImage.getCurrentShowBm() != null) {
			if (imageStateListener != null)
                imageStateListener.imageGetOver(true, getImageID());
		}
	}

	/**
	 * Also stores the three IDs in the fields that getCameraID is compared against in getCurrentBm
	 * and getCurrentYaw. There is no catch here, so a camera string shorter than three characters
	 * throws StringIndexOutOfBoundsException to the caller.
	 */
	String[] getAllCameraID(String StationID) throws TrueMapException{
		String allCameraID = LDViewManager.getCameraInfoByStationID(StationID).getImageNos();
		leftCameraId = allCameraID.substring(0, 1);
		middleCameraId = allCameraID.substring(1, 2);
		rightCameraId = allCameraID.substring(2, 3);
		String[] allCameraIDs = {leftCameraId,middleCameraId,rightCameraId};
		return allCameraIDs;
	}
	/**
	 * Loads the station's images for the current image type and picks what is shown. For
	 * three-camera stations all three bitmaps are read through searchImagebyid, and then the
	 * camera of imageID decides which one is current and which sit left and right. The local
	 * camera-ID variables shadow the fields, so those fields are not updated here. For panoramas
	 * only imageID's bitmap is read. The listener then hears success or failure, and the current
	 * bitmap's pixel size is stored in a ConfigureUtils static.
	 */
	private void getAllBm(String imageID) throws TrueMapException {
		if (getImageType() == ImageTypeEnum.oneDMI_Type) {
			try {
				// 获取照相机id
				String allCameraID = LDViewManager.getCameraInfoByStationID(
						currentStation.getStationId()).getImageNos();
				String leftCameraId = allCameraID.substring(0, 1);
				String middleCameraId = allCameraID.substring(1, 2);
				String rightCameraId = allCameraID.substring(2, 3);
				String leftImageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), leftCameraId);
				String middleImageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), middleCameraId);
				String rightImageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), rightCameraId);
				if (middleImageID != null) {
					offLineImage.setMiddleBm(LDViewManager.searchImagebyid(middleImageID, dataSource));
				} else {
					offLineImage.setMiddleBm(null);
				}
				if (leftImageID != null) {
					offLineImage.setLeftBm(LDViewManager.searchImagebyid(leftImageID, dataSource));
				} else {
					offLineImage.setLeftBm(null);
				}
				if (rightImageID != null) {
					offLineImage.setRightBm(LDViewManager.searchImagebyid(rightImageID, dataSource));
				} else {
					offLineImage.setRightBm(null);
				}
				// getCameraIDByImageID is looked up again in each condition; a null result makes
				// equals throw, and the catch turns that into throwStringAnlayErr.
				if (LDViewManager.getCameraIDByImageID(imageID).equals(
						leftCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getLeftBm());
					offLineImage.setRightShowBm(offLineImage.getMiddleBm());
					offLineImage.setLeftShowBm(null);
				} else if (LDViewManager.getCameraIDByImageID(imageID).equals(
						middleCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getLeftBm());
				} else if (LDViewManager.getCameraIDByImageID(imageID).equals(
						rightCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(null);
				}
			} catch (Exception ex) {
				TrueMapException.throwStringAnlayErr();
			}
		} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
			// Panoramas have no neighbours, so only the current slot is set and the side slots
			// keep their previous values.
			offLineImage.setCurrentShowBm(LDViewManager.searchImagebyid(
					imageID, dataSource));

		}
		// The listener is told about the failure before throwNotFindImage runs, so it sees the
		// outcome even though the method then throws.
		if (offLineImage.getCurrentShowBm() == null) {
            if (imageStateListener != null)
                imageStateListener.imageGetOver(false, getImageID());
			TrueMapException.throwNotFindImage();
		} else if (offLineImage.getCurrentShowBm() != null) {
			if (imageStateListener != null)
                imageStateListener.imageGetOver(true, getImageID());
		}
		// The size goes to offileimage for three-camera images and to imagePixCompara for
		// panoramas, so each type keeps its own last-loaded dimensions.
		if(imageType == ImageTypeEnum.oneDMI_Type){
			ConfigureUtils.offileimage = new ImagePixSize(offLineImage.getCurrentShowBm().getWidth(),offLineImage.getCurrentShowBm().getHeight());
		}else{
			if(imageType == ImageTypeEnum.splitJointDMI_Type){
				ConfigureUtils.imagePixCompara = new ImagePixSize(offLineImage.getCurrentShowBm().getWidth(),offLineImage.getCurrentShowBm().getHeight());
			}
			
		}
	}

	/**
	 * 在给定的图片数据的情况下，根据imageID获取站点的图片
	 * @param imageID
	 * @param path 本地数据包的目录
	 * @throws TrueMapException
	 */
	private void getAllBm(String imageID,String path) throws TrueMapException {
		// Same selection logic as getAllBm(String), but the three camera images are decoded from
		// JPEG files named after their image IDs in the given directory, e.g. directory "data" and
		// ID "42" give "data/42.jpg". BitmapFactory.decodeFile returns null for a missing or
		// undecodable file, which leaves that slot empty. The panorama branch still reads through
		// searchImagebyid and ignores path.
		if (getImageType() == ImageTypeEnum.oneDMI_Type) {
			try {
				// 获取照相机id
				String allCameraID = LDViewManager.getCameraInfoByStationID(
						currentStation.getStationId()).getImageNos();
				String leftCameraId = allCameraID.substring(0, 1);
				String middleCameraId = allCameraID.substring(1, 2);
				String rightCameraId = allCameraID.substring(2, 3);
				String leftImageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), leftCameraId);
				String middleImageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), middleCameraId);
				String rightImageID = LDViewManager.getImageIDByStationID(
						currentStation.getStationId(), rightCameraId);
				if (middleImageID != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(path + "/" + middleImageID + ".jpg");
					offLineImage.setMiddleBm(bitmap);
				} else {
					offLineImage.setMiddleBm(null);
				}
				if (leftImageID != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(path + "/" + leftImageID + ".jpg");
					offLineImage.setLeftBm(bitmap);
				} else {
					offLineImage.setLeftBm(null);
				}
				if (rightImageID != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(path + "/" + rightImageID + ".jpg");
					offLineImage.setRightBm(bitmap);
				} else {
					offLineImage.setRightBm(null);
				}
				if (LDViewManager.getCameraIDByImageID(imageID).equals(
						leftCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getLeftBm());
					offLineImage.setRightShowBm(offLineImage.getMiddleBm());
					offLineImage.setLeftShowBm(null);
				} else if (LDViewManager.getCameraIDByImageID(imageID).equals(
						middleCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getLeftBm());
				} else if (LDViewManager.getCameraIDByImageID(imageID).equals(
						rightCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(null);
				}
			} catch (Exception ex) {
				TrueMapException.throwStringAnlayErr();
			}
		} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
			offLineImage.setCurrentShowBm(LDViewManager.searchImagebyid(
					imageID, dataSource));

		}
		if (offLineImage.getCurrentShowBm() == null) {
            if (imageStateListener != null)
                imageStateListener.imageGetOver(false, getImageID());
			TrueMapException.throwNotFindImage();
		} else if (offLineImage.getCurrentShowBm() != null) {
			if (imageStateListener != null)
                imageStateListener.imageGetOver(true, getImageID());
		}
		if(imageType == ImageTypeEnum.oneDMI_Type){
			ConfigureUtils.offileimage = new ImagePixSize(offLineImage.getCurrentShowBm().getWidth(),offLineImage.getCurrentShowBm().getHeight());
		}else{
			if(imageType == ImageTypeEnum.splitJointDMI_Type){
				ConfigureUtils.imagePixCompara = new ImagePixSize(offLineImage.getCurrentShowBm().getWidth(),offLineImage.getCurrentShowBm().getHeight());
			}
			
		}
	}

	/**
	 * Finds the station nearest to lon/lat within dis and shows the requested camera. For
	 * three-camera stations the loop looks for cameraID in the station's camera string; if it runs
	 * off the end of a three-character string (i ends at 3), the middle camera is used instead.
	 * Example: string "123" with cameraID "5" falls back to "2", while "3" stops the loop at 2 and
	 * is kept. For panoramas the argument is replaced by splitJoint_cameraID.
	 */
	public void locImgByLonlat(double lon, double lat, double dis, String cameraID)
			throws TrueMapException {
		// Markers belong to the previous image, so they are cleared before the station changes.
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByLonLat(lon, lat, dis,
				dateTypeInDB, dataSource);
		String stationId = currentStation.getStationId();
		if (stationId != null) {
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				// Run for its side effect of storing the left, middle and right camera IDs in the
				// fields.
				getAllCameraID(stationId);
				VidImageNos vidImageNos = LDViewManager.getCameraInfoByStationID(stationId);
				String nos = vidImageNos.getImageNos();
				
				int i=0;
				 for(i=0;i<vidImageNos.getImageNos().length();i++){
					char nos_c = nos.charAt(i);
					String curCameraID=String.valueOf(nos_c);
					if(curCameraID.equals(cameraID)){
						break;
					}
				}
				// The check tests for 3, so a camera string of any other length whose IDs don't
				// match keeps the requested cameraID unchanged.
				if(i==3){
					cameraID = String.valueOf(nos.charAt(1));
				}
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				cameraID = splitJoint_cameraID;
			}
			String imageID = LDViewManager.getImageIDByStationID(
					currentStation.getStationId(), cameraID);
			if (imageStateListener != null){
                imageStateListener.imageIDChanged(imageID);
            }
			// cameraID is set before getAllBm because getAllBm reports getImageID, which is
			// derived from the station and this camera.
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			// Clearing the current bitmap makes dispatchDraw show the placeholder instead of the
			// last station's image.
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		// Reached only when nothing above threw, so a failed lookup leaves the redraw to the next
		// invalidate.
		initAfterSomeVal();
	}

	/**
	 * Like the variant that takes a camera, but for three-camera stations it always shows the
	 * middle camera, the second character of the station's camera string.
	 */
	public void locImgByLonlat(double lon, double lat, double dis)
			throws TrueMapException {
		initBeforeSomeVal();

		currentStation = LDViewManager.getStationInfoExByLonLat(lon, lat, dis,
				dateTypeInDB, dataSource);
		String stationId = currentStation.getStationId();
		if (stationId != null) {
			String cameraID = "";
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				getAllCameraID(stationId);
				VidImageNos vidImageNos = LDViewManager
						.getCameraInfoByStationID(stationId);
				cameraID = String.valueOf(vidImageNos.getImageNos().charAt(1));
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				cameraID = splitJoint_cameraID;
			}
			String imageID = LDViewManager.getImageIDByStationID(
					currentStation.getStationId(), cameraID);
			if (imageStateListener != null){
                imageStateListener.imageIDChanged(imageID);
            }
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	/**
	 * The heading is passed to the station search so it can take direction into account; camera
	 * choice matches the three-argument variant.
	 */
	public void locImgByLonlat(double lon, double lat, double dis, double heading)
			throws TrueMapException {
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByLonLat(lon, lat, dis,
				heading, dateTypeInDB, dataSource);
		String stationId = currentStation.getStationId();
		if (stationId != null) {
			String cameraID = "";
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				getAllCameraID(stationId);
				VidImageNos vidImageNos = LDViewManager
						.getCameraInfoByStationID(stationId);
				cameraID = String.valueOf(vidImageNos.getImageNos().charAt(1));
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				cameraID = splitJoint_cameraID;
			}
			String imageID = LDViewManager.getImageIDByStationID(
					currentStation.getStationId(), cameraID);
			if (imageStateListener != null){
                imageStateListener.imageIDChanged(imageID);
            }
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	/**
	 * Uses the caller's cameraID as given, without checking it against the station's cameras or
	 * the image type, and does not refresh the left, middle and right ID fields.
	 */
	public void locImgByLonlat(double lon, double lat, double dis,
                               String cameraID, double heading) throws TrueMapException {
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByLonLat(lon, lat, dis,
				heading, dateTypeInDB, dataSource);
		if (currentStation.getStationId() != null) {
			String imageID = LDViewManager.getImageIDByStationID(
					currentStation.getStationId(), cameraID);
			if (imageStateListener != null){
                imageStateListener.imageIDChanged(imageID);
            }
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	
	/**
	 * Derives station and camera from the image ID. A camera equal to splitJoint_cameraID switches
	 * to panorama mode, anything else to three-camera mode. setImageType is called with changed
	 * false, so it only resets offsets and notifies the listener; loading happens in getAllBm
	 * below. currentStation is assigned first because setImageType reads it when switching to
	 * three-camera mode.
	 */
	public void locImgByImgID(String imageID) throws TrueMapException {

		initBeforeSomeVal();
		String stationId = LDViewManager.getStationIDByImageID(imageID);
		currentStation = LDViewManager.getStationInfoExByStationId(stationId,
				dataSource);
		String curCameraID = LDViewManager.getCameraIDByImageID(imageID);
		if (curCameraID.equals(splitJoint_cameraID)) {
			setCameraID(curCameraID);
			setImageType(ImageTypeEnum.splitJointDMI_Type,false);
		} else {
			setCameraID(curCameraID);
			setImageType(ImageTypeEnum.oneDMI_Type,false);
		}
		if (currentStation.getStationId() != null) {
			if (imageStateListener != null){
                imageStateListener.imageIDChanged(imageID);
            }
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}
	/**
	 * 在给定的图片数据的情况下，根据imageID获取站点的图片
	 * @param imageID
	 * @param path 本地数据包的目录
	 * @throws TrueMapException
	 */
	public void locImgByImgID(String imageID,String path) throws TrueMapException {

		// Same flow as locImgByImgID(String), but three-camera images are decoded from JPEG files
		// under path instead of being looked up.
		initBeforeSomeVal();
		String stationId = LDViewManager.getStationIDByImageID(imageID);
		currentStation = LDViewManager.getStationInfoExByStationId(stationId,
				dataSource);
		String curCameraID = LDViewManager.getCameraIDByImageID(imageID);
		if (curCameraID.equals(splitJoint_cameraID)) {
			setCameraID(curCameraID);
			setImageType(ImageTypeEnum.splitJointDMI_Type,false);
		} else {
			setCameraID(curCameraID);
			setImageType(ImageTypeEnum.oneDMI_Type,false);
		}
		if (currentStation.getStationId() != null) {
			if (imageStateListener != null){
                imageStateListener.imageIDChanged(imageID);
            }
			getAllBm(imageID,path);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}
	
	/**
	 * Takes the station's coordinates and relocates through the coordinate search with a 0.005
	 * radius and the default middle camera; the marker layer is cleared again inside that call.
	 */
	public void locImgBystationID(String stationID) throws TrueMapException {
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByStationId(stationID,
				dataSource);
		locImgByLonlat(currentStation.getLon(), currentStation.getLat(), 0.005);
	}
	


	/*
	 * 向前一站点
	 */
	public void findPreImage() throws TrueMapException {
		// Steps to the station linked as previous, keeping the current camera ID. If the link
		// exists but the lookup returns null, currentStation is put back so the view stays on the
		// old station before throwing.
		initBeforeSomeVal();
			StationInfoEx stationTmp = currentStation;
			if (null != currentStation) {
				String stationId = currentStation.getStationIdPre();
				if (stationId != null) {
					currentStation = LDViewManager.getStationInfoExByStationId(
							stationId, dataSource);
					if (currentStation != null) {
						// The placeholder "1" is always overwritten by the lookup in the branch
						// below.
						String imageID = "1";
						if(imageType == ImageTypeEnum.splitJointDMI_Type){
							imageID = LDViewManager.getImageIDByStationID(
									currentStation.getStationId(), getCameraID());
						}else{
							imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
						}
						
						if (null != imageStateListener) {
							imageStateListener.imageIDChanged(imageID);
						}
						getAllBm(imageID);
					} else {
						currentStation = stationTmp;
						TrueMapException.throwNotFindStation();
					}
				} else if (stationId == null) {
					TrueMapException.throwNotFindStation();
				}
			} else {
				TrueMapException.throwNotFindStation();
			}
			initAfterSomeVal();
	}

	/**
	 * 向后一站点
	 * @throws TrueMapException
	 */
	public void findNextImage() throws TrueMapException {
			// Mirror of findPreImage using the next-station link; a null lookup again restores the
			// previous currentStation before throwing.
			initBeforeSomeVal();
			StationInfoEx stationTmp = currentStation;
			if (null != currentStation) {
				String stationId = currentStation.getStationIdNext();
				if (stationId != null) {
					currentStation = LDViewManager.getStationInfoExByStationId(
							stationId, dataSource);
					if (currentStation != null) {
						String imageID = "1";
						if(imageType == ImageTypeEnum.splitJointDMI_Type){
							imageID = LDViewManager.getImageIDByStationID(
									currentStation.getStationId(), getCameraID());
						}else{
							imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
						}
						
						if (null != imageStateListener) {
							imageStateListener.imageIDChanged(imageID);
						}
						getAllBm(imageID);
					} else {
						currentStation = stationTmp;
						TrueMapException.throwNotFindStation();
					}
				} else if (stationId == null) {
					TrueMapException.throwNotFindStation();
				}
			} else {
				TrueMapException.throwNotFindStation();
			}
			initAfterSomeVal();
	}

	/*
	 * 图片数据形式 照片    全景照片
	 */
	public void setImageType(String type,boolean changed) throws TrueMapException {
		// Accepts only the two known type constants; anything else raises throwImageTypeErr. On a
		// real change it recentres the offsets, notifies the listener and picks the default
		// camera: the middle one for three-camera stations, splitJoint_cameraID for panoramas.
		// Only when changed is true does it also load that camera's image at the current station;
		// with changed false the caller loads. Setting the same type again does nothing but
		// redraw.
		if (type.equals(ImageTypeEnum.oneDMI_Type)
				|| type.equals(ImageTypeEnum.splitJointDMI_Type)) {
			boolean typeIsChanged = false;
			if (!imageType.equals(type)) {
				typeIsChanged = true;
			}
			// Assigns the argument itself, so later == comparisons against the constants hold only
			// when callers pass the ImageTypeEnum constants.
			imageType = type;
			if (typeIsChanged) {
				setOffsetX(0.0f);
				setOffsetY(0.0f);
				if (null != imageStateListener) {
					imageStateListener.imageTypeChanged(type);
				}
				String curcameraID = "";
				if (imageType == ImageTypeEnum.oneDMI_Type) {
					String stationId = getCurrentStation().getStationId();
					VidImageNos vidImageNos = LDViewManager
							.getCameraInfoByStationID(stationId);
					curcameraID = String.valueOf(vidImageNos
							.getImageNos().charAt(1));
				} else if (imageType == ImageTypeEnum.splitJointDMI_Type){
					curcameraID = splitJoint_cameraID;
				}
				if (changed) {
					if(currentStation !=null){
						String stationId = currentStation.getStationId();
						String imageID = LDViewManager.getImageIDByStationID(stationId, curcameraID);
						setCameraID(curcameraID);
						if (null != imageStateListener){
			                imageStateListener.imageIDChanged(imageID);
			            }
						getAllBm(imageID);
					}else {
						TrueMapException.throwNotFindStation();
					}
					
				}
			}
		} else {
			TrueMapException.throwImageTypeErr();
		}
		invalidate();
	}

	/*
	 * 掉头，切换到反方向的站点
	 */
	public void uTurn() throws TrueMapException {
			// Moves to the first station of the opposite-direction list, keeping the current
			// camera ID. An empty list restores the old station and throws; a station without an
			// ID throws throwNotFindImage instead.
			initBeforeSomeVal();
			StationInfoEx stationTmp = currentStation;
			if (currentStation != null) {
				String stationId = currentStation.getStationId();
				if (stationId != null) {
					ArrayList<StationInfoEx> uTurnList = LDViewManager
							.getStationOppositeDirection(stationId, dataSource);
					int uTurnLength = uTurnList.size();
					if (uTurnLength != 0) {
						StationInfoEx stationInfo = uTurnList.get(0);
						// A null first entry changes nothing and throws nothing, so the method
						// just redraws the current station.
						if (stationInfo != null) {
							currentStation = stationInfo;
							String imageID = LDViewManager
									.getImageIDByStationID(currentStation
											.getStationId(), getCameraID());
							if (null != imageStateListener){
                                imageStateListener.imageIDChanged(imageID);
                            }
							getAllBm(imageID);
						}
					} else {
						currentStation = stationTmp;
						TrueMapException.throwNotFindStation();
					}
				} else {
					TrueMapException.throwNotFindImage();

				}
			} else {
				currentStation = stationTmp;
				TrueMapException.throwNotFindStation();
			}
			initAfterSomeVal();
	}

	/*
	 * 跳转到相隔number步的相邻站点
	 */
	public void step(int number) throws TrueMapException {
		// Jumps to the neighbour number steps away as resolved by getStationNeighbor, keeping the
		// camera ID. A null result restores the previous station before throwing.
		initBeforeSomeVal();
			if (null != currentStation) {
				StationInfoEx stationTmp = currentStation;
				String stationId = currentStation.getStationId();
				currentStation = LDViewManager.getStationNeighbor(stationId,
						number, dataSource);
				if (currentStation != null) {
					String imageID = LDViewManager.getImageIDByStationID(
							currentStation.getStationId(), getCameraID());
					if (null != imageStateListener){
                        imageStateListener.imageIDChanged(imageID);
                    }
					getAllBm(imageID);
				} else {
					currentStation = stationTmp;
					TrueMapException.throwNotFindStation();
				}
			} else {
				TrueMapException.throwNotFindStation();
			}
			initAfterSomeVal();
	}

	/*
	 * 切换到当前站点右侧相机的图像
	 */
	public void rightImage() throws TrueMapException {
		// Switches to the camera to the right of the current one within the same station. Because
		// getCurrentBm only reshuffles the bitmaps already loaded, no image is read. The yaw sent
		// to the listener is the station yaw plus the view yaw, e.g. 45 more when the right edge
		// camera is now shown. Without a right camera, the current image ID is re-reported before
		// throwNothisCameraID.
		initBeforeSomeVal();
			if (null != currentStation) {
				String tempcameraID = getCameraID();
				tempcameraID = LDViewManager.getRightCameraID(currentStation
						.getStationId(), tempcameraID);
				if (null != tempcameraID) {
					String imageID = LDViewManager.getImageIDByStationID(
							currentStation.getStationId(), tempcameraID);
					setCameraID(tempcameraID);
					if (null != imageStateListener){
                        imageStateListener.imageIDChanged(imageID);
                    }
					getCurrentBm();
                    if (imageStateListener != null){
                        double curYaw = getCurrentStation().getYaw() + getCurrentYaw();
                        imageStateListener.yawChanged(curYaw);
                    }
				} else {
					String imageID = LDViewManager.getImageIDByStationID(
							currentStation.getStationId(), getCameraID());
                    if (imageStateListener != null){
                        imageStateListener.imageIDChanged(imageID);
                    }
					TrueMapException.throwNothisCameraID();
				}
			} else {
				TrueMapException.throwNotFindStation();
			}
			initAfterSomeVal();
	}

	/**
	 * Mirror of rightImage: switches to the left camera, reshuffles the loaded bitmaps and reports
	 * the new yaw, or re-reports the current image and throws when there is none.
	 */
	public void leftImage() throws TrueMapException {
		initBeforeSomeVal();
			if (null != currentStation) {
				String tempcameraID = getCameraID();
				tempcameraID = LDViewManager.getLeftCameraID(currentStation
						.getStationId(), tempcameraID);
				if (null != tempcameraID) {
					String imageID = LDViewManager.getImageIDByStationID(
							currentStation.getStationId(), tempcameraID);
					setCameraID(tempcameraID);
                    if (null != imageStateListener){
                        imageStateListener.imageIDChanged(imageID);
                    }
					getCurrentBm();
                    if (imageStateListener != null){
                        double curYaw = getCurrentStation().getYaw() + getCurrentYaw();
                        imageStateListener.yawChanged(curYaw);
                    }
				} else {
					String imageID = LDViewManager.getImageIDByStationID(
							currentStation.getStationId(), getCameraID());
                    if (imageStateListener != null){
                        imageStateListener.imageIDChanged(imageID);
                    }
					TrueMapException.throwNothisCameraID();
				}
			} else {
				TrueMapException.throwNotFindStation();
			}
			initAfterSomeVal();
	}

	/**
	 * Paired with initBeforeSomeVal around each locating method: markers cleared first, redraw
	 * requested last.
	 */
	private void initAfterSomeVal(){
		invalidate();
	}

	private void initBeforeSomeVal() throws TrueMapException{
		// 清空上一次标注层
		markerListManage.clearMarkerInfo();
	}

	/*
	 * 添加标注
	 */
	public void addMarker(String id, String text, String imageID,
                          double imageXScale, double imageYScale, String symbolGuid)
			throws TrueMapException {
		// Each addMarker variant delegates storage to the marker manager and then redraws so the
		// marker appears at once.
		markerListManage.add(id, text, imageID, imageXScale,
                imageYScale, symbolGuid);
		invalidate();
	}

	public void addMarker(String id, String text, String imageID,
                          double imageXScale, double imageYScale, Bitmap markerBm)
			throws TrueMapException {
		markerListManage.add(id, text, imageID, imageXScale,
                imageYScale, markerBm);
		invalidate();
	}

	public void addMarkerBySymbolName(String id, String text, String imageID,
                                      double imageXScale, double imageYScale,
                                      String symbolName, String Pngpath) throws TrueMapException {
		markerListManage.addBySymbolName(id, text,
				imageID, imageXScale, imageYScale, symbolName, Pngpath);
		invalidate();
	}


	/*
	 * 删除指定id的标注
	 */
    public void deleteMarker(String id) throws TrueMapException{
		// Uses postInvalidate, which may be called off the UI thread, unlike the invalidate used
		// by the other marker methods.
		markerListManage.delete(id);
		postInvalidate();
	}

	/*
	 * 高亮指定的标注
	 */
    public void lightMarker(String guid) throws TrueMapException {
        // No redraw is requested here; the highlight becomes visible on the next draw.
        markerListManage.lightMarker(guid);
	}
	
	public void cleanMarkerbyDestroy() throws TrueMapException{
		// Clears markers through the manager's destroy path and requests no redraw.
		markerListManage.clearMarkerInfobyDestroy();
	}

	public void cleanMarker() throws TrueMapException{
		markerListManage.clearMarkerInfo();
		invalidate();
	}

	/**
	 * Subtracts the distances from the offsets; onScroll passes them negated, so a finger moving
	 * 10 px left raises offsetX by 10. Vertical limits are enforced immediately, while horizontal
	 * limits wait for release in setImageXInView. Ignored while beginDraw is false, i.e. during a
	 * snap animation.
	 */
	private void translationImage(double distancex, double distancey) {
		if (beginDraw) {
			setOffsetX((getOffsetX() - distancex));
			setOffsetY(getOffsetY() - distancey);
			setImageYInView();
			offLineImage.drawOffLineImage();
		}
	}

	/**
	 * Clamps offsetY to plus or minus half of the vertical overflow. In portrait the overflow is
	 * zoomScale*height minus height, e.g. height 800 at zoom 2 gives limits of ±400, so 500
	 * becomes 400. In landscape it uses the bitmap height scaled to the view width, e.g. width
	 * 1200, bitmap 2400x1600 gives 800 against a view height of 700, so ±50. interval is 0, so no
	 * margin is added.
	 */
	private void setImageYInView() {
		boolean ychanged =  false;
		double tempOffsetY = 0;
		int interval = 0;
		if(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,getImageType())){//竖屏
			if(getOffsetY()>(getZoomScale()*getHeight()-getHeight())/2+interval){
				ychanged =  true;
				tempOffsetY = (getZoomScale()*getHeight()-getHeight())/2+interval;
			}else if(getOffsetY()<(getZoomScale()*getHeight()-getHeight())/2*-1){
				ychanged =  true;
				tempOffsetY = (getZoomScale()*getHeight()-getHeight())/2*-1-interval;
			}
		}else if(!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,getImageType())){//横屏
			Bitmap bm = offLineImage.getCurrentShowBm();
			// Dereferences the current bitmap, so this branch needs an image to be loaded.
			double yScale = getWidth()/(double)bm.getWidth();

			if (getOffsetY() > (yScale*bm.getHeight() - getHeight())/2) {
				ychanged =  true;
				tempOffsetY = (yScale*bm.getHeight() - getHeight())/2+interval ;
			} else if (getOffsetY() < (yScale*bm.getHeight() - getHeight())/2*-1) {
				ychanged =  true;
				tempOffsetY = (yScale*bm.getHeight() - getHeight())/2*-1-interval;
			}
		}
		if(ychanged){
			setOffsetY(tempOffsetY);
		}
	}

	/**
	 * Decides on release where the horizontal offset should settle. With L equal to half of scaled
	 * bitmap width minus view width, three-camera mode snaps offsets just past ±L (within
	 * imageinterval) back to ±L. Further left it goes to the left camera if one exists, further
	 * right to the right camera, otherwise back to the edge. Example: scale 1, bitmap 1000, view
	 * 800 gives L 100; with an interval of 50, 120 snaps to 100 and -200 moves left. Panoramas
	 * just clamp to ±L.
	 */
	private void setImageXInView() throws TrueMapException {
		double tempOffsetX = 0;
		if(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,getImageType())){//竖屏
			if(getImageType() ==ImageTypeEnum.oneDMI_Type ){
				if (getOffsetX() > (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth()
						- getWidth())/2 && getOffsetX() < (offLineImage.getScale()
								* offLineImage.getCurrentShowBm().getWidth()
								- getWidth())/2+ConfigureUtils.imageinterval) {
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth())/2;
				} else if (getOffsetX() < (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth()
						- getWidth())/2*-1 && getOffsetX() > (offLineImage.getScale()
								* offLineImage.getCurrentShowBm().getWidth()
								- getWidth())/2*-1-ConfigureUtils.imageinterval) {
					xchanged = 1;
					tempOffsetX = (offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth())/2*-1;
				} else if (getOffsetX() <-1*((offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2+ConfigureUtils.imageinterval)) {//左方图片
					String cameraID = LDViewManager.getLeftCameraID(currentStation
							.getStationId(), getCameraID());
					if(cameraID !=null){
						xchanged = 3;
						tempOffsetX = (offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2;
						mCurShowMode = LDViewManager.getDMIPosByCameraID(currentStation
							.getStationId(), cameraID);
					}else {
						xchanged = 1;
						tempOffsetX = (offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2*-1;
					}
					
				} else if (getOffsetX() >(offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2+ConfigureUtils.imageinterval 
						&& getOffsetX()<(offLineImage.getScale()
								* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2+ConfigureUtils.imageinterval 
								+ (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth())) {//右方图片
					String cameraID = LDViewManager.getRightCameraID(currentStation
							.getStationId(), getCameraID());
					if(cameraID !=null){
						xchanged = 4;
						tempOffsetX = (offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2*-1;
						mCurShowMode = LDViewManager.getDMIPosByCameraID(currentStation
								.getStationId(), cameraID);
					}else{
						xchanged = 2;
						tempOffsetX = (offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2;
					}
					
				}
			}else if(getImageType() ==ImageTypeEnum.splitJointDMI_Type){
				if (getOffsetX() > (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2) {
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth()) / 2;
				} else if (getOffsetX() < (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth()
						- getWidth())/2*-1) {
					xchanged = 1;
					tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth())/2*-1);
				}
			}
		}else if(!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,getImageType())){//横屏
			if(getImageType() ==ImageTypeEnum.oneDMI_Type){
				if (getOffsetX() > (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2  
						&& getOffsetX() < (offLineImage.getScale()
								* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2+ConfigureUtils.imageinterval){
					xchanged = 2;
					tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth())/2);
					
				} else if (getOffsetX() <(offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth()	- getWidth())/2*-1 
						&& getOffsetX() >(offLineImage.getScale()
								* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2*-1-ConfigureUtils.imageinterval) {
					xchanged = 1;
					 tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth())/2*-1);
				} else if (getOffsetX() < (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2*-1
						-ConfigureUtils.imageinterval) {//左方图片
					String cameraID = LDViewManager.getLeftCameraID(currentStation
							.getStationId(), getCameraID());
					if( cameraID != null){
						
						xchanged = 3;
						tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2);
						mCurShowMode = LDViewManager.getDMIPosByCameraID(currentStation
							.getStationId(), cameraID);
					}else {
						xchanged = 1;
						tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2*-1);
					}
					
				} else if (getOffsetX() > (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2
						+ConfigureUtils.imageinterval) {//右方图片
					String cameraID = LDViewManager.getRightCameraID(currentStation
							.getStationId(), getCameraID());
					if(cameraID !=null){
						mCurShowMode = LDViewManager.getDMIPosByCameraID(currentStation
								.getStationId(), cameraID);
						xchanged = 4;
						tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2*-1);
					}else{
						xchanged = 2;
						tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
								.getWidth() - getWidth())/2);
					}
					
				}
			}else if(getImageType() ==ImageTypeEnum.splitJointDMI_Type){
				if (getOffsetX() > (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2) {
					xchanged = 2;
					tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth())/2);
				} else if (getOffsetX() < (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth())/2*-1) {
					xchanged = 1;
					tempOffsetX = ((offLineImage.getScale() * offLineImage.getCurrentShowBm()
							.getWidth() - getWidth())/2*-1);
				}
			}
			
		}
		// Codes 1 and 2 pass 0 as the middle value; codes 3 and 4 pass view width plus
		// imageinterval plus overflow, which equals imageinterval plus one scaled image width, the
		// distance to the neighbouring image. Example: scale 1, bitmap 1000, interval 50 gives
		// 1050.
		if (xchanged == 1) {
			translateAni(getOffsetX(), 0, tempOffsetX, 1);
			xchanged = 0;
		} else if (xchanged == 2) {
			translateAni(getOffsetX(), 0, tempOffsetX, 2);
			xchanged = 0;
		}else if (xchanged == 3) {
			translateAni(getOffsetX(), getWidth()+ConfigureUtils.imageinterval+
					(offLineImage.getScale() * offLineImage.getCurrentShowBm().getWidth()-getWidth()), tempOffsetX, 3);
			xchanged = 0;
		}else if (xchanged == 4) {
			translateAni(getOffsetX(), getWidth()+ConfigureUtils.imageinterval+
					(offLineImage.getScale() * offLineImage.getCurrentShowBm().getWidth()-getWidth()), tempOffsetX, 4);
			xchanged = 0;
		}
	}

	/**
	 * A Java Thread can be started only once, so the running animation is flagged cancelled and
	 * replaced by a new thread. beginDraw is set false before start so panning and re-clamping are
	 * ignored while it runs; this class sets it back only through the public setBeginDraw.
	 */
	private void translateAni(double begin, double temp, double end, int tag) {
		translateAniThread.isCancel = true;
		translateAniThread = new TranslateAniThread1(this);
		translateAniThread.isCancel = false;
		translateAniThread.setTranslateAni(begin, temp, end, tag);
		setBeginDraw(false);
		translateAniThread.start();
	}

	/**
	 * X runs before Y, and only while no animation holds beginDraw false. Exceptions are printed
	 * rather than rethrown because callers are touch and draw handlers.
	 */
	private void setImageInView() {
		if (beginDraw) {
            try {
                setImageXInView();
                setImageYInView();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        }
	}


	// 由XY获取在原始图形中对应的XY值，形成内置类ImageTouchEvent
	private ImageTouchEvent getImageXYByXY(MotionEvent motionEvent) {
		// Maps a touch point to bitmap pixels: add half of the scaled overflow to recentre, add
		// the pan offset, subtract the view's left or top, then divide by the image scale. Example
		// in portrait: scale 2, bitmap width 1000, view 800, touch x 100, offset 0, left 0 gives
		// (100 + 600) / 2 = 350 and an imageXScale of 0.35. Needs a current bitmap, which every
		// caller checks first.
		double imageX, imageY, imageXScale, imageYScale;
		double showBmWidth = offLineImage.getCurrentShowBm().getWidth();
		double showBmHeight = offLineImage.getCurrentShowBm().getHeight();
		imageX = 0.0f;
		imageY = 0.0f;
		imageXScale = 0.0f;
		imageYScale = 0.0f;
		// Portrait takes the X overflow from the scaled bitmap and the Y overflow from the zoomed
		// view height; landscape swaps the two.
		if(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,getImageType())){//竖屏
			imageX = (motionEvent.getX()+(showBmWidth*offLineImage.getScale()-getWidth())/2+ 
					getOffsetX()-getLeft()) / offLineImage.getScale();
			imageY = (motionEvent.getY()+ (getHeight()*getZoomScale()-getHeight())/2 +
					getOffsetY()-getTop()) / offLineImage.getScale();

		}else  if(!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,getImageType())){//横屏
			imageY = (motionEvent.getY()+(showBmHeight*offLineImage.getScale()-getHeight())/2
					+getOffsetY()-getTop())/offLineImage.getScale();
			imageX = (motionEvent.getX()+(getWidth()*getZoomScale()-getWidth())/2
					+getOffsetX()-getLeft())/offLineImage.getScale();
		}

		imageXScale = imageX / showBmWidth;
		imageYScale = imageY / showBmHeight;
		ImageTouchEvent event = new ImageTouchEvent(motionEvent, imageX, imageY,
				imageXScale, imageYScale);
		return event;

	}

	/**
	 * Set when a second finger comes down.
	 */
	boolean isDoublePress =false;
	/**
	 * Finger distance from the previous pinch step, first set at the second finger's down event;
	 * each move compares against it.
	 */
	private float  mGap ;
	/**
	 * When false, two-finger events skip the pinch code but still go to the gesture detector.
	 */
	boolean  isMutiTouchEnable = true;

	public void setOnMutiTouchEnable(boolean isEnable) {
		this.isMutiTouchEnable = isEnable;
	}
	// ontouch事件
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		// 第一步 检测触控点的个数
		int pointCount= 1;
		// 检测手指的动作
		int action = 0;

		pointCount = motionEvent.getPointerCount();
		// getAction keeps the pointer index bits, so a second finger landing arrives as
		// ACTION_POINTER_2_DOWN rather than plain ACTION_POINTER_DOWN, while ACTION_MOVE carries
		// no index bits and matches directly.
		action = motionEvent.getAction();

		// Touches are ignored for panning and zooming while no image is shown, but still reach the
		// gesture detector below.
		if (null !=offLineImage.getCurrentShowBm()) {
			if (pointCount == 1) {
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						break;
					}
					// On release the image is snapped back into range. For panoramas the yaw
					// follows the horizontal pan, so the listener gets the new value; if the
					// station lookup throws, 0 is reported.
					case MotionEvent.ACTION_UP: {
						setImageInView();
                        if(getImageType().equals(ImageTypeEnum.splitJointDMI_Type)){
                            if(imageStateListener != null){
                            	double curYaw = 0;
								try {
									curYaw = getCurrentStation().getYaw() + getCurrentYaw();
								} catch (TrueMapException e) {
									e.printStackTrace();
								}
                            	imageStateListener.yawChanged(curYaw);
                            }
                        }
						break;
					}
					default:
						break;
				}
			} else if (pointCount == 2) {
				if(isMutiTouchEnable){
					float x0  = motionEvent.getX(0);
					float y0 =  motionEvent.getY(0);
					float x1  = motionEvent.getX(1);
					float y1 =  motionEvent.getY(1);
					// This gap is stored only on the pointer-down event; the move case measures
					// its own.
					float gap = getGap(x0, x1, y0, y1);
					switch (action) {
					case MotionEvent.ACTION_DOWN: {
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						
						float xx0  = motionEvent.getX(0);
						float yy0 =  motionEvent.getY(0);
						float xx1  = motionEvent.getX(1);
						float yy1 =  motionEvent.getY(1);
						float dgap = getGap(xx0, xx1, yy0, yy1);
						// The pinch ratio is measured against the finger gap of the last move,
						// first the one recorded at ACTION_POINTER_DOWN. The result is held
						// between 1 and zoomScaleRate^maxZoom, and offsets are only rescaled
						// when it stays inside that range.
						double newzoomScale = (getZoomScale()*dgap/mGap);
						if (newzoomScale>=Math.pow(ConfigureUtils.zoomScaleRate,maxZoom)) {
							setZoomScale(Math.pow(ConfigureUtils.zoomScaleRate,maxZoom));
						}else if(newzoomScale<1){
							setZoomScale(1);
						}else {
							setZoomScale(newzoomScale);
							// Scaling the offsets by the same ratio keeps the same image point
							// under the view centre. Example: zoom 2, last gap 100, new gap 120
							// gives zoom 2.4 and turns offsetX 50 into 60.
							setOffsetX((getOffsetX()* dgap/mGap));
							setOffsetY(getOffsetY()* dgap/mGap);
						}
						// Stored even when the zoom was clamped, so each move is measured against
						// the previous move, not against the start of the pinch.
						mGap = dgap;
						break;
					}
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_POINTER_2_DOWN:{
						mGap =gap;
						isDoublePress = true;
						break;
					}
					default:
						break;
					}
				}
			}
		}
		// Every event, single or multi-touch, is also fed to the gesture detector, whose result
		// becomes this listener's return value.
		return mGestureDetector.onTouchEvent(motionEvent);
	

	}
	
	/**
	 * Euclidean distance between the two fingers, e.g. (0,0) and (3,4) gives 5.
	 */
	private float getGap(float x0,float x1,float y0,float y1){
		float gap =(float) Math.pow((Math.pow(x0-x1, 2)+Math.pow(y0-y1, 2)),0.5);
		return gap;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		if (null != offLineImage.getCurrentShowBm()) {
			ImageTouchEvent event = getImageXYByXY(motionEvent);
			if (null != imageTouchListener){
                imageTouchListener.imageTouch(event);
            }
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only forwards both end points in bitmap coordinates plus velocity; panning itself comes
		// from onScroll.
		Log.v("Ldtv", "---------OffLine Image View OnFling In!");
		if (null != offLineImage.getCurrentShowBm()) {
			Log.v("Ldtv", "---------OffLine Image View OnFling In!");
			ImageTouchEvent event1 = getImageXYByXY(e1);
			ImageTouchEvent event2 = getImageXYByXY(e2);
			if (null != imageTouchListener){
                Log.v("Ldtv", "---------OffLine Image View OnFling Call imageFling!");
			    imageTouchListener.imageFling(event1, event2, velocityX, velocityY);

            }
		}
        Log.v("Ldtv", "---------OffLine Image View OnFling Out!");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
		if (null != offLineImage.getCurrentShowBm()) {

			ImageTouchEvent event = getImageXYByXY(motionEvent);
			// 点击出现标注信息


			ArrayList<MarkerInfo> mInfoList = null;
			mInfoList = markerListManage.isBelongMarker(event.imageX,
                    event.imageY, getZoomScale(), offLineImage);
			if (mInfoList.size() != 0) {
				if (null != imageTouchListener){
                    imageTouchListener.imageMarkerSelected(event, mInfoList);
                }
			} else {

				if (null != imageTouchListener){
				    imageTouchListener.imageHold(event);
                }
			}

		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (null != offLineImage.getCurrentShowBm()) {
			// The detector's distance is previous minus current position, so it is negated before
			// translationImage subtracts it; the net effect moves the offset the way the finger
			// moved the content.
			translationImage(-distanceX, -distanceY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Reports the double tap in bitmap coordinates; zoom is not changed here.
		if (null != offLineImage.getCurrentShowBm()) {
			ImageTouchEvent event = getImageXYByXY(e);
			if (null != imageTouchListener){
                imageTouchListener.imageonDoubleTap(event);
            }
		}
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Fires only after the detector has ruled out a double tap, so a double tap never also
		// produces imageClick. Marker hits take precedence over a plain click.
		if (null != offLineImage.getCurrentShowBm()) {
			ImageTouchEvent event = getImageXYByXY(e);
			// 点击出现标注信息
			ArrayList<MarkerInfo> mInfoList = null;
			                    mInfoList = markerListManage.isBelongMarker(event.imageX,
                                        event.imageY, getZoomScale(), offLineImage);
			if (mInfoList.size() != 0) {
				if (null != imageTouchListener){
                    imageTouchListener.imageMarkerSelected(event, mInfoList);
                }
			} else {
				if (null != imageTouchListener){
				    imageTouchListener.imageClick(event);
                }
			}
		}
		return false;
	}

	/**
	 * Steps zoomScale down one level by dividing by zoomScaleRate, or down to 1 when it lies
	 * between 1 and the rate; below 1 nothing changes. Offsets shrink by the same factor to keep
	 * the centred point. Example with rate 2: zoom 4 becomes 2 and offsetX 100 becomes 50; zoom
	 * 1.5 becomes 1 and 150 becomes 100. zoomInRect then re-clamps on the next draw, since the
	 * limits shrank.
	 */
	public void zoomIn() throws TrueMapException {
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if (null == offLineImage.getCurrentShowBm()) {
			TrueMapException.throwNotFindImage();
		} else if (getZoomScale() >= configScaleRate) {
			setZoomScale(getZoomScale() / configScaleRate);
			setOffsetX(getOffsetX() / configScaleRate);
			setOffsetY(getOffsetY() / configScaleRate);

		} else if (getZoomScale() < configScaleRate && getZoomScale() >= 1) {
			double oldZoomScale = getZoomScale();
			setZoomScale(1);
			setOffsetX(getOffsetX() / oldZoomScale);
			setOffsetY(getOffsetY() / oldZoomScale);
		}
		zoomInRect = true;
		invalidate();
	}

	/* 按级增大缩放比例，最大为maxZoom级 */
	public void zoomOut() throws TrueMapException {
		// Near the top, the last step jumps straight to the cap and scales offsets by cap divided
		// by the old zoom. Example with rate 2 and maxZoom 3: zoom 5 goes to 8 with offsets times
		// 1.6, and zoom 4 takes the normal step to 8. At the cap the ratio is 1, and above it
		// nothing changes.
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if (null == offLineImage.getCurrentShowBm()) {
			TrueMapException.throwNotFindImage();
		} else if (getZoomScale() > Math.pow(configScaleRate, maxZoom - 1)
				&& getZoomScale() <= Math.pow(configScaleRate, maxZoom)) {
			double lastStepRate = Math.pow(configScaleRate, maxZoom)
					/ getZoomScale();
			setZoomScale(Math.pow(ConfigureUtils.zoomScaleRate, maxZoom));
			setOffsetX(getOffsetX() * lastStepRate);
			setOffsetY(getOffsetY() * lastStepRate);
		} else if (getZoomScale() <= Math
				.pow(configScaleRate, maxZoom - 1)) {
			setZoomScale((getZoomScale() * configScaleRate));
			setOffsetX((getOffsetX() * configScaleRate));
			setOffsetY(getOffsetY() * configScaleRate);
		}
		invalidate();
	}

	/**
	 * Lays out no children itself; image and markers are drawn from dispatchDraw.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	/**
	 * Gate for panning and re-clamping; translateAni clears it when an animation starts, and only
	 * setBeginDraw sets it back.
	 */
	private boolean beginDraw = true;
	public boolean getBeginDraw() {
		return beginDraw;
	}
	public void setBeginDraw(boolean b) {
		beginDraw = b;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// With an image, it is made visible and drawn, then markers are drawn at the current
		// offsets and zoom. A pending zoomInRect clamp runs once after that. Without an image, the
		// image and marker layers are hidden and a placeholder from the classpath resource
		// /image/noimage.png is decoded on each draw and stretched over the view bounds.
		// Exceptions are printed so a failed draw does not propagate.
		LogHelper.writeLog("DrawBegin");
		try {
			if (zoomInRect) {
				// A pending clamp is dropped when there is no image, because the clamping code
				// reads the current bitmap.
				if (null == offLineImage.getCurrentShowBm()) {
					zoomInRect = false;
				}
			}
			if ((offLineImage.getCurrentShowBm() != null)) {
				offLineImage.setViewVisibility(View.VISIBLE);
				offLineImage.drawOffLineImage();
				markerListManage.drawToCanvas(getOffsetX(), getOffsetY(),
						getZoomScale(), offLineImage,getImageType());
				if (zoomInRect) {
					setImageInView();
					zoomInRect = false;
				}
			} else if (null == offLineImage.getCurrentShowBm()) {
				offLineImage.setViewVisibility(View.INVISIBLE);
				markerListManage.setViewVisibility(this, View.INVISIBLE);
				Bitmap NoImageBm = BitmapFactory
						.decodeStream(TrueVisionOffline.class
								.getResourceAsStream("/image/noimage.png"));
				Rect src = new Rect(0, 0, NoImageBm.getWidth(),
						NoImageBm.getHeight());
				Rect dst = new Rect(this.getLeft(), this.getTop(),
						this.getRight(), this.getBottom());
				canvas.drawBitmap(NoImageBm, src, dst, null);
			}
			LogHelper.writeLog("DrawEnd");
			// Children are drawn after the image or placeholder, so they appear on top.
			super.dispatchDraw(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    public String getImageType() {
        return imageType;
    }

    /**
     * Not stored; recomputed from the current station and camera on each call.
     */
    public String getImageID() throws TrueMapException{
        return LDViewManager.getImageIDByStationID(currentStation
                .getStationId(), getCameraID());
    }


    public boolean isHaveImage(){
        boolean isHaveImage = false;
        if(offLineImage.getCurrentShowBm() != null){
            isHaveImage = true;
        }else if(offLineImage.getCurrentShowBm() != null){
            isHaveImage = false;
        }
        return isHaveImage;
    }
	
	/**
	 * Panorama yaw is proportional to the horizontal pan: 120 degrees across the scaled width.
	 * Example: scale 1, width 2400, offsetX 600 gives 30. Three-camera images use fixed angles of
	 * -45 for the left camera, 45 for the right and 0 otherwise, compared with the ID fields set
	 * by getAllCameraID or getCurrentBm. Without an image the yaw is 0. The result is also kept in
	 * currentYaw.
	 */
	public double getCurrentYaw(){
		if(offLineImage.getCurrentShowBm()!=null){
            if(getImageType().equals(ImageTypeEnum.splitJointDMI_Type)){
                double offlineScale = offLineImage.getScale();
                double yawScale = allyawCount/(offlineScale*offLineImage.getCurrentShowBm().getWidth());
                currentYaw = getOffsetX() * yawScale;
            }else if(getImageType().equals(ImageTypeEnum.oneDMI_Type)){
                if(getCameraID().equals(leftCameraId)){
                    currentYaw = -45;
                }else if(getCameraID().equals(rightCameraId)){
                    currentYaw = 45;
                }else{
                    currentYaw = 0;
                }
            }
		}else{
			currentYaw = 0;
		}
		return currentYaw;
	}

    /**
     * The freshly created StationInfo is replaced by LDViewManager's conversion of currentStation
     * together with its junction data.
     */
    public StationInfo getCurrentStationJuction() throws TrueMapException {
        StationInfo stationInfo = new StationInfo();
        stationInfo = LDViewManager.getStationByStationExJuction(currentStation,
                dataSource);
        return stationInfo;
    }
    /**
     * Converts the extended station record into a StationInfo through LDViewManager on every call.
     */
    public StationInfo getCurrentStation() throws TrueMapException {
        StationInfo stationInfo = new StationInfo();
        stationInfo = LDViewManager.getStationByStationEx(currentStation);
        return stationInfo;
    }

	/**
	 * Tests whether the left camera's image (first character of the camera string) can be loaded;
	 * the bitmap is fully read through searchImagebyid just for this check.
	 */
	public boolean isHaveOneDMI() throws TrueMapException{
		boolean isHaveOneDMI = false;
		String stationId = currentStation.getStationId();
		VidImageNos vidImageNos = LDViewManager.getCameraInfoByStationID(stationId);
		String cameraID = vidImageNos.getImageNos().substring(0, 1);
		String imageId = LDViewManager.getImageIDByStationID(stationId, cameraID);//获取左相机的imageID 用于判断是否有一维DMI
		Bitmap bm = LDViewManager.searchImagebyid(imageId,dataSource);
		if(bm == null){
			isHaveOneDMI = false;
		}else if(bm != null){
			isHaveOneDMI = true;
		}
		return isHaveOneDMI;
	}
	/**
	 * Same check for the panorama image, looked up with splitJoint_cameraID at the current
	 * station.
	 */
	public boolean isHaveJointDMI() throws TrueMapException{
		boolean isHaveJointDMI = false;
		String stationId = currentStation.getStationId();
		String imageId = LDViewManager.getImageIDByStationID(stationId, splitJoint_cameraID);//获取全景照片
		Bitmap bm = LDViewManager.searchImagebyid(imageId,dataSource);
		if(bm == null){
			isHaveJointDMI = false;
		}else if(bm != null){
			isHaveJointDMI = true;
		}
		return isHaveJointDMI;
	}
	
}
