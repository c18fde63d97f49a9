/*
 * Lists the articles of one magazine, whose id comes from the "magazineId" argument, in a
 * pull-to-refresh list with a title bar whose left icon calls the subclass's goBack.
 * loadArticleTask cancels any running task, fetches either the magazine's first page or a
 * next-page address off the UI thread, then replaces or appends the adapter's rows and passes the
 * next address to the pull view. Every view creation triggers a fresh first load. That load arms
 * isAutoFlush, which at once starts one extra refresh and opens the pull view. Rows use a
 * text-only or thumbnail layout, and a tap opens the reader on the adapter's list.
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
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;

public abstract class ArticleMagFragement extends BaseFragment implements
		View.OnClickListener {
	private ImageView leftIv;
	private TextView titleMiddleTv;
	private MyLoadMoreListView articleLv;
	LvAdapter adapter;
	private AsyncTask loadAritcleTask;
	/**
	 * Read before the view exists and reused by the first load, pull refresh and auto-refresh.
	 */
	String magId;
	LoadDataManager dataManager;
	PullToRefreshView view;

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		magId = getArguments().getString("magazineId");
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		leftIv = (ImageView) findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(R.string.article_list);
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadArticleTask(magId, false, true);
			}

			@Override
			public void onLoadMore(String nextUrl) {
				loadArticleTask(nextUrl,true,false);
			}
		});
		// Starts the pull view with an empty next-page address before any data exists.
		view.onLoadMoreComplete("");
		articleLv = (MyLoadMoreListView) rootView
				.findViewById(R.id.fr_article_lv);
		
		
		articleLv.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(articleLv));
		adapter = new LvAdapter(act);
		articleLv.setAdapter(adapter);
		leftIv.setOnClickListener(this);
	}


	/**
	 * magIdOrUrl is the magazine id when isLoadMore is false and the next-page address when it is
	 * true.
	 */
	public void loadArticleTask(final String magIdOrUrl,final boolean isLoadMore,final boolean isRefresh) {
		// Only the newest task reaches onPostExecute, because a cancelled AsyncTask calls
		// onCancelled instead.
		cancelArticleTask();
		loadAritcleTask = new AsyncTask<Void, Void, ArticleItemBean>() {

			@Override
			protected ArticleItemBean doInBackground(Void... params) {
				if(isLoadMore){
					return dataManager.getMoreArticleBeans(magIdOrUrl);
				}else{
					return dataManager.getArticleBeansBuyMagId(magIdOrUrl,isRefresh);
				}
			}

			@Override
			protected void onPostExecute(ArticleItemBean result) {
				super.onPostExecute(result);
				view.onRefreshComplete();
				// Both a null result and a status other than 1 leave the rows untouched.
				if (result != null && result.status == 1) {
					if(isLoadMore){
						adapter.appendData(result.mArticleList);
					}else{
						adapter.setData(result.mArticleList);
					}
				}
				// A null result passes a null address. Otherwise nexturl is forwarded even when
				// the status is not 1.
				view.onLoadMoreComplete(result==null?null:result.nexturl);
				// Only the first load arms auto-refresh, so the refresh it starts does not arm it
				// again.
				if(!isLoadMore&&!isRefresh){
					isAutoFlush=true;
					autoFlush();
				}
			}
		};
		loadAritcleTask.execute(new Void[0]);
	}

	public void cancelArticleTask() {
		if (loadAritcleTask != null) {
			loadAritcleTask.cancel(true);
		}
		loadAritcleTask = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_articlemag, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// Unlike a kept-list approach, every view creation fetches the magazine's first page
		// again.
		loadArticleTask(magId,false,false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a pending load so its result is not applied to a destroyed view.
		cancelArticleTask();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.title_left_iv:
			goBack();
			break;
		default:
			break;
		}
	}

	public abstract void goBack();

	class LvAdapter extends RootAdapter {

		public LvAdapter(Context context) {
			super(context);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The row type comes straight from the bean. It must be 0 or 1 to match
			// getViewTypeCount.
			return ((ListItemSubBean)getItem(position)).type;
		}

		@Override
		public View getView(final int i, View paramView,
				ViewGroup paramViewGroup) {
			HolderView noPicHV = null;
			HolderView onePicHV = null;
			// A recycled view always matches this row's type, so its tag is the holder for that
			// layout.
			if (paramView == null) {
				switch (getItemViewType(i)) {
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
				switch (getItemViewType(i)) {
				case 0:
					noPicHV = (HolderView) paramView.getTag();
					break;
				case 1:
					onePicHV = (HolderView) paramView.getTag();
					break;
				}
			}
			ListItemSubBean bean = (ListItemSubBean) getItem(i);
			switch (getItemViewType(i)) {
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
			// Rebound on every call, because a recycled row now stands for position i.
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

	boolean isAutoFlush;
	final void autoFlush() {
		// There is no visibility check. Trace: the first load finishes and sets the flag, which
		// starts a refresh here (cancelling any running task) and opens the pull view. That
		// refresh has isRefresh true, so it does not re-arm, and the chain stops after one extra
		// load.
		if (isAutoFlush && articleLv != null) {
			loadArticleTask(magId, false, true);
			view.openView();
			isAutoFlush = false;
		}
	}
}
