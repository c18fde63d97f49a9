/*
 * An ImageView that draws its bitmap itself into zoomRect and pans by scrolling the view.
 * setBitmap fits the bitmap to the view width as pageRt; handlerLocal resets zoomRect to that size
 * and offsets the scroll to center it. A pinch or double tap grows zoomRect from its top-left
 * corner and shifts the scroll so the point under the gesture stays put. Drags scroll within the
 * limits enforced by the overridden scrollTo, and release flings with a Scroller. A horizontal
 * drag against an edge is reported to the IRedraw host instead, so the parent can change pages.
 */
package com.bratevel.common.img.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.Scroller;

public class MyNewImageView extends ImageView {
	private final int NONE = 0x0010;
	private final int DRAG = 0x0011;
	private final int ZOOM = 0x0012;
	private int mode = NONE;// 图片是滑动还是放大
	private int offsetX = 0;
	private int offsetY = 0;
	private Rect tempRect;// 临时缓存的一个区域
	/**
	 * Starts as pageRt at the origin; zooming grows only right and bottom, so left and top stay 0.
	 */
	private Rect zoomRect;// 放大后的区域 (含图片区域）
	private RectF pageRt;// 初始图片区域 以控件的左上角(0,0)算起
	private Rect targtRect;// 移动是的临时存储区域

	/**
	 * Set when the second finger goes down, or at the double-tap point.
	 */
	private Point mid;// 放大缩小时候的中点位置
	public GestureDetector myGD;
	/**
	 * Copied from the view size in setSize and compared with zoomRect to decide which axes may
	 * scroll.
	 */
	private int devicewidth;
	private int deviceheight;
	private Paint tPaint;

	private Scroller scroller;
	private VelocityTracker velocityTracker;

	private Paint mPaint;
	/**
	 * Also true for an unzoomed image taller than the view (see handlerLocal), so drags can pan
	 * it.
	 */
	private boolean isZoom = false;

	private int pageNumber;// 页码
	private float ratio = 1f;// 所放大的倍数
	private float oldZoom;// 两指之前距离
	/**
	 * Upper bound of zoomRect width over pageRt width.
	 */
	private float targetRatio = 5f;// 目标缩放大小
	private IRedraw iredraw;

	public float lastX, lastY;// 最后的位置（手指滑动时获取）

	public MyNewImageView(Context context) {
		super(context);
		initComponent();
	}

	public MyNewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	private void getRect(Rect rect, RectF rt) {
		rect.set((int) rt.left, (int) rt.top, (int) rt.right, (int) rt.bottom);
	}

	private void initComponent() {
		myGD = new GestureDetector(getContext(), new MyGestureDetector(this));
		scroller = new Scroller(getContext());
		pageRt = new RectF();
		zoomRect = new Rect();
		targtRect = new Rect();
		tempRect = new Rect();
		mid = new Point();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		tPaint = new Paint();
		tPaint.setTextSize(60);
	}

	public int getPage() {
		return pageNumber;
	}

	public int getRightLimit() {
		// Largest scrollX at which zoomRect's right edge meets the view's right edge.
		return zoomRect.right - getWidth();
	}

	public int getBottomLimit() {
		return zoomRect.bottom - getHeight();
	}

	private float sacle(float currRatio, float baseRatio) {
		return currRatio / baseRatio;
	}

	public float getRatio() {
		return ratio;
	}

	public void changeRectF(float sacle) {
		// 应用缩放效果到掩膜打算放大的区域
		zoomRect.right *= (1 + sacle);
		zoomRect.bottom *= (1 + sacle);
		float currSacle = sacle(zoomRect.width(), pageRt.width());
		// Inside (1, 5) the scroll is scaled and shifted by mid·k to hold the focal point: scrollX
		// 100, mid.x 500, k 0.1 gives 110+50 = 160, and content point 600 becomes 660 = 160+500.
		// Outside that range the factor is clamped and the rect is rebuilt from pageRt.
		if (currSacle > 1.0001f && currSacle < targetRatio) {
			scrollTo((int) (getScrollX() * (1 + sacle) + (int) (mid.x * sacle)),
					(int) (getScrollY() * (1 + sacle)) + (int) (mid.y * sacle));
		} else {
			currSacle = Math.max(1f, Math.min(targetRatio, currSacle));
			zoomRect.right = (int) (pageRt.right * currSacle);
			zoomRect.bottom = (int) (pageRt.bottom * currSacle);
		}
		ratio = currSacle;
		// Set true even when the factor was clamped back to 1.
		isZoom = true;
		postInvalidate();

	}

