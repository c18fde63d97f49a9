/*
 * Shows the detail screen for one magazine, with its header, description, download bar, related
 * articles, back issues and recommendations. initDataBeforeView reads the magazineId argument,
 * fetches the shared database, network and download singletons, and builds the purchase popup.
 * initRootView binds the views and adapters, and loadDataAfterView starts the detail request. A
 * detail task hands a MagzineSubBean to handlerData, which fills the header and description and
 * then starts the related-article, back-issue and recommendation tasks. checkDownloadStatus copies
 * the download state from the offline table into the download bar. Each background job is an
 * AsyncTask kept in its own field and cancelled before a replacement starts.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.bean.PaymentBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.BuyPopuwindowUtil;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.ShareUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.phone.view.DetailDownloadLayout;
import com.bratevel.phone.view.MyGridView;
import com.bratevel.phone.view.TwoWayView;
import com.bratevel.util_library.FileSizeUtil;

import java.util.ArrayList;

/**
 * 杂志详情
 * 
 */
public abstract class MagDetailFragement extends BaseFragment {
	/**
	 * Request code for BuyActivity; onActivityResult only reacts when this code comes back with
	 * result code 10001.
	 */
	int REQUESTCODE = 10000;
	/**
	 * 杂志id
	 */
	private String magazineId;
	DetailDownloadLayout buyRl;
	ImageView storeIv;
	ImageView followIv;
	boolean showComment;
	/**
	 * 这2个数据为空说明是还没有加载的，不能执行下面操作
	 */
	MagzineSubBean subBean;
	/**
	 * Offline record for the magazine on screen, reloaded from the database on every
	 * checkDownloadStatus call; it is null when the database has no record for this magazine.
	 */
	OfflineMagSubBean offlineBean;
	/**
	 * 记录上次的登陆状态
	 */
	private boolean isLoginLastStatus;
	/**
	 * 注意，这个handle可能被2个线程同时使用，所以要保证正确性 关注和收藏不可能同时发生，所以完全可以使用一个值
	 */
	int handle;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds the fragment.
	 */
	Handler handler = new Handler();

	/**
	 * 网络请求公用类
	 */
	LoadDataManager dataManager;
	/**
	 * 数据库的公用类
	 */
	DBHanlderDao dbDao;
	/**
	 * 文件下载公用类
	 */
	FileDownManager fManager;
	/**
	 * 公用登陆提示dialog
	 */
	private PublicDialogUtil dialogUtil;
	/**
	 * 公用购买下载界面 popuwindow
	 */
	BuyPopuwindowUtil popuwindowUtil;

	/**
	 * 对文件下载进行监听的类
	 */
	private MagDetailFragement$MIFileDownManager iFileManager;

	// view
	/**
	 * 固定头部左侧图片
	 */
	private ImageView titleLeftIv;
	/**
	 * 分享按钮
	 */
	private ImageView shareIv;
	/**
	 * handlerData scrolls this back to the top so that a reload starts at the header.
	 */
	private ScrollView scrollView;
	/**
	 * 顶部状态栏+杂志信息的外布局
	 */
	private View topRl;
	/**
	 * 杂志图片
	 */
	private ImageView magPicIv;
	/**
	 * 杂志名字
	 */
	private TextView magTitleTv;
	/**
	 * 杂志的期号
	 */
	private TextView magIssueTv;
	/**
	 * 杂志详情简介下方的周期和日期
	 */
	private TextView zhouqiDateTv;
	/**
	 * Filled by handlerData as "版权：" followed by the magazine's press.
	 */
	private TextView banquanTv;

	/**
	 * 相关文章的标题布局 相关文章+更多
	 */
	private LinearLayout articleTextLl;
	/**
	 * Divider that setArtcleVisiable shows and hides together with the related-article section.
	 */
	private View articleLineV;
	/**
	 * 相关文章
	 */
	private LinearLayout artivleLl;
	/**
	 * 更多相关文章
	 */
	private TextView moreTv;
	/**
	 * 往期热卖的外布局
	 */
	private LinearLayout overLl;
	/**
	 * Divider that setOverdueVisiable shows and hides together with the back-issue list.
	 */
	private View overLineV;
	/**
	 * 往期热卖
	 */
	private TwoWayView overdueTwv;
	/**
	 * 简介内容
	 */
	private TextView jianjieTv;
	/**
	 * 简介展开收起
	 */
	private TextView zhankaiTv;
	/**
	 * 更多书评 和更多推荐
	 */
	private TextView moreCommentTv;
	/**
	 * 评论的整个线性布局
	 */
	private LinearLayout commentLl;
	/**
	 * 这期杂志的评论
	 */
	private TextView commentTv;
	/**
	 * 用户头像
	 */
	private ImageView commentHeandIv;
	private TextView commentUserTv;
	/**
	 * 推荐杂志
	 */
	private MyGridView overbuyGv;
	// 简介的总行数
	private int lineCount;
	/**
	 * 详情（单个杂志）
	 */
	private AsyncTask loadMagzineBeanTask;

