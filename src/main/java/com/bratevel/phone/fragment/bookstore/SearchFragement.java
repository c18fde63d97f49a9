/*
 * Runs a keyword search for magazines and books and shows the results in one list, with a toggle
 * between the two result sets and a dropdown of past searches. The first key comes from the
 * fragment arguments and is searched once the view is built. Later searches start from the
 * keyboard's search action or a tap on a history row. Each search saves the key to local history,
 * URL-encodes it and fetches results on a background task, cancelling any earlier task first. The
 * fetched result stays in resultBean, so switching tabs redisplays it without a new request;
 * navigation is left to subclasses through the abstract callbacks.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.InputSoftUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;

import java.net.URLEncoder;
import java.util.List;

public abstract class SearchFragement extends BaseFragment implements OnClickListener {

	TextView searchNullResultTv;
	EditText searchEt;
	ImageView etDeleteIv;// EditText上的删除按钮
	
	private View topSelectV;
	private Button magBtn,bookBtn;
	
	/**
	 * Tags for the two result sets; current starts as MAG, so the magazine list is shown until the
	 * book button is pressed.
	 */
	private final String MAG="mag",BOOK="book";
	String current=MAG;
	
	private ListView serchLv;
	/**
	 * Last completed search result, reused by select() to switch lists without a new request; null
	 * while a search is running and before the first one finishes.
	 */
	SearchResultBean resultBean;
	SearchAdapter adapter;
	
	private ImageView backIv;
	private ListView searchHistoryLv;
	private HistorySearchAdapter historyAdapter;
	private String key;
	LoadDataManager dataManager;
	/**
	 * Search currently in flight; cancelTask clears it so a newer search or view teardown stops
	 * the earlier one.
	 */
	private AsyncTask searchTask;
	
	DBHanlderDao dbDao;
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		// Requires the fragment to be created with an arguments Bundle; the value under "key" is
		// searched in loadDataAfterView.
		key = getArguments().getString("key");
		dataManager = LoadDataManager.getInstance(act);
		getDBDao();
	}
	@Override
	protected void initRootView() {
		super.initRootView();
		backIv = (ImageView) findViewById(R.id.fr_search_back_iv);
		searchEt = (EditText) findViewById(R.id.fr_search_et);
		etDeleteIv = (ImageView) findViewById(R.id.fr_searh_etdelete_iv);
		etDeleteIv.setVisibility(View.GONE);
		topSelectV = findViewById(R.id.fr_search_magbook_select_layout);
		// The magazine/book switcher is shown only when the stored preference says the user has
		// bought books.
		if (PreferencesUtil.getUserBookbuyed(act)) {
			topSelectV.setVisibility(View.VISIBLE);
		}else{
			topSelectV.setVisibility(View.GONE);
		}
		magBtn = (Button) findViewById(R.id.fr_search_mag_btn);
		bookBtn = (Button) findViewById(R.id.fr_search_book_btn);
		serchLv = (ListView) findViewById(R.id.fr_search_lv);
		adapter =new SearchAdapter(act);
		serchLv.setAdapter(adapter);
		
		searchNullResultTv = (TextView) findViewById(R.id.fr_search_find_null_result_tv);
		
		searchHistoryLv = (ListView) findViewById(R.id.fr_search_history_lv);
		
		historyAdapter = new HistorySearchAdapter(act);
		searchHistoryLv.setAdapter(historyAdapter);
		
		searchEt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_ACTION_UNSPECIFIED is also accepted, so an Enter key that reports no
				// specific action still starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					doSearch(searchEt.getText().toString());
					return true;
				}
				return false;
			}
		});
		
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field hides the delete icon and the history list, and any typed
				// text shows both, so history suggestions appear while typing.
				if(TextUtils.isEmpty(s)){
					etDeleteIv.setVisibility(View.GONE);
					showHideHistorySearch(false);
				}else{
					etDeleteIv.setVisibility(View.VISIBLE);
					showHideHistorySearch(true);
				}
			}
		});
		
		searchEt.setOnClickListener(this);
		etDeleteIv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		magBtn.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
	}
	
	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// Setting the text fires the TextWatcher and opens history, but onPreExecute, which
		// execute() runs on this thread, hides it again.
		searchEt.setText(key);
		doSearchTask(key);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fr_search_back_iv:
			goBack();
			break;
		case R.id.fr_search_et:
			// A tap on the field closes the history list only when it is open and the field is
			// empty; every other tap opens it.
			if(searchHistoryLv.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(searchEt.getText())){
				showHideHistorySearch(false);
			}else{
				showHideHistorySearch(true);
			}
			break;
		case R.id.fr_searh_etdelete_iv:
			searchEt.setText("");
			showHideHistorySearch(false);
			break;
		case R.id.fr_search_mag_btn:
			select(MAG);
			break;
		case R.id.fr_search_book_btn:
			select(BOOK);
			break;
		default:
			break;
		}
	}

	/**
	 * Hooks the host subclass must supply: leaving this screen and opening a magazine or book
	 * detail page from a result row.
	 */
	public abstract void goBack();
	public abstract void showMagDetail(String magId);
	public abstract void showBookDetail(String bookId);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any running search so its result is not applied after the views are torn down.
		cancelTask();
	}
	
	private void cancelTask() {
		if (searchTask != null) {
			// cancel(true) may interrupt the background thread; onCancelled then runs instead of
			// onPostExecute and only hides the progress indicator.
			searchTask.cancel(true);
			searchTask = null;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!isAdded()) {
			return;
		}
		if (PreferencesUtil.getUserBookbuyed(act)) {
			topSelectV.setVisibility(View.VISIBLE);
		}else{
			topSelectV.setVisibility(View.GONE);
			// When book access is off, the view is forced back to the magazine list, since the
			// switcher is hidden and could no longer leave the book list.
			select(MAG);
		}
	}
	
	/**
	 * Empty input only shows a prompt toast; a non-empty key starts the search and hides the soft
	 * keyboard.
	 */
	final void doSearch(String key) {
		if (TextUtils.isEmpty(key)) {
			ToastUtil.show(act, R.string.please_enter_seart_key);
		} else {
			doSearchTask(key);
			InputSoftUtil.hideInputMethod(act, searchEt);
		}
	}
	
	final void doSearchTask(final String key) {
		cancelTask();
		searchTask = new AsyncTask<Void, Void, SearchResultBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
				// Writes the key back to the field so a search started from a history row shows
				// its text; the TextWatcher this fires reopens history, which the next line hides.
				searchEt.setText(key);
				showHideHistorySearch(false);
				// Drops the old result and list before fetching, so select() shows nothing stale
				// while loading.
				resultBean = null;
				adapter.setData(null);
				searchNullResultTv.setVisibility(View.GONE);
			}

			@Override
			protected SearchResultBean doInBackground(Void... v) {
				// 保存搜索记录
				HistorySearchBean bean = new HistorySearchBean();
				// Each search is stored with type 1 and the current time in milliseconds as text,
				// the same type the history list reads and clears.
				bean.type = 1;
				bean.content = key;
				bean.createDate = System.currentTimeMillis()+"";
				getDBDao();
				dbDao.saveHistorySearchBean(bean);
				// If encoding fails, the empty string is sent instead of the raw key.
				String encodeKey = "";
				try {
					encodeKey = URLEncoder.encode(key, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dataManager.getSearch(encodeKey);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				hideLoadProgress();
			}

			@Override
			protected void onPostExecute(SearchResultBean result) {
				super.onPostExecute(result);
				hideLoadProgress();
				// A result arriving after cancellation is discarded.
				if (!isCancelled()) {
					resultBean = result;
					// Status 1 with a non-empty list for the current tab hides the empty-result
					// text and returns; any other case, including a null result, falls through to
					// show it. Example: status 1 with 0 magazines and 3 books on the MAG tab shows
					// the empty text, and switching to BOOK then lists the 3 books.
					if (result != null && result.status == 1) {
						if(current.equals(MAG)){
							adapter.setData(resultBean.magList);
							if(resultBean.magList.size()>0){
								searchNullResultTv.setVisibility(View.GONE);
								return;
							}
						}else{
							adapter.setData(resultBean.bookList);
							if(resultBean.bookList.size()>0){
								searchNullResultTv.setVisibility(View.GONE);
								return;
							}
						}
					}
					searchNullResultTv.setVisibility(View.VISIBLE);
				}
			}

		};
		searchTask.execute(new Void[0]);
	}
	
	final void getDBDao() {
		dbDao = DBHanlderDao.getInstance(act);
	}
	
	private void select(String tag){
		// Does nothing when the tab is already current; otherwise it recolours the buttons and, if
		// a result exists, swaps in that tab's list and updates the empty-result text. With no
		// result yet only the tab changes, and the next completed search uses it.
		if(!tag.equals(current)){
			if(tag.equals(MAG)){
				magBtn.setTextColor(getResources().getColor(R.color.app_color));
				bookBtn.setTextColor(getResources().getColor(R.color.gray));
				if(resultBean!=null){
					adapter.setData(resultBean.magList);
					if(resultBean.magList!=null&&resultBean.magList.size()>0){
						searchNullResultTv.setVisibility(View.GONE);
					}else{
						searchNullResultTv.setVisibility(View.VISIBLE);
					}
				}
				
			}else{
				magBtn.setTextColor(getResources().getColor(R.color.gray));
				bookBtn.setTextColor(getResources().getColor(R.color.app_color));
				if(resultBean!=null){
					adapter.setData(resultBean.bookList);
					if(resultBean.bookList!=null&&resultBean.bookList.size()>0){
						searchNullResultTv.setVisibility(View.GONE);
					}else{
						searchNullResultTv.setVisibility(View.VISIBLE);
					}
				}
			}
			current = tag;
		}
	}
	
	final void showHideHistorySearch(boolean isSearch){
		if(isSearch){
			searchHistoryLv.setVisibility(View.VISIBLE);
			getDBDao();
			// History is reread from the database on every open, so saves and clears show up at
			// once.
			List<HistorySearchBean> list = dbDao.getHistorySearch(1);
			// When any history exists, an extra row with a fixed label is appended last, and the
			// adapter treats the last position as clear-history. Example: 3 saved keys give 4
			// rows, and tapping row 3 clears them.
			if(list.size()>0) {
				HistorySearchBean bean = new HistorySearchBean();
				bean.content = "清空历史记录";
				list.add(bean);
			}
			historyAdapter.setData(list);
		}else{
			searchHistoryLv.setVisibility(View.GONE);
			historyAdapter.setData(null);
		}
	}
	
	class SearchAdapter extends RootAdapter{

		public SearchAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holdView;
			// A row view is inflated only when none is recycled, and its child views are cached in
			// the tag for reuse.
			if(convertView==null){
				holdView = new HolderView();
				convertView = inflater.inflate(R.layout.item_search, null);
				holdView.picIv = (ImageView) convertView.findViewById(R.id.item_iv);
				holdView.titleTv = (TextView) convertView.findViewById(R.id.item_name_tv);
				holdView.dateTv = (TextView) convertView.findViewById(R.id.item_date_tv);
				holdView.priceTv = (TextView) convertView.findViewById(R.id.item_price_tv);
				convertView.setTag(holdView);
			}else{
				holdView = (HolderView)convertView.getTag();
			}
			final InfoEntrySubBean bean = (InfoEntrySubBean) getItem(position);
			BitmapLoadUtil.display(holdView.picIv, bean.thumbnail_small);
			holdView.titleTv.setText(bean.title);
			// Books show their publication date and everything else its issue; the same issueType
			// picks the book or magazine detail on tap.
			holdView.dateTv.setText(bean.issueType.equals("book")?bean.pubDate:bean.issue);
			holdView.priceTv.setText("￥"+bean.price);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.issueType.equals("book")) {
						showBookDetail(bean.bookId);
					} else {
						showMagDetail(bean.magazineId);
					}
				}
			});
			return convertView;
		}
		
		class HolderView{
			ImageView picIv;
			TextView titleTv,dateTv,priceTv;
		}
		
	}
	
	class HistorySearchAdapter extends RootAdapter{

		public HistorySearchAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldeView holdView;
			if(convertView==null){
				holdView = new HoldeView();
				convertView = inflater.inflate(R.layout.item_history_search, null);
				holdView.nameTv = (TextView) convertView.findViewById(R.id.item_name_tv);
				convertView.setTag(holdView);
			}else{
				holdView = (HoldeView) convertView.getTag();
			}
			final HistorySearchBean bean = (HistorySearchBean) getItem(position);
			holdView.nameTv.setText(bean.content);
			// The last row is centred because it is the clear-history entry appended by
			// showHideHistorySearch.
			if(position==getCount()-1){
				holdView.nameTv.setGravity(Gravity.CENTER);
			}else{
				holdView.nameTv.setGravity(Gravity.CENTER_VERTICAL);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getDBDao();
					// After clearing type 1 history, reopening the list shows it empty, because no
					// label row is added to an empty list.
					if(position==getCount()-1){
						dbDao.clearHistorySearch(1);
						showHideHistorySearch(true);
					}else{
						// Any other row reruns its saved key, which also saves that key to history
						// again.
						doSearchTask(bean.content);
					}
				}
			});
			return convertView;
		}
		
		class HoldeView{
			TextView nameTv;
		}
		
	}
}
