/*
 * Download progress dialog bound to the shelf fragment. When the dialog is dismissed, it calls
 * flushData(false), which reattaches the download listener and reloads the list.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Activity;

import com.bratevel.phone.util.DownloadDialogUtit;

class BookselfDownloadDialogUtil extends DownloadDialogUtit {
	final BookselfHomeFragment fragment;

	BookselfDownloadDialogUtil(BookselfHomeFragment fragment, Activity act) {
		super(act);
		this.fragment = fragment;
	}

	@Override
	public void onDissmiss() {
		fragment.flushData(false);
	}

}
