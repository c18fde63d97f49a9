/*
 * Shows a pull-to-refresh list of recommendation entries with an ad header, loaded through
 * getRecommendBean with "onsale". The root view is inflated only while hasInit is false and is
 * detached from its parent in onDestroyView, so the same view is reused when the fragment's view
 * is recreated. The last successful result is kept in resutlBean, which lets loadDataAfterView
 * rebind it without a new request. The first non-refresh load arms isAutoFlush, and autoFlush then
 * opens the refresh view once the page is visible. Ad taps and item clicks go to abstract methods
 * that subclasses implement.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.phone.view.MyXListView.AdAction;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.pull.view.PullToRefreshView.OnRefreshListener;

/**
 * 图书超市促销界面
 * 
 * 
 */
public abstract class CuxiaoFragement extends BaseFragment {

	PullToRefreshView view;
	MyXListView cuxiaoLv;
	CuxiaoListAdapter adapter;
	LoadDataManager dataManager;
	/**
	 * Last successful result. It survives view recreation, so loadDataAfterView can rebind it
	 * instead of loading again.
	 */
	RecommendBean resutlBean;
	private AsyncTask recommendTask;

	/**
	 * 是否自动刷新
	 */
	boolean isAutoFlush = false;

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				doRecommendTask(true);
			}

			@Override
			public void onLoadMore(String lastIdinfo) {

			}
		});
		view.onLoadMoreComplete("");
		cuxiaoLv = (MyXListView) rootView.findViewById(R.id.fr_cuxiao_lv);
		// The header is added only on the first initialisation, because a reused list view already
		// has it.
		if (!hasInit)
			cuxiaoLv.setHeadView(act);
		cuxiaoLv.setAdAction(new AdAction() {

			@Override
			public void doAdAction(String adUrl) {
				openAppBrowser(adUrl);
			}
		});
		adapter = new CuxiaoListAdapter(this, act);
		cuxiaoLv.setAdapter(adapter);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		if (resutlBean != null) {
			adapter.setData(resutlBean.rebs);
			cuxiaoLv.setHeaderData(resutlBean.adbs);
		} else {
			doRecommendTask(false);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(!hasInit){
			rootView=inflater.inflate(R.layout.fragment_cuxiao, null);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelRecomendTask();
		// The kept rootView is removed from its parent so the next onCreateView can return it
		// again without it already being attached.
		ViewGroup parent=(ViewGroup)rootView.getParent();
		parent.removeView(rootView);
	
    }
	
	private void cancelRecomendTask() {
		if (recommendTask != null) {
			recommendTask.cancel(true);
			recommendTask = null;
		}

	}

	/**
	 * 获取推荐界面数据
	 */
	final void doRecommendTask(final boolean isRefresh) {
		cancelRecomendTask();
		recommendTask = new AsyncTask<Void, Void, RecommendBean>() {
			@Override
			protected RecommendBean doInBackground(Void... params) {
				// isRefresh is passed through to the data manager: true for pull-to-refresh, false
				// for the initial load.
				return dataManager.getRecommendBean("onsale", isRefresh);
			}

			protected void onPreExecute() {
				super.onPreExecute();

			};

			@Override
			protected void onPostExecute(RecommendBean result) {
				super.onPostExecute(result);
				// The refresh indicator is closed on every completion, failed results included.
				view.onRefreshComplete();
				if (!isCancelled()) {
					// A null or failed result keeps the previous list, header and resutlBean.
					if (result != null && result.status == 1) {
						resutlBean = result;
						adapter.setData(result.rebs);
						cuxiaoLv.setHeaderData(result.adbs);
					}
					// Only the initial load arms auto-refresh. The refresh it triggers runs with
					// isRefresh true and does not arm it again, so auto-refresh happens once.
					if (!isRefresh) {
						isAutoFlush = true;
						autoFlush();
					}
				}
			};
		};
		recommendTask.execute(new Void[0]);
	}

	/**
	 * 自动刷新
	 */
	final void autoFlush() {
		// All three conditions must hold: a first load has finished, the page is visible, and the
		// list exists. Clearing the flag afterwards makes it fire once.
		if (isVisibleToUser && isAutoFlush && cuxiaoLv != null) {
			view.openView();
			isAutoFlush = false;
		}
	}

	/**
	 * 是否对用户可见
	 */
	private boolean isVisibleToUser = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility can change before or after the first load completes, so both paths call
		// autoFlush and whichever comes last triggers it.
		this.isVisibleToUser = isVisibleToUser;
		autoFlush();
	}

	/**
	 * 打开链接
	 * 
	 * @param adUrl
	 */
	public abstract void openAppBrowser(String adUrl);

	/**
	 * 显示详情界面
	 */
	public abstract void showDetailFragment(String type, String id);

	/**
	 * 显示更多界面
	 */
	public abstract void showMoreFragment(String pageTitle, String onsale,
			String seriesId);

}
