/*
 * Shows a pull-to-refresh list of articles fetched through LoadDataManager, with a text-only or a
 * thumbnail row layout for each item. loadArticleTask runs one AsyncTask at a time: it fetches off
 * the UI thread, then replaces or appends the adapter's rows and passes the next-page address to
 * the pull view. The first load, which is neither a refresh nor a load-more, arms isAutoFlush.
 * autoFlush opens the pull view only once the fragment is also visible to the user, whichever of
 * the two happens last. Tapping a row publishes the adapter's list through ProvideData and opens
 * the reader at that position.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.ProvideData;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.List;

public class ArticleFragement extends BaseFragment {
	private MyXListView articleLv;
	LvAdapter adapter;
	private AsyncTask loadArticleTask;
	LoadDataManager dataManager;
	/**
	 * List from the last successful non-paged load. It outlives the view, so loadDataAfterView can
	 * refill a recreated list without fetching again.
	 */
	List artBeans;
	PullToRefreshView view;

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadArticleTask(false, null, true);
			}

			@Override
			public void onLoadMore(String nextUrl) {
				loadArticleTask(true, nextUrl, false);
			}
		});
		// Starts the pull view with an empty next-page address before any data exists.
		view.onLoadMoreComplete("");
		articleLv = (MyXListView) rootView.findViewById(R.id.fr_article_lv);
		articleLv.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(articleLv));
		adapter = new LvAdapter(act);
		articleLv.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_article, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The callers pass three combinations: refresh (false, null, true), load more (true, url,
	 * false), and first load (false, null, false). isLoadMore picks getMoreArticleBeans; otherwise
	 * isRefresh is passed through to getArticleBeans.
	 */
	public void loadArticleTask(final boolean isLoadMore,final String nextUrl,final boolean isRefresh) {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a late result from
		// an older task cannot overwrite the newer one.
		cancelTask();
		loadArticleTask = new AsyncTask<Void, Void, ArticleItemBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArticleItemBean doInBackground(Void... params) {
				if(!isLoadMore){
					return dataManager.getArticleBeans(isRefresh);
				}else{
					return dataManager.getMoreArticleBeans(nextUrl);
				}
			}

			@Override
			protected void onPostExecute(ArticleItemBean result) {
				super.onPostExecute(result);
				// Runs before any other check, so the refresh indicator also stops when the result
				// is null.
				view.onRefreshComplete();
				if (!isCancelled()) {
					if (result != null) {
						// Only status 1 changes the rows. Any other status leaves the list as it
						// is but still forwards nexturl below.
						if (result.status == 1) {
							if(isLoadMore){
								adapter.appendData(result.mArticleList);// artBeans is the adapter's list
							}else{
								artBeans=result.mArticleList;
								adapter.setData(result.mArticleList);
							}
						}
						view.onLoadMoreComplete(result.nexturl);
					}
					// Only the first load arms the auto-refresh; refreshes and page loads never
					// set it.
					if(!isRefresh&&!isLoadMore){
						isAutoFlush=true;
						autoFlush();
					}
				}
			}
		};
		loadArticleTask.execute(new Void[0]);
	}
	
	public void cancelTask() {
		if (loadArticleTask != null) {
			loadArticleTask.cancel(true);
		}
		loadArticleTask = null;
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// Null only before the first successful full load. After that, a recreated view reuses the
		// kept list.
		if(artBeans==null){
			loadArticleTask(false, null, false);
		}else{
			adapter.setData(artBeans);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a pending load so its result is not applied to a destroyed view.
		cancelTask();
	}

	class LvAdapter extends RootAdapter {
		public LvAdapter(Context context) {
			super(context);
		}

		@Override
		public int getViewTypeCount() {
			// ListView requires every value from getItemViewType to lie in 0..1 here: 0 is the
			// text-only row, 1 the thumbnail row.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return ((ListItemSubBean)getItem(position)).type;
		}

		@Override
		public View getView(final int i, View paramView, ViewGroup paramViewGroup) {
			HolderView noPicHV = null;
			HolderView onePicHV = null;
			int type = getItemViewType(i);
			// ListView recycles a view only into a row of the same type, so the tag read below is
			// the holder built for that layout.
			if (paramView == null) {
				switch (type) {
				case 0:
					noPicHV = new HolderView(this);
					paramView = inflater.inflate(R.layout.item_article_nopic,null);
					noPicHV.titleTv = (TextView) paramView.findViewById(R.id.item_title_tv);
					noPicHV.introTv = (TextView) paramView.findViewById(R.id.item_intro_tv);
					noPicHV.dateTv = (TextView) paramView.findViewById(R.id.item_date_tv);
					paramView.setTag(noPicHV);
					break;
				case 1:
					onePicHV = new HolderView(this);
					paramView = inflater.inflate(R.layout.item_article_one_pic,null);
					onePicHV.titleTv = (TextView) paramView.findViewById(R.id.item_title_tv);
					onePicHV.introTv = (TextView) paramView.findViewById(R.id.item_intro_tv);
					onePicHV.dateTv = (TextView) paramView.findViewById(R.id.item_date_tv);
					onePicHV.picIv=(ImageView) paramView.findViewById(R.id.item_pic_iv);
					paramView.setTag(onePicHV);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:
					noPicHV = (HolderView) paramView.getTag();
					break;
				case 1:
					onePicHV = (HolderView) paramView.getTag();
					break;
				}
			}
			ListItemSubBean bean = (ListItemSubBean) getItem(i);
			switch (type) {
			case 0:
				noPicHV.titleTv.setText(bean.title);
				noPicHV.introTv.setText(bean.des);
				noPicHV.dateTv.setText(bean.magTitle);
				break;
			case 1:
				onePicHV.titleTv.setText(bean.title);
				onePicHV.introTv.setText(bean.des);
				onePicHV.dateTv.setText(bean.magTitle);
				BitmapLoadUtil.display(onePicHV.picIv, bean.thumbnail_small);
				break;
			}
			// A fresh listener on every bind, because a recycled row now stands for position i.
			paramView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The whole list is handed over so the reader can page through it, starting at
					// index i.
					ProvideData.ibLists = getData();
					OpenTargetActivityUtils.openNewSweepReaderActivity(act, i);
				}
			});
			return paramView;
		}

		class HolderView {
			ImageView picIv;
			TextView titleTv;
			TextView introTv;
			TextView dateTv;
			final LvAdapter adapter;

			HolderView(LvAdapter adapter) {
				this.adapter = adapter;
			}
		}

	}
	
	boolean isAutoFlush=false;
	private boolean isVisibleToUser=false;
	/**
	 * Fires only when data has loaded, the fragment is visible and the list exists. The flag is
	 * then cleared, so it fires once per arming. For example, if a load finishes while the
	 * fragment is hidden, nothing happens; a later setUserVisibleHint(true) opens the view.
	 */
	final void autoFlush() {
		if (isVisibleToUser && isAutoFlush && articleLv != null) {
			view.openView();
			isAutoFlush = false;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		autoFlush();
	}
}
