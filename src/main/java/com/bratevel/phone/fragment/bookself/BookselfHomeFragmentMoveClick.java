/*
 * Handles the move button: if the shared selection is empty it shows a toast asking the user to
 * choose items, otherwise it passes that same selection list to the fragment's move dialog.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.ToastUtil;

class BookselfHomeFragmentMoveClick implements View.OnClickListener {

	final BookselfHomeFragment fragment;

	BookselfHomeFragmentMoveClick(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.adapter.selectData.isEmpty()) {
			ToastUtil.show(fragment.act, R.string.please_select_to_move);
		} else {
			fragment.showMoveDialog(fragment.adapter.selectData);
		}
	}
}
