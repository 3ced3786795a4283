/*
 * Works out which image tiles a street-image view needs and hands them to worker threads on a
 * three-thread pool, plus up to three small index images. `initManager` must run before
 * `addDownSmallImage`, since only it creates the two thread lists. `beginToDwonCutImage` fills
 * `needToImageList` with tiles that overlap the view and are not yet in `partImageList`, then
 * starts workers that pop from that stack. The workers read `cancelDownThread` and `partImageList`
 * directly. `killAllThread` sets the cancel flag and disconnects every connection registered in
 * `GetInfoByHttp.connectList`.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Rect;

import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Image.ImageRowCol;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.RectAnaysisManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class PicDownManager{

	//三张卫星的下载线程
	ArrayList<ThreadDownSmallImage> threadDownSmallImageList;

	//视野内的线程
	ArrayList<ThreadDwonCutImage>threadDwonCutImageList;
	
	//线程池对象
	private ThreadPoolExecutor executor;
	
	//车景所需序列表
	public TrueVisionOnline thisView;
	
	//用于剪切的图片
	public ArrayList<ImageRowCol> partImageList;
	
	//栈:用于存放待下载的rowCol
	Stack<ImageRowCol> needToImageList;

	/**
	 * Number of tile workers started per `beginToDwonCutImage` call; the fixed pool has three
	 * threads, so the fourth worker waits in the pool queue until another finishes.
	 */
	private int maxThreadCount =4;
	
	/**
	 * Incremented by each `ThreadDwonCutImage` constructor.
	 */
	public int threadConut = 0;

	/**
	 * Polled by both worker types between steps so they return early; set by `killAllThread`,
	 * cleared by the constructor, `initManager` and `beginToDwonCutImage`.
	 */
	public boolean cancelDownThread = false;

		
	//构造方法
	public PicDownManager (TrueVisionOnline thisView){
		partImageList=new ArrayList<ImageRowCol>();
		needToImageList = new Stack<ImageRowCol>();
		cancelDownThread = false;
		this.thisView=thisView;
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	}
	
	//初始化manager
	public void initManager(){
		partImageList=new ArrayList<ImageRowCol>();
		needToImageList = new Stack<ImageRowCol>();
		cancelDownThread = false;
		threadDownSmallImageList=new ArrayList<ThreadDownSmallImage>();
		threadDwonCutImageList=new ArrayList<ThreadDwonCutImage>();
	}
	
    //添加下载小图像的任务
	public void addDownSmallImage(String imageID,int tag) {
		ThreadDownSmallImage threadDownSmallImage = new ThreadDownSmallImage(imageID, tag, this);

		if (!threadDownSmallImageList.contains(threadDownSmallImage)) {
			threadDownSmallImageList.add(threadDownSmallImage);
		}
	}
	
	//开始下载三张索引小图
	public void beginToDownSmallImage() {

		int threadSize = threadDownSmallImageList.size();
		
		// Submits every queued index-image task to the pool; exceptions from submission are
		// printed and the loop goes on to the next task.
		for (int i = 0; i < threadSize; i++) {
			ThreadDownSmallImage threadDownSmallImage = threadDownSmallImageList
					.get(i);
			try {
				executor.execute(threadDownSmallImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//开始下载视野内图像
	public void beginToDwonCutImage() throws TrueMapException {
		
		// Clears any earlier cancel so the workers started below do not stop at once.
		cancelDownThread=false;
		int zoom = thisView.getZoom();
		needToImageList = new Stack<ImageRowCol>();

		int maxZoom = GetInfoHelper.getMaxZoom(thisView.getImageType());

		int m=0,n=0;
		// Downsampling factor for the current zoom, e.g. maxZoom 3 and zoom 1 give k = 4.
		int k = (int) Math.pow(2, maxZoom - zoom);
		int imagePixWidth=0,imagePixHeight=0;
		
				
		int imagePartWidth =ConfigureUtils.imagePixPart.getWidth();
		int imagePartHeight =ConfigureUtils.imagePixPart.getHeight();
		
		// For any other image type both sizes stay 0, so m and n are 0, nothing is queued and no
		// worker is started.
		if(thisView.getImageType()==ImageTypeEnum.oneDMI_Type){
		 imagePixWidth = ConfigureUtils.imagePixOri.getWidth();
		 imagePixHeight = ConfigureUtils.imagePixOri.getHeight();
		}else if (thisView.getImageType()==ImageTypeEnum.splitJointDMI_Type) {
			imagePixWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		
		
		// Whole tile columns and rows at this zoom, e.g. width 4096, k 4 and part width 256 give
		// 4096/4/256 = 4 columns.
		m=imagePixWidth/k/imagePartWidth;
		n=imagePixHeight/k/imagePartHeight;
		
		
			// Adds one tile when the image width at this zoom is not a multiple of the part width.
			if(imagePixWidth/k%imagePartWidth!=0){
				m++;
			}
			if(imagePixHeight/k%imagePartHeight!=0){
				n++;
			}
			
			//循环所有瓦片,判断哪些瓦片需要下载
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < m; j++) {
					// 当前的rowCol是否已经存在于partImageList；1.存在于partImageList则不必下载；2.不存在则需要下载。
					boolean isBeDown = false;
					
					// Linear scan for a tile already fetched with the same row, column, zoom and
					// image ID, so it is not queued again.
					int partListSize = partImageList.size();	
					for (int i1 = 0; i1 < partListSize; i1++) {
						ImageRowCol imageRowCol = partImageList.get(i1);
						String imageID = thisView.getImageID();

						if (imageRowCol.getCol() == j
								&& imageRowCol.getRow() == i
								&& imageRowCol.getZoom() == zoom
								&& imageRowCol.getImageID() == imageID) {
							
							//已存在,跳出遍历列表,为下一个i,j循环做准备
							isBeDown = true;
							break;
						}
					}

					if (!isBeDown) {
						// Tile rectangle for row i and column j in view coordinates, tested
						// against the view's own bounds so that only visible tiles are queued.
						Rect thisRect = RectAnaysisManager.CurrentViewRect(thisView, i, j);
						int left = thisView.getLeft();
						int right = thisView.getRight();
						int top = thisView.getTop();
						int bottom = thisView.getBottom();

						Rect parent = new Rect(left, top, right, bottom);

						if (RectAnaysisManager.IsIntersect(parent, thisRect)) {
							ImageRowCol imageRowCol = new ImageRowCol(
									thisView.getContext());
							// If getImageID throws, the tile is queued with this initial ID value
							// instead.
							String imageID = ";";
							try {
								imageID = thisView.getImageID();

							} catch (TrueMapException e) {
								e.printStackTrace();
							}
							imageRowCol.setRow(i);
							imageRowCol.setCol(j);
							imageRowCol.setZoom(zoom);
							imageRowCol.setImageID(imageID);
							needToImageList.add(imageRowCol);
						}
					}
				}
			}

			// New list on each call, so workers started by earlier calls are no longer referenced
			// here.
			threadDwonCutImageList = new ArrayList<ThreadDwonCutImage>();
			// 有待下载的瓦片时启动下载线程
			if (needToImageList != null && needToImageList.size() != 0) {
			ThreadDwonCutImage t;
			// All workers share the same stack and keep popping until it is empty.
			for (int i = 0; i < maxThreadCount; i++) {
				 t = new ThreadDwonCutImage(thisView,this);
			
				
				threadDwonCutImageList.add(t);
				executor.execute(t);
				}
			}				
		
	}
	
	//杀死所有下载线程
	public void killAllThread() {

		// Set first so that workers return at their next check even before their connections are
		// dropped.
		cancelDownThread =true;
		
		ArrayList<HttpURLConnection> connectList=GetInfoByHttp.connectList;

		if(connectList!=null){
			int connectListSize =connectList.size();
			for (int i =0; i < connectListSize; i++ ){
				HttpURLConnection newHttpURLConnection=connectList.get(i);

			// Shortened timeouts make any connect or read still pending fail quickly.
			newHttpURLConnection.setConnectTimeout(1);
			newHttpURLConnection.setReadTimeout(1);
			newHttpURLConnection.disconnect();
			}
		}
	
		// Replaced rather than cleared, so the connections just disconnected are dropped from the
		// shared list.
		GetInfoByHttp.connectList=new ArrayList<HttpURLConnection>();
	}
}
