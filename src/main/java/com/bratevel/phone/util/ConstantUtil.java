/*
 * Builds the file paths the app uses, all under one folder on external storage, and collects small
 * shared helpers for login state, network type, dates, unit conversion and MD5 hashing. Downloads
 * live in per-item folders under magazine, book and article. Cached server responses go into a
 * json folder inside cache, named by a prefix plus a key. Cached images are named by the MD5 of
 * their URL. The MD5 helper links image URLs to article media files and cache entries, and
 * parseDate backs both overdue and converTime.
 */
package com.bratevel.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.bratevel.com.afinal.init.AFinalUtil;
import com.bratevel.mobileforxiju.reader.R;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 路径与常用方法：所有数据放在外部存储的 bratevel_xiju 目录下
 */
public class ConstantUtil {

	private static final String BASE_DIR = "bratevel_xiju";
	private static final String OLD_DIR = "bratevel_camera";

	private static String getSdcard() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 应用根目录（交给PDFReadLib） */
	public static String getBASE() {
		return getSdcard() + File.separator + BASE_DIR;
	}

	/** 数据库所在目录 */
	public static String getBasePath() {
		return getBASE();
	}

	/** 缓存目录：接口数据与图片，设置中可清除 */
	public static String getCachePath() {
		return getBASE() + File.separator + "cache";
	}

	/**
	 * Example: the name mag_list_3 gives base/cache/json/mag_list_3.
	 */
	private static String getJsonPath(String name) {
		return getCachePath() + File.separator + "json" + File.separator + name;
	}

	/** 旧版本的目录 */
	public static String getOldDirPath() {
		return getSdcard() + File.separator + OLD_DIR;
	}

	/** 旧版本下载的pdf */
	public static String getOldFileNamePath(String id) {
		return getOldDirPath() + File.separator + id + ".pdf";
	}

	/** 旧版本待处理的离线图文（旧目录删除后仍在） */
	public static String getOldOfflinePath() {
		return getBASE() + File.separator + "old_offline";
	}

	/** 杂志pdf，每期一个目录 */
	public static String getMagFileNamePath(String id) {
		// Example: id 7 gives base/magazine/7/7.pdf, so each issue has its own folder.
		return getBASE() + File.separator + "magazine" + File.separator + id + File.separator + id + ".pdf";
	}

	/** 图书pdf，每本一个目录 */
	public static String getBookFileNamePath(String id) {
		return getBASE() + File.separator + "book" + File.separator + id + File.separator + id + ".pdf";
	}

	/** 图文zip，name 为 "tw"+id */
	public static String getArtcleFileNamePath(String name) {
		return getBASE() + File.separator + "article" + File.separator + name + File.separator + name + ".zip";
	}

	/** 图文zip解压目录，以分隔符结尾 */
	public static String getArtcleFileZipDir(String name) {
		// The trailing separator lets getArtcleFileMedia append a file name directly.
		return getBASE() + File.separator + "article" + File.separator + name + File.separator + "content" + File.separator;
	}

	/** 图文中的图片：解压目录下以url的md5为名 */
	public static String getArtcleFileMedia(String name, String md5) {
		return getArtcleFileZipDir(name) + md5;
	}

	/**
	 * Example: magId 12 resolves to the content folder of article tw12, with the MD5 of the URL as
	 * the file name.
	 */
	public static String getMD5ByUrl(String magId, String url) {
		return getArtcleFileMedia("tw" + magId, getMD5(url));
	}

	/** 网络图片的本地路径 */
	public static String getImageFilePath(String url) {
		return getCachePath() + File.separator + "image" + File.separator + getMD5(url);
	}

