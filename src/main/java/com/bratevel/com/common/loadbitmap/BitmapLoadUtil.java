package com.bratevel.com.common.loadbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bratevel.com.afinal.init.AFinalUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 图片来源处理
 */
public class BitmapLoadUtil {
	
	/**
	 * Process-wide switch read by display(...) and downLoadImagefromUrl; while it is false they do
	 * nothing. Only changeIsAllow writes it; isAllowDown(Context) does not update it.
	 */
	public static boolean isAllowDown = true;//默认图片是否允许加载真实copy;
	
	
	
	/**
	 * 未开启仅wifi下载，或当前为wifi时允许下载
	 * @param context
	 * @return
	 */
	public static boolean isAllowDown(Context context){
		// True when the wifi-only preference is off, or when it is on and the device is currently
		// on wifi.
		if(!PreferencesUtil.getWifiDownload(context)||ConstantUtil.isWifi(context)){
			return true;
		}else
			return false;
	}
	/**
	 * 设置图片加载时的预加载图
	 * @param context
	 * @param picName
	 * @param loading
	 */
	public static void needInit(Context context,String picName,  int loading){
		AFinalUtil.needInit(context, picName, loading);
	}
	/**
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static Bitmap getBitmap(Context context, String filePath){
		return getBitmap(context,filePath, null);
		
	}
	/**
	 * 实现反复利用之前的bitmap，防止溢出
	 * @param context
	 * @param filePath
	 * @param oldfilePath
	 * @return
	 */
	public static Bitmap getBitmap(Context context, String filePath, String oldfilePath){
		return AFinalUtil.getBitmap(context, filePath, oldfilePath);
	}
	/**
	 * 是否全部图片下载（wifi模式下可以）
	 * @param isAllowDown ：false、不允许自动下载（wifi模式，或者点开APP中的设置）；true、允许自动下载
	 */
	public static void changeIsAllow(boolean isAllowDown){
		BitmapLoadUtil.isAllowDown=isAllowDown;
	}
	
	/******************************通过磁盘还是网络加载图片*************/
	
	public static  void display(ImageView imageView, String url){
		// When downloads are off the view is left untouched and keeps whatever image it already
		// showed.
		if(isAllowDown)
			AFinalUtil.display(imageView, url);
	}
	/**
	 * 与 display(imageView, url) 相同，isBlur 未使用
	 * @param imageView
	 * @param url
	 * @param isBlur
	 */
	public static  void display(ImageView imageView, String url,boolean isBlur){
		display(imageView, url);
	}
	/**
	 * 显示图片到控件上去
	 * @param imageView
	 * @param imageUrl
	 * @param width
	 */
	public static  void display(ImageView imageView, String imageUrl, int width){
		if(isAllowDown)
			AFinalUtil.display(imageView, imageUrl, width, false);
	}
	
	/**
	 * 图片模糊实现背景虚化
	 * @param lglayout
	 * @param url
	 */
	public static void setBackgroundToBlur(View lglayout, String url){
		AFinalUtil.setBackgroundToBlur(lglayout, url);
	}

	/**
	 * 监听listview或gridview的滑动操作，选择性加载图片
	 * @param gridview
	 * @return
	 */
	public static  PauseOnScrollListener getPauseOnScrollListener(View gridview) {
		return AFinalUtil.getPauseOnScrollListener(gridview);
	}
	
	/**
	 * 获取下载下来的图片所在的文件夹路径
	 * @return
	 */
	public static String getFilePath(String newFeed){
		return ConstantUtil.getImageFilePath(newFeed);
	}
	/**
	 * 下载一张图片
	 * @param url
	 * @param filename
	 */
	public static String downLoadImagefromUrl(String url, String filename){
		String _path=null;
		// Returns null when downloads are off, so callers must handle a null path.
		if(isAllowDown)
			_path=AFinalUtil.downLoadImagefromUrl(url, filename);
		return _path;
	}

	/**
	 * 通过文件路径得到Bitmap
	 * @param imagePath
	 * @return
	 */
	public static Bitmap getBitmapByFilePath(String imagePath){
		return AFinalUtil.getDecodeFileToBitmap(imagePath);
	}
	/**
	 * 图片的合并
	 * @param mainBitmap
	 * @param tipBitamp
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap mainBitmap, Bitmap tipBitamp){
		return AFinalUtil.getBitmapMerge(mainBitmap, tipBitamp);
	}
	
	/**
	 * 得到图片本地缓存的路径
	 * @param urlPath
	 * @return
	 */
	public static String getBitmapLocalPath(Context context, String urlPath) {
		return AFinalUtil.getBitmapLocalPath(context, urlPath);
	}
	
	/**
	 * Synchronized on the class, so concurrent clears run one at a time.
	 */
	public static synchronized void clearMemoryCache() {
		AFinalUtil.clearMemoryCache();
	}
}
