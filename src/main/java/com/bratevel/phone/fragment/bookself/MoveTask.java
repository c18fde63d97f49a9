/*
 * Moves the items queued in the folder adapter into one folder. onPreExecute shows progress and
 * doInBackground updates the database away from the UI thread. onPostExecute then hides progress,
 * shows a toast, refreshes the fragment's list and closes the move dialog.
 */
package com.bratevel.phone.fragment.bookself;

import android.os.AsyncTask;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class MoveTask extends AsyncTask<Void, Void, Void> {
	final SearchLocalFragmentFolderAdapter adapter;
	final FolderBean item;

	MoveTask(SearchLocalFragmentFolderAdapter folderAdapter, FolderBean folderBean) {
		adapter = folderAdapter;
		item = folderBean;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		adapter.fragment.showLoadProgress();
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<String> fileIds = new ArrayList<String>();
		List<OfflineMagSubBean> datas = new ArrayList<OfflineMagSubBean>();
		/*
		 * 收集需要移动文件夹的所有pubid(有可能不在所选data集合中)
		 */
		for (OfflineMagSubBean m : (List<OfflineMagSubBean>) adapter.beansToMove) {
			fileIds.add(m.getFileId());
			if (adapter.fragment.adapter.selectData.contains(m)) {
				datas.add(m);
			}
		}

		// Moved items leave the fragment's selection; contains matches them through the beans'
		// equals.
		adapter.fragment.adapter.selectData.removeAll(datas);
		adapter.fragment.dbDao.updateMultipleOfflineMagSubBean(
				item.get_id(), fileIds);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		adapter.fragment.hideLoadProgress();
		ToastUtil.show(adapter.fragment.act, R.string.move_success);
		adapter.fragment.adapter.notifyDataSetChanged();
		adapter.fragment.moveDialog.dismiss();
	}
}
