/*
 * Base fragment for a second-level list that pages a three-column grid from a URL passed in the
 * arguments. The arguments give the title, the first-page URL ("moreUrl") and issueType, which the
 * grid adapter reads when binding and on tap. Pull-to-refresh reloads the first-page URL and
 * replaces the data, while load-more fetches the URL handed over by the pull view and appends.
 * Only one load task runs at a time. Subclasses supply back navigation and the detail screen.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.pull.view.MyLoadMoreGridView;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.pull.view.PullToRefreshView.OnRefreshListener;

/**
 * 二级列表添加fragment
 */
public abstract class MoreFragement extends BaseFragment implements
		View.OnClickListener {
	/**
	 * First-page URL, used on every refresh. Later pages use the nexturl that the last result
	 * passed to the pull view.
	 */
	String url;
	private ImageView titleLeftIv;
	private TextView titleMiddleTv;
	private MyLoadMoreGridView moreLv;
	private String titleName;
	/**
	 * Package-visible because the grid adapter compares it with "magazine".
	 */
	String issueType;
	private AsyncTask loadTask;
	PullToRefreshView view;
	MoreFragement$GridAdapter adapter;
	LoadDataManager dataManager;

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		// All three keys are read without defaults, so a missing one is stored as null.
		Bundle bundle = getArguments();
		titleName = bundle.getString("name");
		url = bundle.getString("moreUrl");
		issueType = bundle.getString("issueType");
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is assigned before super.onCreateView, whose return value becomes this
		// fragment's view.
		rootView = inflater.inflate(R.layout.fragment_more, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) rootView.findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) rootView.findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(titleName);
		titleLeftIv.setOnClickListener(this);
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				doLoadTask(url, false);
			}

			@Override
			public void onLoadMore(String url) {
				doLoadTask(url, true);
			}
		});
		// Starts with an empty next URL and the footer disabled, so paging is off until a load
		// returns a nexturl.
		view.onLoadMoreComplete("");
		moreLv = (MyLoadMoreGridView) rootView.findViewById(R.id.fr_more_gv);
		adapter = new MoreFragement$GridAdapter(this, act);
		adapter.setFooterViewEnable(false);
		moreLv.setAdapter(adapter);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// openView is posted to the pull view to run 100 ms later instead of being called at once.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.openView();
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * type carries a URL, either the first-page one or a next-page one. Any running load is
	 * cancelled first, so a refresh and a load-more never run together.
	 */
	final void doLoadTask(final String type , final boolean isLoadMore) {
		cancelTask();
		loadTask = new AsyncTask<Void, Void, InfoEntryBean>() {
			@Override
			protected void onCancelled() {
				super.onCancelled();
				view.onRefreshComplete();
			}

			@Override
			protected InfoEntryBean doInBackground(Void... params) {
				return dataManager.getInfoEntryBean(type);
			}

			@Override
			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				if (isCancelled()) {
					return;
				}
				view.onRefreshComplete();
				// A null result leaves nextUrl null, which turns paging and the footer off. The
				// refresh indicator is still closed first.
				String nextUrl = result == null ? null : result.nexturl;
				view.onLoadMoreComplete(nextUrl);
				adapter.setFooterViewEnable(!TextUtils.isEmpty(nextUrl));
				// A failed or null result keeps the current grid data unchanged.
				if (result == null || result.status != 1) {
					return;
				}
				// Load-more appends ibLists to the grid, while a refresh replaces the whole list.
				if(isLoadMore){
					adapter.appendData(result.ibLists);
				}else{
					adapter.setData(result.ibLists);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		loadTask.execute(new Void[0]);
	}

	private void cancelTask() {
		if (loadTask != null) {
			// cancel(true) may interrupt the background fetch. AsyncTask then calls onCancelled
			// instead of onPostExecute, which closes the refresh indicator.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public abstract void goBack();

	public abstract void showDetailFragment(String issueType , String id);
	 
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops a late result from being put into the adapter after the view is
		// destroyed.
		cancelTask();
	}
}