	private void stopScroller() {
		if (scroller != null && !scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	public boolean isZoom() {
		return isZoom;
	}

	public boolean isCanMoveLeft() {
		return getScrollX() > 0;
	}

	public boolean isCanMoveRight() {
		return getScrollX() < zoomRect.width() - getWidth();
	}

	public boolean isBeyondWidth() {
		boolean isBeyWidth = (zoomRect.width() - devicewidth) > 0;
		return isBeyWidth;
	}

	public boolean isBeyondHeight() {
		boolean isBeyWidth = (zoomRect.height() - deviceheight) > 0;
		return isBeyWidth;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void onDestroy() {
		scroller = null;
		myGD = null;
		zoomRect = null;
		targtRect = null;
		tempRect = null;
		mid = null;
		mPaint = null;
		iredraw = null;
		velocityTracker = null;
		System.gc();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Content is drawn in scrolled coordinates, so the clip follows the visible window.
		canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(),
				getScrollY() + getHeight());
		drawNewNormalBmp(canvas);
		super.onDraw(canvas);
	}

	private synchronized void setSize(RectF rt, int devicewidth, int deviceheight) {
		if (rt != null) {
			pageRt.set(rt);
		}
		this.devicewidth = devicewidth;
		this.deviceheight = deviceheight;
		handlerLocal();
	}

	private Point getNormalSize(int pageWidth, int pageHeight) {
		Point point = new Point();
		// 宽度占满
		point.x = getWidth();
		// Fills the width: view 1080 and bitmap 2000x3000 give height 1620.
		point.y = (int) (pageHeight * (getWidth() * 1.0f / pageWidth));
		return point;
	}

	private void handlerLocal() {
		if (pageRt != null) {
			stopScroller();
			// An image taller than the view counts as zoomed so it can be panned without a pinch.
			float k = pageRt.height() - deviceheight;
			isZoom = k > 0;
			tempRect.setEmpty();
			targtRect.setEmpty();
			ratio = 1;// 比例恢复
			getRect(zoomRect, pageRt);
			// Centers the image. A 1080x1620 image in a 1080x1920 view gives offsetY 150 and
			// scroll -150. A negative offset becomes 0, so tall images start at the top.
			offsetX = (int) (devicewidth - pageRt.width()) / 2;
			offsetY = (int) (deviceheight - pageRt.height()) / 2;
			if (offsetY < 0) {
				offsetY = 0;
			}
			scrollTo(-offsetX, -offsetY);
		}

	}

	// 获取两点之间的距离
	public float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 获取两点位置的中点位置
	public void midPoint(Point point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Halves the coordinate sums after truncating them to int.
		point.set((int) x / 2, (int) y / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		// The detector sees every event first so it can recognise double taps.
		myGD.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG && isZoom) {
				int dx = (int) (lastX - event.getX());
				int dy = (int) (lastY - event.getY());
				// A move that is horizontal by more than 10 px beyond its vertical part, with the
				// left edge already reached, goes to the host; dx < 0 means the finger moved
				// right.
				if (!isCanMoveLeft() && Math.abs(dx) > Math.abs(dy) + 10
						&& dx < 0) {
					iredraw.moveLeft(dx);
				} else if (!isCanMoveRight() && Math.abs(dx) > Math.abs(dy) + 10
						&& dx > 0) {
					iredraw.moveRight(dx);
				} else
					scrollBy(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
			} else if (event.getPointerCount() == 2 && mode == ZOOM) {
				float newzoom = spacing(event);
				// Relative change in finger spacing: 200 to 220 gives 0.1.
				float span = newzoom / oldZoom - 1;
				changeRectF(span);
				oldZoom = newzoom;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				midPoint(mid, event);
				oldZoom = spacing(event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			int during = 0;
			velocityTracker.computeCurrentVelocity(1000);
			// Velocities are negated because scrolling runs against the finger. After a pinch, a
			// zero-velocity fling with no extended duration only settles the position inside the
			// limits.
			if (isBeyondHeight() || isBeyondWidth()) {
				if (mode != ZOOM) {// 放大的时候不能滑动
					scroller.fling(getScrollX(), getScrollY(),
							(int) -velocityTracker.getXVelocity(),
							(int) -velocityTracker.getYVelocity(), 0,
							getRightLimit(), 0, getBottomLimit());
					during = 350;
				} else {
					// 放大的时候不能滑动 向量设置为0
					scroller.fling(getScrollX(), getScrollY(), 0, 0, 0,
							getRightLimit(), 0, getBottomLimit());
				}
				scroller.extendDuration(during);
			} else if (ratio < 1.1f && mode == ZOOM) {// 必须在ZOOM模式才能有效
				handlerLocal();
			}
			mode = NONE;
			velocityTracker.recycle();
			velocityTracker = null;
			postInvalidate();
			break;
		}
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// An axis is clamped only when the content exceeds the view; otherwise half its negative
		// limit centers it. A height 1620 against 1920 gives -300/2 = -150.
		if (isBeyondWidth() && isBeyondHeight()) {
			super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()),
					Math.min(Math.max(y, 0), getBottomLimit()));
		} else if (isBeyondWidth()) {
			super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()),
					getBottomLimit() / 2);
		} else if (isBeyondHeight()) {
			super.scrollTo(getRightLimit() / 2,
					Math.min(Math.max(y, 0), getBottomLimit()));
		} else
			super.scrollTo(x, y);
	}

