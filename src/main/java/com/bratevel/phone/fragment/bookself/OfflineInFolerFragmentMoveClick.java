/*
 * Handles the move button: with nothing selected in the fragment's adapter it shows a
 * please-select toast, otherwise it opens the move dialog with the current selection.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.ToastUtil;

class OfflineInFolerFragmentMoveClick implements View.OnClickListener {

	final OfflineInFolerFragment fragment;
	
	OfflineInFolerFragmentMoveClick(final OfflineInFolerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.adapter.selectData.isEmpty()) {
			ToastUtil.show(fragment.act, R.string.please_select_to_move);
		}else {
			fragment.showMoveDialog(fragment.adapter.selectData);
		}
	}
}
