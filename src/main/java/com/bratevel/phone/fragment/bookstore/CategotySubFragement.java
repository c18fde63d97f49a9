/*
 * Shows one book or magazine category as a three-column grid that can be sorted by newest or
 * hottest, with pull-to-refresh and load-more. Each sort has its own GridAdapter and its own
 * last-loaded InfoEntryBean, and the grid switches adapters when the sort changes. Every load goes
 * through loadTask, which cancels any running AsyncTask, fetches through LoadDataManager off the
 * main thread, and then either replaces or appends adapter data. Navigation, detail screens and
 * search results are left to subclasses through the abstract methods.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.SearchUtil;
import com.bratevel.pull.view.FootAdapter;
import com.bratevel.pull.view.MyLoadMoreGridView;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.pull.view.PullToRefreshView.OnRefreshListener;

public abstract class CategotySubFragement extends BaseFragment implements OnClickListener {

	private ImageView titleLeftIv;
	private ImageView titleRightIv; // 从屏幕的右上角数第一个
	private TextView titleMiddleTv;
	private MyLoadMoreGridView categoryGv;
	/**
	 * Last result loaded for each sort; their nexturl values drive the next load-more request.
	 */
	protected InfoEntryBean newBean, hotBean;

	private TextView newestTv;
	private TextView hotestTv;

	PullToRefreshView view;

	private String title;
	private String type;
	boolean isMag;

	/**
	 * Read from the fragment arguments and used for every refresh request.
	 */
	String categoryId;
	/** 排序方式 */
	int tag = 0;

	LoadDataManager dataManager;
	/** 搜索 */
	private SearchUtil searchUtil;
	/**
	 * Only one load runs at a time; each new request cancels this one first.
	 */
	private AsyncTask loadTask;

	/**
	 * cancel(true) also interrupts a running doInBackground; the task's onCancelled then resets
	 * the pull view so its indicator does not stay active.
	 */
	private void cancelTask() {
		if (loadTask != null)
			loadTask.cancel(true);
	}

	/**
	 * 
	 * @param flag
	 *            0表示刷新 1表示加载
	 * @param isMag
	 * @param categoryId
	 * @param tag
	 *            0为最新 1为最热
	 * @param isRefresh
	 *            是否强制刷新
	 */
	final void loadTask(final int flag, final boolean isMag,
			final String categoryId, final int tag, final boolean isRefresh) {
		// The flag, isMag and tag parameters shadow the fields, so each task uses the values given
		// at call time even if the user switches sort before it finishes.
		cancelTask();
		loadTask = new AsyncTask<Void, Void, InfoEntryBean>() {
			protected InfoEntryBean doInBackground(Void... params) {
				InfoEntryBean bean = null;
				switch (flag) {
				case 0:
					bean = isMag ? dataManager.getMagCategoryBean(categoryId,
							tag, isRefresh) : dataManager.getBookCategoryBean(
							categoryId, tag, isRefresh);
					break;
				// Load-more ignores categoryId and follows the stored bean's nexturl for the
				// current sort, so a first page must already be loaded for that sort.
				case 1:
					bean = tag == 0 ? dataManager
							.getMoreInfoEntryBean(newBean.nexturl)
							: dataManager
									.getMoreInfoEntryBean(hotBean.nexturl);
					break;

				default:
					break;
				}
				return bean;
			}

			protected void onCancelled() {
				super.onCancelled();
				switch (flag) {
				case 0:
					view.onRefreshComplete();
					break;
				case 1:
					view.onLoadMoreComplete(null);
					break;

				default:
					break;
				}
			}

			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				// A task cancelled by a newer request must not touch the adapters, or stale data
				// could overwrite the newer result.
				if (isCancelled()) {
					return;
				}
				// Results are applied only when the server status is nonzero or the load was
				// forced. A non-forced load that returns null or status 0 falls through to
				// openView.
				if ((result != null && result.status != 0) || isRefresh) {
					view.onRefreshComplete();
					// nexturl2 stays null when result is null. Load-more and the grid footer are
					// enabled only when it is non-empty.
					String nexturl2 = result == null ? null : result.nexturl;
					view.onLoadMoreComplete(nexturl2);
					// The bean is stored even if it is null or has a status other than 1, so a
					// forced refresh can clear the saved nexturl.
					if (tag == 0) {
						newBean = result;
						newAdapter.setFooterViewEnable(!TextUtils
								.isEmpty(nexturl2));
					} else {
						hotBean = result;
						hotAdapter.setFooterViewEnable(!TextUtils
								.isEmpty(nexturl2));
					}
					// Only status 1 changes the grid contents; other nonzero statuses just update
					// the paging state.
					if (result != null && result.status == 1) {
						switch (flag) {
						case 0:
							if (tag == 0) {
								newAdapter.setData(result == null ? null
										: result.ibLists);
							} else {
								hotAdapter.setData(result == null ? null
										: result.ibLists);
							}
							break;
						// For example, with 18 items shown and 18 more returned, the adapter ends
						// with 36; a null list leaves it unchanged.
						case 1:
							if (result.ibLists != null) {
								if (tag == 0) {
									newAdapter.appendData(result.ibLists);
								} else {
									hotAdapter.appendData(result.ibLists);
								}
							}
							break;

						default:
							break;
						}
					}
				} else {
					view.openView();
				}
			}

		};
		// Must be called on the main thread, as AsyncTask requires.
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		// Expects the title, type and categoryId arguments; any type other than "magazine" is
		// treated as books.
		Bundle data = getArguments();
		title = data.getString("title");
		type = data.getString("type");
		categoryId = data.getString("categoryId");
		isMag = type.equals("magazine");
		dataManager = LoadDataManager.getInstance(act);
		// The search popup hands the entered text to the subclass's showSearchFragment.
		searchUtil = new SearchUtil(act, 1) {

			@Override
			protected void doSearch(String text) {
				showSearchFragment(text);
			}
		};
	}

	GridAdapter newAdapter;
	GridAdapter hotAdapter;

	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) rootView
				.findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) rootView
				.findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(title);
		titleRightIv = (ImageView) rootView
				.findViewById(R.id.title_right_iv);
		titleRightIv.setVisibility(View.VISIBLE);
		titleRightIv.setImageResource(R.drawable.search_store);
		newestTv = (TextView) rootView.findViewById(R.id.fr_newest_tv);
		hotestTv = (TextView) rootView.findViewById(R.id.fr_hotest_tv);
		categoryGv = (MyLoadMoreGridView) rootView
				.findViewById(R.id.fr_category_gv);
		newAdapter = new GridAdapter(act);
		hotAdapter = new GridAdapter(act);
		// The newest adapter is shown first because tag starts at 0.
		categoryGv.setAdapter(newAdapter);
		// Image loading pauses while the grid scrolls.
		categoryGv.setOnScrollListener(BitmapLoadUtil
				.getPauseOnScrollListener(categoryGv));
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		view.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onLoadMore(String currentPage) {
				// Load-more is always forced, so its result is applied even when the server
				// returns nothing.
				loadTask(1, isMag, currentPage, tag, true);
			}

			@Override
			public void onRefresh() {
				loadTask(0, isMag, categoryId, tag, true);
			}
		});
		view.onLoadMoreComplete("");
		titleLeftIv.setOnClickListener(this);
		titleRightIv.setOnClickListener(this);
		newestTv.setOnClickListener(this);
		hotestTv.setOnClickListener(this);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// The first load is not forced, so a null or status-0 response leads to openView instead
		// of an empty grid.
		loadTask(0, isMag, categoryId, tag, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_newest_tv:
			selectNewest();
			break;
		case R.id.fr_hotest_tv:
			selectHotest();
			break;
		case R.id.title_left_iv:
			goBack();
			break;
		case R.id.title_right_iv:
			searchUtil.showSearchPw();
			break;

		default:
			break;
		}
	}

	private void selectHotest() {
		// Tapping the sort that is already selected does nothing, which avoids a needless reload.
		if (tag != 1) {
			newestTv.setTextColor(getResources().getColor(R.color.gray));
			hotestTv.setTextColor(getResources().getColor(R.color.white));
			newestTv.setBackgroundResource(R.drawable.textview_normal_style_left);
			hotestTv.setBackgroundResource(R.drawable.textview_select_style_right);
			// The adapter is swapped before tag changes and the reload starts, so the result lands
			// in the adapter now on screen.
			categoryGv.setAdapter(hotAdapter);
			tag = 1;
			loadTask(0, isMag, categoryId, tag, false);
		}
	}

	private void selectNewest() {
		if (tag != 0) {
			newestTv.setTextColor(getResources().getColor(R.color.white));
			hotestTv.setTextColor(getResources().getColor(R.color.gray));
			newestTv.setBackgroundResource(R.drawable.textview_select_style_left);
			hotestTv.setBackgroundResource(R.drawable.textview_normal_style_right);
			categoryGv.setAdapter(newAdapter);
			tag = 0;
			loadTask(0, isMag, categoryId, tag, false);
		}
	}

	public abstract void goBack();

	public abstract void showBookDetailFragment(String bookId);

	public abstract void showMagDetailFragment(String magazineId);

	public abstract void showSearchFragment(String search);

	class GridAdapter extends FootAdapter {

		public GridAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				boolean hasFoot) {
			// When hasFoot is false a fresh item layout is inflated and given a holder; otherwise
			// the view's holder is reused.
			HodlerView hodlerView = null;
			if (!hasFoot) {
				hodlerView = new HodlerView();
				convertView = inflater.inflate(R.layout.item_store_mag, null);
				hodlerView.parantV=convertView.findViewById(R.id.item_parant_ll);
				hodlerView.picIv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				hodlerView.nameTv = (TextView) convertView
						.findViewById(R.id.item_name_tv);
				hodlerView.dateTv = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				hodlerView.priceTv = (TextView) convertView
						.findViewById(R.id.item_price_tv);
				convertView.setTag(hodlerView);
			} else {
				// Reused cells may have been hidden by clearView, so the item container is made
				// visible again.
				hodlerView = (HodlerView) convertView.getTag();
				hodlerView.parantV.setVisibility(View.VISIBLE);
			}
			// Positions past the item count are left unbound, and their cells are returned as they
			// are.
			if (position < getItemSize()) {
				final InfoEntrySubBean data = (InfoEntrySubBean) getItem(position);
				BitmapLoadUtil.display(hodlerView.picIv, data.thumbnail_small);
				hodlerView.nameTv.setText(data.title);
				// Magazines show the issue and a one-line title; books hide the date and allow two
				// title lines.
				if (isMag) {
					hodlerView.dateTv.setVisibility(View.VISIBLE);
					hodlerView.dateTv.setText(data.issue);
					hodlerView.nameTv.setLines(1);
				} else {
					hodlerView.dateTv.setVisibility(View.GONE);
					hodlerView.nameTv.setLines(2);
				}
				hodlerView.priceTv.setText("￥" + data.price);
				// Each bind attaches a new listener that captures this item, so a reused cell
				// opens the item it now shows.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isMag) {
							showMagDetailFragment(data.magazineId);
						} else {
							showBookDetailFragment(data.bookId);
						}
					}
				});
			}
			return convertView;
		}

		@Override
		public View clearView(View convertView) {
			View view=convertView.findViewById(R.id.item_parant_ll);
			if(view!=null){
				view.setVisibility(View.GONE);
			}
			return convertView;
		}

		class HodlerView {
			ImageView picIv;
			TextView nameTv, dateTv, priceTv;
			View parantV;
		}

		@Override
		public int getColumns() {
			return 3;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inflated here before the base class's onCreateView is called.
		rootView = inflater.inflate(R.layout.fragment_categorysub, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
