/*
 * ListView with a fixed header and footer that asks an ILoadMoreData listener for the next page
 * when it is scrolled to the end. setNextUrl stores the next page URL and arms loading only if
 * that URL is non-empty. onScroll fires onLoadMore once when the last item becomes visible, then
 * disarms until setNextUrl is called again.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newcustom.view.MyMaskImageView;

/**
 * 带加载更多监听的ListView
 *
 */
public class MyHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** 滑动到底部加载更多接口 */
	public interface ILoadMoreData {
		public void onLoadMore(String url) ;
	}

	private ILoadMoreData iload;
	private boolean isLoad = false;
	private String nextUrl = null;

	public MyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProperty();
		initHeadView();
		initFootView();
	}

	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			// If parsing the SDK string fails, the version stays 0 and over-scroll keeps its
			// default.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void initFootView() {
		View footView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.scroll_listview_footer, null);
		this.addFooterView(footView);
		footView.getViewTreeObserver().addOnGlobalLayoutListener(
				new MyHeaderListViewLayoutListener(this,footView));
	}

	private void initHeadView() {
		View headView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.scroll_listview_header_ectype, null);
		MyMaskImageView imageView = (MyMaskImageView) headView
				.findViewById(R.id.comment_reader_title_pic);
		imageView.setSelect(R.drawable.ic_top_quan, true);
		this.addHeaderView(headView);
	}

	private void initProperty() {
		// setOverScrollMode exists from API 9 onward, hence the check for versions above 8.
		if (getAndroidSDKVersion() > 8) {
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		this.setFadingEdgeLength(0);
		this.setFocusable(false);
		this.setOnScrollListener(this);
	}

	public int getFootHeight() {
		return footHeight;
	}

	/**
	 * Measured footer height, set once by MyHeaderListViewLayoutListener after the first layout.
	 * It is 0 before that.
	 */
	int footHeight = 0;

	public boolean isNextUrl() {
		// Returns true when nextUrl is null or empty.
		return TextUtils.isEmpty(nextUrl);
	}

	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (iload == null)
			return;
		if (!isLoad) {
			return;
		}
		// Example: with a header, 10 rows and a footer, totalItemCount is 12, so the load fires
		// when position 11, the footer, is the last visible.
		if (this.getLastVisiblePosition() == totalItemCount - 1) {
			iload.onLoadMore(nextUrl);
			isLoad = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void setILoadMoreData(ILoadMoreData iload) {
		this.iload = iload;
	}

	public void setNextUrl(String url) {
		this.nextUrl = url;
		isLoad = !isNextUrl() ;
	}

}
