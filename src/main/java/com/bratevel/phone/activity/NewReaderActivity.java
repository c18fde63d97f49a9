/*
 * Shows a list of articles in a ViewPager of ReaderFragment pages and records reading history or
 * progress when it closes. Pages reuse a small pool of fragments. onCreate calls initdata, which
 * either loads an offline article list through HandlerOfflineTask (flag 3) or takes the shared
 * ProvideData.ibLists; initview then builds the pager and MyPagerAdapter. Selecting a page calls
 * loadTask, which asks that page's fragment to load its article by aid. The fragments read
 * managers, tempMap and magId back from the activity, and finish either saves offline progress or
 * merges tempMap into the stored record map.
 */
package com.bratevel.phone.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.pw.JXMuluController;
import com.bratevel.common.reader.offline.HandlerOfflineTask;
import com.bratevel.common.reader.offline.HandlerOfflineTask.IHandlerOffineTask;
import com.bratevel.common.threadpool.ThreadPoolExecutorUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newtoreader.view.MyReadLayout;
import com.bratevel.phone.adapter.OfflineArticleAdapter;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.fragment.read.ReaderFragment;
import com.bratevel.phone.manger.ContentDataMananger;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.OfflinePrefrenceData;
import com.bratevel.phone.util.PopupWindowUtilt;
import com.bratevel.phone.util.ProvideData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 原创阅读界面 使用ViewPager实现预加载功能
 */
public class NewReaderActivity extends FragmentActivity {
	ViewPager viewPager;
	MyPagerAdapter adapter;
	private boolean isFristLoad = true;
	/** 当前页码数 */
	int currPage;
	/**
	 * Article list used by the adapter and getItemSubBean; while it is null, getItemSubBean
	 * returns null.
	 */
	public List ibLists = null;
	/** 打开类型 3 离线阅读 0或2 资讯阅读 */
	private int flag;
	/**
	 * Page count reported by the adapter; it stays 0 until a list is loaded, and
	 * handlerReadProgress skips saving while it is 0.
	 */
	int totalCount = 0;
	/**
	 * Upper bound on the fragment pool; pages share fragments by position modulo the pool size.
	 */
	int size = 4;
	/**
	 * Reading records the fragments add through getMap; for non-offline reading, finish merges
	 * them into the stored record map.
	 */
	Map tempMap = new HashMap();
	LoadDataManager lManger;
	ContentDataMananger cManager;
	String magId;
	PopupWindowUtilt loadPw;

	/**
	 * No bounds check; callers pass pager positions, which stay below totalCount.
	 */
	final ListItemSubBean getItemSubBean(int position) {
		return this.ibLists != null ? (ListItemSubBean) this.ibLists.get(position) : null;
	}

