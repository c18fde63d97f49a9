/*
 * Formats download progress: file size in bytes, a whole-number percent, and done/total as text in
 * megabytes.
 */
package com.bratevel.util_library;

import java.io.File;
import java.util.Locale;

/**
 * 下载进度与文件大小
 */
public class FileSizeUtil {

	/** 文件大小（字节），文件不存在时为0 */
	public static long getFileSizes(String path) {
		if (path == null)
			return 0;
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/** 进度百分比 0-100 */
	public static int getProgress(long done, long total) {
		if (total <= 0)
			return 0;
		// Truncates, so 1 of 3 bytes gives 33; a done value above total gives more than 100.
		return (int) (done * 100 / total);
	}

	/** 形如 "1.20M/3.45M" */
	public static String transitionSize(long done, long total) {
		return formet(done) + "/" + formet(total);
	}

	private static String formet(long size) {
		// Divides by 1024 twice, so 1572864 bytes prints as 1.50M.
		return String.format(Locale.US, "%.2fM", size / 1024f / 1024f);
	}
}
