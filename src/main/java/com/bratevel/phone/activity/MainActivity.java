/*
 * Hosts the person, bookstore and bookshelf fragments in one container and shows one at a time as
 * the bottom taps are selected, starting with the store tap. On creation it also resumes
 * unfinished downloads recorded in the database on a pool thread. It continues migrating saved
 * text-image records from an older install, one record per AsyncTask, then starts the version
 * check and initializes the PDF reader. The back key first asks the visible fragment to go back
 * and otherwise uses a two-press exit. tempTap holds the selected tap and drives back handling and
 * the pause/resume forwarding to the visible fragment.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.DownloadWatch;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.common.handler.FileHandler;
import com.bratevel.common.threadpool.ThreadPoolExecutorUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.pdfreadlib.interfaces.NavType;
import com.bratevel.phone.base.BaseApplication;
import com.bratevel.phone.base.BaseFActivity;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.fragment.bookself.BaseBookSelfFragment;
import com.bratevel.phone.fragment.bookstore.BaseBookStoreFragment;
import com.bratevel.phone.fragment.person.BasePersonFragment;
import com.bratevel.phone.manger.CheckVersionManager;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.manger.RequstDownManager;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.phone.view.MainTapView;

import java.io.File;
import java.util.List;

/**
 * 此画面是程序主画面--繼承于BaseFActivity. a.分别引入人、商店、书架的Fragment b
 * ，用户可选择要进入的Fragment。 c.finish时调用
 * FileDownManager.getInstance().onDestroy()
 */
public class MainActivity extends BaseFActivity {
	
	Activity act;
	/**
	 * Static, so they outlive this instance; initView reassigns them every time the activity is
	 * created.
	 */
	private static BasePersonFragment personFragment;
        private static BaseBookStoreFragment bookstoreFragment;
        private static BaseBookSelfFragment bookselfFragment;
	
