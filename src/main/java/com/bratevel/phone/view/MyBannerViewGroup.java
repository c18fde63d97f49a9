/*
 * A ViewPager showing one ImageView per AdBean, with images supplied from outside. On each page
 * change it reports the page and asks for images at that page and both neighbours. Loaded bitmaps
 * are cached by position and pushed into the live view at that position, or used when the page is
 * next created. A tap on a page reports that page's ad. setInfo replaces the ads and cached
 * bitmaps before refreshing.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevel.phone.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张广告图，翻页时通知外部加载图片、更新圆点，点击时回调广告
 */
public class MyBannerViewGroup extends ViewPager {

	public interface IMyBannerGroupView {
		void changePage(int position);

		void loadPage(int position);

		void onClick(AdBean bean);
	}

	private IMyBannerGroupView iBanner;
	private final List<AdBean> ads = new ArrayList<AdBean>();
	private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	/**
	 * Holds live page views by position, so a bitmap that arrives later can be shown without
	 * recreating the page.
	 */
	private final SparseArray<ImageView> pages = new SparseArray<ImageView>();
	private boolean useDefault = false;

	public MyBannerViewGroup(Context context) {
		this(context, null);
	}

	public MyBannerViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new BannerAdapter());
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (iBanner != null) {
					iBanner.changePage(position);
					// Neighbour positions can be -1 or equal to the ad count, so loadPage must
					// tolerate out-of-range values.
					iBanner.loadPage(position - 1);
					iBanner.loadPage(position);
					iBanner.loadPage(position + 1);
				}
			}
		});
	}

	public void setIMyBannerGroupView(IMyBannerGroupView iBanner) {
		this.iBanner = iBanner;
	}

	/** 设置广告数据并跳到第index页 */
	public void setInfo(int index, List<AdBean> list) {
		ads.clear();
		// Cached bitmaps are dropped so that images for the old list do not appear on the new ads.
		bitmaps.clear();
		useDefault = false;
		if (list != null) {
			ads.addAll(list);
		}
		getAdapter().notifyDataSetChanged();
		if (index >= 0 && index < ads.size()) {
			setCurrentItem(index, false);
		}
	}

	/** 第position页的图片加载完成 */
	public void setImageBitmap(Bitmap bitmap, int position) {
		if (bitmap == null) {
			return;
		}
		bitmaps.put(position, bitmap);
		ImageView iv = pages.get(position);
		if (iv != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	/** 没有广告时显示默认图 */
	public void setDefaultBitmap() {
		useDefault = true;
		for (int i = 0; i < pages.size(); i++) {
			// Only existing pages are changed here. The flag covers pages created later, although
			// a cached bitmap still takes precedence over it.
			pages.valueAt(i).setImageResource(android.R.color.darker_gray);
		}
	}

	/** 设置轮播图高度 */
	public void setViewLayoutParmas(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			lp.height = height;
		}
		setLayoutParams(lp);
	}

	public List<AdBean> getAds() {
		return ads;
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be recreated on notifyDataSetChanged, so setInfo
			// rebuilds all visible pages from the new list.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Bitmap bitmap = bitmaps.get(position);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else if (useDefault) {
				iv.setImageResource(android.R.color.darker_gray);
			}
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bounds check covers an old page tapped after setInfo shortened the list.
					if (iBanner != null && position < ads.size()) {
						iBanner.onClick(ads.get(position));
					}
				}
			});
			pages.put(position, iv);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Only the view stored for this position is removed, so a newer view created for the
			// same position stays mapped.
			if (pages.get(position) == object) {
				pages.remove(position);
			}
		}
	}
}
