/*
 * WebView that shows HTML article content and drives the loaded page through JavaScript functions
 * for text color, text size, image source and content. showData loads the HTML and records it in
 * currData, and resetData clears that and pauses the view. Its two clients read iOnclick,
 * currData, iload and myHandler directly. Image link taps go to iOnclick, and a page finish with
 * data present schedules a call to iload.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.PreferencesUtil;

/**
 * 带页面加载完成回调的WebView
 * 
 */
public class ContentWebview extends WebView {
	IOnClickView iOnclick;
	String currData;
	ILoadPageFinished iload;
	/**
	 * Created on the constructing thread, normally the UI thread, and the delayed page-finished
	 * task runs there.
	 */
	Handler myHandler = new Handler();

	public ContentWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContentWebview(Context context) {
		super(context);
		init();
	}

	public void changeColor(String color) {
		// The page must define changeTextColor. The color string is inserted between single quotes
		// exactly as given.
		loadUrl("javascript:changeTextColor('" + color + "');");
		setWebviewBackGroud(PreferencesUtil.getReadModel(getContext()));
	}

	public void changeSize(int size) {
		// The size is sent in pixels: for example, 16 becomes changeTextSize('16px').
		loadUrl("javascript:changeTextSize('" + size + "px');");
	}

	public void flushPage(String id, String src) {
		loadUrl("javascript:changeImageSrc('" + id + "','" + src + "')");
	}

	public void init() {
		WebSettings ws = getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		setWebChromeClient(new ContentWebviewChromeClient(this));
		setWebViewClient(new ContentWebviewClient(this));
		setWebviewBackGroud(PreferencesUtil.getReadModel(getContext()));
	}

	public boolean isNull() {
		return TextUtils.isEmpty(currData) ;
	}
	
	/**
	 * Does not call super, so focus changes never reach the WebView's own handling.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
								  Rect previouslyFocusedRect) {
		// 这里把直接的事件拿掉
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		return result;
	}

	/**
	 * Always refuses focus by returning false.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// 这里直接拿掉
		return false;
	}

	public void resetData() {
		currData = null;
		scrollTo(0, 0);
		stopLoading();
        // Pauses the WebView. showData calls onResume before it loads again.
        onPause();
    }

    public void setContent(int id, String content) {
        // content is inserted without quotes, so it must already be a valid JavaScript expression,
        // such as a JSON literal.
        loadUrl("javascript:setContent(" + content + ");");
    }

	public void setILoadPageFinished(ILoadPageFinished iload) {
		this.iload = iload;
	}

	public void setIOnClickView(IOnClickView iOnclick) {
		this.iOnclick = iOnclick;
	}

	public void setWebviewBackGroud(boolean isNight) {
		if (isNight) {
			setBackgroundColor(this.getResources().getColor(
					R.color.read_night_bg_black));
			// Alpha is set to 0 in both modes, so the background color is drawn fully transparent.
			getBackground().setAlpha(0);
		} else {
			setBackgroundColor(this.getResources().getColor(R.color.white));
			getBackground().setAlpha(0);
		}
	}

	public void showData(String data) {
		scrollTo(0, 0);
		currData = data;
        // Undoes the onPause from resetData before the new content loads.
        onResume();
        loadDataWithBaseURL("file:///sdcard/", data, "text/html", "UTF-8", "");
	}
	
}
