/*
 * Shows and caches images through the Universal Image Loader singleton, kept behind static helpers
 * that share one loader, one default option set and one fade-in listener. Every public entry point
 * that needs the loader calls init lazily if it is still null. init takes its cache directory from
 * imagePath and its placeholder from rdefaultId, so needInit must run before the first load for
 * those values to take effect. Besides display, the class downloads files synchronously, reads
 * decoded bitmaps back from the disk cache, joins two bitmaps side by side and sets a blurred
 * image as a view background.
 */
package com.bratevel.com.afinal.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AFinalUtil {
	/**
	 * Directory for the unlimited disk cache; set by needInit, or read from preferences by init
	 * when it is empty.
	 */
	public static String imagePath = null;
	/**
	 * Drawable id for the loading, empty-URI and failure placeholders; it is read only when init
	 * builds options, so later changes do not reach the shared options.
	 */
	public static int rdefaultId = -1;

	/**
	 * 网络图片
	 */
	private static ImageLoader imageLoad;
	/**
	 * Built once in init and used by the display overloads that take no defaultId.
	 */
	private static DisplayImageOptions options;
	/**
	 * One listener instance for all display calls, so the fade-in history is shared across views.
	 */
	private static AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 释放内存资源
	 */
	public static synchronized void clearMemoryCache() {
		// The loader stays assigned after this, so later calls skip init and reuse the same
		// instance with emptied memory and disk caches.
		if (imageLoad != null) {
			imageLoad.stop();
			imageLoad.clearMemoryCache();
			imageLoad.clearDiskCache();
		}
		System.gc();
	}

	/**
	 * Creates only the parent directories, not the file; for "/sdcard/a/b.jpg" it makes
	 * "/sdcard/a". A path without "/" makes substring(0, -1) throw.
	 */
	public static void creatFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			String katelog = path.substring(0, path.lastIndexOf("/"));
			new File(katelog).mkdirs();
		}
	}

	/**
	 * 显示网络图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	public static void display(ImageView imageView, String imageUrl) {
		// Lazy initialisation; it uses the view's context the first time any helper runs.
		if (imageLoad == null) {
			init(imageView.getContext());
		}
		imageLoad.displayImage(imageUrl, imageView, options, animateFirstListener);
	}

	public static void display(ImageView imageView, String imageUrl, int defaultId, boolean denyNetworkDownloads) {

		// Fresh options per call, so defaultId replaces the shared placeholder only for this
		// request.
		DisplayImageOptions opts = new DisplayImageOptions.Builder().showImageOnLoading(defaultId)
				.showImageForEmptyUri(defaultId).showImageOnFail(defaultId).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

		if (imageLoad == null) {
			init(imageView.getContext());
		}
		// The flag is set on the shared loader and stays in force for later display calls until it
		// is set again.
		imageLoad.denyNetworkDownloads(denyNetworkDownloads);
		imageLoad.displayImage(imageUrl, imageView, opts, animateFirstListener);
	}

	public static void display(ImageView imageView, String imageUrl, boolean denyNetworkDownloads) {
		if (imageLoad == null) {
			init(imageView.getContext());
		}
		imageLoad.denyNetworkDownloads(denyNetworkDownloads);
		imageLoad.displayImage(imageUrl, imageView, options, animateFirstListener);
	}

	public static void displayByLocal(ImageView image, String imageUrl) {
		display(image, "file://" + imageUrl);
	}

	public static void displayByLocalNoDefaulBg(ImageView image, String imageUrl) {
		imageUrl = "file://" + imageUrl;

		if (imageLoad == null) {
			init(image.getContext());
		}
		// No placeholder drawables, so the view keeps its current content until the image arrives.
		DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

		imageLoad.displayImage(imageUrl, image, opts, animateFirstListener);
	}

	/**
	 * 功能：同步下载图片 返回保存到本地的路径
	 * 
	 * @return String
	 */
	public static String downLoadImagefromUrl(String urlServer, String pathLocal) {
		// Makes the parent directory first, so the FileOutputStream below can open the file.
		creatFile(pathLocal);
		int byteread = 0;
		HttpURLConnection conn = null;
		File tempFile = new File(pathLocal);
		try {
			URL url = new URL(urlServer);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());
			// Opens the file for writing and replaces any content it already has.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
			byte[] buffer = new byte[2 * 1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, byteread);// 文件写入
			}
			bos.flush();
			try {
				inStream.close();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On success the caller gets back the same path it passed in.
			return pathLocal;
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes the partial file on any failure, so a null return never leaves a truncated
			// image behind.
			tempFile.delete();
			return null;
		} finally {
			// Runs on both the success and the failure path.
			if (conn != null)
				conn.disconnect();
		}
	}

	public static Bitmap getBitmap(Context context, String imageUrl) {
		return getBitmap(context, imageUrl, null);
	}

	/**
	 * Finds the disk-cache file for imageUrl and decodes it; returns null when the image is not
	 * cached or when anything fails.
	 */
	public static Bitmap getBitmap(Context context, String imageUrl, String url) {
		String localPath = null;
		Bitmap bitmap = null;
		try {
			localPath = getBitmapLocalPath(context, imageUrl);
			bitmap = getDecodeFileToBitmap(localPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getBitmapLocalPath(Context context, String imageUrl) {
		if (imageLoad == null) {
			init(context);
		}
		// findInCache gives null when no cached file exists for the URI, and this method then
		// returns null.
		File file = DiskCacheUtils.findInCache(imageUrl, imageLoad.getDiskCache());
		String localPath = file == null ? null : file.getAbsolutePath();
		return localPath;
	}

	/**
	 * 合并两张图片（左右拼接），返回一张图片
	 * 
	 * @param firstBitmap
	 * @param secondBitmap
	 * @return
	 */
	public static Bitmap getBitmapMerge(Bitmap firstBitmap, Bitmap secondBitmap) {
		Bitmap bitmap = null;
		try {
			// The width is the sum of both widths and the height comes from the first bitmap only.
			// For 100x50 and 80x50 the result is 180x50 with the second bitmap drawn at x = 100.
			// RGB_565 drops alpha.
			int width = firstBitmap.getWidth() + secondBitmap.getWidth();
			int height = firstBitmap.getHeight();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(firstBitmap, 0, 0, null);
			canvas.drawBitmap(secondBitmap, firstBitmap.getWidth(), 0, null);
		} catch (Error e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap getDecodeFileToBitmap(String filePath) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (Error e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static PauseOnScrollListener getPauseOnScrollListener(View view) {
		if (imageLoad == null) {
			init(view.getContext());
		}
		// Pauses loading only during flings, not during ordinary scrolling.
		return new PauseOnScrollListener(imageLoad, false, true);
	}

	/**
	 * Synchronized so two threads cannot build the configuration at once. Connections time out
	 * after 5 s and reads after 15 s. LIFO order serves the newest request first, five threads
	 * download, and cache file names are MD5 hashes of the URI.
	 */
	private static synchronized void init(Context context) {
		if (TextUtils.isEmpty(imagePath)) {
			imagePath = PreferencesUtil.getImagePath(context);
		}
		File tempFile = new File(imagePath);
		tempFile.mkdirs();
		UnlimitedDiskCache unlimitedDiskCache = new UnlimitedDiskCache(tempFile, null, new Md5FileNameGenerator());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 15 * 1000))
				.denyCacheImageMultipleSizesInMemory().diskCache(unlimitedDiskCache)
				.tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(5).build();

		// Default options: rdefaultId for all three placeholders, with both caches on and RGB_565
		// decoding to halve memory per pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(rdefaultId).showImageForEmptyUri(rdefaultId).showImageOnFail(rdefaultId)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		// The loader is a process-wide singleton, so this configuration applies to every user of
		// ImageLoader.
		imageLoad = ImageLoader.getInstance();
		imageLoad.init(config);
	}

	/**
	 * 初始化imagePath
	 * 
	 * @param context
	 * @param imagePath
	 *            传进来的imagePath
	 */
	public static void needInit(Context context, String imagePath, int defaultId) {
		// Stores the values for init and saves the path, so a later process start where imagePath
		// is empty can still read it from preferences.
		AFinalUtil.imagePath = imagePath;
		AFinalUtil.rdefaultId = defaultId;
		// 保存到本地
		PreferencesUtil.saveImagePath(context, imagePath);
	}

	public static void setBackgroundToBlur(final View view, String imageUri) {
		if (imageLoad == null) {
			init(view.getContext());
		}
		// Loads the image without a target view; the blurred result is applied to the captured
		// outer view, not to the view argument of the callback.
		imageLoad.loadImage(imageUri, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
				Drawable drawable = BlurBitmapUtil.BlurImages(loadedImage, view.getContext());
				view.setBackgroundDrawable(drawable);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	/**
	 * Uses loadImage rather than displayImage, so neither the shared placeholders nor the fade-in
	 * listener apply. wait is shown when loading starts and hidden when it completes.
	 */
	public static void display(ImageView imageView, final View wait, String imageUrl) {
		if (imageLoad == null) {
			init(imageView.getContext());
		}
		imageLoad.loadImage(imageUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (wait != null) {
					wait.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (wait != null) {
					wait.setVisibility(View.GONE);
				}
				if (imageView != null) {
					imageView.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
