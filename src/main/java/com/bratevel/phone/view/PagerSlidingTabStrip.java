/*
 * Shows one equal-width text tab per ViewPager page inside a horizontal scroller and draws an
 * underline that follows the pager as it scrolls. setViewPager must come before
 * notifyDataSetChanged, because that method reads the pager's adapter to rebuild the tabs.
 * setViewPager also installs a page-change listener that feeds currentPosition and currentOffset
 * to onDraw. When a page settles, that listener recolours the tabs, scrolls the strip and calls
 * the optional PageSelected callback. Tapping a tab switches the pager to that page.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;

/**
 * ViewPager的标签栏：每页一个标签（取适配器的getPageTitle），下划线指示当前页
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 翻页回调 */
	public interface PageSelected {
		void onPageSelected(int position);
	}

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private PageSelected pageSelected;
	private int currentPosition;
	private float currentOffset;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the scroller's width so the weighted tabs share
		// it. setWillNotDraw(false) is needed because a ViewGroup otherwise skips its own onDraw,
		// and with it the underline.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		indicatorPaint.setColor(getResources().getColor(R.color.app_color));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// An adapter is required because notifyDataSetChanged below reads its count and titles.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// setOnPageChangeListener replaces any listener set earlier on the pager, so other code
		// must learn of page changes through setPageSelected.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentOffset = 0;
				updateTabStyles();
				// Scrolls to the tab's left edge, so the selected tab lines up with the strip's
				// left side as far as the strip can scroll.
				scrollToTab(position);
				if (pageSelected != null) {
					pageSelected.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	public void setPageSelected(PageSelected pageSelected) {
		this.pageSelected = pageSelected;
	}

	/** 按适配器重建标签 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Re-reads the pager's current page so the highlight is correct after a rebuild.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public int getTabCount() {
		return tabsContainer.getChildCount();
	}

	public TextView getTab(int position) {
		return (TextView) tabsContainer.getChildAt(position);
	}

	private void updateTabStyles() {
		int select = getResources().getColor(R.color.app_color);
		int normal = getResources().getColor(R.color.gray);
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == currentPosition ? select : normal);
		}
	}

	private void scrollToTab(int position) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft(), 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = tabsContainer.getChildAt(currentPosition);
		// Null when there are no tabs or the position is past the last tab; then no underline is
		// drawn.
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentOffset > 0f && next != null) {
			// Blends linearly toward the next tab. With offset 0.25, a current left edge of 0 and
			// a next left edge of 200, the underline starts at 50.
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}
}
