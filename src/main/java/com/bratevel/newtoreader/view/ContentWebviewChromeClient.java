/*
 * Chrome client for ContentWebview that turns JavaScript alerts into long toasts and logs each
 * loading progress step.
 */
package com.bratevel.newtoreader.view;

import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class ContentWebviewChromeClient extends WebChromeClient {

	final ContentWebview webview;

	ContentWebviewChromeClient(ContentWebview contentWebview) {
		this.webview = contentWebview;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Toast.makeText(webview.getContext(), message, Toast.LENGTH_LONG).show();
		// Confirming and returning true completes the alert without a system dialog, so the page
		// script continues.
		result.confirm();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Log.e("any", "onpage onProgressChanged..." + System.currentTimeMillis());
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
	}
}
