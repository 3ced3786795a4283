/*
 * Hosts two image views in one frame layout and switches between them: a DMI view for the current
 * data source (an offline or online view) and an LDPanorama panorama view. The static
 * showWhichTrueVision records which one is attached. ldTVInit must run first, because it sets the
 * static dataSource that every instance method and every static LDViewManager query passes on.
 * Each locate call first switches the image type, then locates in the visible view and copies that
 * view's station coordinate into currentCoord, so a later type switch can relocate the other view
 * at the same place. A panorama that was just attached is located later: a worker thread waits for
 * onCreateComplete and then posts a message that handlerParam turns into the locate.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByCloud;
import com.qualelin.TV.Listeners.ImageCompassListener;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.ControlBtnManager;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.FileManager;
import com.qualelin.cache.CacheSystem;
import com.qualelin.panorama.frame.LDPanorama;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.io.panoramaDataIO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Listens to both kinds of child view. ldTVInit registers it with the online view, whose
 * getStationComplete refreshes currentCoord. The panorama calls onCreateComplete once its GL
 * surface exists, which releases the waiting PanoraRunable thread.
 */
public class TrueVision extends FrameLayout implements ImageGetListener, PanoramaRenderer.GLSurfaceViewLinstener {
	/**
	 * Camera ID that routes locate calls to the panorama and is passed to the panorama's own
	 * locate. It is public and static, so changing it changes the routing for every instance.
	 */
	public static String panorama_cameraID = "X";
	private TrueVisionOffline ldtvOffline = null;
	private LDPanorama mLDPano = null;
	private TrueVisionOnline ldtvOnline = null;
	/**
	 * Tolerance used by the deferred locate (message 1) and by the static isContain methods that
	 * take no tolerance. Each deferred panorama locate overwrites it with the caller's value. For
	 * example, a locate with 0.0005 while the panorama was just attached makes a later
	 * isContainldtv(lon, lat) search with 0.0005 as well.
	 */
	private static double defTolerance = 0.001;
	private ControlBtnManager controlBtnManager = new ControlBtnManager(this);
	/**
	 * Camera ID that routes locate calls to the split-joint DMI type instead of the single DMI
	 * type.
	 */
	private static String splitJoint_cameraID = "A";
	private ImageTouchListener imageTouchListener = null;
	private ImageStateListener imageStateListener = null;
	/**
	 * Last known location, refreshed from the visible view after each locate. A panorama switch
	 * before any locate therefore locates at lon 0, lat 0.
	 */
	private Coord currentCoord = new Coord(0, 0);
	private Thread mPanora;
	/**
	 * Holds showTrueVision (0, DMI view attached) or showLDPanorama (1, panorama attached).
	 * Because it is static, all TrueVision instances share one mode.
	 */
	public static int showWhichTrueVision = 0;
	private static int showTrueVision = 0;
	private static int showLDPanorama = 1;
	/**
	 * The static query methods read this without an instance, so until ldTVInit has run they pass
	 * the initial value 0.
	 */
	private static int dataSource = 0;
	/**
	 * Shared by all instances; only the online branch of ldTVInit initialises it.
	 */
	public static CacheSystem tvCache = new CacheSystem();
	private Context mcontext = null;

	/**
	 * Both constructors keep the context for the views ldTVInit creates, and build deviceId at
	 * once, which needs the telephony system service.
	 */
	public TrueVision(Context context) {
		super(context);
		mcontext = context;
		getDeviveID(context);
	}

	public TrueVision(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		getDeviveID(context);
	}

	/**
	 * The offline source has no tip to set, so only the online view is told.
	 */
	public void setNoImgTip() {
		if (dataSource == DataTypeEnum.offLine_Type) {

		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.setNoImgTip();
		}
	}

	/***
	 * 获取真实视景当前数据源是否已为线路末端点
	 * 
	 * @return true表示场景本身无下一跳，false表示场景有下一跳
	 */
	public boolean isCurStationEnd() {
		// An offline source always reports false; only the online view answers from its route
		// data.
		boolean isCurStationEnd = false;

		if (dataSource == DataTypeEnum.offLine_Type) {
			isCurStationEnd = false;
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			isCurStationEnd = ldtvOnline.isCurStationEnd();
		}

		return isCurStationEnd;
	}

	/**
	 * Pauses the panorama whether or not it is attached. onResume only resumes it while attached,
	 * so a detached panorama stays paused until reSetPanorama or a type switch brings it back.
	 */
	public void onPause() {
		if (mLDPano != null) {
			mLDPano.onPause();
		}
	}

	/**
	 * When the panorama is null (before ldTVInit or after ldTVClear), nothing happens and Call is
	 * never invoked.
	 */
	public void getPanoScreenShot(int x, int y, int w, int h, PLSurfaceView.ScreenShotListener Call) {
		if (mLDPano != null) {
			mLDPano.getPanoScreenShot(x, y, w, h, Call);
		}
	}

	public void onResume() {
		if (mLDPano != null && mLDPano.getParent() == this) {
			mLDPano.onResume();
		}
	}

	public void reSetPanorama() throws TrueMapException {
		// Only reloads when the panorama is attached. It then restarts the deferred locate with
		// the last setInfo values at the panorama's station, or re-attaches the DMI view.
		if (mLDPano.getParent() == this) {
			mLDPano.reloadView();
			mLDPano.setOnTouchViewClick(imageTouchListener);
			if (showWhichTrueVision == showLDPanorama) {
				lDPanoramaVisible();
				mLDPano.setOnlistenerGLSurface(this);
				mLDPanoGetCoord();
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				TrueVisionVisible();
			}
		}
	}

