/*
 * Moves the adapter's pending items into one folder off the main thread. onPreExecute shows
 * progress, doInBackground gathers each item's file id and updates them all in one database call,
 * and onPostExecute hides progress, shows a success toast, closes the move dialog and reloads the
 * fragment's data.
 */
package com.bratevel.phone.fragment.bookself;

import android.os.AsyncTask;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class OfflineInFolerFragmentMoveTask extends AsyncTask<Void, Void, Void> {

	final OfflineInFolerFragmentFolderAdapter adapter;
	final FolderBean item;
	
	OfflineInFolerFragmentMoveTask(final OfflineInFolerFragmentFolderAdapter adapter, final FolderBean item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		List fileIds = new ArrayList();
		for (OfflineMagSubBean bean : (List<OfflineMagSubBean>) adapter.beansToMove) {
			fileIds.add(bean.getFileId());
		}
		
		// One batched update keyed by the folder's _id; an empty id list still makes the call.
		adapter.fragment.dbDao.updateMultipleOfflineMagSubBean(item.get_id(), fileIds);
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		adapter.fragment.hideLoadProgress();
		ToastUtil.show(adapter.fragment.act, R.string.move_success);
		adapter.fragment.moveDialog.dismiss();
		adapter.fragment.refreshData();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		adapter.fragment.showLoadProgress();
	}
}
