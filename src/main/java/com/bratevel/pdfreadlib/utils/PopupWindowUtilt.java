/*
 * Wraps a cancelable Dialog showing the library's loading layout; show and hide check isShowing
 * first, so repeated calls change nothing.
 */
package com.bratevel.pdfreadlib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratevel.pdfreadlib.R;

/**
 * 加载中提示框
 */
public class PopupWindowUtilt {
	public Dialog loadPw;

	public PopupWindowUtilt(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.pdfreadlib_popupwindow_load, null);
		loadPw = new Dialog(context, R.style.pdf_commondialog);
		loadPw.setContentView(view);
		// Because the dialog is cancelable, back dismisses it, and a later hideLoadingPw then does
		// nothing.
		loadPw.setCancelable(true);
	}

	public void showLoadingPw() {
		if (loadPw != null && !loadPw.isShowing()) {
			loadPw.show();
		}
	}

	public void hideLoadingPw() {
		if (loadPw != null && loadPw.isShowing()) {
			loadPw.dismiss();
		}
	}
}
