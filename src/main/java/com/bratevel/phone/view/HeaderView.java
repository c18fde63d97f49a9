/*
 * Inflates a banner header, sizes the banner from the screen width and an aspect ratio, and feeds
 * ad items to a banner view group and a dot indicator. The banner group calls back into changePage
 * to move the selected dot, loadPage to request the image for a position, and onClick(AdBean) to
 * forward a tap to the IOnclick listener. Images are decoded on an AsyncTask from a local file,
 * downloading it first if decoding fails, and are cached in soft references keyed by position.
 * setAdBeans supplies the data, and a null or empty list shows a single default ad.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratevel.common.handler.JsonHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.util.ConstantUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HeaderView extends RelativeLayout implements View.OnClickListener,
		MyBannerViewGroup.IMyBannerGroupView {

	private IOnclick ionclick;
	private View bannView;// 轮播图组件
	private MyPointView pointview;// 小圆点

	private int rId = -1;// 最近一次点击的控件id

	MyBannerViewGroup viewgroup;// 轮播图对象
	public List<AdBean> abLists;// 广告数据集合

	/**
	 * Banner height is screen width divided by this, e.g. 1080 px / 2.0645161 gives 523 px.
	 */
	private float scale = 2.0645161f;// 广告图片的宽高比
	/**
	 * Soft references let the collector free bitmaps under memory pressure, and a cleared
	 * reference makes loadPage decode the image again.
	 */
	SparseArray<SoftReference<Bitmap>> sList = new SparseArray<SoftReference<Bitmap>>();
	/**
	 * A key here marks a position whose load task is still pending; the stored 0 is not read.
	 */
	SparseArray<Integer> taskId = new SparseArray<Integer>();

	/**
	 * 界面控件点击响应事件
	 */
	public interface IOnclick {
		void openBanner(AdBean abean);

		void openLeft();

		void openRight();
	}

	public interface IHeadGridView {
		void loadMoreData();

		void onScrollStateChanged(int scrollState);

		void onScrollTop(int top);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribute();
	}

	public HeaderView(Context context) {
		super(context);
		initAttribute();
	}

	/**
	 * Removing children first lets a second call from onConfigurationChanged replace the layout
	 * instead of stacking another one. viewgroup and bannView must be assigned before
	 * setViewLayoutPl, which uses both.
	 */
	private void initAttribute() {
		removeAllViews();
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_webmain_header_table, null);
		this.bannView = convertView.findViewById(R.id.web_header_banner_rl);// 轮播图组件
		this.viewgroup = (MyBannerViewGroup) convertView
				.findViewById(R.id.web_header_table_bannerview);
		this.pointview = (MyPointView) convertView
				.findViewById(R.id.web_header_table_pointview);
		//启用绘图缓存
		setDrawingCacheEnabled(true);
		viewgroup.setIMyBannerGroupView(this);
		setViewLayoutPl(scale);
		addView(convertView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void changePage(int position) {
		pointview.setSelectId(position);
	}

	/**
	 * Returns true when the position is unusable: a null list, a negative value, or size or more.
	 * For example, with three ads position 3 gives true.
	 */
	public boolean checkNum(int position) {
		if (abLists == null || position < 0 || position > abLists.size() - 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Catching Error turns a failed decode, such as running out of memory, into a null result like
	 * a missing file.
	 */
	public Bitmap getBitmap(String filename) {
		Bitmap mBitmap = null;
		try {
			mBitmap = BitmapFactory.decodeFile(filename);
		} catch (Error e) {
			e.printStackTrace();
		}
		return mBitmap;
	}
	@Override
	public void loadPage(int position) {
		if (!checkNum(position)) {
			SoftReference<Bitmap> ref = sList.get(position);
			if (ref != null && ref.get() != null) {
				Bitmap bitmap = ref.get();
				viewgroup.setImageBitmap(bitmap, position);
			} else {
				// A pending task for this position will fill it, so a second task is not started.
				if (taskId.get(position) != null) {
					return;
				}
				taskId.put(position, 0);
				new AsyncTask<Void, Void, SoftReference<Bitmap>>() {
					// These initializers run when the task is built on the calling thread, so the
					// URL and path are fixed before the background work starts.
					String url = abLists.get(position).url;
					private String filePath = ConstantUtil.getImageFilePath(url);
					private int page;

					@Override
					protected SoftReference<Bitmap> doInBackground(
							Void... params) {
						page = position;
						Bitmap bitmap = getBitmap(filePath);
						// On a cache miss the file is downloaded to filePath and decoded again; if
						// that also fails, the reference wraps null.
						if (bitmap == null) {
							ConstantUtil.downLoadImagefromUrl(url, filePath);
							bitmap = getBitmap(filePath);
						}
						return new SoftReference<Bitmap>(bitmap);
					}

					@Override
					protected void onPostExecute(SoftReference<Bitmap> result) {
						super.onPostExecute(result);
						// Runs on the UI thread. A reference holding null is still cached, so the
						// next loadPage finds ref.get() null and retries.
						sList.put(page, result);
						viewgroup.setImageBitmap(result.get(), page);
						taskId.remove(page);
					}
				}.execute();
			}

		}
	}

	@Override
	public void onClick(View view) {
		if (rId != view.getId()) {
			rId = view.getId();
		}
	}

	@Override
	public void onClick(AdBean bean) {
		if (null != ionclick) {
			ionclick.openBanner(bean);
		}
	}
	/**
	 * Re-inflating recomputes the banner height for the new screen width, then the current list is
	 * applied again.
	 */
	public void onConfigurationChanged() {
		initAttribute();
		setAdBeans(abLists);
	}

	public void setAdBeans(List<AdBean> ablist) {
		this.abLists = ablist;
		if (ablist == null || ablist.isEmpty()) {
			showDefaultAd();
		} else {
			viewgroup.setInfo(0, ablist);
			pointview.setTotalCircle(ablist.size());
			// Loads the first two positions after a 10 ms delay; with a single ad, loadPage(1)
			// fails checkNum and does nothing.
			viewgroup.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadPage(0);
					loadPage(1);
				}
			}, 10);
		}
	}

	public void setIOnclick(IOnclick ionclick) {
		this.ionclick = ionclick;
	}

	public void setViewLayoutPl(float scale) {
		int width = getResources().getDisplayMetrics().widthPixels;
		float hight = width / scale;
		viewgroup.setViewLayoutParmas((int) hight);
		// The banner view gets the same height as the banner group.
		bannView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) hight));

	}

	@Override
	public void setVisibility(int visibility) {
		bannView.setVisibility(visibility);
		super.setVisibility(visibility);
	}

	/**
	 * abLists keeps the null or empty value, so checkNum rejects every position and loadPage never
	 * replaces the default bitmap.
	 */
	public void showDefaultAd() {
		List<AdBean> list = new ArrayList<AdBean>();
		list.add(JsonHandler.getAdBean());
		viewgroup.setInfo(0, list);
		pointview.setTotalCircle(list.size());
		viewgroup.setDefaultBitmap();
	}
}
