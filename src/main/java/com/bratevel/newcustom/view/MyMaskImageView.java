/*
 * Shows an image that, while selected, is repainted in one solid color: every opaque pixel takes
 * the paint color and keeps its own alpha, so only the image's shape remains. setSelect stores the
 * flag and reloads a resource. The selected path decodes that resource and passes it through
 * setImageBitmap, which draws the mask onto a mutable copy.
 */
package com.bratevel.newcustom.view;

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
import com.bratevel.phone.util.ConstantUtil;

/**
 * 选中时用主题色遮罩覆盖图片
 */
public class MyMaskImageView extends ImageView {
	private Paint mPaint;
	private Rect rect = new Rect(); // 绘制的区域
	private boolean isSelect = false;

	public MyMaskImageView(Context context) {
		super(context);
		initPaint();
	}

	public MyMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		// The default mask color comes from ConstantUtil.getCommonColor, and either setColor
		// overload replaces it.
		mPaint.setColor(ConstantUtil.getCommonColor(getContext()));
		mPaint.setAntiAlias(true);
		// With SRC_IN, the drawn color lands only where the bitmap already has alpha, and it is
		// scaled by that alpha.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
	}

	/**
	 * Only the paint changes here. The color is baked into the copy when setImageBitmap runs, so
	 * the image on screen keeps its old mask until an image is set again.
	 */
	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void setColor(String color) {
		int res ;
		try{
			res = Color.parseColor(color) ;
		}catch(Exception e){
			// Any string that Color.parseColor rejects falls back to R.color.app_color.
			res = getResources().getColor(R.color.app_color) ;
		}
		setColor(res) ;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (isSelect) {
			try {
				// Canvas needs a mutable bitmap, and ARGB_8888 keeps the alpha channel that SRC_IN
				// depends on. Any failure is only printed, and the previous image stays shown.
				Bitmap tmp = bm.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(tmp);
				rect.set(0, 0, tmp.getWidth(), tmp.getHeight());
				canvas.drawRect(rect, mPaint);
				super.setImageBitmap(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.setImageBitmap(bm);
		}
	}

	@Override
	public void setImageResource(int resId) {
		if (isSelect) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
			// Goes through setImageBitmap so the decoded bitmap gets the mask.
			setImageBitmap(bm);
		} else {
			super.setImageResource(resId);
		}
	}

	public void setSelect(int resId, boolean isSelect) {
		this.isSelect = isSelect;
		setImageResource(resId);
	}
}
