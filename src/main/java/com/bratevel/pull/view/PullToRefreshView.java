/*
 * Manages a pull-to-refresh gesture over one content view, using a RefreshHeadView child as the
 * header. On inflation it finds the two children, reads the head's measured height after layout
 * and registers the head as the offset receiver. dispatchTouchEvent shifts the content view down
 * by a damped amount while the content sits at its top, and it reports each offset and label state
 * to the head. On release the content either scrolls to exactly the head height and fires
 * onRefresh, or scrolls back to 0, with Scroller steps applied in computeScroll. Load-more
 * requests arrive from the content view through ILoadMoreData and are blocked by the refresh and
 * load-more flags until the matching completion call.
 */
package com.bratevel.pull.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PullToRefreshView extends RelativeLayout implements
		ILoadMoreData {

	/**
	 * Content view being pulled, set by ensureTarget to the last child that is not a
	 * RefreshHeadView; its top edge is the pull distance read back everywhere through getTop().
	 */
	private View mTarget;

	RefreshHeadView mRefreshHeadView;

	/**
	 * Head height in pixels, captured after layout; it is both the open position and the release
	 * threshold for refreshing, and stays 0 until the first global layout.
	 */
	int mRefreshHeadHeight = 0;

	/**
	 * Animates the content top between two positions; computeScroll feeds its current Y into
	 * updateUpLayout on each frame.
	 */
	private Scroller mScroller;

	/**
	 * mRefreshing runs from onRefreshData until closeView, and isLoadMore runs from loadMore until
	 * onLoadMoreComplete; loadMore refuses to start while either is set.
	 */
	private boolean mRefreshing = false;
	private boolean isLoadMore = false;

	private int mTouchSlop;
	/**
	 * Finger position at ACTION_DOWN, also reset when a drag returns to 0; isInterceptHeadMove
	 * measures the whole gesture's direction and length from here.
	 */
	private float mLastY;

	private float mLastX;

	private ILoadMoreHandler iloadHandler;

	/** Indicate whether the child is moving */
	private boolean mIsBeingDragged = false;

	private OnRefreshListener mListener;

	/**
	 * Content top after the last move or scroll step, compared against mRefreshHeadHeight to
	 * decide open or close.
	 */
	private int mCurrentOffsetTop;

	/**
	 * Receiver of offsets, state changes and spinner start/stop; ensureTarget points it at the
	 * head view.
	 */
	private OnViewOffset upOffset;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/**
	 * Despite the name, true means the content is at its top: first list item showing,
	 * MyRecyclerView.isTop(), or scrollY 0 for any other view; isInterceptHeadMove only lets a
	 * pull start when this is true.
	 */
	private boolean canChildScrollUp() {
		if (mTarget instanceof AbsListView) {
			return isFirstItemVisible();
		} else if (mTarget instanceof MyRecyclerView) {
			MyRecyclerView rv = (MyRecyclerView) mTarget;
			return rv.isTop();
		}
		return mTarget.getScrollY() == 0;
	}

	private void chagneState(int state) {
		if (upOffset != null)
			upOffset.changeState(state);
	}

	/**
	 * Runs once from onFinishInflate. The head height is read in a global layout callback because
	 * measured sizes are still 0 right after inflation.
	 */
	private void ensureTarget() {
		int count = getChildCount();
		for (int index = 0; index < count; index++) {
			View view = getChildAt(index);
			if (view instanceof RefreshHeadView) {
				mRefreshHeadView = (RefreshHeadView) view;
			} else {
				mTarget = view;
			}
		}

		if (mTarget == null || mRefreshHeadView == null) {
			new Throwable(
					"mTarget  , mRefreshHeadView ,mRefreshFootView don't null");
		}

		mRefreshHeadView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mRefreshHeadHeight = mRefreshHeadView.getMeasuredHeight();
						// removeOnGlobalLayoutListener exists only from API 16, so older releases
						// use the deprecated removeGlobalOnLayoutListener.
						if (Build.VERSION.SDK_INT < 16) {
							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							getViewTreeObserver().removeOnGlobalLayoutListener(
									this);
						}
					}
				});

		setUpOnViewOffset(mRefreshHeadView);

		// A content view that can page its data gets this layout as its ILoadMoreData, so it can
		// call back onLoadMore with a URL.
		if (mTarget instanceof ILoadMoreHandler) {
			iloadHandler = (ILoadMoreHandler) mTarget;
			iloadHandler.setILoadMoreData(this);
		}
	}

	private int getChangeState() {
		return upOffset != null ? upOffset.getState() : -1;
	}

	/**
	 * Pull progress as a fraction of head height, unbounded above: top 30 with head 60 gives 0.5,
	 * and top 90 gives 1.5.
	 */
	private float getCurrpercent() {
		return mCurrentOffsetTop * 1.0f / mRefreshHeadHeight;
	}

	/**
	 * Acts only when isTop() shows the content pushed down. With head 120, a top of 150 opens and
	 * refreshes, while a top of 80 scrolls back to 0.
	 */
	private void handlerFlush() {
		if (isTop()) {
			if (mCurrentOffsetTop >= mRefreshHeadHeight)
				openView();
			else
				closeView();
		}
	}

	/**
	 * Downward finger steps are scaled by 0.6 and upward steps by 1.4, so pulling feels heavy and
	 * pushing back is quick: +10 moves 6 px and -10 moves -14 px, while +1 truncates to 0. The
	 * step is clamped so the top never goes above 0: at top 5, -14 becomes -5. Unless the head is
	 * already loading, its label flips to refresh once the pull reaches 100% of the head height.
	 * Always returns true.
	 */
	private boolean handlerHeadOffsetY(int offsetY) {
		int reallyOffSetY = 0;
		if (offsetY > 0)
			reallyOffSetY = (int) (offsetY * 0.6f);
		else
			reallyOffSetY = (int) (offsetY * 1.4f);

		int parentTop = mTarget.getTop();
		if (reallyOffSetY + parentTop < 0)
			reallyOffSetY = -parentTop;

		mTarget.offsetTopAndBottom(reallyOffSetY);
		mCurrentOffsetTop = mTarget.getTop();
		onOffset(reallyOffSetY, parentTop, mRefreshHeadHeight, true);
		if (getChangeState() == OnViewOffset.STATE_LOAD) {
			// 处于加载 不做任何操作
		} else {
			chagneState(getCurrpercent() < 1.0f ? OnViewOffset.STATE_NORMAL : OnViewOffset.STATE_REFRESH);
		}

		return true;
	}

	/** Return whether the first child item is visible */
	@SuppressLint("NewApi")
	private boolean isFirstItemVisible() {
		// A missing or empty adapter counts as being at the top; otherwise position 0 or 1 must be
		// first visible, with child 0's top not above the list's top.
		final AbsListView listView = (AbsListView) mTarget;
		final Adapter adapter = listView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			if (listView.getFirstVisiblePosition() <= 1) {
				final View firstVisibleChild = listView.getChildAt(0);
				if (firstVisibleChild != null) {
					return firstVisibleChild.getTop() >=  listView.getTop();
				}
			}
		}
		return false;
	}

	/**
	 * Never claims the gesture during load-more, and always claims it once the content is already
	 * pushed down. Otherwise it needs a downward move from mLastY that is longer vertically than
	 * horizontally and beyond the slop, with the content at its top. With slop 16, moving from y
	 * 100 to 130 with 5 px sideways qualifies, and moving to 110 does not.
	 */
	private boolean isInterceptHeadMove(MotionEvent ev) {
		boolean flag = false;
		int offsetY = (int) (ev.getY() - mLastY);
		int deltaX = (int) Math.abs(mLastX - ev.getX());
		int deltaY = (int) Math.abs(mLastY - ev.getY());
		if (isLoadMore)
			flag = false;

		else if (isTop())
			flag = true;
		else if (deltaX > deltaY || offsetY <= 0 || deltaY <= deltaX
				|| deltaY <= mTouchSlop) {
			flag = false;
		} else if (canChildScrollUp()) {
			flag = true;
		} else
			flag = false;
		return flag;
	}

	// 顶部菜单 +BAR 可视区域Top >0&& 加载视图显示完全

	private boolean isTop() {
		// True only while the content top is below 0 and its bottom extends past this layout's
		// height, meaning the content has been pulled down.
		int targetTop = mTarget.getTop();
		int targetBottom = mTarget.getBottom();
		return targetTop > 0 && targetBottom > getHeight();
	}

	/**
	 * 列表 加载更多 监听
	 */
	private void loadMore(String url) {
		// Sets isLoadMore even when no listener is attached; the flag is cleared only by
		// onLoadMoreComplete.
		if (!mRefreshing && !isLoadMore ) {
			if (iloadHandler != null) {
				iloadHandler.changeIsLoad(false);
			}
			if (mListener != null) {
				mListener.onLoadMore(url);
			}
			isLoadMore=true;
		}
	}

	/**
	 * isHead is not used; the call is only forwarded to the receiver.
	 */
	private void onOffset(int offsetY, int parentTop, int headHeigth,
			boolean isHead) {
		if (upOffset != null) {
			upOffset.onOffset(offsetY, parentTop, headHeigth);
		}
	}

	/**
	 * mRefreshing is set only when a listener exists, so without one a later pull can trigger this
	 * again. STATE_LOAD makes the head ignore further offsets until it is reset.
	 */
	private void onRefreshData() {
		if (!mRefreshing) {
			if (upOffset != null)
				upOffset.doAnim(true);
			if (mListener != null) {
				mListener.onRefresh();
				mRefreshing = true;
			}
			chagneState(OnViewOffset.STATE_LOAD);
		}
	}

	/**
	 * Called on ACTION_DOWN so the finger takes over from a running open or close scroll, leaving
	 * the content where the animation stopped.
	 */
	private void stopAnim() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	/**
	 * Converts the Scroller's absolute top into a relative offset. The head is notified only for
	 * in-between positions, not at 0 or at exactly the head height.
	 */
	private void updateUpLayout(int scrollTop) {
		int oldScrollTop = mTarget.getTop();
		int offsetY = scrollTop - oldScrollTop;
		mTarget.offsetTopAndBottom(offsetY);
		mCurrentOffsetTop = mTarget.getTop();
		if (mCurrentOffsetTop != 0 && mCurrentOffsetTop != mRefreshHeadHeight) {
			onOffset(offsetY, oldScrollTop, mRefreshHeadHeight, true);
			postInvalidate();
		}
	}

	/**
	 * Scrolls from the current top back to 0 over 400 ms. mRefreshing clears at the start of the
	 * animation, not at its end.
	 */
	public void closeView() {

		int scrollTop = mTarget.getTop();
		if (scrollTop < 0)
			return;

		mScroller.startScroll(0, scrollTop, 0, -scrollTop,400);
		postInvalidate();
		mRefreshing = false;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset())
			updateUpLayout(mScroller.getCurrY());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			stopAnim();
			mLastX = ev.getX();
			mLastY = ev.getY();
			mLastMotionY = ev.getY();
			if (isInterceptHeadMove(ev)) {
				mIsBeingDragged = true;
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			handlerFlush();
			break;
		case MotionEvent.ACTION_MOVE:
			// Per-event step measured from the previous event, while isInterceptHeadMove measures
			// from the gesture start in mLastY.
			final int offsetY = (int) (y - mLastMotionY);
			mLastMotionY = y;
			if (isInterceptHeadMove(ev)) {
				mIsBeingDragged = handlerHeadOffsetY(offsetY);
				if (mIsBeingDragged) {
					// Pushed back to 0: the gesture returns to the content, and the slop is
					// measured again from this point.
					if (mCurrentOffsetTop == 0) {
						mIsBeingDragged = false;
						mLastY = ev.getY();
					}
				}
			} else {
				mIsBeingDragged = false;
			}
			break;
		}

		Log.e("msg", "mIsBeingDragged;;;" + mIsBeingDragged);
		if (!mIsBeingDragged)
			return super.dispatchTouchEvent(ev);
		return mIsBeingDragged;
	}


	/** Return whether the last child item is visible */
	@SuppressLint("NewApi")
	boolean isLastItemVisible() {
		final AbsListView listView = (AbsListView) mTarget;
		final Adapter adapter = listView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			int lastItemPosition = listView.getCount() - 1;
			final int lastVisiblePosition = listView
					.getLastVisiblePosition();

			if (lastVisiblePosition >= lastItemPosition - 1) {
				final int childIndex = lastVisiblePosition
						- listView.getFirstVisiblePosition();
				final View lastVisibleChild = listView.getChildAt(childIndex);
				if (lastVisibleChild != null) {
					return lastVisibleChild.getBottom() <= listView.getBottom();
				}
			}
		}
		return false;
	}
	/**
	 * Y of the previous touch event, used only for the per-event step.
	 */
	private float mLastMotionY;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ensureTarget();
	}

	@Override
	public void onLoadMore(String url) {
		loadMore(url);
	}

	/**
	 * Reopens load-more and passes the next page URL back to the content handler.
	 */
	public void onLoadMoreComplete(String nextUrl) {
		isLoadMore = false;
		if (iloadHandler != null) {
			iloadHandler.setNextUrl(nextUrl);
		}
	}

	/**
	 * 刷新字体和圆 复原
	 */
	public void onRefreshComplete() {
		// The head's label and ring are reset before the content scrolls away, and closeView then
		// clears mRefreshing.
		chagneState(OnViewOffset.STATE_NORMAL);
		if (upOffset != null)
			upOffset.doAnim(false);
		closeView();
	}

	/**
	 * Scrolls to the head height over 400 ms and starts the refresh; if the content is already
	 * there it returns without refreshing again.
	 */
	public void openView() {
		int scrollTop = mTarget.getTop();
		if (scrollTop == mRefreshHeadHeight)
			return;
		mScroller.startScroll(0, scrollTop, 0, mRefreshHeadHeight - scrollTop,400);
		onRefreshData();
		postInvalidate();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * ensureTarget sets this to the head, so a later call replaces the head as the receiver.
	 */
	public void setUpOnViewOffset(OnViewOffset upOffset) {
		this.upOffset = upOffset;
	}

	/**
	 * onRefresh fires when a pull is released at or past the head height, and onLoadMore carries
	 * the URL that the content view supplied.
	 */
	public interface OnRefreshListener {
		public void onRefresh();

		public void onLoadMore(String url);
	}

	/**
	 * Pull states: NORMAL below the threshold, REFRESH at or past it, LOAD while refreshing.
	 * onOffset gets the step, the top before the step and the head height; doAnim(true) fires at
	 * refresh start and doAnim(false) at completion.
	 */
	public interface OnViewOffset {
		static final int STATE_NORMAL = 0;
		static final int STATE_REFRESH = 1;
		static final int STATE_LOAD = 2;

		public void changeState(int state);

		public int getState();

		public void onOffset(int offsetY, int parentTop, int headHeigth);

		public void doAnim(boolean enter);
	}
}
