/*
 * Share platform chooser built on ShareChooseDialog; it holds a reference to the book detail
 * fragment and overrides the choose callback.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;

import com.bratevel.share_library.ShareChooseDialog;

class BookDetailFragementShareDialog extends ShareChooseDialog {
	final BookDetailFragement fragment;

	BookDetailFragementShareDialog(BookDetailFragement fragement, Context context) {
		super(context);
		this.fragment = fragement;
	}

	@Override
	public void choose(int position, String platform) {
	}
}
