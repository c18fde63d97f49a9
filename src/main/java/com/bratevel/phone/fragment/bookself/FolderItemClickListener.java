/*
 * Click handler for one folder row: it binds that row's FolderBean and passes it to the adapter's
 * doMove.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.bean.FolderBean;

class FolderItemClickListener implements android.view.View.OnClickListener {
	final SearchLocalFragmentFolderAdapter adapter;
	final FolderBean item;

	FolderItemClickListener(SearchLocalFragmentFolderAdapter folderAdapter, FolderBean folderBean) {
		adapter = folderAdapter;
		item = folderBean;
	}

	@Override
	public void onClick(View v) {
		adapter.doMove(item);
	}
}
