/*
 * Runs a horizontal pager for an online PDF preview that reuses three PDFOnlineReaderView
 * children, picking the child for a page by its index modulo three. openPage sets the current page
 * and page count, clears cached data and calls loadPage. loadPage shows preview bitmaps for the
 * current, previous and next pages and schedules a delayed full render of the current page. On
 * touch release, velocity and drag distance choose moveLeft, moveRigth or a bounce back through
 * the Scroller. A page change relays out and reloads the child slot that has just left the visible
 * range. Children call back through IRedraw so the group can take over drags at the edge of a
 * zoomed page and handle high-definition loads, while subclasses supply file paths, MuPDFCore
 * instances, menu toggling and page display.
 */
package com.bratevel.pdfreadlib.view.online.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;

import java.util.List;
import java.util.WeakHashMap;

public abstract class PDFOnlineViewGroup extends ViewGroup implements PDFOnlineReaderView.IRedraw {
	// 默认显示第一屏
	int mCurScreen = 0;

	// 最大显示页面
	private int total = 1;

	// 记录上一次点击的位置
	private int lastX;

	// 手指滑动的速度捕捉
	private VelocityTracker velocityTracker;
	/**
	 * Measured in pixels per second, because onTouchEvent calls computeCurrentVelocity(1000).
	 */
	private final int SNAP_VELOCITY = 100;

	/**
	 * Maps child slots 0..2 to the three reader views; getView folds any page number onto one of
	 * these slots.
	 */
	private SparseArray mapView = new SparseArray(3);

	private Scroller mScroller;

	private int oldPage = 0;

	/**
	 * Set by a child through moveLeft(int) or moveRight(int) and cleared on ACTION_UP, so each
	 * flag lasts one gesture; while either is set, every move is intercepted.
	 */
	private boolean isMoveLeft = false;
	private boolean isMoveRight = false;

	// 位图缓存
	private WeakHashMap<Integer, PDFBitmapHolder> mBitmapCache = new WeakHashMap<Integer, PDFBitmapHolder>();

	/**
	 * MuPDFCore per page number, created lazily in startLoadTask and dropped in clearData when its
	 * slot is reused.
	 */
	private SparseArray<MuPDFCore> mPDFLists = new SparseArray<MuPDFCore>();
	// 是否处于动画期
	private boolean animTask = false;

	/**
	 * isNoHandler records that the last move was forwarded to the child, so ACTION_UP forwards too
	 * and snaps back; isSetLastX makes setViewLastX run once per gesture.
	 */
	private boolean isIntercept = false;
	private boolean isNoHandler = false;
	private boolean isSetLastX = false;

	/**
	 * Clears the child slot for pos, then forgets that page's core, so the next startLoadTask for
	 * the page fetches a new one.
	 */
	private void clearData(int pos, boolean clearWholeCache) {
		((PDFOnlineReaderView) getView(pos)).clearData(clearWholeCache);
		recycleMuPDFCore(mPDFLists.get(pos));
		mPDFLists.remove(pos);
	}

	private View getView(int pos) {
		// Adding the size first keeps small negative pages in range, e.g. page -1 maps to (-1 + 3)
		// % 3 = slot 2, and page 4 to slot 1.
		pos = (pos + mapView.size()) % mapView.size();
		return (View) mapView.get(pos);
	}

