/*
 * Storage path helpers. One returns the default external storage root, and one lists the mounted
 * volume paths by calling StorageManager's getVolumePaths and getVolumeState through reflection. A
 * third method logs details for an existing path.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * sdcard相关类
 */
public class SdcardUtil {

	/**
	 * 内置sdcard的根目录
	 *
	 * @return
	 */
	public static String getMorenPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 获取sdcard的根目录,只取装载好的挂载点
	 *
	 * @return
	 */
	public static List getSdcardRootPath(Activity activity) {
		StorageManager storageManager = (StorageManager) activity
				.getSystemService(Context.STORAGE_SERVICE);
		Method getVolumePathsMethod;
		List<String> paths = new ArrayList<String>();
		try {
			// The methods are looked up by name at runtime. If any reflective step throws, the
			// exception is caught and the paths collected so far are returned, which may be an
			// empty list.
			getVolumePathsMethod = storageManager.getClass().getMethod(
					"getVolumePaths");
			String[] pathString = (String[]) getVolumePathsMethod
					.invoke(storageManager);
			for (int i = 0; i < pathString.length; i++) {
				Method getVolumeStateMethod = storageManager.getClass()
						.getMethod("getVolumeState", String.class);
				String state = (String) getVolumeStateMethod.invoke(
						storageManager, pathString[i]);
				// Only volumes whose state string equals MEDIA_MOUNTED are kept. States such as
				// MEDIA_MOUNTED_READ_ONLY are different strings and are skipped.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					paths.add(pathString[i]);
					Log.debug("ddddddddddddddddddddddddddddddddddd:"
							+ pathString[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paths;
	}

	/**
	 * 路径存在时打印空间和修改时间，始终返回false
	 *
	 **/
	public static boolean isExternalStorageWritable(String path) {
		File file = new File(path);
		if (file.exists()) {
			Log.debug("file..."+file.getTotalSpace()+"===>"+file.lastModified());
		}
		return false;
	}
}