	public void ondoubleTouch(MotionEvent event) {
		// Double tap toggles: a zoomed image resets, otherwise it zooms to 1.9x about the tap
		// point.
		if (isZoom) {
			handlerLocal();
		} else {
			mid.x = (int) event.getX();
			mid.y = (int) event.getY();
			changeRectF(0.9f);
		}
	}

	// 设置图片信息
	public synchronized void setPage(int page) {
		pageNumber = page;
	}

	public synchronized void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// 设置图片大小
			RectF rectF = getPageRectF(bitmap.getWidth(), bitmap.getHeight());
			setSize(rectF, getWidth(), getHeight());// 以全屏幕为单位
		}
		this.bitmap = bitmap;
		invalidate();
	}

	public void setIRedraw(IRedraw iredraw) {
		this.iredraw = iredraw;
	}

	public RectF getPageRectF() {
		return pageRt;
	}

	// 获取基于控件内的基线大小
	public RectF getPageRectF(int pageWidth, int pageHeight) {
		RectF mrt = new RectF();
		Point size = getNormalSize(pageWidth, pageHeight);
		mrt.set(0, 0, size.x, size.y);
		return mrt;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	private Bitmap bitmap = null;

	/**
	 * draw the bitmap into the zoom area
	 * 
	 * @param canvas
	 */
	private void drawNewNormalBmp(Canvas canvas) {
		if (bitmap != null && zoomRect != null) {
			// A null source rect stretches the whole bitmap into zoomRect.
			canvas.drawBitmap(bitmap, null, zoomRect, mPaint);
		}
	}

	/**
	 * 设置viewdot上次滑动位置
	 * 
	 * @param event
	 */
	public void setLastX(MotionEvent event) {
		// The host calls this before forwarding moves, so the next dx is measured from this point.
		lastX = event.getX();
		lastY = event.getY();
	}

	/**
	 * recycle the bitmap
	 * 
	 * @param bitmap
	 * @return null
	 */
	public Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Returns null so callers can recycle and clear a reference in one assignment.
		return null;
	}

	public interface IRedraw {
		void moveLeft(int i);

		void moveRight(int i);

		void showOrhideView();

	}

	public static class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		final MyNewImageView view;

		public MyGestureDetector(MyNewImageView mTouchImageView) {
			view = mTouchImageView;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// The zoom toggle acts when the second tap is released; other phases fall to the
			// default handling.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				view.ondoubleTouch(e);
			} else {
				return super.onDoubleTapEvent(e);
			}
			return true;
		}

	}

}
