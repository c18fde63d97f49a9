/*
 * Delete button handler: it only opens the confirm dialog with the ensure_delete text, and the
 * deletion itself waits for DeleteConfirmListener's okClick.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

/** 点击删除按钮. */
class SearchLocalFragmentDeleteClick implements android.view.View.OnClickListener {
	final SearchLocalFragment fragment;

	SearchLocalFragmentDeleteClick(SearchLocalFragment searchLocalFragment) {
		fragment = searchLocalFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.publicDialog.showDialog(fragment.getString(R.string.ensure_delete),
				new DeleteConfirmListener(this));
	}
}
