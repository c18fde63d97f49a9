/*
 * ImageView that draws its image rotated about its center by x degrees. startRotate launches a
 * thread adding 30 degrees every 80 ms with a redraw each time. stopRotate clears the flag,
 * interrupts the thread and resets the angle to 0.
 */
package com.bratevel.pull.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class RotateImageView extends ImageView implements Runnable {

	private Matrix panRotate = new Matrix();
	private int x = 0;
	private boolean ifRotate = false;
	private Thread mThread = null;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		panRotate.setRotate(x, getWidth() / 2, getHeight() / 2);
		canvas.setMatrix(panRotate);
		super.onDraw(canvas);
	}

	public void run() {
		try {
			while (ifRotate) {
				// x is not wrapped; 30 degrees per 80 ms is 375 degrees per second, and the matrix
				// treats any angle modulo a full turn.
				x = x + 30;
				postInvalidate();
				Thread.sleep(80);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the angle directly, for example to follow a pull distance.
	 */
	public void setRotate(int x) {
		this.x = x;
		postInvalidate();
	}

	public void startRotate() {
		ifRotate = true;
		mThread = new Thread(this);
		mThread.start();
	}

	public void stopRotate() {

		ifRotate = false;
		if (mThread != null) {
			mThread.interrupt();
		}
		mThread = null;
		x = 0;
		panRotate.reset();
	}

}
