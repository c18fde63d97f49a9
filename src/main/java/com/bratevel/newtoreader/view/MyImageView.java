/*
 * Header image that loads from a URL, can stretch, shift and shrink with scroll offsets, and
 * animates back to its original height. changeSize records the first measured height as realHeight
 * and grows the layout height by each offset, but never below realHeight. resetLayout animates
 * back to realHeight with a Scroller that computeScroll steps. Setting a bitmap derives two
 * rectangles for updateScaleLayout. Layout params are cast to RelativeLayout.LayoutParams, so the
 * parent must be a RelativeLayout.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

public class MyImageView extends ImageView implements View.OnClickListener {

	private Scroller mScroller;
	private int realHeight;
	private Bitmap bmp = null;
	/**
	 * sourRt is the view bounds. realRt is the band the bitmap fills when scaled to the view
	 * width, centered vertically.
	 */
	private RectF sourRt = new RectF();
	private RectF realRt = new RectF();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);
	}

	private void handlerRectF() {
		if (bmp == null) {
			realRt.setEmpty();
			sourRt.setEmpty();
		} else {
			sourRt.set(0, 0, this.getWidth(), this.getHeight());
			// Example: a 400x300 view with a 200x100 bitmap gives scale 2, realH 200, offH 50, and
			// a realRt from y 50 to 250.
			float scale = this.getWidth() * 1.0f / bmp.getWidth() * 1.0f;
			float realH = bmp.getHeight() * scale;
			float offH = (this.getHeight() - realH) * 1.0f / 2.0f;
			realRt.set(0, offH, this.getWidth(), this.getHeight() - offH);
		}
	}

	private void initview(Context context) {
		mScroller = new Scroller(context);
		this.setOnClickListener(this);
	}

	private void setLayout(int offset) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		lp.height = lp.height + offset;
		// Example: with realHeight 300, height 320 and offset -50, the result is 270, which is
		// clamped up to 300.
		lp.height = Math.max(lp.height, realHeight);
		this.setLayoutParams(lp);
	}

	private void updateLayout(int offset) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		lp.height = offset;
		this.setLayoutParams(lp);
	}

	public void changeLeft(float offset) {
		if (this.isShown()) {
			this.setTranslationX(0.6f * offset);
		}
	}

	public void changeSize(int offset) {
		if (realHeight == 0) {
			// Captured on the first call. If the view has no height yet, it stays 0 and is taken
			// again on the next call.
			realHeight = this.getHeight();
		}
		if (android.view.View.GONE != this.getVisibility()) {
			setLayout(offset);
		}
	}

	public void changeTop(int offset) {
		this.setTranslationY(0.4f * offset);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			// Each frame sets the layout height to the scroller's current y until the 500 ms
			// animation ends.
			updateLayout(mScroller.getCurrY());
			postInvalidate();
		}
	}

	public boolean isReset() {
		return this.getHeight() == realHeight;
	}

	@Override
	public void onClick(View v) {
		// Ignored until a bitmap is set, and passes null as the data.
		if (iOnclick != null && bmp != null) {
			iOnclick.onClick(v, null);
		}
	}

	IOnClickView iOnclick;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	public void resetLayout() {
		if (android.view.View.GONE != this.getVisibility()) {
			int dy = realHeight - this.getHeight();
			// Animates y from the current height by dy: for example, from 420 down to 300 with dy
			// -120.
			mScroller.startScroll(0, this.getHeight(), 0, dy, 500);
			postInvalidate();
		}
	}

	public void setIOnClickView(IOnClickView iOnclick) {
		this.iOnclick = iOnclick;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bmp = bm;
		handlerRectF();
	}

	public void setUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			// Hands the URL to BitmapLoadUtil.display for loading.
			BitmapLoadUtil.display(this,url);
		}
	}

	public void updateScaleLayout(float scale) {
		// Recomputes the rectangles if they are still empty, such as when a bitmap was set before
		// the view had a size.
		if (bmp != null && (realRt.isEmpty() || sourRt.isEmpty())) {
			handlerRectF();
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		int targetW = (int) sourRt.width();
		// The height runs from the full view height at scale 1 to realRt's height at scale 0. With
		// the example above, scale 0.5 gives 300 - 100 × 0.5 = 250.
		int targetH = (int) (sourRt.height() - (sourRt.height() - realRt
				.height()) * (1.0f - scale));
		lp.height = targetH;
		lp.width = targetW;

		this.setLayoutParams(lp);
	}
}
