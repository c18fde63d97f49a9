/*
 * Text view that paints a rectangle over its full bounds beneath its text, either filled or as an
 * outline, in a color given through setColor. onSizeChanged keeps the rectangle matching the view
 * size, and onDraw paints it before the text.
 */
package com.bratevel.newcustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bratevel.common.view.MyNormalTextView;
import com.bratevel.mobileforxiju.reader.R;

public class MyTextView2 extends MyNormalTextView {
	private Paint mPaint;
	private int mColor;
	private RectF rect = new RectF(); // 绘制的区域

	public MyTextView2(Context context) {
		super(context);
		initDrawable();
	}

	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawable();
	}

	private void initDrawable() {
		mPaint = new Paint();
		// mColor is never assigned here, so the paint starts at color 0, which is fully
		// transparent, until setColor is called.
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		// The width matters only in STROKE style. The stroke is centered on the view's edges, so
		// half of it falls outside the bounds.
		mPaint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before super.onDraw so the text lands on top of the rectangle.
		canvas.drawRect(rect, mPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rect.set(0, 0, w, h);
	}

	/**
	 * @param color
	 * @param isFill
	 *            是否需要填充 true 为填充 false为框线
	 */
	public void setColor(int color, boolean isFill) {
		mPaint.setColor(color);
		if (isFill) {
			mPaint.setStyle(Paint.Style.FILL);
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
		}
		invalidate();
	}

	public void setColor(String color, boolean isFill) {
		int res = 0;
		try {
			res = Color.parseColor(color);
		} catch (Exception e) {
			// Unparseable color strings fall back to R.color.app_color.
			res = getResources().getColor(R.color.app_color);
		}
		setColor(res, isFill);
	}
}
