/*
 * Wraps one cancelable loading dialog that shows a RingView animation, built once in the
 * constructor. showLoadingPw starts the rotation only when the dialog was not already showing. Any
 * dismissal, whether through hideLoadingPw or the back key, stops the animation through the
 * dismiss listener.
 */
package com.bratevel.phone.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pull.view.RingView;

public class PopupWindowUtilt {
	RingView ringview;
	public Dialog loadPw;

	public PopupWindowUtilt(Context context) {
		loadPw = getLoadPw(context);
	}

	public void hideLoadingPw() {
		if (loadPw != null && loadPw.isShowing()) {
			loadPw.dismiss();
		}
	}

	private Dialog getLoadPw(Context ct) {
		LayoutInflater inflater = LayoutInflater.from(ct);
		View view = inflater.inflate(R.layout.view_popupwindow_load, null);
		ringview = (RingView) view.findViewById(R.id.pw_loading_ringview);
		Dialog dialog = new Dialog(ct, R.style.commondialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Stops the animation on every dismissal path, including the back key.
				ringview.stopAnim();
				android.util.Log.e("msg", "ondismiss....");
			}
		});
		return dialog;
	}

	/**
	 * Stops the back key from dismissing the dialog; only hideLoadingPw can close it afterwards.
	 */
	public void setNoCancel(){
		loadPw.setCancelable(false);
	}
	public void showLoadingPw() {
		if (loadPw != null && !loadPw.isShowing()) {
			loadPw.show();
			ringview.startRotate();
		}
	}
}
