/*
 * Shows one page: a WebView holding an HTML template, plus a progress view and a retry text laid
 * over it. setData switches between three states, loading, error and content, by calling a
 * JavaScript function in the loaded template and toggling the two overlays. Strings passed into
 * JavaScript are first escaped by jsString. The child views are looked up in onFinishInflate, so
 * the layout must contain the three ids and the other methods only work after inflation.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;

public class WebLayout extends RelativeLayout {

	private WebView myWebView;
	
	GifMovieView progressBar;
	
	TextView textView;
	
	/**
	 * Set by WebGroupView.setData and run when the retry text is tapped.
	 */
	WebGroupView.Reload reload;
	public WebLayout(Context context) {
		super(context);
	}

	public WebLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void changeHead(){
		 myWebView.loadUrl("javascript:changeHeadColor()");
	}
	
	public void changeImg(String id,String url){
		myWebView.loadUrl("javascript:changeImg('"+jsString(id)+"','"+jsString(url)+"')");
	}

	private static String jsString(String s) {
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<'
					|| c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void loadDataWithBaseURL(String Template) {
		myWebView.
		loadDataWithBaseURL("file:///sdcard/", Template, "text/html", "UTF-8",
				null);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		myWebView = (WebView) findViewById(R.id.web_layout_mwv);
		// A plain WebViewClient keeps link navigation inside this WebView, and JavaScript must be
		// enabled for the javascript: calls in this class to run.
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		progressBar = (GifMovieView) findViewById(R.id.web_layout_pb);
		textView = (TextView) findViewById(R.id.web_layout_tv);
		textView.setOnClickListener(oClick);
	}

	/**
	 * Empty or null data shows the progress view. The exact text error clears the page and shows
	 * the retry text. Any other text is passed as the second getData argument, and both overlays
	 * are hidden.
	 */
	public void setData(String d) {
		if(TextUtils.isEmpty(d)){
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}else{
			if(d.equals("error")){
				myWebView.loadUrl("javascript:getData('','')");
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				
			}else{
				myWebView.loadUrl("javascript:getData('','" + jsString(d) + "')");
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Retry goes straight back to the loading look before asking for the reload.
	 */
	OnClickListener oClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			if(reload!=null){
				reload.reload();
			}
		}
	};
	
	public void setReload(WebGroupView.Reload reload) {
		this.reload = reload;
	}
	
}