	/** 阅读记录超过3000条时只保留最近三天的记录 */
	private void handlerMapData() {
		// Runs on a pool thread so the record map is loaded and rewritten away from the UI thread;
		// nothing is pruned at 3000 entries or fewer.
		ThreadPoolExecutorUtil.doTask(new Runnable() {

			@Override
			public void run() {
				try {
					Map map = initRecordMap();
					if (map.size() > 3000) {
						// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in int before
						// being subtracted from the long clock value.
						final long day3Time = System.currentTimeMillis()
								- 3 * 24 * 60 * 60 * 1000;
						Map newMap = new HashMap();
						Iterator it = map.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							// Values are cast to Long; any failure lands in the catch and leaves
							// the stored map unchanged.
							long time = (Long) map.get(key);
							if (time > day3Time) {
								newMap.put(key, time);
							}
						}

						saveRecordMap(newMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/** 保存当前的阅读进度 */
	private void handlerReadProgress() {
		// With no pages there is nothing to save, and returning here also avoids dividing by zero.
		if (totalCount == 0)
			return;
		// Counts the current page as read, with integer division: page index 4 of 10 gives 100 * 5
		// / 10 = 50.
		int scale = 100 * (viewPager.getCurrentItem() + 1) / totalCount;
		DBHanlderDao.getInstance(this).updateReadProgressTime(magId, scale,
				true);
		// The saved page index is what initdata reads back through getArticlePageByMId on the next
		// offline open.
		OfflinePrefrenceData.saveArticlePageByMId(getApplicationContext(),
				magId, viewPager.getCurrentItem());
	}

	final Map initRecordMap() {
		return this.lManger.getRecordMapForBratevel();
	}

	@SuppressWarnings("unchecked")
	private void initdata() {
		flag = this.getIntent().getIntExtra("flag", 0);
		currPage = this.getIntent().getIntExtra("index", 0);
		magId = this.getIntent().getStringExtra("magId");
		// Static flag set before any fragment is made, so every reader layout sees the current
		// mode.
		MyReadLayout.READ_FLAG = flag;
		lManger = LoadDataManager.getInstance(getApplicationContext());
		cManager = new ContentDataMananger(getApplicationContext());
		if (flag == 3) {
			loadPw = new PopupWindowUtilt(this);
			// Finishing here is harmless for progress: totalCount is still 0, so
			// handlerReadProgress returns early.
			if (TextUtils.isEmpty(magId)) {
				finish();
				return;
			}
			HandlerOfflineTask task = new HandlerOfflineTask();
			task.loadJxArticalList(new IHandlerOffineTask() {

				@Override
				public void handlerPreExecute() {
					loadPw.showLoadingPw();
				}

				@Override
				public void handlerPostExecute(FristInfoSubBean fristBean) {
					// A null bean leaves ibLists as it was, which on first load is null, so
					// control goes to handlerCancelled.
					if (fristBean != null)
						ibLists = fristBean.ibLists;
					if (ibLists == null || ibLists.size() == 0) {
						this.handlerCancelled();
					} else {
						loadPw.hideLoadingPw();
						totalCount = ibLists.size();
						// Offline reading ignores the "index" extra and resumes at the page last
						// saved for this magId.
						currPage = OfflinePrefrenceData
								.getArticlePageByMId(getApplicationContext(),
										magId);
						initview();
					}
				}

				@Override
				public void handlerCancelled() {
					loadPw.hideLoadingPw();
					finish();
				}
			}, lManger, magId);

		} else {
			// Non-offline reading expects the launching screen to have filled the static
			// ProvideData.ibLists.
			if (ProvideData.ibLists == null) {
				finish();
				return;
			}
			ibLists = ProvideData.ibLists;
			totalCount = ibLists.size();
			initview();
			handlerMapData();
		}
		// Starts each session with no pending reading records.
		tempMap.clear();
	}

	final void initview() {
		viewPager = (ViewPager) findViewById(R.id.at_new_reader_viewpager);
		viewPager.setPageMargin(5);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				loadTask(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The last page has no next page to move.
				if (position < totalCount - 1) {
					ReaderFragment nrf = adapter.getItemFragment(position + 1);
					nrf.offset((((viewPager.getWidth() * -1) - 5) + positionOffsetPixels) * 0.5f);
				}
				ReaderFragment rf = adapter
						.getItemFragment(position);
				
				rf.offset(positionOffsetPixels * 0.5f);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		adapter = new MyPagerAdapter(this);
		// The pool must exist before setAdapter, because getItem reads from it.
		adapter.handlerFragmentCount();
		viewPager.setAdapter(adapter);
		Log.e("any", "currPage...." + currPage);
		// Page 0 is already current after setAdapter, so its load is started directly instead of
		// through a page change.
		if (currPage == 0) {
			this.loadTask(0);
		} else {
			viewPager.setCurrentItem(currPage);
		}
	}

	final boolean isInforRead() {
		return flag == 2 || flag == 0;
	}

	final boolean isOfflineRead() {
		return flag == 3;
	}

	final void loadReadTask(int position) {
		ReaderFragment rf = this.adapter.getItemFragment(position);
		rf.loadContentTask(getItemSubBean(position).aid);
		Log.e("any", "loadTask  load..." + position);
	}

	/**
	 * Only the very first load waits 300 ms; the flag is cleared straight away, so later page
	 * changes load at once.
	 */
	final void loadTask(final int position) {
		if (isFristLoad) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadReadTask(position);
				}
			}, 300);
		} else {
			loadReadTask(position);
		}
		isFristLoad = false;
	}

	/**
	 * Each pooled fragment reads shared activity state through these callbacks; a text-size change
	 * is sent to every fragment in the pool.
	 */
	final ReaderFragment makeReaderFragment() {
		return new ReaderFragment() {

			@Override
			public void canBack() {
				finish();
			}

			@Override
			public Activity getSubActivity() {
				return NewReaderActivity.this;
			}

			@Override
			public boolean isInfor() {
				return isInforRead();
			}

			@Override
			public LoadDataManager getLoadDataManager() {
				return lManger;
			}

			@Override
			public boolean isOffline() {
				return isOfflineRead();
			}

			@Override
			public ContentDataMananger getContentDataMananger() {
				return cManager;
			}

			@Override
			public String getMagId() {
				return magId;
			}

			@Override
			public Context getContext() {
				return getApplicationContext();
			}

			@Override
			public Map getMap() {
				return tempMap;
			}

			@Override
			public void notificationSizeChange(int size) {
				adapter.changeSize(size);
			}

			@Override
			public void showMulu() {
				showJXMulu();
			}
		};
	}

	/**
	 * 开启硬件加速
	 */
	private void openHardWare_accelRated() {
		// Stays 0 if parsing Build.VERSION.SDK fails, so the flag is then not set; above 18 means
		// API 19 or later.
		int current_api = 0;
		try {
			current_api = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (current_api > 18) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	final void saveRecordMap(Map map) {
		if (this.lManger != null)
			this.lManger.saveMapForBratevel(map);
	}

	@Override
	public void finish() {
		// Offline reading stores progress only; other modes return the current page index and
		// persist the collected records.
		if(isOfflineRead()){
			handlerReadProgress();
		}else{
			Intent it = new Intent();
			if (viewPager != null)
				it.putExtra("index", viewPager.getCurrentItem());
			if (!tempMap.isEmpty()) {
				// Merges into the freshly loaded map, so older records are kept and the new times
				// overwrite matching keys.
				Map map = this.initRecordMap();
				map.putAll(tempMap);
				saveRecordMap(map);
			}
			setResult(Activity.RESULT_OK, it);
		}
		super.finish();
		overridePendingTransition(R.anim.fade_no, R.anim.bottom_out_anim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("mg", "resultCode " + requestCode + data);
		if (resultCode == Activity.RESULT_OK) {
			// Comments are passed in through the static ProvideData.combeans and handed to the
			// visible page's fragment; clearing the field afterwards prevents them from being
			// added twice.
			List list = ProvideData.combeans;
			if (list != null) {
				ReaderFragment rf = adapter.getItemFragment(viewPager
						.getCurrentItem());
				rf.addCommentData(list);
			}
			ProvideData.combeans = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openHardWare_accelRated();
		setContentView(R.layout.activity_new_reader);
		initdata();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null)
			adapter.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back always goes through finish, so progress and records are saved, and the key counts
		// as handled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			flag = true;
		}
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Fragment pool keyed 0..tSize-1.
		 */
		private SparseArray<ReaderFragment> fragmentList = new SparseArray<ReaderFragment>();
		private int tSize = 0;

		public MyPagerAdapter(NewReaderActivity newReaderActivity) {
			super(newReaderActivity.getSupportFragmentManager());
		}

		final ReaderFragment getItemFragment(int position) {
			// For example, with a pool of 4, position 6 maps to slot 2.
			return fragmentList.get(position % tSize);
		}

		public void changeSize(int size) {
			for (int i = 0; i < tSize; i++) {
				ReaderFragment rf = getItemFragment(i);
				if (rf != null)
					rf.chageSize(size);
			}
		}

		@Override
		public int getCount() {
			return totalCount;
		}

		@Override
		public ReaderFragment getItem(int position) {
			ReaderFragment f = getItemFragment(position);
			// Pages that share a slot (such as 2 and 6) can overlap; if the pooled fragment is
			// still added, its view is torn down and a fresh fragment takes the slot, so the pager
			// never receives an attached fragment.
			if (f.isAdded()) {
				f.onDestroyView();
				f = makeReaderFragment();
				fragmentList.put(position % tSize, f);
			}
			f.setItemSuBean(getItemSubBean(position));
			Log.e("any....", "---->" + f + f.isAdded());
			return f;
		}

		public void handlerFragmentCount() {
			fragmentList.clear();
			// A list of 10 gives 4 fragments; a list of 3 gives 3.
			if (totalCount > size) {
				tSize = size;
			} else {
				tSize = totalCount;
			}
			for (int i = 0; i < tSize; i++) {
				ReaderFragment f = makeReaderFragment();
				fragmentList.put(i, f);
			}

		}

		public void onDestroy() {
			for (int i = 0; i < tSize; i++) {
				ReaderFragment f = getItemFragment(i);
				if (f != null) {
					f.onDestroyView();
				}
			}
		}

		public void openIndex(int index) {
			// Skips setting the page when it is already showing.
			if (viewPager.getCurrentItem() != index) {
				viewPager.setCurrentItem(index);
			}
		}
	}

	public void showJXMulu() {
		// The contents popup is built once, with the list as it is at the first call; choosing an
		// entry jumps the pager and hides the popup.
		if (pwMulu == null) {
			pwMulu = new JXMuluController(this);
			adapterMulu = new OfflineArticleAdapter(
					NewReaderActivity.this, magId) {

				@Override
				protected void openReadJx(ListItemSubBean item, int position) {
					adapter.openIndex(position);
					pwMulu.hidePw();

				}
			};
			adapterMulu.setData(ibLists, null);
		}
		pwMulu.showPw(adapterMulu);
	}

	JXMuluController pwMulu = null;
	private OfflineArticleAdapter adapterMulu = null;
}
