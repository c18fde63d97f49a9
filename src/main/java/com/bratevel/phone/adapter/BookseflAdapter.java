/*
 * Backs a bookshelf ListView of offline magazine issues, each with two downloadable editions: an
 * original edition keyed by its file id and a "tw" edition keyed by "tw" plus that id. Row clicks
 * arrive through ItemClick and go to handlerYbOnclick or handlerTwOnclick. These move a
 * per-edition state through the FileDownManager queue, save it with DBHanlderDao, or open a
 * reader. Download callbacks (flushProgress, changeStatus, loadError) find a row again by its
 * file-id tag and redraw only that row. In edit mode the checked beans collect in selectData, and
 * each refresh reports whether any are checked through showDeleteMovePopW.
 */
package com.bratevel.phone.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.manger.RequstDownManager;
import com.bratevel.phone.manger.RequstDownManager.IRequstDownManager;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.ToastUtil;
import com.bratevel.phone.view.itemlist.BookSeflItemLayout;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BookseflAdapter extends RootAdapter {
	private ListView bookselfLv;
	private FileDownManager fManager; // 下载管理器
	DBHanlderDao dbDao; // 数据
	/**
	 * Beans checked in edit mode, shared with ItemClick, which adds and removes them; membership
	 * uses the beans' equals, and the list is emptied by setData and when edit mode is turned off.
	 */
	public LinkedList selectData = new LinkedList();
	private RequstDownManager dManager;
	/**
	 * When true, getView shows each row's checkbox with its checked state; when false the checkbox
	 * is hidden.
	 */
	private boolean isEdit;
	private Drawable downloadTag;

	public BookseflAdapter(Context context, ListView bookselfLv) {
		super(context);
		downloadTag = context.getResources().getDrawable(R.drawable.bookself_download_tag);
		downloadTag.setBounds(0, 0, downloadTag.getMinimumWidth(), downloadTag.getMinimumHeight());
		fManager = FileDownManager.getInstance();
		this.bookselfLv = bookselfLv;
		// DAO used for every state, URL and read-time write; changeDbFile can replace it later.
		dbDao = DBHanlderDao.getInstance(mContext);
		dManager = new RequstDownManager(LoadDataManager.getInstance(mContext));
	}

	// 没有下载地址时先请求下载地址
	private void handlerStateDownNone(final View view, final OfflineMagSubBean bean, boolean isTw) {
		if (isTw) {
			dManager.loadDownUrl(bean.getFileId(), bean.getFileType(), new IRequstDownManager() {
				@Override
				public void onPreLoad() {

				}

				@Override
				public void onPostLoad(OfflineMagBean omBean) {
					// Success needs a response, its sub-bean and a URL that checkNoUrl accepts;
					// any missing piece goes to the failure branch.
					if (omBean != null && omBean.omsbean != null && !RequstDownManager.checkNoUrl(omBean.omsbean.getFile_tuwen())) {
						bean.setFile_tuwen(omBean.omsbean.getFile_tuwen());
						bean.setFileSize_tuwen(omBean.omsbean.getFileSize_tuwen());
						dbDao.updateOfflineMagSubBean(bean, true);
						handlerTwOnclick(view, bean);
					} else {
						// With no "tw" URL available, the bean's tw-read flag is cleared, the list
						// is redrawn and the bean is saved, unlike the original-edition failure
						// below.
						ToastUtil.show(mContext, mContext.getResources().getString(R.string.down_load_notw));
						bean.setTwRead(0);
						notifyDataSetChanged();
						dbDao.updateOfflineMagSubBean(bean, true);
					}
				}

			});
		} else {
			dManager.loadDownUrl(bean.getFileId(), bean.getFileType(), new IRequstDownManager() {
				@Override
				public void onPreLoad() {

				}

				@Override
				public void onPostLoad(OfflineMagBean omBean) {
					if (omBean != null && omBean.omsbean != null && !RequstDownManager.checkNoUrl(omBean.omsbean.getUrl())) {
						bean.setUrl(omBean.omsbean.getUrl());
						bean.setFileSize(omBean.omsbean.getFileSize());
						dbDao.updateOfflineMagSubBean(bean, false);
						handlerYbOnclick(view, bean);
					} else {
						// Only a toast here; the bean and database are left as they were, so a
						// later click asks for the URL again.
						ToastUtil.show(mContext, mContext.getResources().getString(R.string.down_error_url));
					}
				}

			});
		}
	}

	// 处理图文
	final void handlerTwOnclick(View v, OfflineMagSubBean bean) {
		// Dispatches on the "tw" state: -1 with no URL fetches one (only when no login is needed),
		// -1 with a URL creates and queues a task, 0 restarts it, 1 and 3 cancel it and go back to
		// 0 with the pause icon, and any other state opens the reader. Each state change goes to
		// both the bean and the database.
		ImageView image = (ImageView) v.findViewById(R.id.item_twdownload_iv); // 对应的view
		if (bean.getState_tuwen() == -1) {
			if (RequstDownManager.checkNoUrl(bean.getFile_tuwen())) {
				if (isLogin(mContext)) {
					handlerStateDownNone(v, bean, true);
				} else {
					ToastUtil.show(mContext, R.string.please_login);
				}
			} else {
				image.setImageResource(R.drawable.transparent);// 隐藏暂停图标
				// getStartDown() false gives state 3, true gives 1; a second click on either takes
				// the cancel branch below.
				int startStutas = !fManager.getStartDown() ? 3 : 1; // 判断是否需要设置为等待状态
				bean.setState_tuwen(startStutas);
				// The task key is "tw" plus the file id, so file id "42" gives "tw42";
				// flushProgress and updateListOfflineState use that prefix to tell a row's two
				// editions apart.
				FileDownLoad load = new FileDownLoad(getContext(), "tw" + bean.getFileId(), bean.getFile_tuwen(), bean.getPath_tuwen(), true, 30);
				fManager.addTask(load);
				// The row is found by the file-id tag set in getView; null means it is off screen,
				// and then only the bean and database change.
				BookSeflItemLayout item = (BookSeflItemLayout) bookselfLv.findViewWithTag(bean.getFileId());
				if (item != null) {
					item.setProgress("", 0, true);
				}
				// true selects the "tw" state here, matching the false passed by handlerYbOnclick.
				dbDao.updateOfflineMagSubeanById(bean.getFileId(), startStutas, true);
			}
		} else if (bean.getState_tuwen() == 0) {
			image.setImageResource(R.drawable.transparent);// 隐藏暂停图标
			int startStutas = !fManager.getStartDown() ? 3 : 1; // 判断是否需要设置为等待状态
			bean.setState_tuwen(startStutas);
			fManager.startTask("tw" + bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), startStutas, true);
		} else if (bean.getState_tuwen() == 1) {
			image.setImageResource(R.drawable.download_pause);// 设置为暂停状态
			bean.setState_tuwen(0);
			// Pausing cancels the task but keeps state 0 rather than -1, so the next click resumes
			// by key through startTask instead of creating a new task.
			fManager.cancelTask("tw" + bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, true);
		} else if (bean.getState_tuwen() == 3) {
			image.setImageResource(R.drawable.download_pause);// 设置为暂停状态
			bean.setState_tuwen(0);
			fManager.cancelTask("tw" + bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, true);
		} else {
			OpenTargetActivityUtils.openJXOffLineSweepReaderActivity(mContext, bean.getFileId());
			dbDao.updateReadTime(bean.getFileId(), System.currentTimeMillis() + "");
		}
	}

	// 处理原版
	final void handlerYbOnclick(View v, OfflineMagSubBean bean) {
		// Same state machine as handlerTwOnclick for the original edition, using state, url and
		// path, the bare file id as task key, and the PDF reader once no other branch applies.
		ImageView image = (ImageView) v.findViewById(R.id.item_download_iv); // 对应的view
		if (bean.getState() == -1) {
			if (RequstDownManager.checkNoUrl(bean.getUrl())) {
				if (isLogin(mContext)) {
					handlerStateDownNone(v, bean, false);
				} else {
					ToastUtil.show(mContext, R.string.please_login);
				}
			} else {
				image.setImageResource(R.drawable.transparent);// 隐藏暂停图标
				int startStutas = !fManager.getStartDown() ? 3 : 1; // 判断是否需要设置为等待状态
				bean.setState(startStutas);
				FileDownLoad load = new FileDownLoad(getContext(), bean.getFileId(), bean.getUrl(), bean.getPath(), true, 30);
				fManager.addTask(load);
				BookSeflItemLayout item = (BookSeflItemLayout) bookselfLv.findViewWithTag(bean.getFileId());
				if (item != null) {
					item.setProgress("", 0, false);
				}
				dbDao.updateOfflineMagSubeanById(bean.getFileId(), startStutas, false);
			}
		} else if (bean.getState() == 0) {
			image.setImageResource(R.drawable.transparent);// 隐藏暂停图标
			int startStutas = !fManager.getStartDown() ? 3 : 1; // 判断是否需要设置为等待状态
			bean.setState(startStutas);
			fManager.startTask(bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), startStutas, false);
		} else if (bean.getState() == 1) {
			image.setImageResource(R.drawable.download_pause);// 设置为暂停状态
			bean.setState(0);
			fManager.cancelTask(bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, false);
		} else if (bean.getState() == 3) {
			image.setImageResource(R.drawable.download_pause);// 设置为暂停状态
			bean.setState(0);
			fManager.cancelTask(bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, false);
		} else {
			OpenTargetActivityUtils.openReaderPdfActivity(getContext(), bean.getFileId(), bean.getTitle(), bean.getPath(), bean.getThumbnailURL());
			dbDao.updateReadTime(bean.getFileId(), System.currentTimeMillis() + "");
		}
	}

	/**
	 * True when ConstantUtil.needLogin reports that no login is needed.
	 */
	private boolean isLogin(Context context) {
		boolean isNeedLogin = ConstantUtil.needLogin(context);
		return !isNeedLogin;
	}

	/**
	 * The URL callbacks read this field when they run, so a swap also affects writes from requests
	 * already in flight.
	 */
	public void changeDbFile(DBHanlderDao dbHanlderDao) {
		dbDao = dbHanlderDao;
	}

	public void changeStatus(String id, int state) {
		updateListOfflineState(id, state);
	}

	/**
	 * Removing "tw" turns a task key back into the row's tag, and the prefix picks which progress
	 * bar is set; e.g. "tw42" at 60 updates the tw bar of row "42".
	 */
	public void flushProgress(String fileId, int progress, String msg) {
		BookSeflItemLayout item = (BookSeflItemLayout) bookselfLv.findViewWithTag(fileId.replace("tw", ""));
		if (item != null) {
			item.setProgress("", progress, fileId.startsWith("tw"));
		}
	}

	/**
	 * Reuses recycled rows through the HolderView kept in the row's tag; listeners are rebuilt on
	 * every bind so they point at the bean now at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView(this);
			convertView = mInflater.inflate(R.layout.item_bookself, null);
			holder.itemIv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.downloadItem = (BookSeflItemLayout) convertView.findViewById(R.id.item_download_lo);
			holder.checkboxIv = (ImageView) convertView.findViewById(R.id.item_checkbox_iv);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		OfflineMagSubBean bean = (OfflineMagSubBean) getItem(position);
		BitmapLoadUtil.display(holder.itemIv, bean.getThumbnailURL());
		holder.titleTv.setText(bean.getTitle());
		holder.downloadItem.setData(bean);
		// This tag is how the click handlers and download callbacks find the row again with
		// findViewWithTag.
		holder.downloadItem.setTag(bean.getFileId());
		// The cover click carries the download layout as its view, so handlerYbOnclick can find
		// the download icon inside it.
		holder.itemIv.setOnClickListener(new ItemClick(this, position, holder.downloadItem));
		holder.downloadItem.setOnClickListener(new ItemClick(this, position));
		holder.checkboxIv.setOnClickListener(new ItemClick(this, position));
		if (isEdit) {
			// Recomputed on each bind, since a recycled checkbox still shows the previous row's
			// state.
			holder.checkboxIv.setSelected(selectData.contains(bean));
			holder.checkboxIv.setVisibility(View.VISIBLE);
		} else {
			holder.checkboxIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * A failed download drops back to state 0, the paused state, so the next click restarts it.
	 */
	public void loadError(String id) {
		updateListOfflineState(id, 0);
	}

	/**
	 * After every refresh, including those from setEdit and the URL callbacks, the popup flag is
	 * true exactly when something is checked.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		showDeleteMovePopW(!selectData.isEmpty());
	}

	@Override
	public void setData(List data) {
		// Clearing after the new data drops checked beans that may no longer be in the list.
		super.setData(data);
		selectData.clear();
		showDeleteMovePopW(false);
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		if (!isEdit) {
			selectData.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Has no body here; it receives whether any row is checked, and a subclass can override it.
	 */
	public void showDeleteMovePopW(boolean show) {
	}

	/**
	 * 刷新对应条目的下载状态
	 */
	public void updateListOfflineState(String id, int state) {
		// Updates only the first bean whose id equals the key (original edition) or whose "tw"
		// plus id equals it (tw edition), then redraws that row if visible; a key matching no bean
		// changes nothing.
		BookSeflItemLayout item = (BookSeflItemLayout) bookselfLv.findViewWithTag(id.replace("tw", ""));
		List<OfflineMagSubBean> list = getData();
		Iterator<OfflineMagSubBean> iterator = list.iterator();

		while (iterator.hasNext()) {
			OfflineMagSubBean bean = iterator.next();
			if (bean.getFileId().equals(id)) {
				bean.setState(state);
				if (item != null) {
					item.changeStatus(bean, false);
				}
				break;
			} else if (("tw" + bean.getFileId()).equals(id)) {
				bean.setState_tuwen(state);
				if (item != null) {
					item.changeStatus(bean, true);
				}
				break;
			}
		}
	}

}
