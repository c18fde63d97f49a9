package com.bratevel.phone.fragment.bookself;

import android.content.Intent;

import com.bratevel.phone.activity.BrowseActivity;
import com.bratevel.phone.util.PublicDialogUtil.OkClick;

class BookselfQrOkClick implements OkClick {
	final BookselfHomeFragment f;
	final String qrUrl;

	BookselfQrOkClick(BookselfHomeFragment f, String qrUrl) {
		this.f = f;
		this.qrUrl = qrUrl;
	}

	/**
	 * Runs only after the user confirms. It opens the scanned text in BrowseActivity under the
	 * "url" extra.
	 */
	@Override
	public void okClick() {
		Intent intent = new Intent(f.act,
				BrowseActivity.class);
		intent.putExtra("url", qrUrl);
		f.startActivity(intent);
	}
}
