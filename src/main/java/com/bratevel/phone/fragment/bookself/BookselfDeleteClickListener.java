/*
 * Handles the delete button in the move/delete popup by asking for confirmation first. Only the
 * dialog's OK action starts deleting the adapter's selected items.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

class BookselfDeleteClickListener implements View.OnClickListener {

	final BookselfHomeFragment f;

	BookselfDeleteClickListener(BookselfHomeFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.publicDialog.showDialog(f.getString(R.string.ensure_delete),
				new BookselfDeleteOkClick(this));
        
	}
}
