/*
 * Click listener for the create-folder row in the move dialog. It passes the tap to the fragment,
 * which opens the folder-creation screen.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

class BookselfCreateFolderClick implements View.OnClickListener {

	final BookselfHomeFragment f;

	BookselfCreateFolderClick(BookselfHomeFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.showCreateFolderDialog();// 新建文件夹
	}

}
