package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.util.PublicDialogUtil;

/** 弹出登录框界面**/
class BookDetailFragementClosure5 implements PublicDialogUtil.OkClick{
	final BookDetailFragement fragment;

	BookDetailFragementClosure5(BookDetailFragement fragement) {
		this.fragment = fragement;
	}

	@Override
	public void okClick() {
		fragment.showLoginFragment();
	}
}