	/** 图片url中的文件名作为id */
	public static String getIdByUrl(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		String name = url;
		// Example: a/b/cover.jpg?x=1 loses its query, keeps cover.jpg after the last slash, and
		// drops the extension to give cover. A name whose only dot is at index 0, such as .jpg, is
		// returned whole.
		int q = name.indexOf('?');
		if (q >= 0)
			name = name.substring(0, q);
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getDownloadApkPath() {
		return getBASE() + File.separator + "apk";
	}

	/** 阅读记录 */
	public static String getRecordByMap(String user) {
		return getBASE() + File.separator + "record" + File.separator + user;
	}

	public static String getMagList(String s) {
		return getJsonPath("mag_list_" + s);
	}

	public static String getBookList(String s) {
		return getJsonPath("book_list_" + s);
	}

	public static String getMagCategoryFilePath() {
		return getJsonPath("mag_category");
	}

	public static String getBookCategoryFilePath() {
		return getJsonPath("book_category");
	}

	public static String getRecommendPath(String type) {
		return getJsonPath("recommend_" + type);
	}

	public static String getArticleBean() {
		return getJsonPath("article_list");
	}

	public static String getArticleBeansBuyMagId(String id) {
		return getJsonPath("article_list_" + id);
	}

	public static String getArticleDetail(String id) {
		return getJsonPath("article_" + id);
	}

	public static String getOverdueMagzineDes(String id) {
		return getJsonPath("overdue_" + id);
	}

	public static String getFavPath(String uid) {
		return getJsonPath("fav_" + uid);
	}

	public static String getFollowPath(String uid) {
		return getJsonPath("follow_" + uid);
	}

	public static String getBuyedPath(String uid) {
		return getJsonPath("buyed_" + uid);
	}

	public static String getOrderFilePath(String s) {
		return getJsonPath("order_" + s);
	}

	/** 没有保存的用户id时需要登录 */
	public static boolean needLogin(Context context) {
		return TextUtils.isEmpty(PreferencesUtil.getUserId(context));
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static long getTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	private static Date parseDate(String date) {
		if (TextUtils.isEmpty(date))
			return null;
		// Longer patterns are tried first because SimpleDateFormat.parse reads a leading match and
		// ignores the rest. If the date-only pattern came first, it would accept a full timestamp
		// and lose its time. A new formatter is built for each attempt, so no instance is shared
		// between calls.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(date.trim());
			} catch (ParseException e) {
			}
		}
		try {
			long t = Long.parseLong(date.trim());
			// Text that is only a number is taken as epoch time. Values below 100000000000 are
			// read as seconds and multiplied by 1000; larger ones are read as milliseconds. So
			// 1500000000 becomes 1500000000000 ms.
			return new Date(t < 100000000000L ? t * 1000 : t);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 日期已过（无法识别的日期不算过期） */
	public static boolean overdue(String date) {
		Date d = parseDate(date);
		// Overdue means strictly earlier than the current time.
		return d != null && d.getTime() < System.currentTimeMillis();
	}

	/** 显示用时间：刚刚、N分钟前、N小时前，再早为日期 */
	public static String converTime(String date) {
		Date d = parseDate(date);
		// Unparseable text is returned unchanged, and null becomes an empty string.
		if (d == null)
			return date == null ? "" : date;
		// Ages are in seconds: 150 gives 150/60 = 2 minutes ago, and 7200 gives 2 hours ago. A
		// negative age, meaning a future time, or an age of a day or more falls through to the
		// plain date.
		long diff = (System.currentTimeMillis() - d.getTime()) / 1000;
		if (diff >= 0 && diff < 60)
			return "刚刚";
		if (diff >= 0 && diff < 3600)
			return diff / 60 + "分钟前";
		if (diff >= 0 && diff < 86400)
			return diff / 3600 + "小时前";
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}

	public static int convertpxTodip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value: 30 px at density 2.0 gives 15.5, truncated to
		// 15, while 31 px gives 16.
		return (int) (px / scale + 0.5f);
	}

	public static int getCommonColor(Context context) {
		return context.getResources().getColor(R.color.app_color);
	}

	public static void creatFile(String path) {
		AFinalUtil.creatFile(path);
	}

	public static String downLoadImagefromUrl(String url, String path) {
		return AFinalUtil.downLoadImagefromUrl(url, path);
	}

	public static String getMD5(String s) {
		if (s == null)
			s = "";
		try {
			// Each digest byte is masked to 0–255 and written as two lowercase hex digits, giving
			// 32 characters. Null input is hashed as an empty string. If MD5 or UTF-8 is
			// unavailable, the string's hashCode is used instead.
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
