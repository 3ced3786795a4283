/*
 * Answers layout questions about the image being shown, using pixel sizes held in ConfigureUtils.
 * It tells whether an image is proportionally wider than a view, and how many zoom levels a full
 * image needs relative to the slice width.
 */
package com.qualelin.TV.Utils;

import android.view.View;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Image.ImagePixSize;

public class GetInfoHelper {
	/**获取缩略图的方向--true竖向   **/
	public static boolean verticalOrhorizontal(View thisView,int dataSource,String imageType) {
		ImagePixSize imagePixSize = null;
		if(dataSource == DataTypeEnum.offLine_Type){
			if(imageType.equals(ImageTypeEnum.oneDMI_Type)){
				imagePixSize = ConfigureUtils.offileimage;	
			}else if(imageType.equals(ImageTypeEnum.splitJointDMI_Type)){
				imagePixSize = ConfigureUtils.imagePixCompara;
			}
		}else if(dataSource == DataTypeEnum.onLine_Type){
			if(imageType.equals(ImageTypeEnum.oneDMI_Type)){
				imagePixSize = ConfigureUtils.imagePixOri;
			}else if(imageType.equals(ImageTypeEnum.splitJointDMI_Type)){
				imagePixSize = ConfigureUtils.imageComparaPixOri;
			}
			
		}	
		// The size is chosen by data source and image type; any other combination leaves
		// imagePixSize null, so this line throws NullPointerException. The method returns true
		// when the image's height/width ratio is below the view's, e.g. a 1000x500 image (0.5) in
		// a 400x800 view (2.0).
		double imageAspect = imagePixSize.getHeight()*1.0/imagePixSize.getWidth();
		double viewAspect = thisView.getHeight()*1.0/thisView.getWidth();
		if(imageAspect<viewAspect){
			return true;
		}else{
			return false;
		}
	
	}
	/** 获取某种图片类型的最大缩放等级 **/
	public static int getMaxZoom(String imageType){
		// Matches with ==, so imageType must be the same String instance as the constant; any
		// other value returns 3.
		if(imageType==ImageTypeEnum.oneDMI_Type){
			int i=0;
			while(true){
				int pixOriWidth = ConfigureUtils.imagePixOri.getWidth();
				double partsWidth = ConfigureUtils.imagePixPart.getWidth()*Math.pow(2, i+1);
				// Returns i+1 for the first i where part*2^(i+1) reaches full; e.g. part 256,
				// full 1000: 1024>=1000 at i=1 gives 2, and full 1024 gives 2 as well. A full
				// width up to twice the part gives 1.
				if(partsWidth>=pixOriWidth){
					return i+1;
				}
				i++;
			}
		}else if(imageType==ImageTypeEnum.splitJointDMI_Type){
			int i=0;
			while(true){
				int pixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
				double partsWidth = ConfigureUtils.imagePixPart.getWidth()*Math.pow(2, i+1);
				if(partsWidth>=pixOriWidth){
					return i+1;
				}
				i++;
			}
		}
			return 3;
		
	}
	
	
	
}
