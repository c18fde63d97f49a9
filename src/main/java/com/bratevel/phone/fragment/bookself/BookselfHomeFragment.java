/*
 * Abstract shelf fragment that lists offline items from the local database, with sorting, edit
 * mode, multi-select move and delete, swipe delete, QR scanning and search. Helper listeners and
 * tasks in this package hold a reference to the fragment and call its package-private members, so
 * those fields are their shared state. Items flow from DBHanlderDao into the adapter through
 * reFreshData, which flushData runs once initialisation is done. Deletes cancel downloads, remove
 * files and then the database row, all off the UI thread. The create-folder and capture screens
 * are started from the parent fragment under one request code, and their results are handled in
 * onActivityResult.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.common.handler.FileHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.phone.activity.CreateFolderActivity;
import com.bratevel.phone.adapter.BookseflAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.DownloadDialogUtit;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.SearchUtil;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.List;

public abstract class BookselfHomeFragment extends BaseFragment {

	DownloadDialogUtit downloadDialogUtit;// 下载的进度工具类

	Handler myhander = new Handler();
	private ImageView titleFolderIv;
	private View topEditLl;
	CheckBox checkallCb;
	private SwipeMenuListView bookselfLv;
	private TextView titleMiddleTv;
	private ImageView titleDownloadIv;
	private ImageView titleSearchIv;
	private TextView editTv;// 编辑
	private FileDownManager fManager;
	private MyFileManagerIpmt fIpmt;
	/**
	 * 文件系统
	 */
	private FileHandler fileHandler = new FileHandler();
	private View titleV;
	DBHanlderDao dbDao;
	PopupWindow orderPWindow;// 排序弹出框的实例
	/**
	 * Sort key passed to the DAO and saved to preferences. The values 1, 2 and 3 map to the time,
	 * brand and price entries highlighted in showOrderPw.
	 */
	int rank = 1;// 默认按照时间排序
	PublicDialogUtil publicDialog;
	/**
	 * Makes showOrderPw dismiss the popup on the next call instead of building a new one. This
	 * class only ever sets it to true.
	 */
	boolean isOrderPwShowing;
	private View bottomLineV;
	private PopupWindow moveDeletePWindow;
	Dialog moveDialog;
	private BookselfFolderAdapter folderAdapter;
	BookseflAdapter adapter;
	SearchUtil searchUtil;
	/**
	 * Shared by the create-folder and capture launches. onActivityResult tells them apart by
	 * result code: -1 or 0 versus 300.
	 */
	private final int REQUESTCODE = 10000;
	/**
	 * showCreateFolderDialog sets this to false, which makes the next reFreshData call return
	 * without reloading and reset the flag to true.
	 */
	private boolean isRefresh = true;// 下次调用时是否刷新书架数据
	private android.view.View.OnClickListener MyOnCliCk = new BookselfHomeFragmentTitleClickListener(
			this);

	/**
	 * Loads the items sorted by rank into the adapter and hides the edit bar when the list is
	 * empty. It also saves the rank, so a rank chosen in the order popup survives onHiddenChanged
	 * and restarts.
	 */
	private void reFreshData() {
		if (!isRefresh) {
			isRefresh = true;
			return;
		}
		dbDao = DBHanlderDao.getInstance(act);
		adapter.changeDbFile(dbDao);
		List<OfflineMagSubBean> data = dbDao.getOffmagzineLists(rank);
		adapter.setData(data);
		if (data.isEmpty()) {
			topEditLl.setVisibility(View.GONE);
		} else {
			topEditLl.setVisibility(View.VISIBLE);
		}
		PreferencesUtil.saveBookselfHomeRank(act, rank);
	}

	/**
	 * Holds the most recently started delete task. Starting another task replaces the reference
	 * without waiting for the earlier one.
	 */
	private AsyncTask deleteTask;

	private SwipeMenuCreator getCreater() {

		return new BookselfHomeFragmentSwipeMenuCreator(this);
	}

	/**
	 * Looks up the views and wires their listeners. The adapter is created here, so reFreshData
	 * and every listener that reads adapter depend on this having run.
	 */
	@Override
	public void initRootView() {
		super.initRootView();
		titleFolderIv = (ImageView) findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) findViewById(R.id.title_middle_tv);
		titleDownloadIv = (ImageView) findViewById(R.id.title_download_iv);
		titleSearchIv = (ImageView) findViewById(R.id.title_right_iv);
		titleV = findViewById(R.id.fr_booksefl_title_layout);
		topEditLl = findViewById(R.id.fr_bookself_top_bianji_ll);
		editTv = (TextView) findViewById(R.id.fr_bookself_bianji_tv);

		checkallCb = (CheckBox) findViewById(R.id.fr_bookself_checkall_cb);

		bookselfLv = (SwipeMenuListView) findViewById(R.id.fr_booksefl_lv);
		bookselfLv.setOnScrollListener(BitmapLoadUtil
				.getPauseOnScrollListener(bookselfLv));
		bookselfLv.setMenuCreator(getCreater());
		// 设置点击响应
		bookselfLv
				.setOnMenuItemClickListener(new BookselfMenuItemClickListener(
						this));
		bottomLineV = findViewById(R.id.fr_booksefl_bottom_v);
		// 添加适配器
		adapter = new BookselfHomeAdapter(this, act, bookselfLv);

		bookselfLv.setAdapter(adapter);
		checkallCb.setOnCheckedChangeListener(new BookselfHomeFragmentCheckAllListener(
				this));

		// One shared listener handles all five title and edit views.
		titleFolderIv.setOnClickListener(MyOnCliCk);
		titleMiddleTv.setOnClickListener(MyOnCliCk);
		titleDownloadIv.setOnClickListener(MyOnCliCk);
		titleSearchIv.setOnClickListener(MyOnCliCk);
		editTv.setOnClickListener(MyOnCliCk);

	}

	/**
	 * Toggles edit mode. Entering it shows the select-all box and a cancel label; leaving it
	 * restores the edit label. setSmoothAble gets the old state: true when leaving edit mode,
	 * false when entering it.
	 */
	final void doEditClick() {
		boolean edit = adapter.isEdit();
		if (edit) {
			// 从编辑变成非编辑
			editTv.setText(R.string.edit);
			checkallCb.setVisibility(View.GONE);
		} else {
			// 从非编辑变成编辑
			editTv.setText(R.string.cancel);
			checkallCb.setVisibility(View.VISIBLE);
		}

		bookselfLv.setSmoothAble(edit);
		adapter.setEdit(!edit);

	}

	/**
	 * Removes the row from the adapter at once if it is there, then deletes the files and the
	 * database row in the background. The task starts even when the item was already gone from the
	 * list.
	 */
	final void doItemDelete(OfflineMagSubBean item) {
		if (adapter.getData().contains(item)) {
			adapter.removeItem(item);

		}
		doItemDeleteTask(item);

	}

	private void doItemDeleteTask(OfflineMagSubBean item) {
		deleteTask = new BookselfDeleteOneTask(this, item);
		deleteTask.execute(new Void[0]);

	}

	/**
	 * An empty selection only shows a toast. Otherwise the bulk task receives this same list
	 * object and clears it when done.
	 */
	final void doDeleteTask(List<OfflineMagSubBean> selectData) {
		if (selectData.isEmpty()) {
			ToastUtil.show(act, R.string.please_select_to_delete);
			return;
		}
		deleteTask = new BookselfDeleteAllTask(this, selectData);
		deleteTask.execute(new Void[0]);

	}

	/**
	 * Called on the background thread by both delete tasks. File type 1 cancels an unfinished
	 * download, deletes the file's parent directory and clears the reader record. When getTwRead()
	 * is 1 it repeats this for a companion task keyed "tw" plus the file id, e.g. id 42 gives
	 * tw42. File type 2 handles only the main file. Any other type skips the file work.
	 */
	final void delete(OfflineMagSubBean item) {
		int fileType = item.getFileType();
		if (fileType == 1) {
			// 如果不是下载完毕的杂志，需要取消下载
			if (item.getState() != 2) {
				// Both calls use the file id as the task key and run only when the state is not 2.
				fManager.removeListTask(item.getFileId());
				fManager.cancelTask(item.getFileId());
			}
			File filePdf = new File(item.getPath());
			if (filePdf.exists()) {
				fileHandler.delete(filePdf.getParent());
				// The reader record is cleared only when the file existed.
				PDFReadLib.clearPdfRecord(act, item.getFileId());
			}
			if (item.getTwRead() == 1) {
				if (item.getState_tuwen() != 2) {
					fManager.removeListTask("tw" + item.getFileId());
					fManager.cancelTask("tw" + item.getFileId());
				}
				File fileTw = new File(ConstantUtil.getArtcleFileNamePath("tw"
						+ item.getFileId()));
				if (fileTw.exists()) {
					fileHandler.delete(fileTw.getParent());
				}
			}
		} else if (fileType == 2) {
			if (item.getState() != 2) {
				fManager.removeListTask(item.getFileId());
				fManager.cancelTask(item.getFileId());
			}
			File fileEpub = new File(item.getPath());
			if (fileEpub.exists()) {
				fileHandler.delete(fileEpub.getParent());
				PDFReadLib.clearPdfRecord(act, item.getFileId());
			}
		}
		// Runs for every file type, so the database row is removed even when no file was found.
		dbDao.deleteOfflineMagSubBeanById(item.getFileId());

	}

	/**
	 * Builds a centred dialog listing the folders stored in the database. folderAdapter receives
	 * the selected items and is kept in a field, so onActivityResult can refresh its folder list
	 * after a new folder is created.
	 */
	final void showMoveDialog(List<OfflineMagSubBean> selectData) {
		moveDialog = new Dialog(act, R.style.BookSelfDeleteDilogTheme);
		View view = inflater.inflate(
				R.layout.view_bookself_move_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.view_lv);
		folderAdapter = new BookselfFolderAdapter(this, act, selectData);
		List<FolderBean> folders = dbDao.getFolderBeans();
		folderAdapter.setData(folders);
		lv.setAdapter(folderAdapter);
		view.findViewById(R.id.view_create_folder_ll).setOnClickListener(
				new BookselfCreateFolderClick(this));
		moveDialog.show();
		moveDialog.setContentView(view);
		Window window = moveDialog.getWindow();
		window.setGravity(Gravity.CENTER);

	}

	/**
	 * Builds a FolderBean with only its name set and saves it through the DAO.
	 */
	protected void creatFolder(String folderName) {
		FolderBean folderBean = new FolderBean();
		folderBean.setName(folderName);
		dbDao.saveFolderBean(folderBean);

	}

	/**
	 * Starts the create-folder screen from the parent fragment. It also clears isRefresh so the
	 * next reFreshData call is skipped once.
	 */
	final void showCreateFolderDialog() {
		Intent intent = new Intent(act, CreateFolderActivity.class);
		getParentFragment().startActivityForResult(intent, REQUESTCODE);
		isRefresh = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK (-1) and RESULT_CANCELED (0) both refresh the folder list of an open move
		// dialog. Result 300 under the same request code carries a scanned QR string.
		if (requestCode == REQUESTCODE) {
			if (resultCode == -1 || resultCode == 0) {
				// 更新移动dialog
				if (moveDialog != null && moveDialog.isShowing()) {
					List<FolderBean> folders = dbDao.getFolderBeans();
					folderAdapter.setData(folders);
				}
			}
		}

		if (requestCode == REQUESTCODE && resultCode == 300) {
			handlerQRresult(data);

		}

	}

	/**
	 * Takes the text after the last "=" as the id. For example, a result ending in "?id=57" gives
	 * "57". A string with no "=" gives index 0, so the whole string is used. A string ending in
	 * "=" yields an empty id, and then nothing happens.
	 */
	private void handlerQRresult(Intent data) {
		String qrUrl = data.getStringExtra("result");
		if (!TextUtils.isEmpty(qrUrl)) {
			int index = (qrUrl.lastIndexOf("=")) + 1;
			if (index == -1) {
				index = 0;
			}
			String magId = qrUrl.substring(index, qrUrl.length());
			if (!TextUtils.isEmpty(magId)) {
				if (!TextUtils.isEmpty(magId)
						&& qrUrl.startsWith("http://public.bookshelf.example/v1/Qr/magazine")) {
					OpenTargetActivityUtils.openMagzineDetailActivity(act,
							magId, 0);
				} else if (!TextUtils.isEmpty(magId)
						&& qrUrl.startsWith("http://public.bookshelf.example/v1/Qr/book")) {
					OpenTargetActivityUtils.openMagzineDetailActivity(act,
							magId, 1);
				} else if (qrUrl.endsWith(".apk")) {
					OpenTargetActivityUtils.openBrowser(act, qrUrl);
				} else {
					if (qrUrl.startsWith("http://") || qrUrl.startsWith("www.")) {
						publicDialog.showDialog("是否要跳转至：" + qrUrl,
								new BookselfQrOkClick(this, qrUrl));
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh popup under the bottom line only when none is showing, so repeated calls
	 * while it is visible do nothing. It is not outside-touchable. Its dismiss listener clears the
	 * selection and unchecks select-all.
	 */
	final void showMoveDeletePw() {
		if (moveDeletePWindow == null || !moveDeletePWindow.isShowing()) {
			moveDeletePWindow = new PopupWindow(act);
			View pwRoot = inflater.inflate(
					R.layout.view_bookself_move_delete_dialog, null);

			pwRoot.findViewById(R.id.move_iv).setOnClickListener(
					new BookselfHomeFragmentMoveClick(this));
			pwRoot.findViewById(R.id.delete_iv).setOnClickListener(
					new BookselfDeleteClickListener(this));
			moveDeletePWindow.setContentView(pwRoot);
			moveDeletePWindow.setOutsideTouchable(false);
			moveDeletePWindow.setWindowLayoutMode(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			moveDeletePWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent));
			moveDeletePWindow.showAsDropDown(bottomLineV, 0, 0);
			moveDeletePWindow.setOnDismissListener(new BookselfMoveDeleteDismissListener(this));
			
		}

	}

	/** 隐藏 显示移动删除的popwindow */
	final void hideDeleteMovePw() {
		// Dismissing fires the listener set in showMoveDeletePw, which also clears the selection.
		if (moveDeletePWindow != null) {
			moveDeletePWindow.dismiss();
		}

	}

	/**
	 * Creates the helpers and reads the saved rank before any view exists. dbDao and publicDialog,
	 * set here, are used later by the listeners and by reFreshData.
	 */
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		fIpmt = new MyFileManagerIpmt(this);
		fManager = FileDownManager.getInstance();
		dbDao = DBHanlderDao.getInstance(act);
		downloadDialogUtit = new BookselfDownloadDialogUtil(this, act);
		searchUtil = new BookselfSearchUtil(this, act, 0);// 搜索弹出框
		rank = PreferencesUtil.getBookselfHomeRank(act);
		publicDialog = new PublicDialogUtil(act);
		
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		flushData(false);
	}

	/**
	 * Opens the sort popup below the title bar, or dismisses it when it is already marked as
	 * showing. The entry for the current rank is highlighted, and a rank outside 1 to 3 highlights
	 * nothing. Each entry gets its own OrderViewClick.
	 */
	final void showOrderPw() {
		if (isOrderPwShowing) {
			orderPWindow.dismiss();
		} else {
			orderPWindow = new PopupWindow(act);
			View pwRoot = inflater
					.inflate(R.layout.view_bookself_order, null);
			TextView timeTv = (TextView) pwRoot
					.findViewById(R.id.view_time_tv);
			TextView brandTv = (TextView) pwRoot
					.findViewById(R.id.view_brand_tv);
			TextView priceTv = (TextView) pwRoot
					.findViewById(R.id.view_price_tv);

			switch (rank) {
			case 2:
				brandTv.setTextColor(getResources().getColor(
						R.color.bookself_rank_select_color));
				break;
			case 3:
				priceTv.setTextColor(getResources().getColor(
						R.color.bookself_rank_select_color));
				break;

			case 1:
				timeTv.setTextColor(getResources().getColor(
						R.color.bookself_rank_select_color));
				break;

			default:
				break;
			}

			// 给textview设置点击事件
			priceTv.setOnClickListener(new OrderViewClick(this));
			timeTv.setOnClickListener(new OrderViewClick(this));
			brandTv.setOnClickListener(new OrderViewClick(this));

			orderPWindow.setContentView(pwRoot);
			orderPWindow.setOutsideTouchable(true);
			orderPWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			orderPWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent));
			orderPWindow.showAsDropDown(titleV, 0, 0);
			isOrderPwShowing = true;
			orderPWindow.setOnDismissListener(new BookselfHomeFragmentOrderPwDismissListener(
					this));
		}
	}

	/**
	 * Starts the scanner with tag 0 through the parent fragment under the shared request code.
	 * onActivityResult handles its result when it returns code 300.
	 */
	final void openCaptureActivity() {
		Intent intent = new Intent(act, CaptureActivity.class);
		intent.putExtra("tag", 0);
		getParentFragment().startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflater is kept because showMoveDialog, showMoveDeletePw and showOrderPw inflate
		// their layouts with it later.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_bookselfhome,
				null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Called by BookselfSearchUtil.doSearch with the submitted text. Each subclass decides how
	 * results are shown.
	 */
	abstract public void showSearchFragment(String text);

	public BookselfHomeFragment() {
		super();
	}

	public void showFolderFragment() {
		// Closing the popup fires its dismiss listener, which clears the selection.
		if (moveDeletePWindow != null && moveDeletePWindow.isShowing()) {
			moveDeletePWindow.dismiss();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The order popup is anchored to the title view, so it is dismissed together with the
		// view.
		if (orderPWindow != null) {
			orderPWindow.dismiss();
		}
	}

	/**
	 * With hidd true, the download listener is detached. With hidd false, fIpmt is reattached and
	 * the list is reloaded. Both cases are skipped while hasInit is false.
	 */
	public void flushData(boolean hidd) {
		if (hasInit) {
			if (hidd) {
				fManager.setIFileDownManager(null);

			} else {

				fManager.setIFileDownManager(fIpmt);
				reFreshData();
			}
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The rank is reread before reloading, so a rank saved while this fragment was hidden
			// takes effect.
			rank = PreferencesUtil.getBookselfHomeRank(act);

		}
		flushData(hidden);
		if (hidden) {
			if (orderPWindow != null) {
				orderPWindow.dismiss();
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		downloadDialogUtit.onResume();
	}

}
