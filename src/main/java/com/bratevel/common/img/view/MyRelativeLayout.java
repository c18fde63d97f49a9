/*
 * One page of an image viewer: a MyNewImageView filling the layout, with a ProgressBar centered
 * over it and hidden at first. Page number, bitmap, redraw callback and zoom state all pass
 * straight through to the image view, and handlerLoadBar switches the bar on and off.
 */
package com.bratevel.common.img.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 图片浏览的一页: 可缩放的图片和加载进度条
 */
public class MyRelativeLayout extends RelativeLayout {

	private MyNewImageView imageView;
	private ProgressBar loadBar;

	public MyRelativeLayout(Context context) {
		super(context);
		imageView = new MyNewImageView(context);
		// The image view is added first, so the progress bar added after it draws on top.
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadBar = new ProgressBar(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadBar, lp);
		// The bar stays GONE, taking no layout space, until handlerLoadBar(true) is called.
		loadBar.setVisibility(View.GONE);
	}

	public void setBitmap(Bitmap bitmap) {
		imageView.setBitmap(bitmap);
	}

	public void setMPage(int page) {
		imageView.setPage(page);
	}

	public int getMPage() {
		return imageView.getPage();
	}

	public void setIRedraw(MyNewImageView.IRedraw iredraw) {
		imageView.setIRedraw(iredraw);
	}

	public boolean isZoom() {
		return imageView.isZoom();
	}

	public void handlerLoadBar(boolean isShow) {
		loadBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public MyNewImageView getMyNewImageView() {
		return imageView;
	}
}
