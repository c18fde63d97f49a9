/*
 * Reads and writes a decode flag for each magazine id by passing the calls to the app's
 * OfflinePrefrenceData, so the library and the app share one stored value per id.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;

import com.bratevel.phone.util.OfflinePrefrenceData;

/**
 * 文件是否处于加密状态(默认加密)
 */
public class PDFPreferencesData {

	public static boolean getDecodeById(Context context, String magId) {
		return OfflinePrefrenceData.getDecodeById(context, magId);
	}

	public static void setDecodeById(Context context, String magId, boolean decode) {
		OfflinePrefrenceData.setDecodeById(context, magId, decode);
	}
}
