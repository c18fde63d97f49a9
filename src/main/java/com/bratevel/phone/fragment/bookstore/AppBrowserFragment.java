/*
 * Shows a web page inside the app, starting from the "url" entry of the fragment arguments.
 * initRootView sets up the WebView for JavaScript, pinch zoom without on-screen buttons, and
 * fit-to-width pages. It also installs a client that keeps every followed link inside the view and
 * shows the progress view from page start to page finish. Each followed link pushes the page being
 * left onto historyUrl, which doBackClick pops before falling back to the subclass's goBack. The
 * title bar's left icon calls goBack directly.
 */
package com.bratevel.phone.fragment.bookstore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppBrowserFragment extends BaseFragment {
	private WebView webView;
	View loadProgressV;
	/**
	 * Pages left behind, most recent last; filled only by shouldOverrideUrlLoading.
	 */
	List historyUrl=new ArrayList();
	/**
	 * Address of the page that most recently started loading. It stays empty until the first
	 * onPageStarted, so the first link followed from an unstarted page records nothing.
	 */
	String currentUrl = "";
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				goBack();
				break;
			}
		}
	};

	protected void initRootView() {
		super.initRootView();
		webView = (WebView) findViewById(R.id.fr_web_v);

		loadProgressV=findViewById(R.id.web_layout_pb);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		webView.clearCache(false);
		webView.setWebViewClient(new WebViewClient() {
			// The page being left is recorded before loading the new address. Returning true stops
			// the WebView from handling the link itself, so the load above is the only one.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!TextUtils.isEmpty(currentUrl)){
					historyUrl.add(currentUrl);
				}
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadProgressV.setVisibility(View.GONE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				currentUrl=url;
				loadProgressV.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.title_left_iv).setOnClickListener(clickListener);
		// The arguments bundle must be set before the view is built; otherwise getArguments
		// returns null here.
		String url = getArguments().getString("url");
		
		webView.loadUrl(url);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_app_browser, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Pops the last entry: history [A, B] loads B and leaves [A]; an empty history calls goBack
	 * instead. remove(Object) drops the first equal entry, so [B, A, B] becomes [A, B].
	 */
	private void doBackClick() {
		if(historyUrl.isEmpty()){
			goBack();
		}else{
			webView.loadUrl((String)historyUrl.get(historyUrl.size()-1));
			historyUrl.remove(historyUrl.get(historyUrl.size()-1));
		}
	}
	
	public abstract void goBack();
}
