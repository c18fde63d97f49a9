package com.bratevel.phone.fragment.bookstore;

import java.util.List;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.common.handler.JsonHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.bean.PaymentBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BuyPopuwindowUtil;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.ShareUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.phone.view.DetailDownloadLayout;
import com.bratevel.phone.view.MyGridView;
import com.bratevel.share_library.ShareChooseDialog;
import com.bratevel.util_library.FileSizeUtil;

/**
 * 书籍/杂志的详情页
 * 
 */
public abstract class BookDetailFragement extends BaseFragment {
	/**
	 * Passed to startActivityForResult for BuyActivity; onActivityResult treats only this request
	 * code together with result code 10001 as a completed purchase.
	 */
	int REQUESTCODE = 10000;// 购买请求码
	/**
	 * Set from the favorite icon just before the favorite task starts: 2 when the icon is
	 * currently selected, 1 when it is not.
	 */
	int handle;// 收藏/取消收藏
	String bookId;// 书籍ID
	DBHanlderDao dbDao;// 数据库
	/**
	 * Local download record for the current book, or null when none exists; its state picks the
	 * branch taken in clickYb.
	 */
	OfflineMagSubBean offlineBean;// 下载实体类
	Handler handler = new Handler();
	LoadDataManager dataManager;// 网络请求
	BookDetailFragement$OverbuyAdapter overbuyAdapter;// 其它订阅Adapter
	BookSubBean subBean;// 当前主体
	FileDownManager fManager;// 文件下载管理类
	/**
	 * Snapshot of ConstantUtil.needLogin taken at load time; onHiddenChanged compares against it
	 * to reload after a login or logout.
	 */
	private boolean isLoginLastStatus; // 最后一次登陆状态
	private BookDetailFragement$MIFileDownManager iFileManager;
	private AsyncTask loadBookzineBeanTask;// 详情请求异步
	private AsyncTask loadRecommendTask;// 刊物推荐异步
	private AsyncTask loadOfflineMagBeanTask;// 离线下载异步
	private AsyncTask addOrDeleteFavoriteTask;// 添加取消收藏异步
	private PublicDialogUtil dialogUtil;// 登录弹出框提示
	/**
	 * Line count measured when the description text is set; used to expand the description back to
	 * full height.
	 */
	private int lineCount;// 简介的行数
	private TextView zhankaiTv;
	private MyGridView overbuyGv;
	private ScrollView scrollView;
	ImageView storeIv;// 收藏
	private ImageView shareIv, followIv;// 分享
	private TextView magTitleTv, magIssueTv, zhouqiDateTv, jianjieTv;
	private TextView moreCommentTv;// 更多评论
	private TextView commentTv, commentUserTv;
	private ImageView commentHeandIv;
	private LinearLayout commentLl;// 评论内容容器
	DetailDownloadLayout buyRl;// 购买
	private ImageView magPicIv;
	private View topRl;
	BuyPopuwindowUtil popuwindowUtil;
	boolean showComment;// 点击评论或更多评论
	private ImageView titleLeftIv;// 返回

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		Bundle bundle = getArguments();
		// The arguments bundle must exist and carry "bookId"; without arguments, getArguments
		// returns null and this call throws.
		bookId = bundle.getString("bookId");
		dbDao = DBHanlderDao.getInstance(act);
		dataManager = LoadDataManager.getInstance(act);
		fManager = FileDownManager.getInstance();
		// The same listener object is re-registered on the shared singleton when the page is shown
		// and removed when it is hidden or destroyed, so only the visible page receives download
		// callbacks.
		iFileManager = new BookDetailFragement$MIFileDownManager(this);
		fManager.setIFileDownManager(iFileManager);
		dialogUtil = new PublicDialogUtil(act);
		// Payment type 0 opens BuyActivity with purchase JSON for this bookId and waits for a
		// result under REQUESTCODE; any other type buys directly with the bean's card type through
		// buyForCard.
		popuwindowUtil = new BuyPopuwindowUtil(act) {
			protected void onPopuItemClick(PaymentBean bean, int positon) {
				super.onPopuItemClick(bean, positon);
				if (bean.type == 0) {
					String json = JsonHandler.getBuyJsonData(act, null, "book",
							bookId, 0);
					Intent in = new Intent(act, BuyActivity.class);
					in.putExtra("jsonData", json);
					startActivityForResult(in, REQUESTCODE);
				} else {
					buyForCard(bean.cardtype);
				}
			}
		};
	}

	/**
	 * 左上角返回按钮
	 */
	public abstract void goBack();

	/**
	 * 显示刊物评论
	 */
	public abstract void showCommentFragment(String bookId);

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) rootView.findViewById(R.id.title_left_iv);
		storeIv = ((ImageView) findViewById(R.id.at_detail_store_iv));
		followIv = ((ImageView) findViewById(R.id.at_detail_follow_iv));
		followIv.setVisibility(View.GONE);
		shareIv = ((ImageView) findViewById(R.id.at_detail_share_iv));
		scrollView = ((ScrollView) findViewById(R.id.fr_detail_sv));
		topRl = findViewById(R.id.fr_detial_top_rl);
		magPicIv = ((ImageView) findViewById(R.id.at_detail_piv_iv));
		magTitleTv = ((TextView) findViewById(R.id.at_detail_title_tv));
		magIssueTv = ((TextView) findViewById(R.id.at_detail_date_tv));
		buyRl = ((DetailDownloadLayout) findViewById(R.id.at_detail_buynow_rl));
		// The listen-text button is hidden, which is why clickTw is left empty.
		buyRl.hasTw(false);// 不显示听文按钮
		zhouqiDateTv = ((TextView) findViewById(R.id.fr_detail_zhouqi_tv));
		jianjieTv = ((TextView) findViewById(R.id.fr_detail_jianjie_tv));
		zhankaiTv = ((TextView) findViewById(R.id.fr_detail_zhankai_tv));
		moreCommentTv = ((TextView) findViewById(R.id.fr_detail_more_comment_tv));
		commentLl = ((LinearLayout) findViewById(R.id.fr_detail_comment_ll));
		commentTv = ((TextView) findViewById(R.id.fr_detail_comment_tv));
		commentHeandIv = ((ImageView) findViewById(R.id.fr_detail_comment_head_iv));
		commentUserTv = ((TextView) findViewById(R.id.fr_detail_comment_user_tv));
		overbuyGv = ((MyGridView) findViewById(R.id.at_detail_overbuy_gv));
		overbuyGv.setFocusable(false);
		overbuyAdapter = new BookDetailFragement$OverbuyAdapter(this, act);
		overbuyGv.setAdapter(overbuyAdapter);

		titleLeftIv.setOnClickListener(l);
		storeIv.setOnClickListener(l);
		shareIv.setOnClickListener(l);
		buyRl.setOnclick(myOnclick);
		moreCommentTv.setOnClickListener(l);
		commentLl.setOnClickListener(l);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// Taken before the first load so that a later change can be detected by onHiddenChanged.
		isLoginLastStatus = ConstantUtil.needLogin(act);
		loadDetailTask(bookId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == 10001) {
			// Only the button state changes here; the detail is not reloaded.
			buyRl.hasBuyed(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inflated without a parent and assigned before super.onCreateView runs.
		rootView = inflater.inflate(R.layout.fragment_bookdetail, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each tracked task is cancelled so that none of them posts results into views being torn
		// down.
		cancelDetailTask();
		cancelRecommendTask();
		cancelOfflineTask();
		cancelFavTask();
		hidePopuwindowUtil();
		// Unregistering keeps the singleton from calling back into this destroyed page.
		fManager.setIFileDownManager(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When the page is shown again and a detail was loaded earlier, a changed login state
			// reloads the same book and refreshes the snapshot. For example, a user who logs in on
			// another screen returns to see content for the logged-in state.
			if (isLoginLastStatus != ConstantUtil.needLogin(act)
					&& subBean != null) {// 登录状态发生变化，切换内容
				loadDetailTask(subBean.bookId);
				isLoginLastStatus = ConstantUtil.needLogin(act);
			}
		}
		// Re-registering before checkDownloadStatus means progress made while the page was hidden
		// is read from the database, and later changes arrive through callbacks.
		if (!hidden) {
			fManager.setIFileDownManager(iFileManager);
			checkDownloadStatus();
		} else {
			fManager.setIFileDownManager(null);
		}
		if (!hidden) {
			handlerStoreState();
		}
	}

	/**
	 * The action mirrors the icon: a selected icon means remove (handle 2) and an unselected one
	 * means add (handle 1). Nothing happens until a detail has loaded. Users who are not logged in
	 * get the login dialog. Otherwise, any earlier favorite task is cancelled before a new one
	 * starts.
	 */
	final void addOrDeleteFavorite() {
		if (subBean != null) {
			if (storeIv.isSelected()) {
				handle = 2;
			} else {
				handle = 1;
			}
			// Login here is judged by an empty stored user id, whereas the other checks in this
			// class use ConstantUtil.needLogin.
			if (hasNotLogin()) {
				showLoginDialog();
			} else {
				cancelFavTask();
				addOrDeleteFavoriteTask = new BookDetailFragementFavoriteTask(this);
				addOrDeleteFavoriteTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * Calls buyBookByCard in the background with the loaded book's id. Status 1 shows a success
	 * toast and marks the button as bought; any other status shows the server's error text. The
	 * progress indicator is shown before the call and hidden in onPostExecute in both cases.
	 */
	final void buyForCard(final String cardType) {
		new AsyncTask<Void, Void, InfoEntryBean>() {

			@Override
			protected InfoEntryBean doInBackground(Void... args) {
				return dataManager.buyBookByCard(subBean.bookId, cardType);
			}

			@Override
			protected void onPostExecute(InfoEntryBean result) {
				super.onPostExecute(result);
				hideLoadProgress();
				if (!isCancelled()) {
					if (result.status == 1) {
						ToastUtil.show(act, R.string.buy_success);
						buyRl.hasBuyed(true);
					} else {
						ToastUtil.show(act, result.error);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}
		}.execute();
	}

	private void cancelDetailTask() {
		if (null != loadBookzineBeanTask)
			loadBookzineBeanTask.cancel(true);
		loadBookzineBeanTask = null;
	}

	private void cancelFavTask() {
		if (null != addOrDeleteFavoriteTask)
			addOrDeleteFavoriteTask.cancel(true);
	}

	private void cancelRecommendTask() {
		if (null != loadRecommendTask)
			loadRecommendTask.cancel(true);
		loadRecommendTask = null;
	}

	/**
	 * 检测是否已经下载
	 */
	final void checkDownloadStatus() {
		// Without a database record the button gets status -1. With a record, progress is the
		// bytes on disk compared with the expected size, and status is the record's state. State 2
		// replaces that progress with the has-read label and the PDF reading progress.
		if (null != subBean) {
			buyRl.setDownloadClickAble(true, false);
			dbDao = DBHanlderDao.getInstance(act);
			offlineBean = dbDao.getOffmagzineById(subBean.bookId);
			if (offlineBean == null) {
				buyRl.setDownStatus(-1, false);
			} else {
				buyRl.setProgress("", getDownloadProgress(), false);
				int downStatus = offlineBean.getState();
				buyRl.setDownStatus(downStatus, false);
				if (offlineBean.getState() == 2) {
					buyRl.setProgress(getString(R.string.has_read),
							PDFReadLib.getPdfReadProgress(act,
									offlineBean.getFileId()), false);
				}
			}
		}
	}

	/**
	 * 获取下载状态
	 */
	final int getDownState() {
		// Gives 1 when the manager reports it can start downloading and 3 otherwise. It is used
		// for new records and when resuming from state 0.
		return fManager.getStartDown() ? 1 : 3;
	}

	/**
	 * 获取下载进度
	 */
	private int getDownloadProgress() {
		// Compares the size of the partial file at the record's path with the full size stored in
		// the record.
		return FileSizeUtil.getProgress(
				FileSizeUtil.getFileSizes(offlineBean.getPath()),
				offlineBean.getFileSize());
	}

	/**
	 * 5 处理详情请求
	 * 
	 * @param bean
	 *            当前杂志详情
	 */
	final void handlerData(final BookSubBean bean) {
		// Resets the scroll position so that a reloaded detail starts at the top.
		scrollView.scrollTo(0, 0);
		// Stored before anything else because handlerStoreState, checkDownloadStatus and the click
		// handlers all read subBean.
		subBean = bean;
		// 加载模糊背景
		BitmapLoadUtil.setBackgroundToBlur(topRl, bean.thumbnail_small);
		BitmapLoadUtil.display(magPicIv, bean.thumbnail);// 加载大图
		magTitleTv.setText(bean.title);
		magIssueTv.setText(bean.pubDate);
		handlerStoreState();
		buyRl.hasBuyed(true);
		checkDownloadStatus();
		// 更新定价信息
		popuwindowUtil.setdata(bean.pbs);
		// 设置简介
		jianjieTv.setSingleLine(false);
		jianjieTv.setText("简介：" + bean.bookDes);
		// The tag "hide" marks the collapsed state for showHiddeJIanjie. It is set only here,
		// after subBean is assigned, so the toggle never finds it missing.
		jianjieTv.setTag("hide");
		lineCount = jianjieTv.getLineCount();
		/** 3行显示，多出显示“展开。。。” */
		if (lineCount > 3) {
			jianjieTv.setLines(3);
			jianjieTv.setOnClickListener(l);
			zhankaiTv.setOnClickListener(l);
			zhankaiTv.setVisibility(View.VISIBLE);
			zhankaiTv.setText(R.string.zhankai);
		} else {
			zhankaiTv.setVisibility(View.GONE);
			jianjieTv.setOnClickListener(null);
			zhankaiTv.setOnClickListener(null);
		}
		zhouqiDateTv.setText("版权：" + bean.press_name);
		// Recommendations are requested only after the detail arrives, using the book id from the
		// response.
		loadRecommendTask(bean.bookId);
	}

	private void handlerStoreState() {
		if (subBean != null) {
			String userId = PreferencesUtil.getUserId(act);
			// The icon is selected only when the user is logged in and the database holds a
			// favorite row for this user and book.
			if (ConstantUtil.needLogin(act)
					|| !dbDao.hasStore(userId, subBean.bookId, true)) {
				storeIv.setSelected(false);
			} else {
				storeIv.setSelected(true);
			}
		}
	}

	private boolean hasNotLogin() {
		return TextUtils.isEmpty(PreferencesUtil.getUserId(act));
	}

	private void hidePopuwindowUtil() {
		if (popuwindowUtil != null && popuwindowUtil.isShowing()) {
			popuwindowUtil.hidePopuWindow();
		}
	}

	/**
	 * 1 书籍详情请求异步
	 * 
	 * @param bookId
	 *            书籍ID
	 */
	final void loadDetailTask(String bookId) {
		// Cancelling the previous request keeps a slower, older response from overwriting the
		// current detail.
		cancelDetailTask();
		loadBookzineBeanTask = new BookDetailFragementDetailLoadTask(this, bookId);
		loadBookzineBeanTask.execute(new Void[0]);
	}

	/**
	 * 2 获取离线下载信息异步
	 */
	final void loadOfflineBeanTask(final BookSubBean msbean) {
		// An existing database row, whatever its state, stops a new request with an "already in
		// list" toast. A missing device id stops it with another toast. Only then is the offline
		// info fetched.
		if (dbDao.findOfflineMagSubBeanById(msbean.bookId)) {
			// 判断数据库中是否有这条记录
			ToastUtil.show(act, "已在下载列表...");
		} else {
			if (CommonBaseUtil.getUdid(act) == null) {
				ToastUtil.show(act, "无法获取到机器识别码...");
			} else {
				cancelOfflineTask();
				loadOfflineMagBeanTask = new AsyncTask<Void, Void, OfflineMagBean>() {
					@Override
					protected OfflineMagBean doInBackground(Void... arg0) {
						OfflineMagBean offlineBean = dataManager
								.getBookOfflineMagBean(msbean.bookId);
						return offlineBean;
					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
						buyRl.setDownloadClickAble(true, false);
					}

					@Override
					protected void onPostExecute(OfflineMagBean result) {
						super.onPostExecute(result);
						hideLoadProgress();
						OfflineMagBean rsb = result;
						// On success a record is built from the response plus this book's title,
						// issue and thumbnail. Its id is the bookId, its path comes from the book
						// id and its creation time is the current millis. It is saved, queued in
						// the manager and reflected on the button with zero progress. A failed
						// result shows the server error, and a null result shows nothing.
						if (rsb != null && rsb.status == 1) {
							OfflineMagSubBean osb = rsb.omsbean;
							osb.setCreateDate(System.currentTimeMillis() + "");
							Log.i("date", "date = " + osb.getCreateDate());
							osb.setFileId(msbean.bookId);
							osb.setThumbnailURL(msbean.thumbnail);
							osb.setTitle(msbean.title);
							osb.setIssue(msbean.pubDate);
							String filePath = ConstantUtil
									.getBookFileNamePath(msbean.bookId);
							osb.setPath(filePath);
							osb.setFileType(2);// 标识是1 pdf还是2
							osb.setState(getDownState());
							// Assigned before saving so that the next clickYb sees the new state
							// without reading the database again.
							offlineBean = osb;
							dbDao.saveOfflineMagSubBean(osb);
							Log.e("mg", "osb.fileLength: " + osb.getFileSize());
							FileDownLoad task = new FileDownLoad(act,
									msbean.bookId, osb.getUrl(), filePath,
									true, 30);
							fManager.addTask(task);
							ToastUtil.show(act, "已添加下载...");
							buyRl.setDownloadClickAble(true, false);
							buyRl.setDownStatus(osb.getState(), false);
							buyRl.setProgress("", 0, false);
						} else {
							if (rsb != null) {
								ToastUtil.show(act, rsb.error);
							}
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showLoadProgress();
						// The download button stays disabled while the request runs; onCancelled
						// and the success path enable it again.
						buyRl.setDownloadClickAble(false, false);
					}
				};
				loadOfflineMagBeanTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * 3 推荐来源异步
	 */
	private void loadRecommendTask(String bookId) {
		cancelRecommendTask();
		loadRecommendTask = new BookDetailFragementRecommendTask(this, bookId);
		loadRecommendTask.execute(new Void[0]);
	}

	/**
	 * 4 分享
	 */
	final void share() {
		if (subBean != null) {
			String url = subBean.thumbnail;
			// The share dialog gets the cover's locally cached image path, a share URL built from
			// the book id and a text containing the title.
			String localPath = BitmapLoadUtil.getBitmapLocalPath(
					getActivity(), url);
			String shareUrl = ShareUtil.getBookShareUrl(act, subBean.bookId);
			String content = "我现在正使用“读览机构版”看图书:" + subBean.title;
			ShareChooseDialog util = new BookDetailFragementShareDialog(this, act);
			util.showShareChooseDialog(shareUrl, localPath, "读览机构版分享", content);
		}
	}

	final void showHiddeJIanjie() {
		if (subBean != null) {
			// Switches between three lines and the full lineCount measured in handlerData,
			// flipping the tag and the label text together.
			if (jianjieTv.getTag().equals("hide")) {
				jianjieTv.setLines(lineCount);
				jianjieTv.setTag("show");
				zhankaiTv.setText(R.string.shouqi);
			} else {
				jianjieTv.setLines(3);
				jianjieTv.setTag("hide");
				zhankaiTv.setText(R.string.zhankai);
			}
		}
	}

	final void showLoginDialog() {

		// The confirm callback is BookDetailFragementLoginOkClick, which receives this fragment.
		dialogUtil.showDialog(getString(R.string.please_login),
				new BookDetailFragementLoginOkClick(this));
	}

	public abstract void showLoginFragment();

	public void cancelOfflineTask() {
		if (loadOfflineMagBeanTask != null) {
			loadOfflineMagBeanTask.cancel(true);
		}
		loadOfflineMagBeanTask = null;
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The description text and the expand label share the toggle, and the comment box and
			// "more comments" both open the comment screen for the loaded book.
			switch (v.getId()) {
			case R.id.fr_detail_zhankai_tv:// 显示简介
				showHiddeJIanjie();
				break;
			case R.id.fr_detail_jianjie_tv:// 显示简介
				showHiddeJIanjie();
				break;
			case R.id.fr_detail_more_comment_tv:// 查看更多评论
				if (subBean != null) {
					showCommentFragment(subBean.bookId);
					showComment = true;
				}
				break;
			case R.id.fr_detail_comment_ll:// 查看更多评论
				if (subBean != null) {
					showCommentFragment(subBean.bookId);
					showComment = true;
				}
				break;
			case R.id.title_left_iv:// 返回
				goBack();
				break;
			case R.id.at_detail_store_iv:// 收藏
				addOrDeleteFavorite();
				break;
			case R.id.at_detail_share_iv:
				share();
				break;
			default:
				break;
			}
		}
	};

	private DetailDownloadLayout.Onclick myOnclick = new DetailDownloadLayout.Onclick() {

		@Override
		public void clickYb(View view) {
			if (subBean != null) {
				// Starting a download requires a login and happens only when there is no record or
				// its state is -1. For an existing record, states 1 and 3 both cancel the manager
				// task and drop to 0, while state 0 restarts with getDownState. In each branch the
				// button, the manager, the in-memory record and the database row are updated in
				// the same step, so they keep agreeing. For example, pausing at state 1 sets all
				// of them to 0.
				if (offlineBean == null || offlineBean.getState() == -1) {
					if (ConstantUtil.needLogin(act)) {
						showLoginDialog();
					} else {
						loadOfflineBeanTask(subBean);
					}

				} else {
					if (offlineBean.getState() == 1) {
						buyRl.setDownStatus(0, false);
						fManager.cancelTask(offlineBean.getFileId());
						offlineBean.setState(0);
						dbDao.updateOfflineMagSubeanById(
								offlineBean.getFileId(), 0, false);
					} else if (offlineBean.getState() == 0) {
						int status=getDownState();
						buyRl.setDownStatus(status, false);
						fManager.startTask(offlineBean.getFileId());
						offlineBean.setState(status);
						dbDao.updateOfflineMagSubeanById(
								offlineBean.getFileId(), status, false);
					} else if (offlineBean.getState() == 3) {
						int status=0;
						buyRl.setDownStatus(status, false);
						fManager.cancelTask(offlineBean.getFileId());
						offlineBean.setState(status);
						dbDao.updateOfflineMagSubeanById(
								offlineBean.getFileId(), 0, false);
					} else if (offlineBean.getState() == 2) {
						// State 2 opens the reader with the record's file id, title, local path
						// and thumbnail.
						OpenTargetActivityUtils.openReaderPdfActivity(act,
								offlineBean.getFileId(), offlineBean.getTitle(),
								offlineBean.getPath(),
								offlineBean.getThumbnailURL());
					}
				}
			}
		}

		@Override
		public void buy(View view) {
			if (subBean != null) {
				// Buying requires a login. The payment popup is anchored to the buy view and is
				// not shown a second time while it is already open.
				if (ConstantUtil.needLogin(act)) {
					showLoginDialog();
				} else {
					if (!popuwindowUtil.isShowing()) {
						popuwindowUtil.showPopuWindow(buyRl.getBuyView());
					}
				}
			}
		}

		@Override
		public void clickTw(View view) {
		}
	};

	// stale copy, kept out of the build: BookDetailFragement$OverbuyAdapter.java is the one used
//	class OverbuyAdapter extends BaseAdapter {
//
//		public LayoutInflater inflater;
//
//		OverbuyAdapter(Context context) {
//			super();
//			inflater = LayoutInflater.from(context);
//		}
//
//		public List<BookSubBean> arrayList;
//
//		@Override
//		public int getCount() {
//			return arrayList == null ? 0 : arrayList.size();
//		}
//
//		@Override
//		public Object getItem(int position) {
//			return null;
//		}
//
//		@Override
//		public long getItemId(int position) {
//			return 0;
//		}
//
//		@SuppressWarnings("deprecation")
//		@SuppressLint("ViewHolder")
//		@Override
//		public View getView(int position, View convertView, ViewGroup parent) {
//
//			View rootView = inflater.inflate(R.layout.item_overbuy, null);
//			ImageView cover = (ImageView) rootView
//					.findViewById(R.id.item_overbuy_piv_iv);
//			TextView titleTv = (TextView) rootView
//					.findViewById(R.id.item_overbuy_title_tv);
//			TextView genTv = (TextView) rootView
//					.findViewById(R.id.item_overbuy_date_tv);
//
//			BookSubBean bean = arrayList.get(position);
//			BitmapLoadUtil.display(cover, bean.thumbnail);
//			titleTv.setText(bean.title);
//			genTv.setText(bean.gen);
//
//			return rootView;
//		}
//
//	}

	// stale copy, kept out of the build: BookDetailFragement$MIFileDownManager.java is the one used
//	class MIFileDownManager implements IFileDownManager {
//
//		@Override
//		public void finishDown(String udid) {
//			checkDownloadStatus();
//		}
//
//		@Override
//		public void startDown(String udid) {
//			checkDownloadStatus();
//		}
//	}
}
