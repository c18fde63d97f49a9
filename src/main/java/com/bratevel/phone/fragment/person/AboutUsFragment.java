/*
 * Shows a title bar and a web view that loads a fixed page. Back navigation is left to subclasses
 * through the abstract goBack. onCreateView inflates the layout into the inherited rootView before
 * the base class runs, and initRootView then finds the views, sets the title, starts the page load
 * and wires the left icon to onClick.
 */
package com.bratevel.phone.fragment.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;

/**
 * 关于我们Fragment
 */
public abstract class AboutUsFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView titleLeftIv;
	private TextView titleMiddleTv;
	private WebView webView;

	/**
	 * Called when the title bar's left icon is tapped; each subclass decides where back leads.
	 */
	public abstract void goBack();

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(R.string.about_us);
		webView = (WebView) findViewById(R.id.fr_about_us_wv);
		// The page is loaded once per initRootView call, with no custom client or settings applied
		// here.
		webView.loadUrl("http://public.reader.example/v1/Version/aboutus");
		titleLeftIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_iv:
			goBack();
			break;

		// Other views never reach this listener, because only the left icon registers it.
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the fragment_about_us root's layout params are
		// not resolved against a container here.
		rootView = inflater.inflate(R.layout.fragment_about_us, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
