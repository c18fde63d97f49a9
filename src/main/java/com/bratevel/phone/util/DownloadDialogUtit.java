/*
 * Shows a dialog listing the downloads still in progress, as read from the database, with
 * swipe-to-delete rows and buttons to start or pause every task. While the dialog is open, a
 * MyFileManagerIpmt instance is registered as the FileDownManager listener. Its callbacks post
 * onto myhander so the adapter is updated on that handler's thread, and closing the dialog
 * unregisters it. showDownloadDialog must run first, because it creates the adapter that startAll,
 * stopAll, doDeleteFileTask and flushData use. onResume re-registers the listener and reloads the
 * list only while the dialog is showing.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.common.handler.FileHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.BookDownListAdapter;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

import java.io.File;
import java.util.List;

public class DownloadDialogUtit {
	Activity act;
	private MyFileManagerIpmt mfIpmt;
	private LayoutInflater inflater;
	BookDownListAdapter adapter;
	private DBHanlderDao dbDao;
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so this class must be
	 * built on the UI thread for posted adapter updates to run there.
	 */
	Handler myhander = new Handler();
	private FileHandler fileHandler;
	FileDownManager fManager;
	Dialog downloadDialog;
	private SwipeMenuListView listView;

	public DownloadDialogUtit(Activity act) {
		this.act = act;
		inflater = LayoutInflater.from(act);
		dbDao = DBHanlderDao.getInstance(act);
		fManager = FileDownManager.getInstance();
		fileHandler = new FileHandler();
		mfIpmt = new MyFileManagerIpmt();
	}

	public void onDissmiss() {

	}

	/**
	 * Files and the database row are deleted on a background AsyncTask, but the adapter row is
	 * removed at once without waiting for that work to finish. position must index the adapter's
	 * current data.
	 */
	final void doDeleteFileTask(final OfflineMagSubBean bean, int position) {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... args0) {
				deleteFile(bean);
				return null;
			}

		};

		task.execute();

		adapter.removeItem(position);
	}

	/**
	 * Replaces the adapter's data with a fresh query of in-progress downloads; the second argument
	 * is passed as null.
	 */
	private void flushData() {
		List<OfflineMagSubBean> offmagzineLists = dbDao.getOffmagzineLists_download_ing();
		adapter.setData(offmagzineLists, null);
	}

	/**
	 * Builds a single delete item per row, 50dp wide converted to pixels and with type 0. The
	 * click listener in showDownloadDialog ignores the item index, so tapping it always deletes
	 * the row.
	 */
	private SwipeMenuCreator getCreater() {
		return new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu, int i) {
				int size = DensityUtil.dip2px(act, 50);
				SwipeMenuItem openItem = new SwipeMenuItem(act);
				openItem.setWidth(size);
				openItem.setIcon(R.drawable.ic_delete);
				openItem.setTitle(R.string.bookself_delete);
				openItem.setType(0);
				menu.addMenuItem(openItem);
			}
		};
	}

	/**
	 * Starts every task in the manager, then mirrors that in the list. State 0 becomes 3, and for
	 * beans with twRead 1, state_tuwen 0 becomes 3 as well. Other states are left alone, so a bean
	 * in state 2 stays 2.
	 */
	final void startAll() {
		fManager.startAllTask();
		List<OfflineMagSubBean> datas = adapter.getData();
		for (OfflineMagSubBean bean : datas) {
			if (bean.getState() == 0) {
				bean.setState(3);
			}
			if (bean.getTwRead() == 1) {
				if (bean.getState_tuwen() == 0) {
					bean.setState_tuwen(3);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reverse of startAll: states 1 and 3 drop to 0, and for beans with twRead 1, state_tuwen 1
	 * and 3 drop to 0 as well.
	 */
	final void stopAll() {
		fManager.stopAllTask();
		List<OfflineMagSubBean> datas = adapter.getData();
		for (OfflineMagSubBean bean : datas) {
			if (bean.getState() == 1 || bean.getState() == 3) {
				bean.setState(0);
			}
			if (bean.getTwRead() == 1) {
				if (bean.getState_tuwen() == 1 || bean.getState_tuwen() == 3) {
					bean.setState_tuwen(0);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * fileType 1 removes the main download and, when twRead is 1, a second download keyed by "tw"
	 * plus the file id. fileType 2 removes only the main download. Any other type deletes no
	 * files, but the database row is still removed at the end.
	 */
	protected void deleteFile(OfflineMagSubBean bean) {
		int fileType = bean.getFileType();
		if (fileType == 1) {// 删除pdf
			{
				// A task in state 2 is neither dequeued nor cancelled. Every other state gets both
				// calls.
				if (bean.getState() != 2) {
					fManager.removeListTask(bean.getFileId());
					fManager.cancelTask(bean.getFileId());
				}
				File dirFile = new File(bean.getPath());
				if (dirFile.exists()) {
					// Deletes the whole parent directory of the stored path, not just the file
					// itself.
					fileHandler.delete(dirFile.getParent());
				}
			}
			// 删除图文
			if (bean.getTwRead() == 1) {
				if (bean.getState_tuwen() != 2) {
					fManager.removeListTask("tw" + bean.getFileId());
					fManager.cancelTask("tw" + bean.getFileId());
				}
				File dirFile = new File(ConstantUtil.getArtcleFileNamePath("tw" + bean.getFileId()));
				if (dirFile.exists()) {
					fileHandler.delete(dirFile.getParent());
				}
			}
		}
		else if (fileType == 2) {
			if (bean.getState() != 2) {
				fManager.removeListTask(bean.getFileId());
				fManager.cancelTask(bean.getFileId());
			}
			File dirFile = new File(bean.getPath());
			if (dirFile.exists()) {
				fileHandler.delete(dirFile.getParent());
			}
		}
		dbDao.deleteOfflineMagSubBeanById(bean.getFileId());
	}

	public void onResume() {
		// Does nothing unless showDownloadDialog has built a dialog that is still visible.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			fManager.setIFileDownManager(mfIpmt);
			flushData();
		}
	}

	/**
	 * Builds a new Dialog and adapter on every call, and reloads the list from the database before
	 * showing it.
	 */
	public void showDownloadDialog() {
		dbDao = DBHanlderDao.getInstance(act);
		downloadDialog = new Dialog(act, R.style.BookSelfDownloadTheme);
		View rootView = inflater.inflate(R.layout.view_bookself_download_dialog, null);
		MyOnclick onclick = new MyOnclick();

		rootView.findViewById(R.id.view_all_start_btn).setOnClickListener(onclick);
		rootView.findViewById(R.id.view_all_stop_btn).setOnClickListener(onclick);
		rootView.findViewById(R.id.title_left_iv).setOnClickListener(onclick);

		listView = (SwipeMenuListView) rootView.findViewById(R.id.view_lv);
		SwipeMenuCreator creater = getCreater();
		adapter = new BookDownListAdapter(act, fManager, dbDao, listView);
		listView.setAdapter(adapter);
		listView.setMenuCreator(creater);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(SwipeMenuView menuview, int position, SwipeMenu menu, int index) {
				// Looks up the bean by its swiped position so it can be passed to
				// doDeleteFileTask.
				OfflineMagSubBean item = adapter.getItem(position);
				doDeleteFileTask(item, position);
			}
		});
		flushData();
		listView.setAdapter(adapter);
		downloadDialog.show();
		downloadDialog.setContentView(rootView);
		Window dialogWindow = downloadDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		{
			// Registers the listener so that download progress, status and errors reach this
			// dialog's adapter.
			fManager.setIFileDownManager(mfIpmt);
		}
		downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Unregisters the listener so the manager stops posting updates to a closed
				// dialog's adapter.
				fManager.setIFileDownManager(null);// 注销回调
				onDissmiss();
			}
		});
	}

	/**
	 * Download callbacks may arrive on other threads, so each one only posts a Runnable to
	 * myhander and touches the adapter from there.
	 */
	class MyFileManagerIpmt implements FileDownManager.IFileDownManager {

		public void changeStatus(final String fileID, final int newStatus) {
			myhander.post(new Runnable() {

				@Override
				public void run() {
					adapter.changeStatus(fileID, newStatus);
				}
			});
		}

		public void getProgress(final String fileID, final int fileSize, final String rate) {

			myhander.post(new Runnable() {

				@Override
				public void run() {
					// Passes a constant 1 as the last argument for every progress update.
					adapter.handlerProgressValue(fileID, fileSize, rate, 1);
				}
			});
		}

		public void loadError(final String fileId, final String errorStr) {
			myhander.post(new Runnable() {

				@Override
				public void run() {
					adapter.showError(fileId, errorStr);
				}
			});
		}
	}

	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_all_start_btn:// 全部开始
				startAll();
				break;
			case R.id.view_all_stop_btn:// 全部暂停
				stopAll();
				break;
			case R.id.title_left_iv:
				downloadDialog.dismiss();
				break;
			}
		}
	}

}
