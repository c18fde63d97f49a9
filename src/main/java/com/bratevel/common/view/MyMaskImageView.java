/*
 * Shows an image that, while selected, is tinted in a single colour through its own alpha.
 * setSelect stores the flag and then loads the resource, which is decoded and sent through
 * setImageBitmap so the tint applies. Unselected images pass straight to ImageView.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratevel.mobileforxiju.reader.R;

public class MyMaskImageView extends ImageView {

	private Paint mPaint;
	private Rect rect = new Rect();
	private boolean isSelect = false;

	public MyMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyMaskImageView(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.app_color));
		mPaint.setAntiAlias(true);
		// SRC_IN keeps the paint colour only where the bitmap already has alpha, so the shape
		// stays and its pixels turn the mask colour.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (isSelect) {
			try {
				// The copy is a mutable ARGB_8888 bitmap so a Canvas can draw on it and keep
				// alpha; if copying fails, for example on a null bitmap, the shown image stays as
				// it was.
				Bitmap dstbmp = bm.copy(Bitmap.Config.ARGB_8888, true);
				Canvas tmpCanvas = new Canvas(dstbmp);
				rect.set(0, 0, dstbmp.getWidth(), dstbmp.getHeight());
				tmpCanvas.drawRect(rect, mPaint);
				super.setImageBitmap(dstbmp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			super.setImageBitmap(bm);
		}
	}
	
	public void setColor(int color){
		mPaint.setColor(color);
	}
	
	public void setColor(String color){
		int colorValue;
		try {
			colorValue = Color.parseColor(color);
		} catch (Exception e) {
			colorValue=getResources().getColor(R.color.app_color);
		}
		setColor(colorValue);
	}

	@Override
	public void setImageResource(int resId) {
		if (isSelect) {
			setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
		} else {
			super.setImageResource(resId);
		}
	}

	public void setSelect(int resId, boolean select) {
		isSelect = select;
		setImageResource(resId);
	}
}
