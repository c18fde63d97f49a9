/*
 * Shows store categories in two tabs, magazines and books, loaded off the main thread through
 * LoadDataManager into a pull-to-refresh list. One AsyncTask slot holds the current load, and
 * starting a load cancels the one before it. Each tab keeps its own cached list; each item gets a
 * default image resource by position, then the list goes to the inner adapter. Tapping a row
 * passes its title, tab type and category id to the subclass's showCategorySubFragment. Whether
 * the tab selector shows depends on a stored purchase flag; without it only magazines are offered.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CategorySubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.view.GifMovieView;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.pull.view.PullToRefreshView.OnRefreshListener;

import java.util.List;

public abstract class CategoryFragement extends BaseFragment implements
		OnClickListener {

	PullToRefreshView view;
	private MyXListView listView;
	private TextView magTv;
	private TextView bookTv;
	/**
	 * Cached items of each tab, used as CategorySubBean; null until that tab's first successful
	 * load.
	 */
	List bookCategorys;
	List magCategorys;
	LisAdapter adapter;
	/**
	 * Current tab, magazine at start; the row click handler reads it to pick the type name.
	 */
	boolean isShowMag = true;
	private View topSelectV;
	private GifMovieView progressBar;
	/**
	 * Shared by both loaders, so a book load and a magazine load never run at once.
	 */
	private AsyncTask loadCategoryTask;

	/**
	 * Placeholder images cycled by position through handleRid: seven for magazines, six for books
	 * below.
	 */
	private int[] magRid = new int[] { R.drawable.magazine_1,
			R.drawable.magazine_2, R.drawable.magazine_3,
			R.drawable.magazine_4, R.drawable.magazine_5,
			R.drawable.magazine_6, R.drawable.magazine_7 };
	private int[] bookRid = new int[] { R.drawable.book_1, R.drawable.book_2,
			R.drawable.book_3, R.drawable.book_4, R.drawable.book_5,
			R.drawable.book_6 };
	LoadDataManager dataManager;

	/**
	 * 取消获取数据分类的asynctask
	 */
	private void cancelCategoryTask() {
		// cancel(true) may interrupt the background call; clearing the field marks that no load is
		// pending.
		if (loadCategoryTask != null) {
			loadCategoryTask.cancel(true);
		}
		loadCategoryTask = null;
	}

	/**
	 * 按顺序为分类设置默认图片资源id
	 * 
	 * @param categorys
	 * @param isMag
	 */
	final void handleRid(List categorys, boolean isMag) {
		// Index modulo array length repeats the images: with nine magazines, items 7 and 8 get
		// magRid[0] and magRid[1]; with nine books, item 6 gets bookRid[0]. Expects a non-null
		// list of CategorySubBean only.
		if (isMag) {
			int i = 0;
			for (Object o : categorys) {
				((CategorySubBean) o).rId = magRid[i % magRid.length];
				i++;
			}
		} else {
			int i = 0;
			for (Object o : categorys) {
				((CategorySubBean) o).rId = bookRid[i % bookRid.length];
				i++;
			}

		}
	}

	private void loadBookCategory(final boolean isRefresh) {
		cancelCategoryTask();
		loadCategoryTask = new AsyncTask() {

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Hidden before the cancel check, so the spinner goes away however the task ends.
				hideLoadProgress();
				if (isCancelled()) {
					return;
				}
				CategoryBean bookcb = (CategoryBean) result;
				// Only status 1 counts as success; otherwise the earlier cache and adapter
				// contents stay as they were.
				if (bookcb == null || bookcb.status != 1) {
					return;
				}
				bookCategorys = bookcb.cgLists;
				handleRid(bookCategorys, false);
				adapter.setData(bookCategorys);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Runs on a worker thread; isRefresh is handed to the data manager unchanged.
				CategoryBean bookcb = dataManager.getBookCategoryBean(isRefresh);
				return bookcb;
			}
		};
		loadCategoryTask.execute();
	}

	private void loadMagCategory(final boolean isRefresh) {
		cancelCategoryTask();
		loadCategoryTask = new AsyncTask() {

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadProgress();
				if (isCancelled()) {
					return;
				}
				CategoryBean magcb = (CategoryBean) result;
				if (magcb == null || magcb.status != 1) {
					return;
				}
				magCategorys = magcb.cgLists;
				handleRid(magCategorys, true);
				adapter.setData(magCategorys);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}

			@Override
			protected Object doInBackground(Object... params) {
				CategoryBean magcb = dataManager.getMagCategoryBean(isRefresh);
				return magcb;
			}
		};
		loadCategoryTask.execute();
	}

	/**
	 * 根据用户是否购买过书籍设置上面选框的可见性和书库是否显示
	 */
	private void setBookbuyedStatus() {
		// Guarded because onHiddenChanged can call this when the fragment is not attached and act
		// or resources may be unusable.
		if (isAdded()) {
			if (PreferencesUtil.getUserBookbuyed(act)) {
				topSelectV.setVisibility(View.VISIBLE);
			} else {
				topSelectV.setVisibility(View.GONE);
				// With no purchase the selector is gone, so the magazine tab is forced.
				showMag();
			}
		}
	}

	private void showBook() {
		// A no-op on the book tab; otherwise it shows the cache at once and loads only when the
		// cache is null or empty.
		if (isShowMag) {
			magTv.setTextColor(getResources().getColor(R.color.gray));
			bookTv.setTextColor(getResources().getColor(R.color.app_color));
			adapter.setData(bookCategorys);
			isShowMag = false;
			if (bookCategorys == null || bookCategorys.isEmpty()) {
				loadData(isShowMag, true);
			}

		}
	}

	private void showMag() {
		if (!isShowMag) {
			magTv.setTextColor(getResources().getColor(R.color.app_color));
			bookTv.setTextColor(getResources().getColor(R.color.gray));
			adapter.setData(magCategorys);
			isShowMag = true;
			if (magCategorys == null || magCategorys.isEmpty()) {
				loadData(isShowMag, true);
			}
		}
	}

	@Override
	public void hideLoadProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dataManager = LoadDataManager.getInstance(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		progressBar = (GifMovieView) findViewById(R.id.web_layout_pb);
		view = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		// Pulling does not reload data; it only ends the refresh animation after 200 ms.
		view.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						view.onRefreshComplete();

					}
				}, 200L);
			}

			@Override
			public void onLoadMore(String message) {
			}
		});
		// 隐藏上拉
		view.onLoadMoreComplete("");
		topSelectV = findViewById(R.id.fr_category_top_v);
		// Runs before magTv and bookTv are found; this holds only while isShowMag is true here, so
		// showMag returns without touching them.
		setBookbuyedStatus();
		magTv = (TextView) findViewById(R.id.fr_category_mag_tv);
		bookTv = (TextView) findViewById(R.id.fr_category_book_tv);
		listView = (MyXListView) rootView.findViewById(R.id.fr_category_lv);
		magTv.setOnClickListener(this);
		bookTv.setOnClickListener(this);
		adapter = new LisAdapter(act);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载分类数据
	 * 
	 * @param isMag
	 * @param acceptCach
	 *            是否刷新
	 */
	public void loadData(boolean isMag, boolean acceptCach) {
		if (isMag) {
			loadMagCategory(acceptCach);
		} else {
			loadBookCategory(acceptCach);
		}
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// Loads whichever tab is current, the magazine tab on a fresh view.
		loadData(isShowMag, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_category_mag_tv:
			showMag();
			break;
		case R.id.fr_category_book_tv:
			showBook();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root.
		rootView = inflater.inflate(R.layout.fragment_category, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated view starts again on the magazine tab, and the pending task is cancelled so
		// it does not touch the destroyed views.
		isShowMag = true;
		cancelCategoryTask();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Checks the purchase flag again each time the fragment is shown, so a change made while
		// hidden is picked up.
		if (!hidden) {
			setBookbuyedStatus();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void showLoadProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	class LisAdapter extends RootAdapter {

		public LisAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView hv = null;
			// View holder: child views are looked up once per recycled row and stored in the tag.
			if (convertView == null) {
				hv = new HolderView();
				convertView = CategoryFragement.this.inflater.inflate(
						R.layout.item_store_category, null);
				hv.pivIv = (ImageView) convertView.findViewById(R.id.item_pic_iv);
				hv.countTv = (TextView) convertView
						.findViewById(R.id.item_count_tv);
				hv.keywordsTv = (TextView) convertView
						.findViewById(R.id.item_keyword_tv);
				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			final CategorySubBean cb = (CategorySubBean) getItem(position);
			// Passes the rId that handleRid assigned along with the item's thumbnail.
			BitmapLoadUtil.display(hv.pivIv, cb.thumbnail, cb.rId);
			hv.countTv.setText(cb.title);
			hv.keywordsTv.setText(cb.des1);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isShowMag is read at click time; rows always match the current tab, because
					// switching tabs replaces the adapter data.
					String typename = isShowMag ? "magazine" : "book";
					showCategorySubFragment(cb.title, typename, cb.categoryId);
				}

			});
			return convertView;
		}

		class HolderView {
			ImageView pivIv;
			TextView countTv;
			TextView keywordsTv;
		}
	}

	/**
	 * 打开分类子页
	 * 
	 * @param title
	 *            标题
	 * @param typename
	 *            杂志/书首页按下的区别
	 * @param typeid
	 *            分类id
	 */
	public abstract void showCategorySubFragment(String title, String typename,
			String typeid);
}