	/**
	 * Children are added in the same order as their slot numbers, so child index i and mapView
	 * slot i are the same view.
	 */
	private void init(Context context) {
		mScroller = new Scroller(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		PDFOnlineReaderView view1 = new PDFOnlineReaderView(context);
		PDFOnlineReaderView view2 = new PDFOnlineReaderView(context);
		PDFOnlineReaderView view3 = new PDFOnlineReaderView(context);
		addView(view1, lp);
		addView(view2, lp);
		addView(view3, lp);
		mapView.put(0, view1);
		mapView.put(1, view2);
		mapView.put(2, view3);

		view1.setIRedraw(this);
		view2.setIRedraw(this);
		view3.setIRedraw(this);
	}

	public PDFOnlineViewGroup(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 
	 * 设置页面大小，位置，显示缩率图,
	 *
	 */
	private void setPageSize(int pos) {
		if (checkPageOk(pos)) {
			setPreviewBmpToView(pos);
		}
	}

	/**
	 * The delayed handler starts a full render only when this returns false for the current page.
	 */
	final boolean isCheckCurrPageViewIsEmp(int page) {
		return ((PDFOnlineReaderView) getView(page)).isEmp();
	}

	@Override
	public void cancelLoadHd() {
		((PDFOnlineReaderView) getView(mCurScreen)).cancelLoadHd();
	}

	public void cancelLoadNormal() {
		((PDFOnlineReaderView) getView(mCurScreen)).cancelNormalTask();
	}

	/**
	 * True only for the visible page before a MuPDFCore has been cached for it.
	 */
	public synchronized boolean checkCurrPage(int page) {
		return page == mCurScreen && mPDFLists.get(page) == null;
	}

	/**
	 * Accepts only the current page and its two neighbours, e.g. pages 4, 5 and 6 when mCurScreen
	 * is 5.
	 */
	public synchronized boolean checkValidate(int page) {
		return Math.abs(mCurScreen - page) < 2;
	}

	private boolean checkPageOk(int j) {
		return j >= 0 && j < total;
	}

	public void clearAllViewData() {
		mBitmapCache.clear();
		clearData(mCurScreen, true);
		clearData(mCurScreen - 1, true);
		clearData(mCurScreen + 1, true);
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's position and requests another redraw until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}

		// The animation is treated as done once the scroll offset equals the current page's
		// origin.
		if (getLocalX() == getScrollX()) {
			animTask = false;

		}
	}

	/**
	 * 解码缩率图
	 * 
	 * @param viewIndex
	 *            当前页
	 * @return PDFBitmapHolder
	 */
	protected PDFBitmapHolder decodePDFHolder(int viewIndex) {
		// Returns null when the subclass has no file for the page or the file cannot be decoded.
		PDFBitmapHolder bp = null;
		String path = getFilePath(viewIndex);
		if (path == null) {
			return null;
		}
		Bitmap bitmap = getBitmap(path);
		if (bitmap != null) {
			bp = new PDFBitmapHolder();
			bp.setBitmap(bitmap);
		}
		path = null;
		return bp;
	}

	public Bitmap getBitmap(int page) {
		return getPDFBitmapHolder(page) == null ? null : getPDFBitmapHolder(
				page).getBitmap();
	}

	public Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		try {
			// Catching Error also covers OutOfMemoryError on a large image; the method then
			// returns null.
			bitmap = BitmapFactory.decodeFile(path);
		} catch (Error e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public abstract String getFilePath(int page);

	public int getLocalX() {
		return getWidth() * mCurScreen;
	}

	public int getMCurScreen() {
		return mCurScreen;
	}

	public abstract MuPDFCore getMuPDFCore(int page);

	public PDFBitmapHolder getPDFBitmapHolder(int page) {
		return mBitmapCache.get(page);
	}

	public RectF getPageRectF(PointF pageBp) {
		RectF rectF = new RectF();
		Point newSize = getNormalSize(pageBp);
		rectF.set(0, 0, newSize.x, newSize.y);
		return rectF;
	}

	/**
	 * Fits the page inside the view and keeps its aspect ratio, e.g. 600x800 in 1080x1920 gives
	 * scale min(1.8, 2.4) = 1.8, so 1080x1440.
	 */
	private Point getNormalSize(PointF p) {
		float w = getWidth();
		float h = getHeight();
		float scale = Math.min(w / p.x, h / p.y);
		int intrinsicWidth = (int) (p.x * scale);
		int intrinsicHeight = (int) (p.y * scale);
		return new Point(intrinsicWidth, intrinsicHeight);
	}

	public PointF getPointF(Bitmap bitmap) {
		if (bitmap != null) {
			return new PointF(bitmap.getWidth(), bitmap.getHeight());
		} else {
			return null;
		}
	}

	/**
	 * 获取画轴缩放状态
	 * 
	 * @return
	 */
	public boolean getZoom() {
		return ((PDFOnlineReaderView) getView(mCurScreen)).isZoom();

	}

	public void handlerTouch(MotionEvent ev) {
		View view = getView(mCurScreen);
		if (view != null) {
			view.onTouchEvent(ev);
		}
	}

	public boolean isCanMoveLeft() {
		// True when the group is pulled toward the previous page, i.e. left of the current page's
		// origin.
		return getScrollX() < (getWidth() * mCurScreen);
	}

	public boolean isCanMoveRight() {
		return getScrollX() > mCurScreen * getWidth();
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0: {
				int num = (Integer) msg.obj;
				// Stale requests are dropped: the render starts only if the user is still on that
				// page.
				if (num == mCurScreen) {
					if (!isCheckCurrPageViewIsEmp(num)) {
						RectF rectF = getRectF(num);
						startLoadTask(num, rectF);
					}
				}
				break;
			}

			}
		}

	};

	public void loadNormalBitmap(int page) {
		// Debounces rendering: the pending request for the previous page is removed, so fast
		// paging starts only the last page's render after 300 ms.
		myHandler.removeMessages(0, oldPage);
		oldPage = page;
		Message msg = myHandler.obtainMessage(0, page);
		myHandler.sendMessageDelayed(msg, 300);
	}

	final RectF getRectF(int page) {
		return ((PDFOnlineReaderView) this.getView(page)).getPageRectF();
	}

	/*
	 * 加载当前页及前一页与后一页
	 */
	public void loadPage() {
		// The current page gets its preview and render request first, then the neighbours get
		// previews only.
		setPageSize(mCurScreen);
		loadNormalBitmap(mCurScreen);
		setPageSize(mCurScreen - 1);
		setPageSize(mCurScreen + 1);
	}

	@Override
	public void loadraw(Rect patchArea, int sliceWidth, int sliceHeight,
			int viewPagePos) {
		startLoadHdTask(viewPagePos, patchArea, sliceWidth, sliceHeight);
	}

	/*
	 * 动画向左
	 */
	public void moveLeft() {
		// On the first page no page change happens, and startAnimation only bounces back.
		if (mCurScreen > 0) {
			mCurScreen = mCurScreen - 1;
			handlerPrevious();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	@Override
	public void moveLeft(int pageNumber) {
		isMoveLeft = true;
	}

	@Override
	public void moveRight(int pageNumber) {
		isMoveRight = true;
	}

	/**
	 * 动画向右
	 */
	public void moveRigth() {
		if (mCurScreen >= total - 1) {
			// At the last page the page stays the same and a short notice reports the limit of
			// total - 1 pages.
			Toast.makeText(getContext(), "在线试读只能阅读" + (total - 1) + "页",
					Toast.LENGTH_SHORT).show();
		} else {
			mCurScreen = mCurScreen + 1;
			handlerNext();
		}
		startAnimation(mCurScreen);
		showPage(mCurScreen);
	}

	/**
	 * @param position
	 *            页数
	 */
	public void notificationLoadComplete(int position) {
		setPreviewBmpToView(position);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelLoadNormal();
		cancelLoadHd();
		mBitmapCache.clear();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass result is the default; the cases below can change it to true.
		isIntercept = super.onInterceptTouchEvent(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) ev.getX();
			stopScroller();
			break;
		case MotionEvent.ACTION_MOVE:
			stopScroller();

			// A child at the edge of a zoomed page has asked the group to take over, so the drag
			// goes to the pager.
			if (isMoveLeft || isMoveRight) {
				isIntercept = true;
			} else {
				if (!getZoom() && ev.getPointerCount() == 1) {
					// A 5-pixel slop: a single-finger drag on an unzoomed page beyond it becomes a
					// page swipe; otherwise lastX follows the finger.
					if (Math.abs(ev.getX() - lastX) > 5) {
						isIntercept = true;
					} else {
						lastX = (int) ev.getX();
					}
				} else {
					lastX = (int) ev.getX();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Resets the once-per-gesture guard so the next drag can pass a start position to the
			// child again.
			isSetLastX = false;
			break;
		}
		return isIntercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		// 遍历子视图，摆放视图
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				// 为子视图设置大小和位置
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

		// Overrides the side-by-side positions from the loop above, so each reader view sits at
		// page * width for the page it currently shows.
		layoutView(mCurScreen - 1);
		layoutView(mCurScreen);
		layoutView(mCurScreen + 1);
		// Restores the current page's offset after a size change or relayout.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	private void layoutView(int page) {
		if (page >= 0 && page < total) {
			getView(page).layout(page * getWidth(), 0, (page + 1) * getWidth(),
					getHeight());
		} else {
			getView(page).layout(0, 0, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获取子视图的数量
		final int childCount = getChildCount();

		// 遍历子视图，为子视图设置大小
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);

			// Each child gets the group's own specs, so every page view is full size.
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			// Positive dx means the finger moved left, i.e. the content scrolls toward the next
			// page.
			float dx = lastX - event.getX();
			if (isMoveLeft && dx > 0) {
				if (isCanMoveLeft()) {
					// Clamping dx to the gap to the page origin stops the scroll exactly at the
					// current page; once there, further moves go to the child.
					dx = Math.min(dx, getLocalX() - getScrollX());
					scrollBy((int) dx, 0);
					isNoHandler = false;
				} else {
					setViewLastX(event);
					handlerTouch(event);
					isNoHandler = true;
				}
			} else if (isMoveRight && dx < 0) {
				if (isCanMoveRight()) {
					dx = Math.max(dx, getLocalX() - getScrollX());
					scrollBy((int) dx, 0);
					isNoHandler = false;
				} else {
					setViewLastX(event);
					isNoHandler = true;
					handlerTouch(event);
				}
			} else {
				// Free dragging; lastX is updated only here, so the clamped branches keep
				// measuring from the gesture start.
				if (!animTask) {
					scrollBy((int) dx, 0);
					lastX = (int) event.getX();
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			// Distance from the current page's origin; e.g. with a width of 1080 a swipe must
			// exceed 216 px as well as the velocity threshold.
			int wayLength = Math.abs(getScrollX() - getLocalX());
			if (isNoHandler) {
				handlerTouch(event);
				moveSelt();
			} else {
				// Positive velocity means the finger moved right, which reveals the previous page.
				if (velocityX > SNAP_VELOCITY && wayLength > getWidth() / 5) {
					// 向左滑动
					moveLeft();
					if (getZoom()) {
						handlerTouch(event);
					}
				} else if (velocityX < -SNAP_VELOCITY
						&& wayLength > getWidth() / 5) {
					// 向右滑动
					moveRigth();
					if (getZoom()) {
						handlerTouch(event);
					}
				} else {
					// 回弹
					moveSelt();
					if (isMoveLeft || isMoveRight) {
						handlerTouch(event);
					}
				}
			}

			// Per-gesture state is reset and the tracker is returned to its pool; a new one is
			// obtained on the next event.
			isNoHandler = false;
			isMoveLeft = false;
			isMoveRight = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}

		return true;
	}

	public void openPage(int currPage, int muPdfCount) {
		// The new page and count must be set before clearing, because clearAllViewData clears
		// around mCurScreen.
		mCurScreen = currPage;
		total = muPdfCount;
		cancelLoadNormal();
		cancelLoadHd();
		clearAllViewData();
		requestLayout();
		loadPage();
	}

	private void moveSelt() {
		startAnimation(mCurScreen);
	}

	private void startAnimation(int page) {
		// Nothing happens when already aligned; otherwise a 500 ms Scroller animation runs that
		// computeScroll drives.
		if (getScrollX() != page * getWidth()) {
			int delta = page * getWidth() - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, 500);
			postInvalidate();
		}
	}

	private void stopScroller() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	public void recycleLs(List<PDFHDPageBean> ls) {
		if (ls != null) {
			for (PDFHDPageBean bean : ls) {
				bean.dropHDPageBean();
			}
		}
	}

	public void recycleMuPDFCore(MuPDFCore core) {

	}

	private void recyclePerviewOrNext(int viewPagePos) {
		((PDFOnlineReaderView) getView(viewPagePos - 1)).recycleHdData();
		((PDFOnlineReaderView) getView(viewPagePos + 1)).recycleHdData();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Keeps the offset between the first page and the last one, e.g. total 5 and width 1080
		// allow 0..4320.
		x = Math.max(0, Math.min(x, getWidth() * (total - 1)));
		super.scrollTo(x, y);
	}

	public void setViewLastX(MotionEvent ev) {
		PDFOnlineReaderView subView = (PDFOnlineReaderView) getView(mCurScreen);
		// The child receives the gesture's position only once, on the first move forwarded to it.
		if (subView != null && !isSetLastX) {
			subView.setLastX(ev);
			isSetLastX = true;
		}
	}

	private void handlerNext() {
		// Page mCurScreen + 1 and page mCurScreen - 2 share a slot (e.g. pages 5 and 2 both use
		// slot 2), so the old page's slot is relaid out, cleared and refilled with the new next
		// page.
		layoutView(mCurScreen + 1);
		clearData(mCurScreen - 2, false);
		setPageSize(mCurScreen + 1);
		loadNormalBitmap(mCurScreen);
		cancelLoadHd();
	}

	private void handlerPrevious() {
		layoutView(mCurScreen - 1);
		// Mirror of handlerNext: pages mCurScreen - 1 and mCurScreen + 2 share the slot that is
		// reused.
		clearData(mCurScreen + 2, false);
		setPageSize(mCurScreen - 1);
		loadNormalBitmap(mCurScreen);
		cancelLoadHd();
	}

	private void setPreviewBmpToView(int page) {
		PDFBitmapHolder bp = getPDFBitmapHolder(page);
		// Falls back to decoding the file when no cached holder exists; if both fail the view
		// keeps its previous content.
		if (bp == null) {
			bp = decodePDFHolder(page);
		}
		if (bp != null) {
			RectF newRect = getPageRectF(getPointF(bp.getBitmap()));
			((PDFOnlineReaderView) getView(page)).setPage(page, newRect, getWidth(), getHeight());
			((PDFOnlineReaderView) getView(page)).setPerviewPDFBp(bp);
		}
	}

	public abstract void showOrHideMenu();

	@Override
	public void showOrhideView() {
		showOrHideMenu();
	}

	public abstract void showPage(int position);

	public void startLoadHdTask(int pageNum, Rect patchArea, int sliceWidth,
			int sliceHeight) {
		// Cancels any running high-definition load, then frees high-definition data held by the
		// neighbouring pages.
		cancelLoadHd();
		recyclePerviewOrNext(pageNum);
	}

	public void startLoadTask(int pageNum, RectF rectF) {
		cancelLoadNormal();
		// An empty rectangle means the page has no preview size yet, so no render is started.
		if (rectF.isEmpty()) {
			return;
		}
		// The core for a page is created at most once while the page stays cached, then handed to
		// its view before the load starts.
		MuPDFCore core = mPDFLists.get(pageNum);
		if (core == null) {
			core = getMuPDFCore(pageNum);
			mPDFLists.put(pageNum, core);
		}
		if (core != null) {
			((PDFOnlineReaderView) getView(pageNum)).setMuPDFCore(core);
			((PDFOnlineReaderView) getView(pageNum)).startLoadTask();
		}
	}

}
