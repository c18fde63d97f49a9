/*
 * Lays out adapter views from left to right, scrolls them sideways under a finger drag and
 * recycles views taken out of layout. Scroll state is mFirst, the adapter position of the leftmost
 * laid-out child, and mOffset, that child's left edge in pixels. layoutChildren rebuilds every
 * child from these two values on each layout pass and on each drag move. Touch handling turns
 * horizontal movement beyond the touch slop into offset changes, and a tap without a drag becomes
 * an item click. Listeners hear onScroll after each layout and a state change when a drag starts
 * and ends.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的列表（往期杂志），滚动时回调OnScrollListener
 */
public class TwoWayView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(TwoWayView view, int scrollState);

		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private ListAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	private int mFirst;
	private int mOffset;
	/**
	 * Holds views removed from layout. obtainView reuses them as convertView; each layout pass
	 * adds every child here first.
	 */
	private final List<View> mScrap = new ArrayList<View>();
	private final int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	/**
	 * Any adapter change requests a new layout, which rebuilds the children from mFirst and
	 * mOffset.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public TwoWayView(Context context) {
		this(context, null);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mFirst = 0;
		mOffset = 0;
		// Children and scrap belong to the old adapter, so they are dropped rather than passed as
		// convertView to the new one.
		removeAllViewsInLayout();
		mScrap.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is tracked, so this is always null.
		return null;
	}

	@Override
	public void setSelection(int position) {
		mFirst = Math.max(0, position);
		mOffset = 0;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	@Override
	public int getLastVisiblePosition() {
		// With no children this gives mFirst - 1.
		return mFirst + getChildCount() - 1;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private View obtainView(int position) {
		// Takes the most recently scrapped view, if there is one, as convertView.
		View convert = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
		View child = mAdapter.getView(position, convert, this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// The child is added before it is measured, so callers that don't keep it must remove it
		// again.
		addViewInLayout(child, -1, lp, true);
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Width is measured without a limit from the child's own layout width. Height is bounded
		// by the view's height inside its padding, and a MATCH_PARENT child gets exactly that
		// height.
		int ws = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
		int hs = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY), 0, lp.height);
		child.measure(ws, hs);
		return child;
	}

	private void layoutChildren() {
		// Every current child goes to scrap first, so each pass starts empty and reuses those
		// views.
		for (int i = 0; i < getChildCount(); i++) {
			mScrap.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count > 0) {
			// Keeps mFirst in range when the adapter has shrunk.
			mFirst = Math.min(mFirst, count - 1);
			// A positive offset leaves a gap on the left, so earlier items are pulled in one at a
			// time. Example: an offset of 30 with a 100 px item before mFirst moves mFirst back by
			// one and sets the offset to -70. The measured view goes back to scrap.
			while (mFirst > 0 && mOffset > 0) {
				View v = obtainView(mFirst - 1);
				mOffset -= Math.max(1, v.getMeasuredWidth());
				mFirst--;
				removeViewInLayout(v);
				mScrap.add(v);
			}
			// No gap is allowed before the first item, so dragging past the start stops there.
			if (mFirst == 0 && mOffset > 0) {
				mOffset = 0;
			}
			int start = mOffset;
			int pos = mFirst;
			while (pos < count && start < getWidth()) {
				View v = obtainView(pos);
				// Widths under 1 px count as 1, so both loops always advance.
				int size = Math.max(1, v.getMeasuredWidth());
				// An item lying wholly left of the view is skipped and becomes the point after
				// which mFirst and mOffset start. The last item is always laid out, so at least
				// one child remains.
				if (start + size <= 0 && pos < count - 1) {
					removeViewInLayout(v);
					mScrap.add(v);
					start += size;
					mFirst = ++pos;
					mOffset = start;
					continue;
				}
				v.layout(start, getPaddingTop(), start + size, getPaddingTop() + v.getMeasuredHeight());
				start += size;
				pos++;
			}
			// If the last item ends short of the right edge while the content is scrolled,
			// everything shifts right by the gap and is laid out again. Example: a width of 500
			// with content ending at 420 gives mOffset += 80. Repeating stops once the row reaches
			// the edge or mFirst is 0 with offset 0.
			if (pos == count && start < getWidth() && (mFirst > 0 || mOffset < 0)) {
				mOffset += getWidth() - start;
				layoutChildren();
				return;
			}
		}
		// Reports the child count, which is 0 without an adapter.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, mFirst, getChildCount(), count);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	private void endDrag() {
		if (mDragging && mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
		}
		mDragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press only records the start point; children keep the gesture until the movement
			// passes the slop.
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			if (mDragging) {
				// Moving right raises mOffset, which reveals earlier items on the next layout.
				mOffset += (int) (ev.getX() - mLastX);
				mLastX = ev.getX();
				layoutChildren();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A gesture that never passed the slop counts as a tap on the child under the finger.
			// mAdapter is set whenever children exist.
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
						int position = mFirst + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
			}
			// Idle is reported only if a drag had started.
			endDrag();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
