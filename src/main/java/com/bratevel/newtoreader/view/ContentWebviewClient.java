/*
 * Web client for ContentWebview that reports page completion after a delay and turns image link
 * clicks into IOnClickView callbacks.
 */
package com.bratevel.newtoreader.view;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ContentWebviewClient extends WebViewClient {
	final ContentWebview webview;
	ContentWebviewClient(ContentWebview contentWebview){
		this.webview = contentWebview ;
	}
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (webview.iOnclick != null && !TextUtils.isEmpty(webview.currData)) {
			// Scheduled only when a click listener is set and data was shown. The task runs on
			// myHandler after 600 ms.
			webview.myHandler.postDelayed(new ContentWebviewPageFinishedTask(this), 600);
		}

		Log.e("any", "onpage finished..." + System.currentTimeMillis());
	}

	/**
	 * 拦截所有链接，只处理图片点击
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.e("mg", "url:" + url);
		
		if(url.contains("http://openimage/?")){
			String id = url.replace("http://openimage/?", "") ;
			Log.e("mg", "id:" + id);
			if(webview.iOnclick != null){
				webview.iOnclick.onClick(webview, id);
			}
		}
		return true;
	}
}
