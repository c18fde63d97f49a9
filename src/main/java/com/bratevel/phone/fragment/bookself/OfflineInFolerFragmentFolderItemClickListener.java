/*
 * Click handler bound to one folder row; a tap hands that row's FolderBean to the adapter's
 * doMove, which moves the pending items into it.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.bean.FolderBean;

class OfflineInFolerFragmentFolderItemClickListener implements View.OnClickListener {

	final OfflineInFolerFragmentFolderAdapter adapter;
	final FolderBean item;
	
	OfflineInFolerFragmentFolderItemClickListener(final OfflineInFolerFragmentFolderAdapter adapter, final FolderBean item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		adapter.doMove(item);
	}
}