	public float getCurYaw() throws TrueMapException {
		float carYaw = 0;
		// No station (the panorama's after clearStatInfo) counts as vehicle yaw 0, as in LDPanorama.yawChanged.
		carYaw = getCurrentStation() == null ? 0 : (float) getCurrentStation().getYaw();
		float imgYaw = 0;
		if (showWhichTrueVision == showLDPanorama) {
			imgYaw = mLDPano.getCurYaw();
		} else if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				imgYaw = (float) ldtvOffline.getCurrentYaw();
			} else if (dataSource == DataTypeEnum.onLine_Type) {

			}
		}
		// The sum is not wrapped into a range: a station yaw of 350 plus an image yaw of 20
		// returns 370. An online DMI view contributes image yaw 0, so the station yaw alone is
		// returned there.
		return carYaw + imgYaw;
	}

	private void clearDMIAndPano() {
		if (mLDPano != null) {
			mLDPano.clearNoImg();
		}
		if (mLDPano.getParent() == this) {
			this.removeView(mLDPano);
		}
		if (ldtvOffline.getParent() == this) {
			this.removeView(ldtvOffline);
		}
	}

	/**
	 * Attaches the DMI view of the current source before detaching the panorama. The parent check
	 * avoids addView on a view this layout already holds, which the view framework rejects with an
	 * exception.
	 */
	private void TrueVisionVisible() {
		if (dataSource == DataTypeEnum.offLine_Type) {
			if (ldtvOffline.getParent() != this)
				this.addView(ldtvOffline);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			if (ldtvOnline != null) {
				if (ldtvOnline.getParent() != this)
					this.addView(ldtvOnline);
			}
		}

		if (mLDPano != null && mLDPano.getParent() == this) {
			removeView(mLDPano);
		}
		// The mode is set only after the swap, so the getters route to the view that is now
		// attached.
		showWhichTrueVision = showTrueVision;
	}

	/**
	 * True only when the panorama exists and is a child of this layout; a detached panorama counts
	 * as hidden even though it still holds its data.
	 */
	private boolean isPanoramaVisble() {
		if (mLDPano != null) {
			if (mLDPano.getParent() != this) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	private void lDPanoramaVisible() {
		if (mLDPano == null) {
			this.addView(mLDPano);
			return;
		}
		// The control buttons are redrawn only when the panorama is newly attached, so they paint
		// over it again.
		if (mLDPano.getParent() != this) {
			this.addView(mLDPano);
			controlBtnManager.drawToCanvas();
		}

		// The DMI view is detached after the panorama is attached, so the layout is never left
		// without a child during the swap.
		if (dataSource == DataTypeEnum.offLine_Type) {
			if (ldtvOffline.getParent() == this) {
				this.removeView(ldtvOffline);

			}
		} else if (dataSource == DataTypeEnum.onLine_Type) {

			if (ldtvOnline.getParent() == this) {
				this.removeView(ldtvOnline);
			}
		}
		showWhichTrueVision = showLDPanorama;
	}

	/**
	 * Releases the panorama's data and drops it. Any later call that uses mLDPano needs a new
	 * ldTVInit first.
	 */
	public void ldTVClear() {
		if (mLDPano != null) {
			mLDPano.clearAll();
			removeView(mLDPano);
			mLDPano = null;
		}
	}

	/**
	 * Must be called before any locate. It sets the static dataSource that the static query
	 * methods use. The panorama is created and added first, then the source view, and
	 * TrueVisionVisible leaves the DMI view showing.
	 */
	public void ldTVInit(int thisDataSource, String pathString) throws TrueMapException {
		// Set first because ldParamanoInit and the LDViewManager camera lookups below all read
		// this source.
		dataSource = thisDataSource;
		mLDPano = new LDPanorama(mcontext);
		// The panorama is attached before its own init. TrueVisionVisible at the end of each
		// branch detaches it again, so the DMI view is what shows after init.
		this.addView(mLDPano);
		mLDPano.ldParamanoInit(pathString, dataSource);
		if (dataSource == DataTypeEnum.offLine_Type) {
			// Offline data is read as version 2, with its configuration taken from the data path.
			// Camera numbers are loaded only when that configuration reports camera version 2.
			ConfigureUtils.dataVersion = 2;
			ConfigureUtils.getConfigInfo(pathString);
			if (ConfigureUtils.cameraVersion == 2) {
				ArrayList<StationCamera> stationCameras = LDViewManager.getAllCameraInfos(dataSource);
				ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(stationCameras);
			}
			// Local image reads resolve their files under this base path, so it must be set before
			// ldtvOffline.ldTVInit reads any image.
			GetLocalImage.mStrDataBasePath = pathString;
			dataSource = thisDataSource;
			ldtvOffline = new TrueVisionOffline(mcontext);
			this.addView(ldtvOffline);

			ldtvOffline.ldTVInit(pathString);
			TrueVisionVisible();
		}

		else if (dataSource == DataTypeEnum.onLine_Type) {

			// Online configuration comes from a classpath resource, not from pathString. Camera
			// numbers are always loaded in this branch.
			InputStream inputStream = TrueVision.class.getResourceAsStream("/image/truemapconfig.xml");
			ConfigureUtils.getConfigInfo(inputStream);

			dataSource = thisDataSource;
			// 读取所有的相机信息，得到相机编号
			ArrayList<StationCamera> stationCameras = LDViewManager.getAllCameraInfos(dataSource);
			ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(stationCameras);

			// 设置IO的模式，0是在线
			panoramaDataIO.setIOMode(0);
			ldtvOnline = new TrueVisionOnline(mcontext);
			this.addView(ldtvOnline);
			ldtvOnline.ldTVInit(pathString);
			// Registering this is what lets getStationComplete copy the online view's station
			// coordinate into currentCoord.
			ldtvOnline.setTrueVisionListener(this);

			TrueVisionVisible();

			// The cache root is the given path with a trailing slash added.
			tvCache.initialize(pathString + "/");
		}
		// Listeners set before init are applied again to the views just created. The state
		// listener is passed even when it is still null.
		if (imageTouchListener != null)
			setOnTouchViewClick(imageTouchListener);
		setOnStateChanged(imageStateListener);

	}

	/**
	 * Carries one deferred panorama command: type 1 locates at currentCoord, 2 by image ID, 3
	 * shows bm, 4 locates a single panorama by image ID. There is a single shared instance, so
	 * setInfo must be called before each new Thread starts it. setInfo(int) leaves the previous
	 * imageID in place.
	 */
	private class PanoraRunable implements Runnable {
		private int type = 0;
		private String imageID;

		public void setInfo(int value) {
			type = value;
		}

		public void setInfo(int value, String imageID) {
			type = value;
			this.imageID = imageID;
		}

		/**
		 * Set by onCreateComplete and not reset anywhere in this class. Once the first surface has
		 * been created, every later thread posts its message at once.
		 */
		public boolean bIsOnCreate = false;

		@Override
		public void run() {
			// 等待全景视图创建完成后再发送定位消息
			while (!bIsOnCreate) {
				try {
					// Polls every 100 ms. If onCreateComplete never arrives, the thread keeps
					// polling and no locate happens.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// type and imageID are read only after the wait, so a setInfo made by a newer call
			// before then changes what this thread sends.
			Message msgEnd = new Message();
			msgEnd.what = type;
			msgEnd.obj = imageID;
			// The handler runs the command on its own looper thread, so the panorama is driven
			// from that thread and not from this worker.
			handlerParam.sendMessage(msgEnd);
		}

	}

	private PanoraRunable mPanoraRunable = new PanoraRunable();

	/**
	 * Clears the control buttons and the offline view's images and markers, detaches it and drops
	 * it. Offline calls then need a new ldTVInit.
	 */
	public void clearOffLineImg() throws TrueMapException {
		controlBtnManager.clearControlBtn();
		if (ldtvOffline != null) {
			ldtvOffline.clear();
			ldtvOffline.cleanMarkerbyDestroy();
			if (ldtvOffline.getParent() == this) {
				this.removeView(ldtvOffline);
			}
			ldtvOffline = null;
			// Only asks the VM to collect the released offline images; the VM may ignore the
			// request.
			System.gc();
		}
	}

	/**
	 * Created with the no-argument constructor during field setup, so it is bound to the looper of
	 * the thread that constructs this view. For a layout view that is normally the UI thread.
	 */
	private Handler handlerParam = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			synchronized (this) {
				try {
					// The message codes match PanoraRunable.setInfo: 1 locates with currentCoord
					// and defTolerance, 2 by image ID, 3 shows bm, 4 does the single-panorama
					// locate.
					if (msg.what == 1) {
						double lat = currentCoord.getLat();
						double lon = currentCoord.getLon();
						mLDPano.locImgByLonlat(lon, lat, defTolerance, TrueVision.panorama_cameraID);
					} else if (msg.what == 2) {
						String imageID = (String) msg.obj;
						mLDPano.locImgByImgID(imageID);
					} else if (msg.what == 3) {
						// Shows whatever bm holds when the message is handled, so the newest
						// showBitmap argument wins.
						mLDPano.showBitmap(bm);
					} else if (msg.what == 4) {
						String imageID = (String) msg.obj;
						mLDPano.locSPImgByImgID(imageID);
					}

					// Every command ends by copying the panorama's station coordinate into
					// currentCoord, so a later switch to the DMI view lands at the panorama's
					// place.
					mLDPanoGetCoord();
				} catch (TrueMapException e) {
					// Errors on this thread cannot reach the caller that started the locate; they
					// are only printed.
					e.printStackTrace();
				}
			}
		}
	};

	public void setImageType(String type) throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
						// The cloud mode is set before the views change, to the server of the type
						// switched to.
						GetInfoByCloud.mode = type.equals(ImageTypeEnum.panorama_Type) ? GetInfoByCloud.MODE_360 : GetInfoByCloud.MODE_DMI;
			// From the DMI view, the listener is told before the swap. The panorama is reattached,
			// reloaded and gets the GL listener, then a deferred type-1 locate runs at
			// currentCoord, since the surface may not exist yet.
			if (type.equals(ImageTypeEnum.panorama_Type)) {
				if (imageStateListener != null) {
					imageStateListener.imageTypeChanged(ImageTypeEnum.panorama_Type);
				}

				lDPanoramaVisible();
				mLDPano.reloadView();
				mLDPano.setOnlistenerGLSurface(this);
				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {

				// Non-panorama types keep or restore the DMI view and forward the type. No locate
				// happens in this branch.
				TrueVisionVisible();
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(type, true);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.setImageType(type);
				}

			}
		} else if (showWhichTrueVision == showLDPanorama) {
						GetInfoByCloud.mode = type.equals(ImageTypeEnum.panorama_Type) ? GetInfoByCloud.MODE_360 : GetInfoByCloud.MODE_DMI;
			if (type.equals(ImageTypeEnum.panorama_Type)) {
				// Already attached means the surface exists, so it locates at once instead of
				// waiting on a thread.
				if (isPanoramaVisble()) {
					double lat = currentCoord.getLat();
					double lon = currentCoord.getLon();
					mLDPano.locImgByLonlat(lon, lat, defTolerance, TrueVision.panorama_cameraID);
				} else {

					lDPanoramaVisible();
					mLDPano.reloadView();
					mLDPano.setOnlistenerGLSurface(this);
					mPanoraRunable.setInfo(1);
					mPanora = new Thread(mPanoraRunable);
					mPanora.start();
				}

			} else {
				if (imageStateListener != null) {
					imageStateListener.imageTypeChanged(type);
				}
				// The coordinate is read from the panorama before TrueVisionVisible and doClear so
				// the DMI view locates where the panorama was.
				mLDPanoGetCoord();
				double lon = currentCoord.getLon();
				double lat = currentCoord.getLat();
				this.TrueVisionVisible();

				mLDPano.doClear();
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(type, false);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.setImageType(type);
				}
				// The split-joint type uses splitJoint_cameraID and the single DMI type uses
				// camera "1". Any other type keeps an empty camera ID for the locate.
				String cameraID = "";
				if (type.equals(ImageTypeEnum.splitJointDMI_Type)) {
					cameraID = splitJoint_cameraID;
				} else
					if (type.equals(ImageTypeEnum.oneDMI_Type)) {
					cameraID = "1";
				}
				try {
					if (dataSource == DataTypeEnum.offLine_Type) {
						ldtvOffline.locImgByLonlat(lon, lat, defTolerance, cameraID);
					} else if (dataSource == DataTypeEnum.onLine_Type) {
						ldtvOnline.locImgByLonlat(lon, lat, defTolerance, cameraID);
					}
					ldtvGetCoord();
				} catch (TrueMapException e) {
					// On a not-found error the coordinate is still refreshed from whatever station
					// the view now holds before rethrowing. Other errors are rethrown without
					// touching currentCoord.
					if (e.getSign() == ExceptionEnum.notFindImage) {
						ldtvGetCoord();
						throw e;
					} else {
						throw e;
					}
				}

			}
		}
	}

	/**
	 * Set by setImageType(String, boolean). It is true when the panorama had to be attached and
	 * reloaded, so its locate must wait for onCreateComplete, and false when it was already
	 * attached. Every locate method reads it right after that call.
	 */
	private boolean laterLocByLonLat = false;

	/**
	 * Only switches views and sets laterLocByLonLat; it never locates. The locate methods call it
	 * first and then locate, directly or deferred, according to the flag. The boolean argument is
	 * not read.
	 */
	public void setImageType(String type, boolean isLocLoction) throws TrueMapException {
		
		if (showWhichTrueVision == showTrueVision) {
			
			if (type.equals(ImageTypeEnum.panorama_Type)) {
				GetInfoByCloud.mode = GetInfoByCloud.MODE_360;
				if (imageStateListener != null) {
					imageStateListener.imageTypeChanged(ImageTypeEnum.panorama_Type);
				}
				// Attaching and reloading here is what makes the surface new, hence the deferred
				// locate flag.
				if (mLDPano.getParent() != this) {
					lDPanoramaVisible();
					mLDPano.reloadView();
					laterLocByLonLat = true;
				} else {
					laterLocByLonLat = false;
				}

			} else {
				
				TrueVisionVisible();
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(type, false);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.setImageType(type);
				}

			}
		} else if (showWhichTrueVision == showLDPanorama) {
			
			if (type.equals(ImageTypeEnum.panorama_Type)) {

				if (mLDPano.getParent() != this) {
					lDPanoramaVisible();
					mLDPano.reloadView();
					laterLocByLonLat = true;
				} else {
					laterLocByLonLat = false;
				}
			} else {
								GetInfoByCloud.mode = GetInfoByCloud.MODE_DMI;
				if (imageStateListener != null) {
					imageStateListener.imageTypeChanged(type);
				}
				TrueVisionVisible();
				// The panorama's content is cleared after the DMI view is attached.
				mLDPano.doClear();
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(type, false);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.setImageType(type);
				}

			}
		} else if (showWhichTrueVision == showTrueVision) {
			
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.setImageType(type, false);
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.setImageType(type);
			}
		}

	}

	/**
	 * 定位到的图片的中心点坐标
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 * @param cameraID
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance, String cameraID) throws TrueMapException {
		// Routes on the camera ID. panorama_cameraID goes to the panorama, splitJoint_cameraID to
		// the split-joint DMI type, and any other ID to the single DMI type with the ID passed
		// through.
		if (cameraID.equals(TrueVision.panorama_cameraID)) {
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			// When deferred, the coordinate and tolerance are stored for message 1. The panorama
			// therefore locates with these values once its surface exists, and defTolerance keeps
			// them afterwards.
			if (laterLocByLonLat) {
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;

				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				// The panorama is already attached, so it locates and refreshes currentCoord right
				// away.
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, TrueVision.panorama_cameraID);
				mLDPanoGetCoord();
			}

		}

		else if (cameraID.equals(splitJoint_cameraID)) {
			setImageType(ImageTypeEnum.splitJointDMI_Type, false);
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance, cameraID);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance, cameraID);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}

		} else {
			// Any camera ID other than the panorama and split-joint IDs selects the single DMI
			// type and is passed unchanged to the view.
			setImageType(ImageTypeEnum.oneDMI_Type, false);

			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance, cameraID);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance, cameraID);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		}

	}

	/**
	 * Reads the coordinate from the DMI view of the current source, whichever view is showing. It
	 * needs that view to exist and hold a current station.
	 */
	private void ldtvGetCoord() throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			currentCoord = ldtvOffline.getCurrentStation().getCoord();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			currentCoord = ldtvOnline.getCurrentStation().getCoord();
		}
	}

	/**
	 * Needs the panorama to hold a current station; after clearStatInfo it may have none.
	 */
	private void mLDPanoGetCoord() throws TrueMapException {
		currentCoord = mLDPano.getCurrentStation().getCoord();
	}

	/**
	 * Routes on the current mode rather than on a camera ID. In panorama mode it always locates in
	 * the panorama and ignores any DMI camera.
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance) throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		} else if (showWhichTrueVision == showLDPanorama) {

			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;

				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, TrueVision.panorama_cameraID);
				mLDPanoGetCoord();
			}

		}

	}

	/**
	 * The offline view receives the yaw. The online view receives the empty cameraID instead, so
	 * yaw has no effect there. In panorama mode the yaw is not used either.
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance, double yaw) throws TrueMapException {
		String cameraID = "";
		if (showWhichTrueVision == showTrueVision) {
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance, yaw);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance, cameraID);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		} else if (showWhichTrueVision == showLDPanorama) {

			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;

				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, TrueVision.panorama_cameraID);
				mLDPanoGetCoord();
			}

		}

	}

	/**
	 * Same routing as the four-argument camera overload. Only the offline DMI view also receives
	 * the yaw.
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance, String cameraID, double yaw) throws TrueMapException {
		if (cameraID.equals(TrueVision.panorama_cameraID)) {
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;

				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, TrueVision.panorama_cameraID);
				mLDPanoGetCoord();
			}

		} else if (cameraID.equals(splitJoint_cameraID)) {
			setImageType(ImageTypeEnum.splitJointDMI_Type, false);
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance, cameraID, yaw);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance, cameraID);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}

		} else {
			setImageType(ImageTypeEnum.oneDMI_Type, false);

			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance, cameraID, yaw);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance, cameraID);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		}

	}

	/**
	 * Called by the panorama once its GL surface has been created; it releases every PanoraRunable
	 * thread waiting in its loop.
	 */
	@Override
	public void onCreateComplete() {
		mPanoraRunable.bIsOnCreate = true;
	}

	private void locSPImgByImgID(String imageID) throws TrueMapException {
		setImageType(ImageTypeEnum.panorama_Type, false);
		mLDPano.setOnlistenerGLSurface(this);
		if (laterLocByLonLat) {
			mPanoraRunable.setInfo(4, imageID);
			mPanora = new Thread(mPanoraRunable);
			mPanora.start();
		} else {
			mLDPano.locSPImgByImgID(imageID);
		}
	}

	/**
	 * Forwarded only when the panorama exists; before ldTVInit the setting is dropped.
	 */
	public void setIsSinglePanorama(boolean value) {
		if (mLDPano != null) {
			mLDPano.setIsSinglePanorama(value);
		}
	}

	/**
	 * The image's camera, looked up through LDViewManager, decides the view. Any camera other than
	 * panorama_cameraID, including the split-joint one, switches to the single DMI type.
	 */
	public void locImgByImgID(String imageID) throws TrueMapException {
		String cameraID = getCameraIDByImageID(imageID);

		if (cameraID.equals(TrueVision.panorama_cameraID)) {
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			// A just-attached panorama gets message 2, so the image ID travels with the thread and
			// the coordinate is refreshed by the handler.
			if (laterLocByLonLat) {
				mPanoraRunable.setInfo(2, imageID);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByImgID(imageID);
				mLDPanoGetCoord();
			}

		} else {
			try {
				setImageType(ImageTypeEnum.oneDMI_Type, false);
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByImgID(imageID);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByImgID(imageID);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Same as locImgByImgID(String), but the offline view is given path and reads each camera's
	 * image from the file path/&lt;imageID&gt;.jpg. Online ignores it.
	 */
	public void locImgByImgID(String imageID, String path) throws TrueMapException {
		String cameraID = getCameraIDByImageID(imageID);

		if (cameraID.equals(TrueVision.panorama_cameraID)) {
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				mPanoraRunable.setInfo(2, imageID);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByImgID(imageID);
				mLDPanoGetCoord();
			}

		} else {
			try {
				setImageType(ImageTypeEnum.oneDMI_Type, false);
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByImgID(imageID, path);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByImgID(imageID);
				}
				ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Always switches to the single DMI type before locating, whatever camera the station has.
	 */
	public void locImgBystationID(String stationID) throws TrueMapException {
		try {
			setImageType(ImageTypeEnum.oneDMI_Type, false);
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.locImgBystationID(stationID);
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.locImgBystationID(stationID);
			}
			ldtvGetCoord();
		} catch (TrueMapException e) {
			if (e.getSign() == ExceptionEnum.notFindImage) {
				ldtvGetCoord();
				throw e;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Bitmap handed from showBitmap to the handler's message 3; it stays referenced after it is
	 * shown.
	 */
	Bitmap bm;

	/**
	 * In DMI mode the bitmap is ignored. Otherwise it is always shown through the deferred thread,
	 * even when the surface already exists.
	 */
	public void showBitmap(Bitmap bitmap) throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
		} else if (showWhichTrueVision != showTrueVision) {
			bm = bitmap;
			mLDPano.setOnlistenerGLSurface(this);
			mPanoraRunable.setInfo(3, null);
			mPanora = new Thread(mPanoraRunable);
			mPanora.start();
		}

	}

	/**
	 * Pushes the listener to every view that exists now. The field keeps it for ldTVInit and
	 * reSetPanorama, which set it on the new views again.
	 */
	public void setOnTouchViewClick(ImageTouchListener touchListener) {
		if (ldtvOffline != null) {
			ldtvOffline.setOnTouchViewClick(touchListener);
		}
		if (mLDPano != null) {
			mLDPano.setOnTouchViewClick(touchListener);
		}
		if (ldtvOnline != null) {
			ldtvOnline.setOnTouchViewClick(touchListener);
		}
		if (controlBtnManager != null) {
			controlBtnManager.setOnTouchViewClick(touchListener);
		}
		imageTouchListener = touchListener;
	}

	/**
	 * Pushes the listener to every view that exists now; ldTVInit sets the field on the views it
	 * creates.
	 */
	public void setOnStateChanged(ImageStateListener imageStateListener) {
		this.imageStateListener = imageStateListener;
		if (ldtvOffline != null) {
			ldtvOffline.setStateChangeClick(imageStateListener);
		}
		if (mLDPano != null) {
			mLDPano.setOnTouchViewClick(imageStateListener);
		}
		if (ldtvOnline != null) {
			ldtvOnline.setOnStateChanged(imageStateListener);
		}
	}

	/**
	 * Only the panorama and the online view take this listener, and it is not stored, so views
	 * created by a later ldTVInit do not get it.
	 */
	public void setOnGetImage(ImageGetListener imageGetListener) {
		if (mLDPano != null) {
			mLDPano.setOnGetImage(imageGetListener);
		}
		if (ldtvOnline != null) {
			ldtvOnline.setOnGetImage(imageGetListener);
		}
	}

	/**
	 * Only the DMI views take this setting; the panorama is left as it is.
	 */
	public void setOnMutiTouchEnable(boolean isEnable) {
		if (ldtvOnline != null) {
			ldtvOnline.setOnMutiTouchEnable(isEnable);
		}
		if (ldtvOffline != null) {
			ldtvOffline.setOnMutiTouchEnable(isEnable);
		}
	}

	/**
	 * Returns null when neither branch matches, for example in DMI mode before ldTVInit.
	 */
	public StationInfo getCurrentStation() throws TrueMapException {
		StationInfo stationInfo = null;
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				stationInfo = ldtvOffline.getCurrentStation();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				stationInfo = ldtvOnline.getCurrentStation();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			stationInfo = mLDPano.getCurrentStation();
		}
		return stationInfo;
	}

	public StationInfo getCurrentStationJuction() throws TrueMapException {
		StationInfo stationInfo = null;
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				stationInfo = ldtvOffline.getCurrentStationJuction();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				stationInfo = ldtvOnline.getCurrentStationJuction();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			stationInfo = mLDPano.getCurrentStationJuction();
		}
		return stationInfo;
	}

	/**
	 * Returns "" when no view answers.
	 */
	public String getImageID() throws TrueMapException {
		String imageId = "";
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				imageId = ldtvOffline.getImageID();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				imageId = ldtvOnline.getImageID();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			imageId = mLDPano.getImageID();
		}

		return imageId;
	}

	public String getCameraID() {
		String cameraID = "";
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				cameraID = ldtvOffline.getCameraID();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				cameraID = ldtvOnline.getCameraID();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			cameraID = mLDPano.cameraID();
		}

		return cameraID;
	}

	/**
	 * In panorama mode the type is always panorama_Type without asking the view. It returns null
	 * when nothing matches.
	 */
	public String getImageType() throws TrueMapException {
		String imageType = null;
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				imageType = ldtvOffline.getImageType();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				imageType = ldtvOnline.getImageType();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			imageType = ImageTypeEnum.panorama_Type;
		}
		return imageType;
	}

	/**
	 * 上一跳
	 * 
	 * @throws TrueMapException
	 */
	public void findPreImage() throws TrueMapException {
		// Moves the DMI view of the current source even in panorama mode, then copies its new
		// coordinate into currentCoord.
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.findPreImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.findPreImage();
		}
		ldtvGetCoord();
	}

	/**
	 * 下一跳
	 * 
	 * @throws TrueMapException
	 */
	public void findNextImage() throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.findNextImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.findNextImage();
		}
		ldtvGetCoord();
	}

	/**
	 * Unlike the previous/next moves, left, right and uTurn do not refresh currentCoord, so a type
	 * switch right after one locates at the older coordinate.
	 */
	public void leftImage() throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.leftImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.leftImage();
		}
	}

	public void rightImage() throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.rightImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.rightImage();
		}

	}

	/**
	 * The online source always answers false; only offline data is checked.
	 */
	public boolean isHaveOneDMI() throws TrueMapException {
		boolean isHaveOneDMI = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isHaveOneDMI = ldtvOffline.isHaveOneDMI();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return isHaveOneDMI;
	}

	public boolean isHaveJointDMI() throws TrueMapException {
		boolean isHaveJointDMI = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isHaveJointDMI = ldtvOffline.isHaveJointDMI();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return isHaveJointDMI;
	}

	/**
	 * Replaces the manager and gives it the stored touch listener. A manager set before the
	 * listener gets it later through setOnTouchViewClick.
	 */
	public void setControlBtnManager(ControlBtnManager controlBtnManager) {
		this.controlBtnManager = controlBtnManager;
		if (imageTouchListener != null)
			controlBtnManager.setOnTouchViewClick(imageTouchListener);

	}

	public void setControlShowMode(String controlTag, int showMode) {
		controlBtnManager.setControlShowMode(controlTag, showMode);
	}

	public void setControlBm(String controlTag, Bitmap bm) {
		controlBtnManager.setControlBm(controlTag, bm);
	}

	public int getControlShowMode(String controlTag) {
		return controlBtnManager.getControlShowMode(controlTag);
	}

	/**
	 * The control calls pass straight to controlBtnManager; controlTag selects which button they
	 * affect.
	 */
	public void setControlBtnLayOut(String controlTag, double xScale, double yScale, int width, int height, int offsetX, int offsetY) {
		controlBtnManager.setLayOut(controlTag, xScale, yScale, width, height, offsetX, offsetY);
	}

	public void uTurn() throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.uTurn();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.uTurn();
		}
	}

	/**
	 * The online DMI view has no zoomIn here and uses its scale zoom instead. In panorama mode the
	 * panorama zooms.
	 */
	public void zoomIn() throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.zoomIn();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.zoomScaleIn();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			mLDPano.zoomIn();
		}

	}

	public void zoomOut() throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.zoomOut();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.zoomScaleOut();
			}
		} else if (showWhichTrueVision == showLDPanorama) {

			mLDPano.zoomOut();
		}

	}

	/**
	 * Acts on the online view whatever the mode or source, so it needs ldtvOnline to exist.
	 */
	public void zoomScaleIn() {
		ldtvOnline.zoomScaleIn();
	}

	public void zoomScaleOut() {
		ldtvOnline.zoomScaleOut();
	}

	/**
	 * Returns 0 when no view matches the mode and source.
	 */
	public float getCurZoomScale() {

		float zoomScale = 0;
		if (showWhichTrueVision == showLDPanorama) {
			zoomScale = mLDPano.getCurZoomScale();
		} else if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				zoomScale = (float) ldtvOffline.getCurZoomScale();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				zoomScale = (float) ldtvOnline.getCurZoomScale();
			}
		}
		return zoomScale;
	}

	/**
	 * 在默认点添加一个默认类型默认大小的标注
	 * 
	 */
	public void addMarker(String markerID, String markerText, String imageID, double imageXScale, double imageYScale, String symbolGuid)
			throws TrueMapException {
		// Markers by symbol GUID exist only for the offline DMI view. In every other mode or
		// source the call does nothing and reports nothing.
		if (showWhichTrueVision == showTrueVision && dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.addMarker(markerID, markerText, imageID, imageXScale, imageYScale, symbolGuid);
		}
	}

	/**
	 * 在默认点添加一个自定义的标注
	 * 
	 * @param markerID
	 *            id
	 * @param markerText
	 *            显示的文字
	 * @param imageID
	 * @param imageXScale
	 *            在画布的位置
	 * @param imageYScale
	 *            画布宽高的比例
	 * @param markerbm
	 * @throws TrueMapException
	 */
	public void addMarker(String markerID, String markerText, String imageID, double imageXScale, double imageYScale, Bitmap markerbm)
			throws TrueMapException {
		// Bitmap markers work for both sources, but only while the DMI view is showing.
		if (showWhichTrueVision == showTrueVision) {
			if (showWhichTrueVision == showTrueVision) {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.addMarker(markerID, markerText, imageID, imageXScale, imageYScale, markerbm);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.addMarker(markerID, markerText, imageID, imageXScale, imageYScale, markerbm);
				}
			}
		}

	}

	/**
	 * 离线在默认点添加一个默认大小的标注,按标注的符号名称选择符号
	 * 
	 * @param markerID
	 *            标注ID
	 * @param markerText
	 *            标注显示的文字
	 * @param imageID
	 * @param imageXScale
	 *            在画布的位置
	 * @param imageYScale
	 *            画布宽高的比例
	 * @param symbolName
	 *            符号名称
	 * @param Pngpath
	 *            png文件的路径
	 * @throws TrueMapException
	 */
	public void addMarkerBySymbolName(String markerID, String markerText, String imageID, double imageXScale, double imageYScale, String symbolName,
			String Pngpath) throws TrueMapException {
		// Like the GUID overload, this only acts on the offline DMI view.
		if (showWhichTrueVision == showTrueVision && dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.addMarkerBySymbolName(markerID, markerText, imageID, imageXScale, imageYScale, symbolName, Pngpath);
		}
	}

	/**
	 * 清除所有的标注
	 * 
	 * @throws TrueMapException
	 */
	public void cleanMarker() throws TrueMapException {
		// Does nothing in panorama mode, so panorama markers are not affected.
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.cleanMarker();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.cleanMarker();
			}
		}
	}

	/**
	 * 根据标注ID删除一个标注
	 * 
	 * @param id
	 *            标注ID
	 * @param imageID
	 * @throws TrueMapException
	 */
	public void deleteMarker(String id, String imageID) throws TrueMapException {
		// imageID is not passed on, so this behaves as deleteMarker(id).
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.deleteMarker(id);
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.deleteMarker(id);
			}
		}
	}

	/**
	 * 根据标注ID删除一个标注
	 * 
	 * @param id
	 *            标注ID
	 * @throws TrueMapException
	 */
	public void deleteMarker(String id) throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.deleteMarker(id);
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.deleteMarker(id);
			}
		}
	}

	/**
	 * Only the offline DMI view can highlight a marker; online and panorama calls do nothing.
	 */
	public void lightMarker(String guid) throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.lightMarker(guid);
			} else if (dataSource == DataTypeEnum.onLine_Type) {

			}
		}

	}

	/**
	 * Only the online DMI view takes a zoom level here.
	 */
	public void setImageZoom(int zoom) throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {

			if (dataSource == DataTypeEnum.offLine_Type) {

			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.setImageZoom(zoom);
			}
		}
	}

	/**
	 * Asks the DMI view of the current source even when the panorama is showing.
	 */
	public boolean isHaveImage() {
		boolean isHaveImage = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isHaveImage = ldtvOffline.isHaveImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			isHaveImage = ldtvOnline.isHaveImage();
		}
		return isHaveImage;
	}

	// 由设备号与ANDROID_ID生成设备标识
	private void getDeviveID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, androidId;
		// Concatenation with "" turns a null device ID into the text "null", so hashCode never
		// meets null. The same holds for ANDROID_ID below.
		tmDevice = "" + tm.getDeviceId();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Each int hash is widened to long for the UUID halves: ANDROID_ID's hash fills the high
		// 64 bits and the device ID's hash the low 64 bits. A negative hash sign-extends, so its
		// upper 32 bits become all ones.
		UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode());
		deviceId = deviceUuid.toString();
	}

	private boolean licenseKeyIsPass = true;
	int showLicMessagecount = 3;
	private String deviceId = "";

	@Override
	public void dispatchDraw(Canvas canvas) {
		if (!licenseKeyIsPass) {
			String showText = ConfigureUtils.toastText + deviceId;
			if (showLicMessagecount > 0) {
				Toast.makeText(getContext(), showText, Toast.LENGTH_LONG).show();
				showLicMessagecount--;
			}
			FileManager.saveText(showText);
		} else {
			// The control buttons are refreshed before the children are drawn.
			controlBtnManager.drawToCanvas();
			super.dispatchDraw(canvas);
		}
	}

	// 静态方法

	public static Bitmap getBmByImageID(String imageID) throws TrueMapException {
		// Like every static query below, this reads the static dataSource set by the last ldTVInit
		// of any instance.
		Bitmap bm = LDViewManager.searchImagebyid(imageID, dataSource);
		return bm;
	}

	/**
	 * 获取当前最近的站点的信息
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 *            容差
	 * @return 当前最近的站点的信息
	 * @throws TrueMapException
	 */
	public static StationInfo getStationByCoord(double longitude, double latitude, double tolerance) throws TrueMapException {
		StationInfoEx stationExInfo = null;
		StationInfo stationInfo = null;

		// The extended station record is looked up first and then turned into a StationInfo.
		stationExInfo = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, dataSource);
		stationInfo = LDViewManager.getStationByStationEx(stationExInfo);

		return stationInfo;

	}

	public static StationInfo getStationByCoord(double longitude, double latitude, double tolerance, int dataType) throws TrueMapException {
		StationInfoEx stationExInfo = null;
		StationInfo stationInfo = null;

		// dataType filters the station kind, while dataSource still selects offline or online
		// data.
		stationExInfo = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, dataType, dataSource);
		stationInfo = LDViewManager.getStationByStationEx(stationExInfo);

		return stationInfo;

	}

	/**
	 * 获取当前点最近站点信息
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 *            容差
	 * @param yaw
	 *            角度
	 * @param dataType
	 *            数据类型
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfo getStationByCoord(double longitude, double latitude, double tolerance, double yaw, int dataType) throws TrueMapException {
		StationInfoEx stationExInfo = null;
		StationInfo stationInfo = null;

		stationExInfo = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw, dataType, dataSource);
		stationInfo = LDViewManager.getStationByStationEx(stationExInfo);

		return stationInfo;

	}

	/**
	 * 获取当前点最近站点信息
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 *            容差
	 * @param yaw
	 *            角度
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfo getStationByCoord(double longitude, double latitude, double tolerance, double yaw) throws TrueMapException {
		StationInfoEx stationExInfo = null;
		StationInfo stationInfo = null;

		stationExInfo = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw, dataSource);
		stationInfo = LDViewManager.getStationByStationEx(stationExInfo);

		return stationInfo;
	}

	/**
	 * 根据站点ID获取站点信息
	 * 
	 * @param stationId
	 *            站点id
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfo getStationByID(String stationId) throws TrueMapException {
		StationInfoEx stationExInfo = null;
		StationInfo stationInfo = null;

		stationExInfo = LDViewManager.getStationInfoExByStationId(stationId, dataSource);

		stationInfo = LDViewManager.getStationByStationEx(stationExInfo);
		return stationInfo;
	}

	/**
	 * 判断站点是否存在
	 * 
	 * @param coords
	 *            站点集合的坐标
	 * @param tolerance
	 *            容差
	 * @param type
	 *            站点类型
	 * @return 判断是否存在
	 * @throws TrueMapException
	 */
	public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords, double tolerance, int type) throws TrueMapException {
		ArrayList<Integer> integerList = new ArrayList<Integer>();

		// The list created above is replaced by LDViewManager's result.
		integerList = LDViewManager.IsExistStationsByCoords(coords, tolerance, type, dataSource);

		return integerList;
	}

	/**
	 * 获取站点信息
	 * 
	 * @param coords
	 *            站点集合坐标
	 * @param tolerance
	 *            容差
	 * @param type
	 *            站点类型
	 * @return 站点信息集合
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationsByCoords(ArrayList<Coord> coords, double tolerance, int type) throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();

		stationInfoExs = LDViewManager.getStationsByCoords(coords, tolerance, type, dataSource);

		ArrayList<StationInfo> stationInfos = LDViewManager.getStationInfoListByExList(stationInfoExs, dataSource);

		return stationInfos;
	}

	/**
	 * 获得最近范围内图片
	 * 
	 * @param coords
	 *            点坐标
	 * @param tolerance
	 *            容差
	 * @param count
	 *            图片数量
	 * @param type
	 *            图片类型
	 * @return 范围内图片集合
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationsByOneCoords(Coord coords, double tolerance, int count, int type) throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();

		stationInfoExs = LDViewManager.getStationsByOneCoords(coords, tolerance, type, count, dataSource);

		ArrayList<StationInfo> stationInfos = LDViewManager.getStationInfoListByExList(stationInfoExs, dataSource);

		return stationInfos;
	}

	/**
	 * 获取路径范围周围站点信息
	 * 
	 * @param stationID
	 * @param distance
	 *            路径范围
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static StationInfo getStationNeighbor(String stationID, int distance) throws TrueMapException {
		StationInfoEx stationExInfo = null;
		StationInfo stationInfo = null;

		stationExInfo = LDViewManager.getStationNeighbor(stationID, distance, dataSource);

		stationInfo = LDViewManager.getStationByStationEx(stationExInfo);

		return stationInfo;
	}

	/**
	 * 获取路径范围内所有站点信息
	 * 
	 * @param stationID
	 * @param distance
	 *            路径范围
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationSequence(String stationID, int distance) throws TrueMapException {
		ArrayList<StationInfoEx> stationExListInfo = null;
		ArrayList<StationInfo> stationListInfo = null;

		stationExListInfo = LDViewManager.getStationSequence(stationID, distance, dataSource);

		stationListInfo = LDViewManager.getStationInfoListByExList(stationExListInfo, dataSource);

		return stationListInfo;
	}

	/**
	 * 获取同一车道点位置
	 * 
	 * @param stationID
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationSameDirection(String stationID) throws TrueMapException {
		ArrayList<StationInfoEx> stationExListInfo = null;
		ArrayList<StationInfo> stationListInfo = null;

		stationExListInfo = LDViewManager.getStationSameDirection(stationID, dataSource);

		stationListInfo = LDViewManager.getStationInfoListByExList(stationExListInfo, dataSource);

		return stationListInfo;
	}

	/**
	 * 获取回头点
	 * 
	 * @param stationID
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationOppositeDirection(String stationID) throws TrueMapException {
		ArrayList<StationInfoEx> stationExListInfo = null;
		ArrayList<StationInfo> stationListInfo = null;

		stationExListInfo = LDViewManager.getStationOppositeDirection(stationID, dataSource);

		stationListInfo = LDViewManager.getStationInfoListByExList(stationExListInfo, dataSource);

		return stationListInfo;
	}

	/**
	 * 获取路口点
	 * 
	 * @param stationID
	 * @param direction
	 *            路口点的方向
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationJoints(String stationID, int direction) throws TrueMapException {
		ArrayList<StationInfoEx> stationExListInfo = null;
		ArrayList<StationInfo> stationListInfo = null;

		stationExListInfo = LDViewManager.getStationJoints(stationID, direction, dataSource);

		stationListInfo = LDViewManager.getStationInfoListByExList(stationExListInfo, dataSource);

		return stationListInfo;
	}

	/**
	 * Station type codes passed as the type argument by isContainldtv (DMI) and isContainmPanora
	 * (panorama).
	 */
	static int stationDMI = 2;
	static int stationPanora = 4;

	/**
	 * 判断当次是否有全景图
	 * 
	 * @param lon
	 * @param lat
	 * @param tolerance
	 * @return bool
	 */
	public static boolean isContainmPanora(double lon, double lat, double tolerance) {
		StationInfoEx stationExInfo;
		boolean isContain = false;
		try {
			// Returns false when no station is found, when the station has no ID, or when the
			// lookup throws. A data error therefore reads the same as "no panorama here".
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat, tolerance, stationPanora, dataSource);
			if (stationExInfo == null) {
				return false;
			}
			if (stationExInfo.getStationId() != null) {
				isContain = true;
			}
		} catch (TrueMapException e) {
			// 数据集异常
			isContain = false;
		}
		return isContain;
	}

	/**
	 * 判断是否有DMI
	 * 
	 * @param lon
	 * @param lat
	 * @param tolerance
	 * @return bool
	 */
	public static boolean isContainldtv(double lon, double lat, double tolerance) {
		StationInfoEx stationExInfo;
		boolean isContain = false;
		try {
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat, tolerance, stationDMI, dataSource);
			if (stationExInfo == null) {
				return false;
			}
			if (stationExInfo.getStationId() != null) {
				isContain = true;
			}
		} catch (TrueMapException e) {
			// 数据集异常
			isContain = false;
		}
		return isContain;
	}

	/**
	 * 判断当次是否有全景,使用的默认容差
	 * 
	 * @param lon
	 * @param lat
	 * @return bool
	 */
	public static boolean isContainmPanora(double lon, double lat) {
		StationInfoEx stationExInfo;
		boolean isContain = false;
		try {
			// Uses defTolerance, which is 0.001 until a deferred panorama locate replaces it with
			// that call's tolerance.
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat, defTolerance, stationPanora, dataSource);
			if (stationExInfo == null) {
				return false;
			}
			if (stationExInfo.getStationId() != null)
				isContain = true;
		} catch (TrueMapException e) {
			isContain = false;
		}
		return isContain;
	}

	/**
	 * 判断是否有DMI,使用的默认容差
	 * 
	 * @param lon
	 * @param lat
	 * @return bool
	 */
	public static boolean isContainldtv(double lon, double lat) {
		StationInfoEx stationExInfo;
		boolean isContain = false;
		try {
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat, defTolerance, stationDMI, dataSource);
			if (stationExInfo == null) {
				return false;
			}
			if (stationExInfo.getStationId() != null)
				isContain = true;
		} catch (TrueMapException e) {
			isContain = false;
		}
		return isContain;
	}

	/**
	 * 获取相机id
	 * 
	 * @param StationID
	 *            站点id
	 * @return 相机id
	 * @throws TrueMapException
	 */
	public static String getCameraIDByStationID(String StationID) throws TrueMapException {
		// The station lookup always passes the fixed argument 1 along with the ID.
		return LDViewManager.getCameraIDByStationID(StationID, 1);
	}

	/**
	 * 获取相机id
	 * 
	 * @param imageID
	 * @return cameraID
	 * @throws TrueMapException
	 */
	public static String getCameraIDByImageID(String imageID) throws TrueMapException {
		String cameraID = "";
		// locImgByImgID relies on this result to choose between the panorama and the DMI view.
		cameraID = LDViewManager.getCameraIDByImageID(imageID);
		return cameraID;
	}

	/**
	 * 根据站点与相机id获取图片id
	 * 
	 * @param stationID
	 *            站点ID
	 * @param cameraID
	 *            相机ID
	 * @return 图片id
	 * @throws TrueMapException
	 */
	public static String getImgIDByStationID(String stationID, String cameraID) throws TrueMapException {
		String imageId = null;

		imageId = LDViewManager.getImageIDByStationID(stationID, cameraID);

		return imageId;
	}

	/**
	 * 根据图片ID获取站点ID
	 * 
	 * @param imageID
	 * @return 站点id
	 * @throws TrueMapException
	 */
	public static String getStationIDByImageID(String imageID) throws TrueMapException {
		String stationID = "";
		stationID = LDViewManager.getStationIDByImageID(imageID);
		return stationID;
	}

	/**
	 * 将一个标注添加到数据库，
	 * 
	 * @param text
	 *            标注显示的文字
	 * @param imageID
	 *            图片id
	 * @param imageXScale
	 * @param imageYScale
	 * @param symbolGuid
	 *            所带的png文件统一ID 使用getSymbolGuids获取
	 * @return 一个标注的guid
	 * @throws TrueMapException
	 */
	public static String addMarkerToDb(String text, String imageID, double imageXScale, double imageYScale, String symbolGuid) throws TrueMapException {
		String guid = null;

		guid = LDViewManager.addMarkerToDb(text, imageID, imageXScale, imageYScale, symbolGuid, dataSource);

		return guid;
	}

	/**
	 * 给一个标注添加属性
	 * 
	 * @param markerID
	 *            这个标注的guid
	 * @param name
	 *            属性的键名
	 * @param value
	 *            属性的键值
	 * @throws TrueMapException
	 */
	public static boolean addMarkerAttribute(String markerID, String name, String value) throws TrueMapException {
		return LDViewManager.addMarkerAttribute(markerID, name, value, dataSource);
	}

	/***
	 * 给一个标注添加多个属性
	 * 
	 * @param markerID
	 *            这个标注的guid
	 * @param names
	 *            属性的键名数组
	 * @param values
	 *            属性的键值数组
	 */

	public static boolean addMarkerAttribute(String markerID, String[] names, String[] values) throws TrueMapException {
		return LDViewManager.addMarkerAttribute(markerID, names, values, dataSource);
	}

	/***
	 * 获取属性的键名
	 * 
	 * @return
	 * @throws TrueMapException
	 */

	public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException {
		return LDViewManager.getMarkerAttributeKeys();
	}

	/**
	 * 根据图片ID搜索标注
	 * 
	 * @param imageID
	 *            图片id
	 * @return 图片标注信息
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerInfo> searchMarkersByImageID(String imageID) throws TrueMapException {
		ArrayList<MarkerInfo> MarkerInfoList = null;

		MarkerInfoList = LDViewManager.searchMarkersByImageID(imageID, dataSource);

		return MarkerInfoList;
	}

	/**
	 * 根据标注GUID搜索标注
	 * 
	 * @param markerGuid
	 *            标注ID
	 * @return 标注信息
	 * @throws TrueMapException
	 */
	public static MarkerInfo searchMarkerByMarkerGuid(String markerGuid) throws TrueMapException {
		MarkerInfo mInfoex = new MarkerInfo();

		// The MarkerInfo created above is replaced by LDViewManager's result.
		mInfoex = LDViewManager.searchMarkerByMarkerGuid(markerGuid, dataSource);

		return mInfoex;
	}

	/**
	 * 根据标注MarkerGuid删除一个标注
	 * 
	 * @param guid
	 *            标注guid
	 * @return 是否删除
	 * @throws TrueMapException
	 */
	public static boolean deleteMarkerFromDb(String guid) throws TrueMapException {
		boolean isDele = false;

		isDele = LDViewManager.deleteMarkerFromDb(guid, dataSource);

		return isDele;
	}

	/**
	 * 根据影像ID删除一张影像上所有标注
	 * 
	 * @param imageID
	 *            图片ID
	 * @return 是否全部删除
	 * @throws TrueMapException
	 */
	public static boolean deleteMarkerByImageFromDb(String imageID) throws TrueMapException {
		boolean isDele = false;

		isDele = LDViewManager.deleteMarkerByImageFromDb(imageID, dataSource);

		return isDele;
	}

	/**
	 * 根据标注的MarkerGuid拿到这个标注的属性
	 * 
	 * @param markerGuid
	 *            标注ID
	 * @return 标注属性信息集合
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid) throws TrueMapException {
		ArrayList<MarkerAttribute> MarkerInfoAttributeList = null;

		MarkerInfoAttributeList = LDViewManager.getMarkerAttribute(markerGuid, dataSource);

		return MarkerInfoAttributeList;
	}

	/**
	 * 拿到PNG所有的ID
	 * 
	 * @return PNG image ID 集合
	 * @throws TrueMapException
	 */
	public static String[] getSymbolGuids() throws TrueMapException {
		return LDViewManager.getSymbolGuids(dataSource);
	}

	/**
	 * 拿到PNG所有的Name+Tag
	 * 
	 * @return string数组
	 * @throws TrueMapException
	 */
	public static String[] getSymbolNameAndTags() throws TrueMapException {
		String[] nameAndTag = null;

		nameAndTag = LDViewManager.getSymbolNameAndTags(dataSource);

		return nameAndTag;
	}

	/**
	 * 根据分类与标注名称找到一个标注PNG
	 * 
	 * @param tag
	 *            类型名称
	 * @param name
	 *            标注名称
	 * @return 标注PNGid
	 * @throws TrueMapException
	 */
	public static String getSymbolGuid(String tag, String name) throws TrueMapException {
		String symbolGuid = null;

		symbolGuid = LDViewManager.getSymbolGuid(tag, name, dataSource);

		return symbolGuid;
	}

	/**
	 * 添加一个标注PNG
	 * 
	 * @param guid
	 *            标注guid
	 * @param name
	 *            标注名称
	 * @param tag
	 *            标注分类
	 * @param symbolBm
	 *            标注图片
	 * @return 是否添加
	 * @throws TrueMapException
	 */
	public static boolean addMarkerSymbol(String guid, String name, String tag, Bitmap symbolBm) throws TrueMapException {
		boolean isAdd = false;

		isAdd = LDViewManager.addMarkerSymbol(guid, name, tag, symbolBm, dataSource);

		return isAdd;
	}

	/**
	 * 根据影像属性查找图片ID
	 * 
	 * @param key
	 * @param value
	 * @return imageID 图片ID
	 * @throws TrueMapException
	 */
	public static String getImageIDByAttribute(String key, String value) throws TrueMapException {
		String imageId = LDViewManager.getImageIDByAttribute(key, value, dataSource);

		return imageId;
	}

	/***
	 * 根据中心点圆心查询给定类型的标注
	 * 
	 * @param centerLon
	 *            中心点的经度
	 * @param centerLat
	 *            中心点的纬度
	 * @param raidus
	 *            查询半径
	 * @param symbolNames
	 *            符号名称数组
	 * @return ArrayList<MarkerForAR>
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, double centerLat, double raidus, String[] symbolNames) throws TrueMapException {
		ArrayList<MarkerForAR> markerForARList = LDViewManager.searchMarkerByCircleEx(centerLon, centerLat, raidus, symbolNames, dataSource);

		return markerForARList;
	}

	/**
	 * 根据中心点圆心查询范围内的标注
	 * 
	 * @param centerLon
	 *            中心点的经度
	 * @param centerLat
	 *            中心点的纬度
	 * @param raidus
	 *            查询半径
	 * @return 标注信息
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, double centerLat, double raidus) throws TrueMapException {
		ArrayList<MarkerForAR> markerForARList = LDViewManager.searchMarkerByCircleEx(centerLon, centerLat, raidus, dataSource);

		return markerForARList;
	}

	/**
	 * 查找相同图层名的属性列表
	 * 
	 * @param key
	 * @param value
	 * @return ArrayList<String>
	 * @throws TrueMapException
	 */
	public static ArrayList<String> getAttributeLikeList(String key, String value) throws TrueMapException {
		return LDViewManager.getAttributeLikeList(key, value, dataSource);
	}

	/**
	 * 根据图片ID获取相机信息
	 * 
	 * @param imageID
	 *            图片ID
	 * @return 相机信息
	 * @throws TrueMapException
	 */
	public static StationCamera getCameraInfoByImageID(String imageID) throws TrueMapException {
		return LDViewManager.getCameraInfoByImageID(imageID, dataSource);
	}

	public static String getMatchImageID(String imageID) throws TrueMapException {
		return LDViewManager.getMatchImageID(imageID, dataSource);
	}

	/***
	 * 测距中根据左右影像测定一个坐标
	 * 
	 * @param leftImageID
	 *            左图ID
	 * @param RightImageID
	 *            右图ID
	 * @param leftimageScaleX
	 *            x坐标对比
	 * @param leftimageScaleY
	 *            Y坐标对比
	 * @param rightimageScaleX
	 *            x坐标对比
	 * @param rightimageScaleY
	 *            Y坐标对比
	 * @return 坐标点
	 * @throws TrueMapException
	 */
	public static Coord getResultMesurePoint(String leftImageID, String RightImageID, double leftimageScaleX, double leftimageScaleY, double rightimageScaleX,
			double rightimageScaleY) throws TrueMapException {
		// Measures with the pair of image IDs and their scaled points in the current data source.
		return LDViewManager.getReSultMesurePoint(leftImageID, RightImageID, leftimageScaleX, leftimageScaleY, rightimageScaleX, rightimageScaleY,
				dataSource);
	}

	/**
	 * 离线测定一个点坐标
	 * 
	 * @param leftimageScaleX
	 *            左图x点
	 * @param leftimageScaleY
	 *            左图y点
	 * @param rightimageScaleX
	 *            右图x点
	 * @param rightimageScaleY
	 *            右图y点
	 * @return 坐标
	 * @throws TrueMapException
	 */
	public static Coord getResultMesurePointOffline(double leftimageScaleX, double leftimageScaleY, double rightimageScaleX, double rightimageScaleY)
			throws TrueMapException {
		return LDViewManager.getReSultMesurePointOffline(leftimageScaleX, leftimageScaleY, rightimageScaleX, rightimageScaleY, dataSource);
	}

	/**
	 * 根据两个点坐标计算距离
	 * 
	 * @param coord0
	 *            点坐标
	 * @param coord1
	 *            点坐标
	 * @return 点间距离
	 * @throws TrueMapException
	 */
	public static double getDistanceByPoint(Coord coord0, Coord coord1) throws TrueMapException {
		return LDViewManager.getDistanceByPoint(coord0, coord1);
	}

	/**
	 * 根据两个点坐标计算高度
	 * 
	 * @param coord0
	 *            点坐标
	 * @param coord1
	 *            点坐标
	 * @return 点间高度
	 * @throws TrueMapException
	 */
	public static double getHeightByPoint(Coord coord0, Coord coord1) throws TrueMapException {
		return LDViewManager.getHeightByPoint(coord0, coord1);
	}

	/**
	 * Small image, camera and cut image completions need no action here.
	 */
	@Override
	public void getSmallImageComplete(boolean isOk, String imageId, TrueMapException ex) {

	}

	@Override
	public void getStationComplete(boolean isOk, String imageId, TrueMapException ex) {
		// Refreshes currentCoord from the DMI view whether the fetch succeeded or not. Errors are
		// only printed, because this runs as a callback with no caller to report to.
		try {
			ldtvGetCoord();
		} catch (TrueMapException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void getCamerasComplete(boolean isOk, TrueMapException ex) {

	}

	@Override
	public void getCutImageComplete(boolean isOk, String imageId, TrueMapException ex) {

	}

	public void setOnImgCompassListener(ImageCompassListener listen) {
		// Needs the panorama to exist, that is after ldTVInit and before ldTVClear.
		mLDPano.setOnImgCompassListener(listen);
	}
}