	public abstract void goBack();

	/**
	 * 跳到更多相关文章的页面
	 */
	public abstract void showMoreArticleFragment(String magazineId);

	public abstract void showLoginFragment();

	public abstract void showCommentFragment(String magazineId);

	/**
	 * getArguments() must be non-null and carry "magazineId"; every later load uses this id until
	 * a reload passes subBean.magazineId instead.
	 */
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		magazineId = getArguments().getString("magazineId");
		dbDao = DBHanlderDao.getInstance(act);
		dataManager = LoadDataManager.getInstance(act);
		fManager = FileDownManager.getInstance();
		iFileManager = new MagDetailFragement$MIFileDownManager(this);
		// The listener registered here is set back to null when the fragment is hidden or its view
		// is destroyed, and registered again in onHiddenChanged when the fragment is shown.
		fManager.setIFileDownManager(iFileManager);
		dialogUtil = new PublicDialogUtil(act);
		popuwindowUtil = new BuyPopuwindowUtil(act) {
			@Override
			protected void onPopuItemClick(PaymentBean paymentBean, int position) {
				super.onPopuItemClick(paymentBean, position);
				// A type 0 payment opens BuyActivity and a type 1 payment redeems a card with
				// cardtype. The position picks the product: 0 buys one issue ("mag", magazineId,
				// month 0), 1 subscribes to the brand for 6 months ("submag", brandId), and any
				// other position subscribes for 12. For example, position 2 gives "submag",
				// brandId and 12. This code reads subBean, so it needs handlerData to have run
				// first.
				if (paymentBean.type == 0) {
					String buyType = "";
					String buyid = "";
					int month = 0;
					if (position == 0) {
						// 购买一期
						buyType = "mag";
						buyid = subBean.magazineId;
					} else if (position == 1) {
						buyType = "submag";
						buyid = subBean.brandId;
						month = 6;
					} else {
						buyType = "submag";
						buyid = subBean.brandId;
						month = 12;
					}
					String jsonData = JsonHandler.getBuyJsonData(act, null,
							buyType, buyid, month);
					Intent intent = new Intent(act, BuyActivity.class);
					intent.putExtra("jsonData", jsonData);
					// The result comes back in onActivityResult, which matches it against
					// REQUESTCODE.
					startActivityForResult(intent, REQUESTCODE);
				} else if (paymentBean.type == 1) {
					buyForCard(paymentBean.cardtype);
				}
			}
		};
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) rootView.findViewById(R.id.title_left_iv);
		storeIv = (ImageView) findViewById(R.id.at_detail_store_iv);
		followIv = (ImageView) findViewById(R.id.at_detail_follow_iv);
		// The follow button starts hidden; handlerData still sets its selected state from
		// isFollow.
		followIv.setVisibility(View.GONE);
		shareIv = (ImageView) findViewById(R.id.at_detail_share_iv);
		scrollView = (ScrollView) findViewById(R.id.fr_detail_sv);
		topRl = findViewById(R.id.fr_top_rl);
		magPicIv = (ImageView) findViewById(R.id.at_detail_piv_iv);
		magTitleTv = (TextView) findViewById(R.id.at_detail_title_tv);
		magIssueTv = (TextView) findViewById(R.id.at_detail_date_tv);
		buyRl = (DetailDownloadLayout) findViewById(R.id.at_detail_buynow_rl);
		zhouqiDateTv = (TextView) findViewById(R.id.fr_detail_zhouqi_tv);
		banquanTv = (TextView) findViewById(R.id.fr_detail_banquan_tv);
		articleTextLl = (LinearLayout) findViewById(R.id.fr_detail_article_text_ll);
		articleLineV = findViewById(R.id.at_artdetail_line);
		artivleLl = (LinearLayout) findViewById(R.id.at_detail_mag_ll);
		moreTv = (TextView) findViewById(R.id.at_detail_more_tv);
		overLl = (LinearLayout) findViewById(R.id.fr_detail_over_ll);
		overLineV = findViewById(R.id.fr_detail_over_line_v);
		overdueTwv = (TwoWayView) findViewById(R.id.at_detail_over_qikan_twv);
		// Both adapters are created here, so initRootView has to run before handlerData or any
		// task result that fills them.
		overdueAdapter = new MagDetailFragement$OverdueAdapter(this, act);
		overdueTwv.setAdapter(overdueAdapter);
		zhankaiTv = (TextView) findViewById(R.id.fr_detail_zhankai_tv);
		jianjieTv = (TextView) findViewById(R.id.fr_detail_jianjie_tv);
		moreCommentTv = (TextView) findViewById(R.id.fr_detail_more_comment_tv);
		commentLl = (LinearLayout) findViewById(R.id.fr_detail_comment_ll);
		commentTv = (TextView) findViewById(R.id.fr_detail_comment_tv);
		commentHeandIv = (ImageView) findViewById(R.id.fr_detail_comment_head_iv);
		commentUserTv = (TextView) findViewById(R.id.fr_detail_comment_user_tv);
		overbuyGv = (MyGridView) findViewById(R.id.at_detail_overbuy_gv);
		// Keeps the grid from taking focus; inside a ScrollView, a child that takes focus can make
		// the scroll view jump down to it.
		overbuyGv.setFocusable(false);
		recommendAdapter = new MagDetailFragement$RecommendAdapter(this, act);
		overbuyGv.setAdapter(recommendAdapter);
		titleLeftIv.setOnClickListener(l);
		storeIv.setOnClickListener(l);
		followIv.setOnClickListener(l);
		shareIv.setOnClickListener(l);
		buyRl.setOnclick(myOnclick);
		moreTv.setOnClickListener(l);
		commentLl.setOnClickListener(l);
		moreCommentTv.setOnClickListener(l);
		overdueTwv.setOnScrollListener(new MagDetailFragementOverdueScrollListener(this));

	}

	/**
	 * A stored user id that is null or empty counts as logged out.
	 */
	private boolean isLogin() {
		return !TextUtils
				.isEmpty(PreferencesUtil.getUserId(getActivity()));
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// Snapshot of the login state; onHiddenChanged compares against it to tell whether the
		// user logged in or out while the fragment was hidden.
		isLoginLastStatus = isLogin();
		loadDetailTask(magazineId);
	}

	private View.OnClickListener l = new MagDetailFragementViewClick(this);

	protected CommentBean commentBean;

	private DetailDownloadLayout.Onclick myOnclick = new MagDetailFragementDownloadBarClick(this);

	/**
	 * Each call starts a fresh task that is not kept in any field, so none of the cancel methods
	 * reach it.
	 */
	final void buyForCard(String password) {
		// 卡密码兑换
		new MagDetailFragementCardBuyTask(this, password).execute();
	}

	/**
	 * handle is 2 when the star is already selected and 1 when it is not, and it is set before the
	 * login check, so it changes even if the login dialog is shown instead. The method does
	 * nothing until subBean is loaded. The follow path writes the same handle field and uses the
	 * same task slot, so any running favorite or follow task is cancelled first.
	 */
	final void addOrDeleteFavorite() {
		if (subBean != null) {
			if (storeIv.isSelected()) {
				handle = 2;
			} else {
				handle = 1;
			}
			if (ConstantUtil.needLogin(act)) {
				showLoginDialog();
			} else {
				cancelFavFollowTask();
				favFollowTask = new MagDetailFragementFavoriteTask(this);
				favFollowTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * Same flow as addOrDeleteFavorite but driven by followIv's selected state; it also cancels
	 * any running favorite task, because both share favFollowTask and handle.
	 */
	final void addOrDeleteFollow() {
		if (subBean != null) {
			if (followIv.isSelected()) {
				handle = 2;
			} else {
				handle = 1;
			}
			if (ConstantUtil.needLogin(act)) {
				showLoginDialog();
			} else {
				cancelFavFollowTask();
				favFollowTask = new MagDetailFragementFollowTask(this);
				favFollowTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * Needs a loaded subBean; it passes the local cache path of the thumbnail as the share image
	 * and builds the share link from magazineId.
	 */
	final void share() {
		if (subBean != null) {
			String imageUrl = subBean.thumbnail;
			String bitmapLocalPath = BitmapLoadUtil.getBitmapLocalPath(
					getActivity(), imageUrl);
			String shareUrl = ShareUtil.getMagShareUrl(act, subBean.magazineId);
			String content = "我现在正使用“书悦机构版”看杂志:" + subBean.title;
			new MagDetailFragementShareDialog(this, act)
					.showShareChooseDialog(shareUrl,
							bitmapLocalPath, "书悦机构版分享", content);
		}
	}

	/**
	 * The "hide" or "show" tag is first set in handlerData, right after subBean, so the subBean
	 * check also keeps getTag() from being null here. Expanding sets the line count to the
	 * lineCount measured in handlerData, and collapsing sets it back to 3.
	 */
	final void showHiddeJianjie() {
		if (subBean != null) {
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
		dialogUtil.showDialog(getString(R.string.please_login),
				new MagDetailFragementLoginOkClick(this));
	}

	/**
	 * 详情加载
	 */
	final void loadDetailTask(String magazineId) {
		// cancel(true) interrupts the previous load, and an AsyncTask that has been cancelled does
		// not get onPostExecute, so only the newest request reaches handlerData.
		cancelDetailTask();
		loadMagzineBeanTask = new MagDetailFragementDetailLoadTask(this, magazineId);
		loadMagzineBeanTask.execute(new Void[0]);
	}

	/**
	 * 处理并展示杂志详情数据
	 * 
	 * @param data
	 */
	final void handlerData(MagzineSubBean data) {
		// subBean is assigned before the helper calls below because handlerStoreState,
		// checkDownloadStatus and the popup listener all read it.
		scrollView.scrollTo(0, 0);
		subBean = data;

		// 顶部
		BitmapLoadUtil.setBackgroundToBlur(topRl, subBean.thumbnail_small);
		BitmapLoadUtil.display(magPicIv, subBean.thumbnail);
		magTitleTv.setText(subBean.title);
		magIssueTv.setText(subBean.issue);
		handlerStoreState();
		// Only isFollow equal to 1 selects the follow icon; any other value clears it.
		if (subBean.isFollow == 1) {
			followIv.setSelected(true);
		} else {
			followIv.setSelected(false);
		}

		// Every magazine that loads is marked as bought here; onActivityResult sets the same flag
		// after a purchase.
		buyRl.hasBuyed(true);
		checkDownloadStatus();

		// Hands the payment options of this magazine to the popup, whose item clicks are handled
		// in initDataBeforeView.
		popuwindowUtil.setdata(subBean.pbs);

		// 简介
		jianjieTv.setSingleLine(false);
		jianjieTv.setText(subBean.des);
		// Resetting the tag to "hide" makes a reloaded description start collapsed.
		jianjieTv.setTag("hide");
		lineCount = jianjieTv.getLineCount();
		// 超过3行直接显示展开按钮
		if (lineCount > 3) {
			// When the description has more than three lines it is clamped to 3 and both views
			// become tap targets; for example, 5 lines show 3, and expanding restores 5. Otherwise
			// the expand label is hidden and the listeners are removed.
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
		zhouqiDateTv.setText("周期：" + subBean.period + "  日期：" + subBean.pubDate);
		banquanTv.setText("版权：" + subBean.press);
		// 相关文章
		loadArticleTask(subBean.magazineId);
		// Back issues are only requested while overDueBean is still null, starting from
		// lastMagazineId 0; the related articles and recommendations are requested on every load.
		if (overDueBean == null) {
			loadOverdueTask(0, subBean.brandId);
		}
		// 推荐杂志
		doRecommendTask(subBean.magazineId);
	}

	/**
	 * 处理是否收藏状态
	 */
	private void handlerStoreState() {
		// The star is selected only when no login is needed and the local database has a store
		// record for this user and magazine.
		if (subBean != null) {
			String userId = PreferencesUtil.getUserId(act);
			if (!ConstantUtil.needLogin(act)
					&& dbDao.hasStore(userId, subBean.magazineId, false)) {
				storeIv.setSelected(true);
			} else {
				storeIv.setSelected(false);
			}
		}
	}

	/**
	 * 加入下载队列，本地没有下载地址时先从网络获取下载信息
	 * 
	 * @param mag
	 *            要下载的杂志
	 */
	final synchronized void loadOfflineBeanTask(MagzineSubBean mag,
			boolean isTuwen) {
		// If the offline record already has the URL for the file that was asked for, the file is
		// queued straight away and the method returns. The picture-text file uses the task id "tw"
		// plus the magazine id, so id "123" becomes "tw123", while the PDF uses "123". In that
		// case the state from getDownState is written to the bar, to offlineBean and to the
		// database, and progress is reset to 0. Otherwise the download info is fetched first.
		OfflineMagSubBean tempOfflineMagSubBean = dbDao
				.getOffmagzineById(mag.magazineId);
		if (tempOfflineMagSubBean != null) {
			int downState = getDownState();
			if (isTuwen) {
				if (!TextUtils.isEmpty(tempOfflineMagSubBean.getFile_tuwen())) {

					FileDownLoad fileDownLoad = new FileDownLoad(act,
							"tw" + mag.magazineId,
							tempOfflineMagSubBean.getFile_tuwen(),
							tempOfflineMagSubBean.getPath_tuwen(), true, 30);
					fManager.addTask(fileDownLoad);
					buyRl.setDownStatus(downState, isTuwen);
					buyRl.setProgress("", 0.0F, isTuwen);
					offlineBean.setState_tuwen(downState);
					dbDao.updateOfflineMagSubeanById(
							tempOfflineMagSubBean.getFileId(), downState,
							isTuwen);
					return;
				}
			} else {
				if (!TextUtils.isEmpty(tempOfflineMagSubBean.getUrl())) {
					FileDownLoad fileDownLoad = new FileDownLoad(act,
							mag.magazineId, tempOfflineMagSubBean.getUrl(),
							tempOfflineMagSubBean.getPath(), true, 30);
					fManager.addTask(fileDownLoad);
					buyRl.setDownStatus(downState, isTuwen);
					buyRl.setProgress("", 0.0F, isTuwen);
					offlineBean.setState(downState);
					dbDao.updateOfflineMagSubeanById(
							tempOfflineMagSubBean.getFileId(), downState,
							isTuwen);
					return;
				}
			}
		}

		// Without a device identifier no download info is requested; the user gets a toast and
		// nothing is queued.
		if (CommonBaseUtil.getUdid(act) == null) {
			ToastUtil.show(act, "无法获取到机器识别码...");
			return;
		}
		cancelRecommendTask();
		// The existing record, which may be null, is passed to the task together with the
		// picture-text flag.
		loadOfflineMagBeanTask = new MagDetailFragementOfflineDownloadTask(this, isTuwen,
				mag, tempOfflineMagSubBean);
		loadOfflineMagBeanTask.execute(new Void[0]);

	}

	// stale copy, kept out of the build: MagDetailFragement$MIFileDownManager.java is the one used
//	private class MIFileDownManager implements IFileDownManager {
//		@Override
//		public void downError(final FileDownLoad task) {
//			handler.post(new Runnable() {
//				@Override
//				public void run() {
//					boolean isTuwen = task.isTwFile;
//					checkDownloadStatus();
//					if (subBean != null
//							&& (task.id.equals(subBean.magazineId)
//							|| (isTuwen && task.id.equals("tw"
//									+ subBean.magazineId)))) {
//						if (isTuwen) {
//							buyRl.setDownStatus(4, isTuwen);
//							buyRl.setProgress("", 0, isTuwen);
//						} else {
//							buyRl.setDownStatus(4, isTuwen);
//							buyRl.setProgress("", 0, isTuwen);
//						}
//					}
//				}
//			});
//		}
//
//		@Override
//		public void downLoadLength(final FileDownLoad task,
//				final long loadLen, final long allLen) {
//			handler.post(new Runnable() {
//				@Override
//				public void run() {
//					OfflineMagSubBean offmagzineById = dbDao
//							.getOffmagzineById(task.id);
//					if (offmagzineById != null) {
//						if (task.isTwFile) {
//							offmagzineById.setFileSize_tuwen(allLen
//									+ "");
//							offmagzineById.setDownLoadSize_tuwen(loadLen
//									+ "");
//							if (subBean != null
//									&& task.id.equals("tw"
//											+ subBean.magazineId)) {
//								buyRl.setProgress("", loadLen * 1.0f
//										/ allLen, task.isTwFile);
//								if (allLen <= loadLen) {
//									offlineBean.setState_tuwen(2);
//									offmagzineById.setState_tuwen(2);
//								}
//							} else {
//								if (allLen <= loadLen) {
//									offmagzineById.setState_tuwen(2);
//								}
//							}
//						} else {
//							offmagzineById.setFileSize(allLen + "");
//							offmagzineById.setDownLoadSize(loadLen + "");
//							if (subBean != null
//									&& task.id
//											.equals(subBean.magazineId)) {
//								buyRl.setProgress("", loadLen * 1.0f
//										/ allLen, task.isTwFile);
//								if (allLen <= loadLen) {
//									offlineBean.setState(2);
//									offmagzineById.setState(2);
//								}
//							} else {
//								if (allLen <= loadLen) {
//									offmagzineById.setState(2);
//								}
//							}
//						}
//						dbDao.updateOfflineMagSubean(offmagzineById);
//					}
//				}
//			});
//		}
//
//		@Override
//		public void taskStart(final FileDownLoad task) {
//			handler.post(new Runnable() {
//				@Override
//				public void run() {
//					int downState = getDownState();
//					boolean isTuwen = task.isTwFile;
//					checkDownloadStatus();
//					if (subBean != null && (task.id.equals(subBean.magazineId) || (isTuwen && task.id.equals("tw" + subBean.magazineId)))) {
//						buyRl.setProgress("", 0, isTuwen);
//						buyRl.setDownStatus(downState, isTuwen);
//					}
//				}
//			});
//		}
//
//		@Override
//		public void srcNotFound(final FileDownLoad task) {
//			handler.post(new Runnable() {
//				@Override
//				public void run() {
//					boolean isTuwen = task.isTwFile;
//					checkDownloadStatus();
//					if (subBean != null
//							&& (task.id.equals(subBean.magazineId)
//							|| (isTuwen && task.id.equals("tw"
//									+ subBean.magazineId)))) {
//						 if(isTuwen){
//						 ToastUtil.showLong(act, "很抱歉，暂时没有图文文件");
//						 }else{
//						 ToastUtil.showLong(act, "资源暂时无法访问");
//						 }
//					}
//				}
//			});
//		}
//
//	}

	/**
	 * 详情加载使用到的task cancel
	 */
	private void cancelDetailTask() {
		// The field is cleared whether or not a task existed, so the next load always starts from
		// null.
		if (loadMagzineBeanTask != null) {
			loadMagzineBeanTask.cancel(true);
		}
		loadMagzineBeanTask = null;
	}

	/**
	 * 文章加载时候用到的task cancel
	 */
	public void cancelArticleTask() {
		if (loadAritcleTask != null) {
			loadAritcleTask.cancel(true);
		}
		loadAritcleTask = null;
	}

	/**
	 * 相关文章加载的task
	 */
	private AsyncTask loadAritcleTask;

	public void loadArticleTask(String id) {
		cancelArticleTask();
		// Any earlier article request is cancelled just before this, so a reload for another
		// magazine replaces the pending result.
		loadAritcleTask = new MagDetailFragementArticleLoadTask(this, id);
		loadAritcleTask.execute(new Void[0]);
	}

	/**
	 * 处理并展示相关文章
	 * 
	 * @param list
	 */
	@SuppressWarnings("rawtypes")
	final void handlerArticle(ArrayList list) {
		// When there are more than one child, children are removed from index count-2 down to 0
		// and only the last one is kept; for example, 4 children lose indices 2, 1 and 0. A
		// non-empty list then clears the layout completely and shows at most 3 rows. "More"
		// appears only when the list has more than 3 items, so 5 items give 3 rows plus "more",
		// and 3 items give no "more". Each row is tagged with its index and its click handler gets
		// the full list.
		int count = artivleLl.getChildCount();
		if (count > 1) {
			for (int i = count - 2; i >= 0; i--) {
				View view = artivleLl.getChildAt(i);
				artivleLl.removeView(view);
			}
			System.gc();
		}
		if (list.size() > 0) {
			setArtcleVisiable(View.VISIBLE);
			int size = list.size();
			int min = Math.min(3, size);
			if (min < size) {
				moreTv.setVisibility(View.VISIBLE);
			} else {
				moreTv.setVisibility(View.GONE);
			}
			artivleLl.removeAllViews();
			for (int i = 0; i < min; i++) {
				final ListItemSubBean single = (ListItemSubBean) list.get(i);
				View item = inflater
						.inflate(R.layout.view_detail_intro, null);
				item.setTag(i);
				item.setOnClickListener(new MagDetailFragementArticleClick(this, list));
				TextView title = (TextView) item
						.findViewById(R.id.view_title_tv);
				title.setText(single.title);
				TextView intro = (TextView) item.findViewById(R.id.view_intro_tv);
				intro.setText(single.des);
				artivleLl.addView(item, i);
			}
		} else {
			setArtcleVisiable(View.GONE);
		}
	}

	/**
	 * Shows or hides the article heading, the list and the divider together so they never get out
	 * of step.
	 */
	final void setArtcleVisiable(int visi) {
		this.articleTextLl.setVisibility(visi);
		this.artivleLl.setVisibility(visi);
		articleLineV.setVisibility(visi);
	}

	/**
	 * Shows or hides the back-issue container, its divider and the horizontal list together.
	 */
	final void setOverdueVisiable(int visi) {
		this.overLl.setVisibility(visi);
		overLineV.setVisibility(visi);
		overdueTwv.setVisibility(visi);
	}

	private AsyncTask favFollowTask;

	private AsyncTask loadOverdueTask;

	/**
	 * 结束当前的关注/收藏
	 */
	private void cancelFavFollowTask() {
		// The field is not cleared; the next favorite or follow call simply overwrites it.
		if (favFollowTask != null) {
			favFollowTask.cancel(true);
		}
	}

	/**
	 * Unlike cancelArticleTask, the field is only cleared when a task existed.
	 */
	private void cancelOverDueTask() {
		if (loadOverdueTask != null) {
			loadOverdueTask.cancel(true);
			loadOverdueTask = null;
		}
	}

	/**
	 * 获得往期热卖
	 * 
	 * @param lastMagazineId
	 *            最后一个杂志的id,第一次进来给0即可
	 * @param brandId
	 */
	final void loadOverdueTask(final int lastMagazineId, final String brandId) {
		// lastMagazineId is the id of the last magazine already loaded, and 0 means the first
		// page.
		cancelOverDueTask();
		loadOverdueTask = new MagDetailFragementOverdueLoadTask(this, lastMagazineId,
				brandId);
		loadOverdueTask.execute(new Void[0]);

	}

	/**
	 * Back-issue data; handlerData only starts the first back-issue load while this is still null.
	 */
	InfoEntryBean overDueBean;
	MagDetailFragement$OverdueAdapter overdueAdapter;

	// stale copy, kept out of the build: MagDetailFragement$OverdueAdapter.java is the one used
//	private class OverdueAdapter extends BaseAdapter {
//		LayoutInflater inflater;
//
//		public OverdueAdapter(Context context) {
//			inflater = LayoutInflater.from(context);
//		}
//
//		@Override
//		public int getCount() {
//			return overDueBean == null ? 0 : overDueBean.bean.size();
//		}
//
//		@Override
//		public MagzineSubBean getItem(int position) {
//			return overDueBean.bean.get(position);
//		}
//
//		@Override
//		public long getItemId(int position) {
//			return position;
//		}
//
//		@Override
//		public View getView(int position, View convertView, ViewGroup parent) {
//			ViewHolder holder;
//			if (convertView == null) {
//				holder = new ViewHolder();
//				convertView = inflater.inflate(R.layout.gridview_item_home, null);
//				holder.magPic = (ImageView) convertView.findViewById(R.id.mag_pic_iv);
//				holder.magName = (TextView) convertView
//						.findViewById(R.id.mag_name_tv);
//				holder.magIssue = (TextView) convertView
//						.findViewById(R.id.mag_issue_tv);
//				convertView.setTag(holder);
//			} else {
//				holder = (ViewHolder) convertView.getTag();
//			}
//			MagzineSubBean bean = getItem(position);
//			BitmapLoadUtil.display(holder.magPic, bean.thumbnail);
//			holder.magName.setText(bean.title);
//			holder.magIssue.setText(bean.issue);
//			return convertView;
//		}
//
//		private class ViewHolder {
//			ImageView magPic;
//			TextView magName;
//			TextView magIssue;
//		}
//	}

	private AsyncTask loadOfflineMagBeanTask;
	private AsyncTask recommendTask;
	MagDetailFragement$RecommendAdapter recommendAdapter;

	// stale copy, kept out of the build: MagDetailFragement$RecommendAdapter.java is the one used
//	public class RecommendAdapter extends BaseAdapter {
//		private LayoutInflater inflater;
//		/**
//		 * 更多推荐
//		 */
//		private ArrayList<MagzineSubBean> recommends;
//
//		public RecommendAdapter(Context context) {
//			inflater = LayoutInflater.from(context);
//		}
//
//		public void setData(ArrayList<MagzineSubBean> recommends) {
//			this.recommends = recommends;
//			notifyDataSetChanged();
//		}
//
//		@Override
//		public int getCount() {
//			return recommends == null ? 0 : Math.min(3, recommends.size());
//		}
//
//		@Override
//		public MagzineSubBean getItem(int position) {
//			return recommends.get(position);
//		}
//
//		@Override
//		public long getItemId(int position) {
//			return position;
//		}
//
//		@Override
//		public View getView(int position, View convertView, ViewGroup parent) {
//			ViewHolder viewHolder;
//			if (convertView == null) {
//				viewHolder = new ViewHolder();
//				convertView = inflater.inflate(R.layout.gridview_item_home, null);
//				viewHolder.magImageView = (ImageView) convertView.findViewById(R.id.mag_pic_iv);
//				viewHolder.titleView = (TextView) convertView
//						.findViewById(R.id.mag_name_tv);
//				viewHolder.descriptionView = (TextView) convertView
//						.findViewById(R.id.mag_issue_tv);
//				convertView.setTag(viewHolder);
//			} else {
//				viewHolder = (ViewHolder) convertView.getTag();
//			}
//			MagzineSubBean item = getItem(position);
//			BitmapLoadUtil.display(viewHolder.magImageView, item.thumbnail);
//			viewHolder.titleView.setText(item.title);
//			viewHolder.descriptionView.setText(item.issue);
//			return convertView;
//		}
//
//		private class ViewHolder {
//			ImageView magImageView;
//			TextView titleView;
//			TextView descriptionView;
//		}
//	}

	private void doRecommendTask(final String magazineId) {
		// Only one recommendation request runs at a time; the earlier one is cancelled before the
		// new one starts.
		cancelRecommendTask();
		recommendTask = new MagDetailFragementRecommendTask(this, magazineId);
		recommendTask.execute(new Void[0]);
	}

	public void cancelRecommendTask() {
		if (recommendTask != null) {
			recommendTask.cancel(true);
			recommendTask = null;
		}
	}

	/**
	 * 取消正在获取下载信息的task
	 */
	public void cancelOfflineTask() {
		// Cancels the download-info request started by loadOfflineBeanTask and clears the field.
		if (loadOfflineMagBeanTask != null) {
			loadOfflineMagBeanTask.cancel(true);
			loadOfflineMagBeanTask = null;
		}
	}

	/**
	 * Both download buttons are made clickable first. With no offline record, both states are set
	 * to -1 and picture-text availability follows hasArtFile. With a record, progress from the
	 * file sizes is shown only for states other than -1.
	 */
	final void checkDownloadStatus() {
		buyRl.setDownloadClickAble(true, true);
		buyRl.setDownloadClickAble(true, false);
		if (subBean != null) {
			// The database helper is fetched again before reading the offline record.
			dbDao = DBHanlderDao.getInstance(act);
			offlineBean = dbDao.getOffmagzineById(subBean.magazineId);
			if (offlineBean == null) {
				// 1.查看下载这个杂志对应的状态
				buyRl.setDownStatus(-1, false);
				buyRl.setDownStatus(-1, true);

				// 2.有无图文版
				if (subBean.hasArtFile == 1) {
					buyRl.hasTw(true);
				} else {
					buyRl.hasTw(false);
				}

			} else {// 一旦创建这个来，除非被删除这条记录，否则很难再为空

				// 1.查看下载这个杂志对应的pdf状态
				int state = offlineBean.getState();
				if (state != -1) {
					buyRl.setProgress("", getDownloadProgress(), false);
				}
				buyRl.setDownStatus(state, false);

				// 2.判断是否下载图文
				int tuwen = offlineBean.getTwRead();
				// A record whose TwRead is not 1 is upgraded to 1 and saved when the server
				// reports an art file, so the picture-text controls appear for it from then on.
				if (offlineBean != null && tuwen != 1
						&& subBean.hasArtFile == 1) {
					// 如果是新版添加的杂志 这里的判断就可以使网络杂志是图文的
					offlineBean.setTwRead(1);
					dbDao.updateOfflineMagSubBean(offlineBean, true);
					tuwen = 1;
				}
				if (tuwen == 1) {
					buyRl.hasTw(true);
					int state_tuwen = offlineBean.getState_tuwen();
					if (state_tuwen != -1) {
						buyRl.setProgress("", getDownloadProgressTuwen(), true);
					}
					buyRl.setDownStatus(state_tuwen, true);
				} else {
					buyRl.hasTw(false);
				}

				// For state 2 the PDF label switches to "has read" with the reading progress from
				// PDFReadLib; the picture-text file uses the read progress stored in the record.
				if (offlineBean != null && offlineBean.getState() == 2) {
					buyRl.setProgress(getString(R.string.has_read),
							PDFReadLib.getPdfReadProgress(act, offlineBean.getFileId()), false);
				}
				if (offlineBean != null && tuwen == 1
						&& offlineBean.getState_tuwen() == 2) {
					buyRl.setProgress(getString(R.string.has_read),
							offlineBean.getReadProgress_tuwen(), true);
				}
			}
		}
	}

	/**
	 * Returns 1 when the download manager's getStartDown() is true and 3 otherwise; the value goes
	 * both to the bar and to the database.
	 */
	final int getDownState() {
		return fManager.getStartDown() ? 1 : 3;
	}

	/**
	 * 从数据库和文件中获取下载进度
	 * 
	 * @return
	 */
	private int getDownloadProgress() {
		// Combines the file size on disk with the total size stored in the record; it reads
		// offlineBean, so it is only called once a record exists.
		long fileSize = 0;
		fileSize = FileSizeUtil.getFileSizes(offlineBean.getPath());
		long fileSize2 = offlineBean.getFileSize();
		int progress = FileSizeUtil.getProgress(fileSize, fileSize2);
		return progress;
	}

	/**
	 * Same calculation as getDownloadProgress, but for the picture-text file's path and total
	 * size.
	 */
	private int getDownloadProgressTuwen() {
		long fileSize = 0;
		fileSize = FileSizeUtil.getFileSizes(offlineBean.getPath_tuwen());
		long fileSize2 = offlineBean.getFileSize_tuwen();
		int progress = FileSizeUtil.getProgress(fileSize, fileSize2);
		return progress;
	}

	/**
	 * Hides the purchase popup only when it exists and is showing; onDestroyView calls this.
	 */
	private void hidePopuwindowUtil() {
		if (popuwindowUtil != null && popuwindowUtil.isShowing()) {
			popuwindowUtil.hidePopuWindow();
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels the detail, favorite/follow, article, back-issue and recommendation tasks and
		// detaches the download listener, so that no callbacks touch views that are gone.
		super.onDestroyView();
		cancelDetailTask();
		cancelFavFollowTask();
		cancelArticleTask();
		cancelOverDueTask();
		cancelRecommendTask();
		hidePopuwindowUtil();
		fManager.setIFileDownManager(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 如果登录状态改变刷新界面
		if (!hidden) {
			// A reload happens only when the login state changed while the fragment was hidden and
			// a magazine is already loaded; the snapshot is updated afterwards so the same change
			// is not handled twice.
			if (isLoginLastStatus != isLogin()&&subBean!=null) {
				loadDetailTask(subBean.magazineId);
				isLoginLastStatus = isLogin();
			}
		}

		if (!hidden) {
			// Download callbacks are only received while the fragment is visible, so the bar is
			// refreshed from the database when it is shown again.
			fManager.setIFileDownManager(iFileManager);
			checkDownloadStatus();
		} else {
			fManager.setIFileDownManager(null);
		}

		if (!hidden) {
			// The favorite state depends on the login, so it is checked again each time the
			// fragment is shown.
			handlerStoreState();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10001 from the purchase screen marks the download bar as bought.
		if (requestCode == REQUESTCODE && resultCode == 10001) {
			buyRl.hasBuyed(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is set before super is called because initRootView looks up views through it.
		rootView = inflater.inflate(R.layout.fragment_magdetail, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
