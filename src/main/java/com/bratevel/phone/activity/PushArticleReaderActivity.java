/*
 * Shows one article, named by the "aid" extra, in a single ReaderFragment. onCreate finishes at
 * once if aid is empty; otherwise it attaches the fragment and runs loadContentTask. That
 * AsyncTask fetches the ArticleBean through LoadDataManager and converts it with
 * ContentDataMananger, choosing the conversion by flag. On success it hands a ListItemSubBean and
 * the converted content to the fragment. finish cancels any running load and opens the main
 * activity first when BaseApplication.isAppStart is false.
 */
package com.bratevel.phone.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newtoreader.view.MyReadLayout;
import com.bratevel.phone.base.BaseApplication;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.DisposeDataResult;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.fragment.read.ReaderFragment;
import com.bratevel.phone.manger.ContentDataMananger;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.PopupWindowUtilt;
import com.bratevel.phone.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送文章阅读界面 只显示单篇文章
 */
public class PushArticleReaderActivity extends FragmentActivity {

	/** 阅读内容fragment */
	ReaderFragment readerFg;
	/** 阅读原创内容数据管理器 */
	ContentDataMananger cManager;
	/** 杂志数据管理器 */
	LoadDataManager lMangaer;
	/**
	 * Given to the fragment through getMap; this class does not store it anywhere.
	 */
	Map tempMap = new HashMap();
	PopupWindowUtilt loadPw;
	ListItemSubBean subItem;
	private String aid = null;
	/** 打开类型 0或2 资讯阅读 */
	private int flag = -1;

	private ArticleBean abean;

	/**
	 * Cancels with interrupt and drops the reference, so the next load starts a new task.
	 */
	private void cancelLoadContentTask() {
		if (loadComentTask != null) {
			loadComentTask.cancel(true);
		}
		loadComentTask = null;
	}

	/**
	 * Creates the fragment lazily and only once; onPostExecute uses readerFg directly, so this
	 * must have run first, as onCreate ensures.
	 */
	private ReaderFragment getReaderFragment() {
		if (readerFg == null) {
			readerFg = new ReaderFragment() {

				@Override
				public Map getMap() {
					return tempMap;
				}

				@Override
				public boolean isOffline() {
					return false;
				}

				@Override
				public boolean isInfor() {
					return isInforRead();
				}

				// Returns null, because this screen is not tied to a magazine id.
				@Override
				public String getMagId() {
					return null;
				}

				@Override
				public LoadDataManager getLoadDataManager() {
					return lMangaer;
				}

				@Override
				public Context getContext() {
					return getApplicationContext();
				}

				@Override
				public ContentDataMananger getContentDataMananger() {
					return cManager;
				}

				@Override
				public Activity getSubActivity() {
					return PushArticleReaderActivity.this;
				}

				@Override
				public void canBack() {
					finish();
				}

				// There is only one fragment, so the size change goes straight to it.
				@Override
				public void notificationSizeChange(int size) {
					readerFg.chageSize(size);
				}

				@Override
				public void showMulu() {
				}
			};
		}
		return readerFg;
	}

	/**
	 * Copies the fields the reader needs; when source is empty, the magazine issue is shown as the
	 * source instead.
	 */
	final ListItemSubBean handlerBeanToBean(ArticleBean abean) {
		ListItemSubBean bean = new ListItemSubBean();
		bean.aid = abean.aid;
		bean.articleId = abean.articleId;
		bean.title = abean.title;
		bean.itemmedias = abean.itemmedias;
		bean.source = TextUtils.isEmpty(abean.source) ? abean.magIssue : abean.source;
		bean.forbitComment = abean.forbitComment;
		bean.magazineId = abean.magazineId;
		bean.rawUrl = abean.rawUrl;
		bean.forbitComment = abean.forbitComment;
		bean.forbitShare = abean.forbitShare;
		return bean;
	}

	final boolean isInforRead() {
		return flag == 2 || flag == 0;
	}

