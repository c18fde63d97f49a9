/*
 * A horizontally paged image viewer that keeps only three child layouts and reuses them as a ring
 * for the previous, current and next page. Page p sits at x = p·(width+padding), and the group
 * scrolls so the current page fills the view. On release, a fling faster than SNAP_VELOCITY that
 * has moved more than a tenth of the width turns the page; otherwise the Scroller animates back. A
 * page turn calls the abstract hooks in this order: deprecatedData, loadData, then openCurrPage.
 * When a zoomed child image hits an edge it sets isMoveLeft/isMoveRight through IRedraw, and the
 * group then scrolls the rest of the drag.
 */
package com.bratevel.common.img.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public abstract class MyImageViewGroup extends ViewGroup implements MyNewImageView.IRedraw {
	/**
	 * Pixels per second, since ACTION_UP computes velocity with units of 1000.
	 */
	private final int SNAP_VELOCITY = 100;
	private VelocityTracker velocityTracker;
	private Scroller mScroller;

	private int lastX;// 记录touch的x轴的位置
	private int mCurScreen = 0;// 当前展示的View的页数 从0开始
	private int mTotal = 1;// 总页数
	/**
	 * Keys 0, 1 and 2 hold the three reused layouts; getView maps any page number onto one of
	 * them.
	 */
	private SparseArray mapView = new SparseArray(3);// 存储的 viewgroup

	/**
	 * Set by the child image through IRedraw when its zoomed content is dragged past an edge;
	 * cleared on every ACTION_UP in onTouchEvent.
	 */
	private boolean isMoveLeft = false;
	private boolean isMoveRight = false;
	private int padding = 10;// 图片之间的间隔
	private boolean isIntercept = false;
	/**
	 * True while the group sits at the current page position and moves are forwarded to the image.
	 */
	private boolean isNoHandler = false;// 是否是左右滑动
	/**
	 * Lets setViewLastX seed the image's touch point only once per gesture; reset on ACTION_UP in
	 * onInterceptTouchEvent.
	 */
	private boolean isSetLastX = false;// 是否已为图片设置初始位置

	// 设置指定页的图片
	public void setBitmap(Bitmap bitmap, int page) {
		getView(page).setBitmap(bitmap);
	}

	// 设置页码
	public void setMPage(int page) {
		getView(page).setMPage(page);
	}

	// 获取图片相对于控件的基线大小（相对与可见窗口大小）
	public RectF getPageRectF(int pageWidth, int pageHeight) {
		RectF mrt = new RectF();
		Point size = getNormalSize(pageWidth, pageHeight);
		mrt.set(0, 0, size.x, size.y);
		return mrt;
	}


	public MyImageViewGroup(Context context) {
		super(context);
		init(context);
	}

	// 获取目标图片大小 width,height
	private Point getNormalSize(int pageWidth, int pageHeight) {
		Point point = new Point();
		// Fits the page inside the view keeping its aspect ratio. View 1080x1920 (0.5625) and page
		// 2000x1000 (2.0) take the else branch: width 1080, height 1000·1080/2000 = 540.
		float ratio = pageWidth * 1.0f / pageHeight;
		float vRatio = getWidth() * 1.0f / getHeight();
		if (vRatio > ratio) {
			point.x = (int) (pageWidth * (getHeight() * 1.0f / pageHeight));
			point.y = getHeight();
		} else {
			point.x = getWidth();
			point.y = (int) (pageHeight * (getWidth() * 1.0f / pageWidth));
		}
		return point;
	}

	// 基于当前页码获取相应的viewGroup（可左右循环）
	private MyRelativeLayout getView(int page) {
		// Adding the size before the modulo keeps small negative pages in range: page -1 maps to
		// slot 2, and page 4 to (4+3)%3 = 1, so pages three apart share a layout.
		int index =page + mapView.size();
		index = index % mapView.size();
		return (MyRelativeLayout) mapView.get(index);

	}

	// 处理翻到下一页
	private void handlerNext() {
		// mCurScreen is already incremented; the page two behind shares a slot with mCurScreen+1,
		// so it is released before that slot is reassigned.
		deprecatedData(mCurScreen - 2);
		setMPage(mCurScreen + 1);
		// The reused slot gets a null bitmap before its new page data is requested.
		setBitmap(null, mCurScreen + 1);
		layoutView(mCurScreen + 1);
		loadData(mCurScreen + 1);
		openCurrPage(mCurScreen);
	}

	private void handlerPrevious() {
		// Mirror of handlerNext: the page two ahead shares a slot with mCurScreen-1.
		deprecatedData(mCurScreen + 2);
		setMPage(mCurScreen - 1);
		setBitmap(null, mCurScreen - 1);
		layoutView(mCurScreen - 1);
		loadData(mCurScreen - 1);
		openCurrPage(mCurScreen);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);

		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		MyRelativeLayout myNewImageView = new MyRelativeLayout(context);
		MyRelativeLayout myNewImageView1 = new MyRelativeLayout(context);
		MyRelativeLayout myNewImageView2 = new MyRelativeLayout(context);
		addView(myNewImageView, param);
		addView(myNewImageView1, param);
		addView(myNewImageView2, param);

		mapView.put(0, myNewImageView);
		mapView.put(1, myNewImageView1);
		mapView.put(2, myNewImageView2);

		myNewImageView.setIRedraw(this);
		myNewImageView1.setIRedraw(this);
		myNewImageView2.setIRedraw(this);

		setBackgroundColor(Color.BLACK);

	}

	/**
	 * layout to a curr page,either left or right
	 * @param page
	 */
	private void layoutView(int page) {
		// Pages outside 0..mTotal-1 get a zero-size layout, so nothing shows past either end.
		// Width 1080 puts page 2 at 2180..3270, spanning the page plus its gap.
		if (page >= 0 && page < mTotal) {
			getView(page)
					.layout(getTargetWidth(page), 0, getTargetWidth(page + 1),
							getHeight());
		} else {
			getView(page).layout(0, 0, 0, 0);
		}
	}

	// 移动到中间
	private void moveSelt() {
		startAnimation(mCurScreen);
	}

	// 执行滚动动画
	private void startAnimation(int page) {
		// Distance from the current scroll to the page offset; computeScroll drives the 400 ms
		// animation.
		int dx = getTargetWidth(page) - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, 400);
		postInvalidate();
	}

	// 滚动左侧页面
	public void moveLeft() {
		// At the first page the index stays put and only the snap-back runs.
		if (mCurScreen > 0) {
			mCurScreen--;
			handlerPrevious();
		}
		startAnimation(mCurScreen);
	}

	// 滚动右侧页面
	public void moveRigth() {
		if (mCurScreen < mTotal - 1) {
			mCurScreen++;
			handlerNext();
		}
		startAnimation(mCurScreen);
	}

	
	public int getTargetWidth(int index) {
		// Width 1080 with padding 10 puts page 3 at 3270.
		return (getWidth() + padding) * index;
	}

	/**
	 * 停止滚动
	 */
	private void stopScroller() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	/**
	 * 当前页是否处于缩放状态
	 */
	public boolean getZoom() {
		MyRelativeLayout view = getView(mCurScreen);
		return view.isZoom();
	}

	public void handlerLoadBar(int page,boolean isShow){
		MyRelativeLayout view = getView(page);
		view.handlerLoadBar(isShow);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller position; the overridden scrollTo clamps it.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the child image, and later events go to
		// onTouchEvent.
		isIntercept = super.onInterceptTouchEvent(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) ev.getX();
			stopScroller();
			break;
		case MotionEvent.ACTION_MOVE:
			stopScroller();
			// Once the image has reported an edge, the group takes the drag.
			if (isMoveLeft || isMoveRight) {
				isIntercept = true;
				break;
			} else if (!getZoom() && ev.getPointerCount() == 1) {
				if (Math.abs(ev.getX() - lastX) > 5) {
					isIntercept = true;
					break;
				}
			}
			// Skipped when intercepting, so onTouchEvent measures its first distance from the
			// previous event.
			lastX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// 重置标志位
			isSetLastX = false;
			// A zoomed page may have been partly scrolled by the group, so it snaps back to the
			// current page.
			if (getZoom()) {
				moveSelt();
			}
		// ACTION_UP falls through to this empty case.
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return isIntercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		// Places children side by side; the layoutView calls below then re-place all three slots,
		// because three consecutive pages always land in distinct slots.
		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		layoutView(mCurScreen - 1);
		layoutView(mCurScreen);
		layoutView(mCurScreen + 1);
		// Jumps without animation to the current page offset.
		scrollTo(getTargetWidth(mCurScreen), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			// Each child gets the group's own specs, so each is measured full size.
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		// Unmasked action, so pointer-down and pointer-up events reach default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 滑动
			float distance = lastX - event.getX();

			// Finger reversing toward the image after an edge hand-off: the group scrolls back
			// only up to the page position. scrollX 3200, local 3270, distance 100 scrolls 70;
			// after that the image receives the moves.
			if (isMoveLeft && distance > 0) {
				// 向左滑动
				if (isCanMoveLeft()) {// 拦截touch事件到A处理
					scrollBy((int) Math.min(distance, getLocalX()
							- getScrollX()), 0);
					isNoHandler = false;
				} else {
					isNoHandler = true;// 此时交给图片处理
					// Seeds the image's last point first so its drag starts without a jump.
					setViewLastX(event);
					handlerTouch(event);
				}

			} else if (isMoveRight && distance < 0) {
				// 向右滑动
				if (isCanMoveRight()) {
					scrollBy((int) Math.max(distance, getLocalX()
							- getScrollX()), 0);
					isNoHandler = false;
				} else {
					isNoHandler = true;
					setViewLastX(event);
					handlerTouch(event);
				}
			} else {
				// Plain swipes and the hand-off direction scroll freely; lastX is advanced only
				// here.
				scrollBy((int) (distance), 0);
				lastX = (int) event.getX();

			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int xVelocity = (int) velocityTracker.getXVelocity();// 拿到X轴手机滑动的速率
			// Offset of the group from the rest position of the current page.
			int distance2 = Math.abs(getScrollX() - getLocalX());// scollx与中间距离
			if (isNoHandler) {
				handlerTouch(event);
				moveSelt();
			} else if (xVelocity > SNAP_VELOCITY && distance2 > getWidth() / 10) {
				moveLeft();
				// 当处于缩放状态，移动图片
				if (getZoom()) {
					handlerTouch(event);
				}
			} else if (xVelocity < -SNAP_VELOCITY
					&& distance2 > getWidth() / 10) {
				moveRigth();
				if (getZoom()) {
					handlerTouch(event);
				}
			} else {
				moveSelt();
				if (isMoveLeft || isMoveRight) {
					handlerTouch(event);
				}
			}
			// Per-gesture state is reset and the tracker is recycled; the next event obtains a new
			// one.
			isNoHandler = false;
			isMoveLeft = false;
			isMoveRight = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	// 获取所需移动到的位置
	public int getLocalX() {
		return getTargetWidth(mCurScreen);
	}

	public boolean isCanMoveLeft() {
		return getScrollX() < (getLocalX());
	}

	public boolean isCanMoveRight() {
		return getScrollX() > (getLocalX());
	}

	public void handlerTouch(MotionEvent curr) {
		// Forwards the event to the image in the current slot, if that slot has one.
		MyNewImageView nwe = getView(mCurScreen).getMyNewImageView();
		if (nwe != null) {
			nwe.onTouchEvent(curr);
		}
	}

	// 当移动的时候，为图片加上初始位置，否侧可能造成偏移
	public void setViewLastX(MotionEvent curr) {
		MyNewImageView nwe = getView(mCurScreen).getMyNewImageView();
		if (nwe != null && isSetLastX == false) {
			nwe.setLastX(curr);
			isSetLastX = true;
		}
	}

	/**
	 * scrollTo to left and right,computing current scroll
	 */
	@Override
	public void scrollTo(int x, int y) {
		// Clamps to 0..offset of the last page; 5 pages at width 1080 allow at most 4360.
		super.scrollTo(Math.max(0, Math.min(x, getTargetWidth(mTotal - 1))), y);
	}

	public int getMCurScreen() {
		return mCurScreen;
	}

	// 获取当前页码
	public int getMyCurScreen() {
		return mCurScreen;
	}

	public void setInfo(int currentIndex, int totalsize) {
		mCurScreen = currentIndex;
		mTotal = totalsize;
		// Relayout places the three slots around the new page before loading starts.
		requestLayout();
		startLoadData();
	}

	public abstract void openCurrPage(int page);

	public abstract void loadData(int page);

	public abstract void deprecatedData(int page);

	public abstract void showCurrPage(int page, boolean isvisilbe);

	@Override
	public void moveLeft(int i) {
		isMoveLeft = true;
	}

	@Override
	public void moveRight(int i) {
		isMoveRight = true;
	}

	public void startLoadData() {
		// Every slot gets a page number, but loadData runs only for neighbours inside 0..mTotal-1.
		openCurrPage(mCurScreen);
		setMPage(mCurScreen);
		loadData(mCurScreen);
		int page = mCurScreen - 1;
		setMPage(page);
		if (page >= 0) {
			loadData(page);
		}
		page = mCurScreen + 1;
		setMPage(page);
		if (page < mTotal) {
			loadData(page);
		}
	}
}
