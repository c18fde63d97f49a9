/*
 * Adds the shown book to the current user's local store, or removes it, depending on the
 * fragment's handle field: 1 adds and any other value removes. While the task runs, the favorite
 * icon is unclickable and progress is shown. Afterwards the icon's selected state and a toast
 * reflect the action, and a store_action broadcast is sent.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Intent;
import android.os.AsyncTask;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;

/** 收藏/取消收藏书籍方法**/
class BookDetailFragementFavoriteTask extends
		AsyncTask<Void, Void, InfoEntryBean> {

	final BookDetailFragement fragment;

	BookDetailFragementFavoriteTask(BookDetailFragement fragement) {
		this.fragment = fragement;
	}

	@Override
	protected InfoEntryBean doInBackground(Void... params) {
		String userId = PreferencesUtil.getUserId(fragment.act);
		// handle is read again in onPostExecute, so it must not change while the task runs or the
		// icon would disagree with the stored record. subBean must be non-null before execute.
		if (fragment.handle == 1) {
			InfoEntrySubBean bean = new InfoEntrySubBean();
			bean.thumbnail_small = fragment.subBean.thumbnail_small;
			bean.title = fragment.subBean.title;
			bean.issueType = "book";
			bean.pubDate = fragment.subBean.pubDate;
			bean.bookId = fragment.subBean.bookId;
			fragment.dbDao.addLocalStore(userId, bean);
		} else {
			// 本地取消收藏
			fragment.dbDao.cancelStore(userId, fragment.subBean.bookId, true);
		}
		// The result is built here with status 1 once the local write returns.
		InfoEntryBean bean = new InfoEntryBean();
		bean.status = 1;
		return bean;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		fragment.hideLoadProgress();
		// Clicks are re-enabled on cancel as well, so the icon does not stay locked.
		fragment.storeIv.setClickable(true);
	}

	@Override
	protected void onPostExecute(InfoEntryBean result) {
		super.onPostExecute(result);
		fragment.storeIv.setClickable(true);
		fragment.hideLoadProgress();
		if (isCancelled() || result == null)
			return;
		if (result.status == 1) {
			if (fragment.handle == 1) {
				fragment.storeIv.setSelected(true);
				ToastUtil.show(fragment.act, R.string.store_success);
			} else {
				fragment.storeIv.setSelected(false);
				ToastUtil.show(fragment.act, R.string.cancel_store_success);
			}
			//发出收藏动作广播
			fragment.act.sendBroadcast(new Intent("store_action"));
		}else{
			ToastUtil.show(fragment.act, result.error);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.storeIv.setClickable(false);
		fragment.showLoadProgress();
	}
}
