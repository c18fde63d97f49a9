/*
 * Shows a paged grid of issues for one brand, with a title bar whose left icon calls the abstract
 * goBack. The host calls setInitData with a title and brand id, and the base class then calls
 * initRootView, which wires the title bar and the grid to a GridAdapter, and loadDataAfterView,
 * which loads the first page through doLoadTask. Scrolling to the last cell loads the next page
 * from nextUrl, which the previous result supplied, and appends it. At most one load runs at a
 * time, because doLoadTask cancels the previous task before starting a new one.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.manger.LoadDataManager;

public abstract class OverdueFragement extends BaseFragment implements View.OnClickListener {
	private ImageView titleLeftIv;
	private TextView titleMiddleTv;
	private GridView overdueLv;
	private String titleName;
	private String brandId;
	LoadDataManager dataManager;
	/**
	 * The single in-flight page load; cancelTask aborts it and clears the reference.
	 */
	private AsyncTask loadTask;
	GridAdapter adapter;
	public OverdueFragement() {
	}

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) rootView.findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) rootView
				.findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(titleName);
		titleLeftIv.setOnClickListener(this);
		overdueLv = (GridView) rootView.findViewById(R.id.fr_overdue_gv);
		overdueLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Last state seen, so the adapter is refreshed only on a change into idle, not on
			// every idle callback.
			private int scrollState;
			// Kept current by onScroll so onScrollStateChanged can tell when the final cell is on
			// screen.
			private int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if (!TextUtils.isEmpty(nextUrl)
						&& view.getLastVisiblePosition() == totalItemCount - 1) {
					doLoadTask(true, null);
				}
				// For example, a fling ending in idle refreshes the grid, but a repeated idle does
				// not.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& this.scrollState != scrollState) {
					adapter.notifyDataSetChanged();
				}
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
			}
		});
		adapter = new GridAdapter(act);
		overdueLv.setAdapter(adapter);
	}

	/**
	 * URL of the next page from the last result; null or empty stops paging.
	 */
	String nextUrl;

	private void cancelTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * isMore true fetches nextUrl and appends the result, while false fetches by brandId and
	 * replaces the grid; the brandId parameter hides the field, so paging calls pass null.
	 */
	final void doLoadTask(final boolean isMore, final String brandId) {
		cancelTask();
		loadTask = new AsyncTask<Void, Integer, InfoEntryBean>() {
			@Override
			protected InfoEntryBean doInBackground(Void... params) {
				InfoEntryBean bean;
				if (isMore) {
					// nextUrl is read on the background thread when the task runs, not when it was
					// created.
					bean = dataManager.getInfoEntryBean(nextUrl);
				} else {
					bean = dataManager.getOverdueMag(brandId);
				}
				return bean;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				hideLoadProgress();
			}

			@Override
			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				hideLoadProgress();
				if (isCancelled()) {
					return;
				}
				// Only status 1 changes the grid; any other status leaves it as it was, but
				// nextUrl is still taken from the result below.
				if (result != null && result.status == 1) {
					if (isMore) {
						adapter.appendData(result.ibLists);
					} else {
						adapter.setData(result.ibLists);
					}
				}
				// A null result clears nextUrl, so scrolling stops requesting more pages.
				nextUrl = result == null ? null : result.nexturl;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}
		};
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		doLoadTask(false, brandId);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is set before super.onCreateView, whose return value becomes this fragment's
		// view.
		rootView = inflater.inflate(R.layout.fragment_overdue, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Must be called before the view is built, because initRootView puts the title on screen and
	 * loadDataAfterView reads brandId.
	 */
	public void setInitData(String name, String brandId) {
		this.titleName = name;
		this.brandId = brandId;
	}

	public abstract void goBack();

	public abstract void showDetailFragment(String MagazineId);

	class GridAdapter extends RootAdapter {

		public GridAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HodlerView hodler;
			if (convertView == null) {
				hodler = new HodlerView();
				convertView = OverdueFragement.this.inflater.inflate(R.layout.item_store_mag, null);
				hodler.picIv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				hodler.nameTv = (TextView) convertView
						.findViewById(R.id.item_name_tv);
				hodler.dateTv = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				hodler.priceTv = (TextView) convertView.findViewById(R.id.item_price_tv);
				convertView.setTag(hodler);
			} else {
				hodler = (HodlerView) convertView.getTag();
			}
			final InfoEntrySubBean bean = (InfoEntrySubBean) getItem(position);
			BitmapLoadUtil.display(hodler.picIv, bean.thumbnail_small);
			hodler.nameTv.setText(bean.title);
			hodler.dateTv.setText(bean.issue);
			// The price is shown after a yuan sign, e.g. 12.5 becomes "￥12.5".
			hodler.priceTv.setText("￥"+bean.price);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDetailFragment(bean.magazineId);
				}
			});
			return convertView;
		}

		/**
		 * Caches the cell's four child views so binding does not search the layout again.
		 */
		class HodlerView {
			ImageView picIv;
			TextView nameTv;
			TextView dateTv;
			TextView priceTv;
		}
	}

}
