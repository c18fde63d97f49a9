/*
 * Adapter-backed list that scrolls along one axis, vertical by default. Scroll state is two
 * numbers: mFirst, the adapter position of the first child, and mOffset, the pixel position of its
 * leading edge. Each layout moves all children into mScrap and refills from mFirst and mOffset
 * until the view is full. Drags change mOffset and lay out again at once; a touch that never moves
 * past the touch slop becomes an item click on the child under the finger.
 */
package com.bratevel.pdfreadlib.view.mupdf;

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
 * 横向或竖向滚动的列表(预览条)
 */
public class TwoWayView extends AdapterView<ListAdapter> {
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private ListAdapter mAdapter;
	private Orientation mOrientation = Orientation.VERTICAL;
	/**
	 * Adapter position of the first laid-out child; layoutChildren keeps it inside the adapter's
	 * range.
	 */
	private int mFirst;
	/**
	 * Leading-edge pixel position of the mFirst child: 0 lines it up with the start, a negative
	 * value means it is partly scrolled off, and layout resolves a positive value by pulling
	 * earlier items in.
	 */
	private int mOffset;
	/**
	 * Detached views waiting to be reused as convertView in obtainView; filled at the start of
	 * each layout and emptied as views are obtained.
	 */
	private final List<View> mScrap = new ArrayList<View>();
	/**
	 * How far the finger must move along the scroll axis before a touch counts as a drag.
	 */
	private final int mTouchSlop;
	/**
	 * Coordinate along the axis at touch down (mDownPos) and at the last processed move
	 * (mLastPos); each drag step is measured from mLastPos.
	 */
	private float mDownPos;
	private float mLastPos;
	private boolean mDragging;

	/**
	 * Any data change just lays out again; layout clamps mFirst to the new count.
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

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
		requestLayout();
	}

	public Orientation getOrientation() {
		return mOrientation;
	}

	private boolean isVertical() {
		return mOrientation == Orientation.VERTICAL;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moving the observer from the old adapter to the new one stops the old adapter from
		// triggering layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter resets scrolling to the start and discards children and scrap, since views
		// from the old adapter are not passed to the new one as convertViews.
		mFirst = 0;
		mOffset = 0;
		removeAllViewsInLayout();
		mScrap.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is tracked, so this always returns null.
		return null;
	}

	@Override
	public void setSelection(int position) {
		setSelectionFromOffset(position, 0);
	}

	/** 把position项放在离起点offset像素的位置 */
	public void setSelectionFromOffset(int position, int offset) {
		// Negative positions clamp to 0, and positions past the end are clamped during layout; a
		// positive offset makes layout pull earlier items in.
		mFirst = Math.max(0, position);
		mOffset = offset;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	@Override
	public int getLastVisiblePosition() {
		// Meaningful only after layout; with no children it returns mFirst - 1.
		return mFirst + getChildCount() - 1;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Along the scroll axis children wrap their content; across it they fill the view.
		return isVertical() ? new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private View obtainView(int position) {
		// Reuses the most recently scrapped view as convertView, without checking item view types.
		View convert = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
		View child = mAdapter.getView(position, convert, this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// The child is attached before it is measured, and preventRequestLayout=true keeps this
		// add from asking for another layout pass during the current one.
		addViewInLayout(child, -1, lp, true);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: vertical with a 300px inner width, a MATCH_PARENT child gets EXACTLY 300 for
		// its width and UNSPECIFIED for its height, so its measured height is its natural size;
		// horizontal swaps the axes.
		int ws = isVertical() ? getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 0, lp.width)
				: getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
		int hs = isVertical() ? getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height)
				: getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), 0, lp.height);
		child.measure(ws, hs);
		return child;
	}

	private int sizeOf(View child) {
		// Each item counts as at least 1 pixel, so a zero-size item cannot stall the loops that
		// advance by this size.
		return Math.max(1, isVertical() ? child.getMeasuredHeight() : child.getMeasuredWidth());
	}

	private void layoutChildren() {
		// Every current child goes to scrap first, so each layout rebuilds the visible set from
		// mFirst and mOffset.
		for (int i = 0; i < getChildCount(); i++) {
			mScrap.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			return;
		}
		// Children are placed from 0 along the axis and filled up to the full height or width;
		// padding on that axis is not applied.
		int extent = isVertical() ? getHeight() : getWidth();
		// Clamps after the adapter shrinks: mFirst 10 with a count of 4 becomes 3.
		mFirst = Math.min(mFirst, count - 1);
		// 向前补齐起点之前的空白
		while (mFirst > 0 && mOffset > 0) {
			// Example: mFirst 5, mOffset 40, items 100px tall: item 4 is measured, mOffset becomes
			// -60 and mFirst 4, and the loop stops. Each view measured here is detached and
			// scrapped, then obtained again by the fill loop.
			View v = obtainView(mFirst - 1);
			mOffset -= sizeOf(v);
			mFirst--;
			removeViewInLayout(v);
			mScrap.add(v);
		}
		// Nothing comes before position 0, so a positive offset there, as when dragging past the
		// start, snaps back to 0.
		if (mFirst == 0 && mOffset > 0) {
			mOffset = 0;
		}
		int start = mOffset;
		int pos = mFirst;
		// Fills until items run out or the next leading edge reaches the extent; an item that
		// crosses the far end is still laid out.
		while (pos < count && start < extent) {
			View v = obtainView(pos);
			int size = sizeOf(v);
			// Items lying wholly before 0 are dropped and mFirst and mOffset move past them.
			// Example: mOffset -250 with 100px items skips two items, leaving mFirst raised by 2
			// and mOffset -50. The last item is never skipped this way.
			if (start + size <= 0 && pos < count - 1) {
				// 整项在起点之前,跳过
				removeViewInLayout(v);
				mScrap.add(v);
				start += size;
				mFirst = ++pos;
				mOffset = start;
				continue;
			}
			if (isVertical()) {
				// Across the axis the child sits at the padding edge with its measured size.
				v.layout(getPaddingLeft(), start, getPaddingLeft() + v.getMeasuredWidth(), start + size);
			} else {
				v.layout(start, getPaddingTop(), start + size, getPaddingTop() + v.getMeasuredHeight());
			}
			start += size;
			pos++;
		}
	}

	/**
	 * Every pass rebuilds the children; the changed flag and bounds are not used.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	private float pos(MotionEvent ev) {
		return isVertical() ? ev.getY() : ev.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only watches down and move events to decide whether to take the gesture from the
		// children; once movement passes the slop, returning true sends the rest to onTouchEvent.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownPos = mLastPos = pos(ev);
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(pos(ev) - mDownPos) > mTouchSlop) {
				mDragging = true;
				// mLastPos is reset to the point where the drag started, so the first scroll step
				// in onTouchEvent does not jump by the slop distance.
				mLastPos = pos(ev);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownPos = mLastPos = pos(ev);
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(pos(ev) - mDownPos) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Example: a vertical finger move from 200 to 185 lowers mOffset by 15, and the
				// content moves up 15px; layoutChildren runs at once instead of waiting for a
				// layout pass.
				mOffset += (int) (pos(ev) - mLastPos);
				mLastPos = pos(ev);
				layoutChildren();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// On a tap, finds the child whose bounds contain the lift point and reports its
			// adapter position mFirst + i; if no child contains it, nothing is reported.
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight() && ev.getY() >= child.getTop()
							&& ev.getY() < child.getBottom()) {
						int position = mFirst + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		// Other actions, such as extra pointers, fall back to the default handling.
		return super.onTouchEvent(ev);
	}
}
