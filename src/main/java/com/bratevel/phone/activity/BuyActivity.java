/*
 * Shows a payment page in a WebView by POSTing the caller's jsonData extra to a buy or recharge
 * endpoint, chosen by the "who" extra, with the user id put into the URL. The page reports
 * completion by navigating to a custom scheme. The WebViewClient intercepts that URL to show a
 * toast, set the result, send broadcasts and close the screen. A loading popup follows page
 * progress, and onDestroy sends an order or recharge broadcast however the screen closes.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.PopupWindowUtilt;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;

public class BuyActivity extends Activity {
	/**
	 * Result code set only when a purchase succeeds, not a recharge.
	 */
	public static final int BUY_SUCCESS = 10001;

	private String jsonData = null;
	private WebView wbview;
	PopupWindowUtilt ppWindow;
	Activity act;
	private String who;

	private void initdata() {
		wbview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wbview.getSettings().setJavaScriptEnabled(true);
		wbview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ifOverride = false;

				// Custom-scheme URLs are never loaded; returning true stops the WebView from
				// trying to open them.
				if (url.startsWith("paysuccess://")) {
					ToastUtil.show(BuyActivity.this, R.string.pay_success);
					// Purchase success tells the caller through the result and other screens
					// through two broadcasts; recharge success below does neither.
					setResult(BuyActivity.BUY_SUCCESS);
					act.sendBroadcast(new Intent("buyed_action"));
					Intent it = new Intent("person_action");
					it.putExtra("tag", "pay_success");
					act.sendBroadcast(it);
					finish();
					ifOverride = true;
				}else if(url.startsWith("rechargepaysuccess://")){//充值成功
					ToastUtil.show(BuyActivity.this, R.string.pay_success);
			        finish();
			        ifOverride=true;
				}

				if (!ifOverride) {
					ifOverride = super.shouldOverrideUrlLoading(view, url);
				}
				return ifOverride;
			}
		});
		wbview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The popup stays visible at exactly 96 and is hidden from 97 up to 100.
				if (newProgress > 96) {
					ppWindow.hideLoadingPw();
				}else {
					ppWindow.showLoadingPw();
				}
			}
		});

		String url =null;
		// Any "who" other than "recharge", including null, uses the buy endpoint.
		if(who!=null && who.equals("recharge")){
			String url_tamplt = "https://public.shop.example/v1/User/doRecharge/id/{$userId}/";
			url = url_tamplt.replace("{$userId}",
					PreferencesUtil.getUserId(act));
		}else{
			String url_tamplt = "https://public.shop.example/v1/User/buy/id/{$userId}";
			url = url_tamplt.replace("{$userId}",
					PreferencesUtil.getUserId(act));
		}
		

		// jsonData comes from the launching intent and must be present, because its bytes are the
		// POST body.
		byte[] postData = jsonData.getBytes();
		wbview.postUrl(url, postData);

	}

	@Override
	public void finish() {
		super.finish();
		ppWindow.hideLoadingPw();
	}

	public void initview() {
		wbview = (WebView) findViewById(R.id.at_buy_webview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		jsonData = getIntent().getStringExtra("jsonData");
		who = getIntent().getStringExtra("who");
		setContentView(R.layout.activity_buy);
		ppWindow = new PopupWindowUtilt(this);
		initview();
		// initview must run before initdata, which configures the WebView that initview looks up.
		initdata();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit, whether or not payment succeeded.
		if(who!=null&&who.equals("recharge")){
			act.sendBroadcast(new Intent("recharge_action"));
		}else{
			act.sendBroadcast(new Intent("order_action"));
		}
	}

}
