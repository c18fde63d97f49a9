/*
 * Move button handler: it passes the adapter's current selection to the fragment's showMoveDialog.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.ToastUtil;

/** 点击移动文件夹. */
class SearchLocalFragmentMoveClick implements android.view.View.OnClickListener {
	final SearchLocalFragment fragment;

	SearchLocalFragmentMoveClick(SearchLocalFragment searchLocalFragment) {
		fragment = searchLocalFragment;
	}

	@Override
	public void onClick(View v) {
		// With nothing selected it shows a prompt toast and returns, so showMoveDialog never gets
		// an empty list.
		if (fragment.adapter.selectData.isEmpty()) {
			ToastUtil.show(fragment.act, R.string.please_select_to_move);
			return;
		}
		fragment.showMoveDialog(fragment.adapter.selectData);
	}
}
