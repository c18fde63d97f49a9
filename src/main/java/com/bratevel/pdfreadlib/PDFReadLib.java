/*
 * Static entry point of the reader library: init saves the navigation mode and page-mode flag in
 * static fields, stores the base path in preferences, gives ConstantUtil a callback that reads
 * that path back, then opens the shared database helper. The progress and record calls create that
 * helper on demand, so they work even if init never ran. The two open methods pack their arguments
 * into Intent extras, start the reader screen and apply a slide-in transition, which needs the
 * passed Context to be an Activity.
 */
package com.bratevel.pdfreadlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratevel.pdfreadlib.activity.MuPDFActivity;
import com.bratevel.pdfreadlib.activity.OnlineReaderActivity;
import com.bratevel.pdfreadlib.db.DBHanlderDao;
import com.bratevel.pdfreadlib.interfaces.IFBase;
import com.bratevel.pdfreadlib.interfaces.NavType;
import com.bratevel.pdfreadlib.utils.ConstantUtil;
import com.bratevel.pdfreadlib.utils.PreferencesUtil;

/**
 * isDoublePage:单双页模式值(true:双页,false:单页模式),默认为:双页模式
 * navType:导航模式,默认Previewbar
 */
public class PDFReadLib {
	/**
	 * Shared helper for reading-progress records, set once by instanceDBDao from whichever Context
	 * reaches it first and reused after that.
	 */
	private static DBHanlderDao dbDao;
	/**
	 * Stays true until init passes another value.
	 */
	private static boolean isDoublePage = true;
	private static NavType navType = NavType.Previewbar;

	/**
	 * 删除阅读记录
	 * 
	 * @param id
	 */
	public static void clearPdfRecord(Context context, String id) {
		// Creates the helper on demand so deleting a record does not depend on init having run.
		instanceDBDao(context);
		dbDao.clearPdfRecord(id);
	}

	public static NavType getNavType() {
		return navType;
	}

	/**
	 * 获取当期杂志阅读进度
	 * 
	 * @param name
	 *            文件名称
	 * @return
	 */
	public static float getPdfReadProgress(Context context, String name) {
		// Same on-demand creation as clearPdfRecord, so a progress query works before init.
		instanceDBDao(context);
		return dbDao.getPdfReadProgress(name);
	}

	/**
	 * 
	 * @param context
	 * @param basepath
	 *            保存路径
	 * @param navType
	 *            导航模式
	 * @param isDoublePage
	 *            阅读模式(true:双页阅读,false:单页阅读)
	 */

	public static void init(final Context context, String basepath,
			NavType navType, boolean isDoublePage) {
		// Each init call overwrites both settings; the latest call decides what every later getter
		// returns.
		PDFReadLib.navType = navType;
		PDFReadLib.isDoublePage = isDoublePage;

		// Saved before the callback below is built, because that callback reads the path back from
		// preferences instead of using basepath.
		PreferencesUtil.setBASE(context, basepath);
		ConstantUtil.setRootPath(basepath, new IFBase() {

			@Override
			public String getBase() {
				// Read at each call, so a later change to the stored BASE value shows up here.
				return PreferencesUtil.getBASE(context);
			}
		});
		instanceDBDao(context);
	}

	private static void instanceDBDao(Context context) {
		// Later calls keep the first helper, whatever Context they pass.
		if (dbDao == null) {
			dbDao = DBHanlderDao.getInstance(context);
		}
	}

	public static boolean isDoublePage() {
		return isDoublePage;
	}

	/**
	 * 
	 * @param context
	 * @param zzid
	 *            杂志id
	 * @param is_defalt
	 */
	public static void openOnlineReaderActicity(Context context, String zzid,
			boolean is_defalt) {
		Intent intent = new Intent(context, OnlineReaderActivity.class);
		intent.putExtra("id", zzid);
		// is_defalt travels under the key "isMag" and zzid under "id".
		intent.putExtra("isMag", is_defalt);
		// The cast below throws ClassCastException for a non-Activity context, and by then the
		// activity has already been started.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.pdfreadlib_right_in, R.anim.pdfreadlib_fade_no);
	}

	/**
	 * 
	 * @param context
	 * @param md5
	 * @param name
	 *            标题
	 * @param path
	 *            本地路径
	 * @param is_defalt
	 */
	public static void openReaderPdfActivity(Context context, String md5,
			final String name, String path, boolean is_defalt) {
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.putExtra("magId", md5);
		intent.putExtra("title", name);
		intent.putExtra("path", path);
		// md5 goes under "magId" and is_defalt under "isBratevel", so the reader sees these keys,
		// not the parameter names.
		intent.putExtra("isBratevel", is_defalt);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.pdfreadlib_right_in, R.anim.pdfreadlib_fade_no);
	}

}
