/*
 * Shows a pull-to-refresh list of recommended book groups with an optional ad header built from
 * saved media preferences. Recommendations are fetched on a background task through the data
 * manager and kept in resultBeans, so a rebuilt view reuses them instead of fetching again.
 * Opening book details, "more" lists and the ad browser is left to subclasses. After the first
 * load the refresh header is opened once the fragment is visible, and onDestroyView detaches the
 * root view and cancels any running fetch.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.bean.Media;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.phone.view.MyXListView.AdAction;
import com.bratevel.phone.view.itemlist.RecommendItemView;
import com.bratevel.phone.view.itemlist.RecommendItemView.ItemClick;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.pull.view.PullToRefreshView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 */

public abstract class RecommandFragement extends BaseFragment {

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		// The data manager is obtained here, before the views are set up, because doRecommendTask
		// calls it in the background.
		dataManager = LoadDataManager.getInstance(act);
	}

	LoadDataManager dataManager;
	RecommendBean resultBeans;

	@Override
	protected void initRootView() {
		super.initRootView();
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down asks for an updated fetch, so it never arms the auto-open step that
				// only the first load uses.
				doRecommendTask(true);
			}

			@Override
			public void onLoadMore(String num) {

			}
		});
		view.onLoadMoreComplete("");// 影藏加载更多控件
		recommendLv = (MyXListView) findViewById(R.id.fr_recommend_lv);
		recommendLv.setOnScrollListener(BitmapLoadUtil
				.getPauseOnScrollListener(recommendLv));
		if (!hasInit)
			recommendLv.setHeadView(act);
		handlerAd();
		recommendLv.setAdAction(new AdAction() {

			@Override
			public void doAdAction(String adUrl) {
				openAppBrowser(adUrl);
			}
		});
		adapter = new ListAdapter(act);
		recommendLv.setAdapter(adapter);
	}

	public abstract void openAppBrowser(String url);

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// A fetch that succeeded earlier left its data in resultBeans, so the adapter is refilled
		// with no new request.
		if (resultBeans == null) {
			doRecommendTask(false);
		} else {
			adapter.setData(resultBeans.rebs);
		}
	}

	private MyXListView recommendLv;
	ListAdapter adapter;

	class ListAdapter extends RootAdapter {

		public ListAdapter(Context context) {
			super(context);

		}

		/**
		 * One listener serves every row and passes each click to the subclass hooks.
		 */
		private ItemClick itemClick = new ItemClick() {

			@Override
			public void moreClick(String title, String url, String node) {
				showMoreFragment(title, url, node);
			}

			@Override
			public void DetailClick(String bookId, String bookUrl) {
				showDetailFragment(bookId, bookUrl);
			}

		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HodlerView hodlerView = null;
			RecommendSubBean bean = (RecommendSubBean) getItem(position);
			// A new row inflates its layout and keeps a holder in its tag; a recycled row reuses
			// that holder. In both cases setData runs, so the row always shows the item at the
			// current position.
			if (convertView == null) {
				hodlerView = new HodlerView();
				convertView = inflater.inflate(
						R.layout.item_storehome_recommend, null);
				hodlerView.itemView = (RecommendItemView) convertView
						.findViewById(R.id.item_recommend_riv);
				convertView.setTag(hodlerView);

			} else {
				hodlerView = (HodlerView) convertView.getTag();
			}
			hodlerView.itemView.setData(bean, position);
			hodlerView.itemView.setItemClick(itemClick);
			return convertView;
		}

	}

	static class HodlerView {
		RecommendItemView itemView;
	}

	public abstract void showDetailFragment(String bookId, String bookUrl);

	public abstract void showMoreFragment(String title, String url, String node);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!hasInit) {
			rootView = inflater
					.inflate(R.layout.fragment_recommend, null);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private boolean isVisibleToUser = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Data may finish loading while the fragment is hidden; calling autoFlush here opens the
		// header once it is shown.
		autoFlush();
	}

	boolean isAutoFlush = false;

	final void autoFlush() {
		// Three things must hold: the fragment is visible, a first load has finished, and the list
		// exists. For example, a load that ends while hidden only sets isAutoFlush;
		// setUserVisibleHint(true) then opens the view and clears the flag, so this happens once.
		if (isVisibleToUser && isAutoFlush && recommendLv != null) {
			view.openView();
			isAutoFlush = false;
		}
	}

	Handler handler = new Handler();

	private AsyncTask recommendTask;

	private void cancelTask() {
		if (recommendTask != null) {
			// Passing true lets the running fetch be interrupted, and clearing the field allows
			// the next task to start.
			recommendTask.cancel(true);
			recommendTask = null;
		}
	}

	final void doRecommendTask(final boolean update) {
		// Only one fetch runs at a time, because each new request cancels the one before it.
		cancelTask();
		recommendTask = new AsyncTask<Void, Void, RecommendBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected RecommendBean doInBackground(Void... params) {
				return dataManager.getRecommendBean("index", update);
			}

			@Override
			protected void onPostExecute(RecommendBean result) {
				super.onPostExecute(result);
				// The refresh indicator is stopped before the cancel check, so it never keeps
				// spinning.
				view.onRefreshComplete();
				if (isCancelled()) {
					return;
				}
				// Only a status of 1 replaces the list; a null or failed result keeps the data
				// already shown.
				if (result != null && result.status == 1) {
					resultBeans = result;
					adapter.setData(resultBeans.rebs);
				}
				if (!update) {
					isAutoFlush = true;
					autoFlush();
				}
			}
		};
		recommendTask.execute(new Void[0]);
	}

	PullToRefreshView view;

	private void handlerAd() {
		Media media = PreferencesUtil.getMedia(act);
		if (media == null || TextUtils.isEmpty(media.mUrl)) {
			// With no media or no URL, the header is given null data.
			recommendLv.setHeaderData(null);
			return;
		}
		List<AdBean> result = new ArrayList<AdBean>();
		AdBean ab = new AdBean();
		ab.action = media.action;
		ab.target = media.target;
		ab.type = media.type;
		ab.url = media.mUrl;
		result.add(ab);
		recommendLv.setHeaderData(result);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
		cancelTask();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The ad header is rebuilt each time the fragment is shown again, and only while it is
		// attached, so changed media preferences take effect.
		if (!hidden && isAdded())
			handlerAd();
	}
}