	private MainTapView personTap;
	private MainTapView storeTap;
	private MainTapView bookselfTap;
	private MainTapView tempTap;
	LoadDataManager lManager;
	DBHanlderDao dbDao;
	FileHandler fileHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		act = this;
		initData();
		initView();
		handlerLoadTask();
		handlerOldofflineTw();
		BaseApplication.isAppStart = true;
		CheckVersionManager.getManager().autoCheckVersion(act);
		PDFReadLib .init(this, ConstantUtil.getBASE(), NavType.Seekbar, false);
	}

	private void initData() {
		lManager = LoadDataManager.getInstance(act);
		dbDao = DBHanlderDao.getInstance(act);
		fileHandler = new FileHandler();
	}

	private void initView() {
		personTap = (MainTapView) findViewById(R.id.at_main_persontap);
		storeTap = (MainTapView) findViewById(R.id.at_main_storetap);
		bookselfTap = (MainTapView) findViewById(R.id.at_main_bookselftap);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Fragments are looked up by tag first so ones restored by the fragment manager after
		// recreation are reused instead of added twice.
		personFragment = (BasePersonFragment) getSupportFragmentManager().findFragmentByTag("person");
		if (personFragment == null) {
			personFragment = new BasePersonFragment();
			fragmentTransaction.add(R.id.at_main_content_rl, personFragment, "person");
		}
		bookstoreFragment = (BaseBookStoreFragment) getSupportFragmentManager().findFragmentByTag("bookstore");
		if (bookstoreFragment == null) {
			bookstoreFragment = new BaseBookStoreFragment();
			fragmentTransaction.add(R.id.at_main_content_rl, bookstoreFragment, "bookstore");
		}
		bookselfFragment = (BaseBookSelfFragment) getSupportFragmentManager().findFragmentByTag("bookself");
		if (bookselfFragment == null) {
			bookselfFragment = new BaseBookSelfFragment();
			fragmentTransaction.add(R.id.at_main_content_rl, bookselfFragment, "bookself");
		}
		fragmentTransaction.commit();
		// tempTap is still null here, so this takes the switching branch and shows only the store
		// fragment.
		selectTap(storeTap);
	}

	/**
	 * 判断当前画面是否能返回上层
	 */
	private boolean isCanGo() {
		// Returns false when no tap is selected, which onKeyDown treats as a cue to run the exit
		// logic.
		if (tempTap == personTap) {
			return personFragment.canBackFragment();
		} else if (tempTap == storeTap) {
			return bookstoreFragment.canBackFragment();
		} else if (tempTap == bookselfTap) {
			return bookselfFragment.canBackFragment();
		} else {
			return false;
		}
	}

	/**
	 * 控制各个fragment的显示隐藏.
	 * 
	 * @param tap
	 *            传入当前选中的tap,
	 */
	private void selectTap(MainTapView tap) {
		// Tapping the already selected tap asks its fragment to return to its main view instead of
		// switching.
		if (tempTap == tap) {
			if (tap == personTap) {
				personFragment.showMainFragment();
			} else if (tap == storeTap) {
				bookstoreFragment.showMainFragment();
			} else if (tap == bookselfTap) {
				bookselfFragment.showMainFragment();
			}
		} else {
			tap.setSelect(true);
			if (tempTap != null) {
				tempTap.setSelect(false);
			}
			showFragment(tap);
			// Updated only after the previous tap has been deselected, since that step needs the
			// old value.
			tempTap = tap;
		}
	}

	private void showFragment(MainTapView tap) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (tap == personTap) {
			fragmentTransaction.hide(bookstoreFragment);
			fragmentTransaction.hide(bookselfFragment);
			fragmentTransaction.show(personFragment);
		} else if (tap == storeTap) {
			fragmentTransaction.hide(personFragment);
			fragmentTransaction.hide(bookselfFragment);
			fragmentTransaction.show(bookstoreFragment);
		} else {
			fragmentTransaction.hide(personFragment);
			fragmentTransaction.hide(bookstoreFragment);
			fragmentTransaction.show(bookselfFragment);
		}
		fragmentTransaction.commit();
	}

	// 双击退出
	private long exitTime;
	public void exitApp() {
		// A second back press within 2000 ms of the first finishes; otherwise the toast shows and
		// the clock restarts. Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only
		// toast twice.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.show(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		FileDownManager.getInstance().onDestroy();
	}

	/*
	 * 各控件事件处理 在点击各个选项时为其控件下的图片变换（即处于选中）
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_main_persontap:
			selectTap(personTap);
			break;
		case R.id.at_main_storetap:
			selectTap(storeTap);
			break;
		case R.id.at_main_bookselftap:
			selectTap(bookselfTap);
			break;
		default:
			break;
		}
	}

        /**
	 * 过滤onKeyDown事件 当按下返回值时。判断当前是否可以返回上级（无锁定状态）， 当能够返回则交由该类下的canBackFragment方法处理；
	 * 当不能处理时则调用双击退出功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed: either the fragment handled it or the exit logic
			// runs.
			if (isCanGo()) {
				return true;
			} else {
				exitApp();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.isAppStart = false;
		CheckVersionManager.getManager().onDestroy();
	}


	// 处理下载文本处理
	private void handlerLoadTask() {
		// The list is read on the main thread before the task starts; the null check happens on
		// the pool thread.
		final List downLoadOffmagLists = dbDao.getDownLoadOffmagLists();
		ThreadPoolExecutorUtil.doTask(new Runnable() {
			@Override
			public void run() {
				if (downLoadOffmagLists != null) {
					FileDownManager manager = FileDownManager.getInstance();
					DownloadWatch.init(act);
					for (OfflineMagSubBean magSubBean : (List<OfflineMagSubBean>) downLoadOffmagLists) {
						int state = magSubBean.getState();
						// States 2 and -1 are skipped; any other state is reset to 0 in the
						// database and queued again as a normal task with setIsNeedDown(false).
						if (state != 2 && state != -1) {
							dbDao.updateOfflineMagSubeanById(magSubBean.getFileId(), 0, false);
							FileDownLoad downLoad = new FileDownLoad(act, magSubBean.getFileId(), magSubBean.getUrl(), magSubBean.getPath(), true, 30);
							downLoad.setIsNeedDown(false);
							manager.addNormalTask(downLoad);
						}
						// Records with twRead 1 have a second, text-image download tracked by
						// state_tuwen, keyed by "tw" plus the file id and stored under the article
						// path.
						if (magSubBean.getTwRead() == 1) {
							int state_tuwen = magSubBean.getState_tuwen();
							if (state_tuwen != 2 && state_tuwen != -1) {
								dbDao.updateOfflineMagSubeanById(magSubBean.getFileId(), 0, true);
								FileDownLoad downLoad = new FileDownLoad(act, "tw" + magSubBean.getFileId(), magSubBean.getFile_tuwen(), ConstantUtil.getArtcleFileNamePath("tw" + magSubBean.getFileId()), true, 30);
								downLoad.setIsNeedDown(false);
								manager.addNormalTask(downLoad);
							}
						}
					}
				}
			}
		});

	}

	// 处理旧版本未下载完的图文
	private void handlerOldofflineTw() {
		String path = ConstantUtil.getOldOfflinePath();
		if (new File(path).exists()) {
			// If the saved object cannot be read back as a list, the file is deleted and not
			// retried.
			List objects = (List) fileHandler.getObject(path);
			if (objects != null) {
				handlerOldofflineTw(objects);
			} else {
				fileHandler.delete(path);
			}
		}
	}

	// 处理旧版已断点的图文
	final void handlerOldofflineTw(final List list) {
		// Handles one record per task. It takes the first record and, when the loaded offline data
		// has a usable text-image URL, copies that URL and size into it, sets twRead to 1 and
		// saves it; then it removes the record. onPostExecute starts the next task until the list
		// is empty, then deletes the saved file.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (list.isEmpty()) {
					fileHandler.delete(ConstantUtil.getOldOfflinePath());
				} else {
					OfflineMagSubBean magSubBean = (OfflineMagSubBean) list.get(0);
					OfflineMagBean lBean = lManager.getOfflineMagBean(magSubBean.getFileId());
					if (lBean != null && lBean.omsbean != null && !RequstDownManager.checkNoUrl(lBean.omsbean.getFile_tuwen())) {
						magSubBean.setFile_tuwen(lBean.omsbean.getFile_tuwen());
						magSubBean.setFileSize_tuwen(lBean.omsbean.getFileSize_tuwen());
						magSubBean.setTwRead(1);
						dbDao.updateOfflineMagSubBean(magSubBean, true);
					}
					// Removed whether or not it was updated, so every task shrinks the list and
					// the chain ends.
					list.remove(magSubBean);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (!list.isEmpty()) {
					handlerOldofflineTw(list);
				} else {
					fileHandler.delete(ConstantUtil.getOldOfflinePath());
				}
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the activity's pause as hidden only to the visible fragment; onResume reverses
		// it the same way.
		if (tempTap == personTap) {
			personFragment.onHiddenChanged(true);
		} else if (tempTap == storeTap) {
			bookstoreFragment.onHiddenChanged(true);
		} else if (tempTap == bookselfTap) {
			bookselfFragment.onHiddenChanged(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tempTap == personTap) {
			personFragment.onHiddenChanged(false);
		} else if (tempTap == storeTap) {
			bookstoreFragment.onHiddenChanged(false);
		} else if (tempTap == bookselfTap) {
			bookselfFragment.onHiddenChanged(false);
		}
	}

}