	/**
	 * 把fragment填充到main布局并显示
	 * 
	 * @param fragment
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.main_content_layout, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void finish() {
		// When isAppStart is false, the main activity is opened before this screen closes, so
		// leaving does not exit to nothing.
		if(!BaseApplication.isAppStart){
			OpenTargetActivityUtils.openMainActivity(this);
		}
		this.cancelLoadContentTask();
		super.finish();
	}
	
	private AsyncTask loadComentTask = null;

	/** 加载单个文章 */
	public void loadContentTask(final String articleId) {
		cancelLoadContentTask();
		loadComentTask = new AsyncTask<Void, Void, DisposeDataResult>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadPw.showLoadingPw();
			}

			@Override
			protected DisposeDataResult doInBackground(Void... params) {
				// Runs off the UI thread; a missing article or a cancelled task returns null,
				// which onPostExecute reports as a load failure.
				ArticleBean item = lMangaer.getArticleBean(articleId);
				if (!isCancelled() && item != null) {
					// Flag 0 or 2 uses the Zaker conversion and any other flag uses the Bratevel
					// conversion; both mark success with status 1 and attach the bean.
					if (isInforRead()) {
						// Any status other than 1 is passed on with the article's own error text,
						// without conversion.
						if (item.status != 1) {
							// 转封装dooland的状态码跟错误 不用再处理
							DisposeDataResult dResult = new DisposeDataResult();
							dResult.status = item.status;
							dResult.errer = item.error;
							return dResult;
						}
						DisposeDataResult disposeDataResult = cManager
								.handlerArticleBeanFromZaker(item, true);
						if (disposeDataResult != null) {
							disposeDataResult.status = 1;
							disposeDataResult.abean = item;
						}
						return disposeDataResult;
					} else {
						if (item.status != 1) {
							// 转封装dooland的状态码跟错误 不用再处理
							DisposeDataResult dResult = new DisposeDataResult();
							dResult.status = item.status;
							dResult.errer = item.error;
							return dResult;
						}
						DisposeDataResult disposeDataResult = cManager
								.handlerArticleBeanFromBratevel(item, true);
						if (disposeDataResult != null) {
							disposeDataResult.status = 1;
							disposeDataResult.abean = item;
						}
						return disposeDataResult;
					}

				}

				return null;
			}

			@Override
			protected void onPostExecute(DisposeDataResult result) {
				super.onPostExecute(result);
				loadPw.hideLoadingPw();
				if (!isCancelled()) {
					// A null result, a status other than 1, or a missing bean shows the error text
					// (or the default message) and closes the screen.
					if (result == null || result.status != 1
							|| result.abean == null) {
						String errMsg = result != null ? result.errer : "加载数据失败";
						ToastUtil.show(getApplicationContext(), errMsg);
						finish();
						return;
					}
					// The item bean must be set before setData and the web content, which the
					// fragment renders from it.
					subItem = handlerBeanToBean(result.abean);
					readerFg.setItemSuBean(subItem);
					readerFg.setData();
					readerFg.setWebContentData(result);
				}
			}
		};
		loadComentTask.execute(new Void[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = this.getIntent();
		aid = it.getStringExtra("aid");
		flag = it.getIntExtra("flag", 0);
		// With no aid, the screen closes before any layout or manager is created;
		// cancelLoadContentTask then has nothing to cancel.
		if (TextUtils.isEmpty(aid)) {
			finish();
		} else {
			MyReadLayout.READ_FLAG = flag;
			setContentView(R.layout.activity_second_fragment_manager);
			lMangaer = LoadDataManager.getInstance(getApplicationContext());
			cManager = new ContentDataMananger(getApplicationContext());
			addFragment(getReaderFragment());
			loadPw = new PopupWindowUtilt(this);
			loadContentTask(aid);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back always goes through finish, so the load is cancelled and the key counts as handled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			flag = true;
		}
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
