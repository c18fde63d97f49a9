/*
 * An ImageView drawn through its own matrix that fits the bitmap on first draw and then lets the
 * user drag and pinch-zoom it. setImageBitmap resets the matrix and clears isSet, and the next
 * onDraw runs setMatrix once the size is known. setMatrix computes the fit and keeps its values in
 * oldValues. isZoom compares the current scale with that baseline, and onTouchEvent pans only a
 * zoomed image, clamped to the view's edges. scaleView animates a scale and can restore the
 * baseline afterwards.
 */
package com.bratevel.common.img.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	/**
	 * Stays false until setMatrix has fitted the current bitmap; setImageBitmap clears it so the
	 * next draw fits again.
	 */
	public boolean isSet = false;
	public Matrix sourMatrix = new Matrix();
	public int bmpwidth;
	public int bmpheight;
	public int devicew;
	public int deviceh;

	private int mPage;
	public Bitmap bmp;
	public Matrix matrix = new Matrix();
	public Matrix savedMatrix = new Matrix();
	/**
	 * Matrix values of the fitted state, the baseline for isZoom and what scaleView restores.
	 */
	public float[] oldValues = new float[9];
	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	public int mode = NONE;

	// 缩放区域时使用的全局变量
	public PointF start = new PointF();
	public PointF mid = new PointF();
	public float oldDist = 1f;
	public float[] values = new float[9];
	private boolean isHandlerL = false;
	public float downStartX;
	public float downStartY;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	private void initvaluessg() {
		matrix.getValues(values);
	}

	public void initvalues() {
		initvaluessg();
		// Both sizes use MSCALE_X because setMatrix always scales x and y by the same factor.
		tw = (int) (bmpwidth * values[Matrix.MSCALE_X]);
		th = (int) (bmpheight * values[Matrix.MSCALE_X]);
	}

	private int tw;
	private int th;

	public boolean isCanRight() {
		initvalues();
		// True while the image's bottom edge is below the view's bottom: with th 2000 and height
		// 800, MTRANS_Y must stay above -1200.
		if (values[Matrix.MTRANS_Y] > -th + getHeight()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCanLeft() {
		initvalues();
		if (values[Matrix.MSCALE_X] < 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isZoom() {
		initvaluessg();
		// Fitted scale 0.5 pinched to 0.75 counts as zoomed; a scale at or below the fit does not.
		return values[Matrix.MSCALE_X] > oldValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 按下
			initvaluessg();
			// Starts from the displayed matrix; each MOVE reapplies the full offset from start to
			// savedMatrix rather than adding to the last step.
			matrix.set(this.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			this.downStartX = values[Matrix.MTRANS_X];
			this.downStartY = values[Matrix.MTRANS_Y];
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 缩放
			oldDist = spacing(event);
			// Fingers 10 px or less apart are ignored, so a tiny oldDist can't blow up the scale
			// ratio.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:// 移动完毕
			initvaluessg();
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			initvaluessg();
			// A drag on an unzoomed image returns at once, skipping setImageMatrix, and leaves
			// panning to the parent group.
			if (!isZoom() && mode == DRAG) {
				return false;
			}
			if (mode == DRAG) {
				matrix.set(savedMatrix);
                float dx = event.getX() - start.x; // 得到x轴的移动距离
				float dy = event.getY() - start.y; // 得到y轴的移动距离
				//限制用户滑动时不能拿出边框外
				if (dx > Math.abs(downStartX)) {
					dx = Math.abs(downStartX);
				}
				if (dy > Math.abs(downStartY)) {
					dy = Math.abs(downStartY);
				}
				float sw = bmpwidth * values[Matrix.MSCALE_X];
				float sh = bmpheight * values[Matrix.MSCALE_Y];
				// Keeps the right edge at or past the view's right: with sw 1200, devicew 480 and
				// downStartX -300, dx can't go below -420.
				if(dx < -(downStartX - (-sw + devicew))){
					dx = -(downStartX - (-sw + devicew));
				}
				if(dy < -(downStartY - (-sh + deviceh))){
					dy = -(downStartY - (-sh + deviceh));
				}
				matrix.set(savedMatrix);
				matrix.postTranslate(dx,dy);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Scales savedMatrix about the pinch midpoint by the distance ratio: fingers
					// moving from 200 to 300 px apart give 1.5 times the scale at pinch start.
					float tScale = (newDist / oldDist);
					matrix.postScale(tScale, tScale, mid.x, mid.y);
				}
			}
			break;
		}
		setImageMatrix(matrix);
		return false;
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@SuppressWarnings("static-access")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public void setBitmap(Bitmap bmp) {
		this.setImageBitmap(bmp);
	}

	public void setBitmap(Bitmap bmp, boolean isHandlerL) {
		this.isHandlerL = isHandlerL;
		this.setBitmap(bmp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fitting waits until drawing, when getWidth and getHeight are set.
		if (!isSet) {
			setMatrix();
		}
		super.onDraw(canvas);
	}

	// 第一次加载图片时,进行缩放,让图片显示全部.
	private void setMatrix() {
		devicew = getWidth();
		deviceh = getHeight();
		if (bmp != null) {
			bmpwidth = bmp.getWidth();
			bmpheight = bmp.getHeight();
			float scalew = getWidth() * 1f / bmpwidth;
			float scaleh = getHeight() * 1f / bmpheight;
			// isHandlerL fits the width from the top-left corner. Otherwise the smaller ratio fits
			// the whole image, centred on the other axis: a 960x960 bitmap in a 480x800 view
			// scales by 0.5 and moves down (800 - 480) / 2 = 160.
			if (isHandlerL) {
				float x1 = 0;
				float y1 = 0;
				matrix.postTranslate(x1, y1);
				matrix.postScale(scalew, scalew);
			} else {
				if (scalew > scaleh) {
					float x1 = (devicew - bmp.getWidth() * scaleh) / 2;
					matrix.postScale(scaleh, scaleh);
					matrix.postTranslate(x1, 0);
				} else {
					float y1 = (deviceh - bmp.getHeight() * scalew) / 2;
					matrix.postScale(scalew, scalew);
					matrix.postTranslate(0, y1);
				}
			}
			setImageMatrix(matrix);
			sourMatrix.set(matrix);
			matrix.getValues(oldValues);
			isSet = true;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Resetting before the super call lets the next onDraw fit the new bitmap from an identity
		// matrix.
		isSet = false;
		this.bmp = bm;
		matrix.reset();
		super.setImageBitmap(bm);
	}

	/**
	 * Pivot type 0 is Animation.ABSOLUTE, so centerX and centerY are pixels; with flag 0 the
	 * fitted matrix is restored when the one-second animation ends.
	 */
	public void scaleView(final int flag, float fromX, float toX, float fromY, float toY, float centerX, float centerY) {
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,

		0, centerX, 0, centerY);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (flag == 0) {
					matrix.setValues(oldValues);
					setImageMatrix(matrix);
				}
			}
		});
		startAnimation(animation);
	}

	public int getMPage() {
		return mPage;
	}

	public void setMPage(int mPage) {
		this.mPage = mPage;
	}

}
