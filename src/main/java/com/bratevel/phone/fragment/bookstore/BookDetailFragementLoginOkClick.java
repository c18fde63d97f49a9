/*
 * Confirm callback for a dialog: when OK is pressed it calls the fragment's showLoginFragment.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.util.PublicDialogUtil;

/** 弹出登录框界面**/
class BookDetailFragementLoginOkClick implements PublicDialogUtil.OkClick{
	final BookDetailFragement fragment;

	BookDetailFragementLoginOkClick(BookDetailFragement fragement) {
		this.fragment = fragement;
	}

	@Override
	public void okClick() {
		fragment.showLoginFragment();
	}
}
