/*
 * Builds the reader library's storage paths under a root directory and copies files. The root
 * comes from setRootPath, or, while it is empty, lazily from the IFBase passed there. Online page
 * files are stored at root/dir/id/md5(url), with ".temp" appended for downloads in progress.
 */
package com.bratevel.pdfreadlib.utils;

import android.text.TextUtils;

import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.interfaces.IFBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 阅读库的路径
 */
public class ConstantUtil {
	/**
	 * Set by setRootPath; replaced by ifBase.getBase() on a getBasePath call while it is empty.
	 */
	private static String rootPath;
	private static IFBase ifBase;

	public static void setRootPath(String path, IFBase base) {
		rootPath = path;
		ifBase = base;
	}

	/** 数据库与在线阅读文件的根目录 */
	public static String getBasePath() {
		// With neither a root nor an IFBase this returns null, and getOnlinePath then joins it in
		// as the text "null".
		if (TextUtils.isEmpty(rootPath) && ifBase != null) {
			rootPath = ifBase.getBase();
		}
		return rootPath;
	}

	private static String getOnlinePath(String dir, String id, String url) {
		// Example: root "/r" and id "12" give "/r/onlinemag/12/" followed by the MD5 text of the
		// url, so each url maps to one file name whatever characters the url contains.
		return getBasePath() + File.separator + dir + File.separator + id + File.separator + getMD5(url);
	}

	/** 在线阅读杂志页面文件 */
	public static String getMagOnlineByUrl(String id, String url) {
		return getOnlinePath("onlinemag", id, url);
	}

	public static String getBookOnlineByUrl(String id, String url) {
		return getOnlinePath("onlinebook", id, url);
	}

	/** 下载中的临时文件 */
	public static String getMagOnlineTempByUrl(String id, String url) {
		// The temp file sits in the same directory as the final file and differs only by the
		// ".temp" suffix.
		return getMagOnlineByUrl(id, url) + ".temp";
	}

	public static String getBookOnlineTempByUrl(String id, String url) {
		return getBookOnlineByUrl(id, url) + ".temp";
	}

	/** 拷贝文件,失败返回-1 */
	public static int copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File target = new File(to);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] b = new byte[8192];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getMD5(String content) {
		return LoadPreviewBmp.getMD5(content);
	}
}
