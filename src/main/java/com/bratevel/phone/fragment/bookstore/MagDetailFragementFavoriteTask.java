/*
 * Adds or removes the current magazine from local favorites on a background thread, with
 * fragment.handle deciding which. A value of 1 adds and any other value cancels. The star view is
 * made unclickable before the work and clickable again when it finishes or is cancelled, which
 * stops a second toggle from starting meanwhile. On success the star's selected state and a toast
 * follow handle, and a "store_action" broadcast is sent.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Intent;
import android.os.AsyncTask;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;

	/*
	 * 添加、取消收藏
	 */
	class MagDetailFragementFavoriteTask extends AsyncTask<Void, Void, InfoEntryBean> {
		private final MagDetailFragement fragment;

		MagDetailFragementFavoriteTask(MagDetailFragement fragment) {
			this.fragment = fragment;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			fragment.hideLoadProgress();
			fragment.storeIv.setClickable(true);
		}

		@Override
		protected InfoEntryBean doInBackground(Void... params) {
			String userId = PreferencesUtil.getUserId(fragment.act);
			if (fragment.handle == 1) {
				// Only these fields are copied, and issueType is fixed to "magazine" whatever the
				// source item is.
				InfoEntrySubBean dataBean = new InfoEntrySubBean();
				dataBean.thumbnail_small = fragment.subBean.thumbnail_small;
				dataBean.title = fragment.subBean.title;
				dataBean.issueType = "magazine";
				dataBean.pubDate = fragment.subBean.pubDate;
				dataBean.issue = fragment.subBean.issue;
				dataBean.magazineId = fragment.subBean.magazineId;
				fragment.dbDao.addLocalStore(userId, dataBean);
			} else {
				fragment.dbDao.cancelStore(userId, fragment.subBean.magazineId, false);
			}
			// The result is built here and not read from the database call, so status is 1
			// whenever doInBackground returns.
			InfoEntryBean infoBean=new InfoEntryBean();
			infoBean.status=1;
			return infoBean;
		}

		@Override
		protected void onPostExecute(InfoEntryBean result) {
			super.onPostExecute(result);
			fragment.storeIv.setClickable(true);
			fragment.hideLoadProgress();
			if (isCancelled()) {
				return;
			}
			if (result != null) {
				if (result.status == 1) {
					// handle is read again on the UI thread, so it has to stay the same between
					// the background step and this one for the toast to match the change made.
					if (fragment.handle == 1) {
						fragment.storeIv.setSelected(true);
						ToastUtil.show(fragment.act, R.string.store_success);
					} else {
						fragment.storeIv.setSelected(false);
						ToastUtil.show(fragment.act, R.string.cancel_store_success);
					}
					fragment.act.sendBroadcast(new Intent("store_action"));
				} else {
					ToastUtil.show(fragment.act, result.error);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.storeIv.setClickable(false);
			fragment.showLoadProgress();
		}
	}
