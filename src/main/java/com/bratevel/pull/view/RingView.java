/*
 * Draws a spinner from two concentric arcs whose sweeps follow progress (0 to max 100) while the
 * whole canvas rotates by x. setPercent sets both values from a fraction for the pull phase.
 * startRotate runs a background thread that every 55 ms advances x by 5, wrapping at 100, swings
 * progress between 0 and 100, and posts a redraw. stopAnim ends that loop, and stopRotate also
 * leaves a full, unrotated ring.
 */
package com.bratevel.pull.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.bratevel.pull_library.R;

@SuppressLint("NewApi")
public class RingView extends View implements Runnable {

	private Paint outerPaint;
	private Paint innerPaint;
	private RectF ovalOuter = new RectF();
	private RectF ovalInner = new RectF();
	private int progress = 0;
	private int x = 0;
	private int max = 100;
	private int offset = 4;
	private Matrix panRotate = new Matrix();
	private boolean ifRotate = false;
	private Thread mThread = null;
	private static final int OFFSET_PROGRESS = 5;

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPropertry();
	}

	public RingView(Context context) {
		super(context);
		initPropertry();
	}

	/**
	 * Maps progress onto 0 to 180 degrees: progress 50 gives 90.
	 */
	private float getProgressAngle() {
		float progressAngle = getProgress()*1.0f / max * 180;
		return progressAngle;
	}

	/**
	 * Maps x onto 0 to 360 degrees: x 25 gives a 90 degree turn.
	 */
	private int getProgressRotate() {
		int progressAngle = (int) (x*1.0f / max * 360);
		return progressAngle;
	}

	private void initPropertry() {
		outerPaint = new Paint();
		// Both paints draw 1.5 px anti-aliased strokes; the inner paint copies these settings
		// before the colors are set.
		outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerPaint.setAntiAlias(true);
		outerPaint.setStrokeWidth(1.5f);
		outerPaint.setStyle(Paint.Style.STROKE);
		innerPaint = new Paint(outerPaint);
		outerPaint.setColor(getResources().getColor(R.color.pull_common_red_color));
		innerPaint.setColor(getResources().getColor(R.color.pull_common_red_color));
		this.setDrawingCacheEnabled(true);
		// 使用软件绘制层
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 根据当前进度，重画进度的圆弧
		panRotate.setRotate(getProgressRotate(), getWidth() / 2, getHeight() / 2);
		// Replaces the canvas matrix with a rotation about the view's center.
		canvas.setMatrix(panRotate);
		// At progress 0 the inner arc starts at -135 with a 180 sweep and the outer at 45 with a
		// 181 sweep, giving two half rings; at progress 50 the angle is 90 and the sweeps fall to
		// 0 and 1.
		float w11 = -135 + getProgressAngle();
		float w12 = 180 - getProgressAngle() * 2;
		canvas.drawArc(ovalInner, w11, w12, false, innerPaint);
		float w2 = 45 + getProgressAngle();
		float sw  = 181 - getProgressAngle() * 2;
		// sw是progress完成角度
		canvas.drawArc(ovalOuter, w2, sw, false, outerPaint);
	}

	float y = 0;
	/**
	 * Direction of the progress swing inside run().
	 */
	private boolean isAscending = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		/**
		 * 设置矩形(RectF)的大小，
		 * 该矩形只起一个标记进度圆弧大小的作用
		 */
		int width = w;
		int height = h;
		// The outer arc is inset 4 px from the view edges and the inner arc 6 px further.
		ovalOuter.set(offset, offset, width - offset, height - offset);
		ovalInner.set(offset + 6, offset + 6, width - offset - 6, height - offset - 6);
	}

	/**
	 * Progress is clamped to 0 to 100 and reverses at each end, so a full sweep from 0 to 100
	 * takes 20 ticks, about 1.1 s. An interrupt during sleep throws, is caught, and ends the loop.
	 */
	public void run() {
		try {
			while (ifRotate) {
				if (isAscending)
					progress = progress + OFFSET_PROGRESS;
				else
					progress = progress - OFFSET_PROGRESS;
				x = x + OFFSET_PROGRESS;
				progress = Math.min(max, Math.max(0, progress));
				if (x >= 100)
					x = 0;
				postInvalidate();
				if (progress >= 100) {
					isAscending = false;
				} else if (progress <= 0) {
					isAscending = true;
				}
				Thread.sleep(55);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setInnerPaintColor(int color) {
		innerPaint.setColor(color);
	}

	public void setOuterPaintColor(int color) {
		outerPaint.setColor(color);
	}

	/**
	 * x follows progress, so the rotation tracks the fill: 0.5 gives progress 50 and a 180 degree
	 * turn.
	 */
	public void setPercent(float percent) {
		this.progress = (int) (max * percent);
		this.x = progress;
		postInvalidate();
	}

	public void startRotate() {
		// Any previous rotation thread is stopped before a new one starts.
		stopAnim();
		ifRotate = true;
		mThread = new Thread(this);
		mThread.start();
		x = 0;
		progress = 0;
		isAscending = false;
	}

	public void stopAnim() {

		ifRotate = false;
		if (mThread != null) {
			mThread.interrupt();
		}
		mThread = null;
	}
	/**
	 * Acts only while rotating; it leaves progress at 100 with the rotation matrix cleared.
	 */
	public void stopRotate() {

		if (ifRotate) {
			stopAnim();
			x = 0;
			progress = 100;
			panRotate.reset();
		}

	}
}
