/*
 * Shelf list adapter that keeps the fragment's move/delete popup in step with edit selection.
 * Whenever showDeleteMovePopW is called, the base handling runs first. The fragment's popup is
 * then opened or closed to match the flag.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.widget.ListView;

import com.bratevel.phone.adapter.BookseflAdapter;

class BookselfHomeAdapter extends BookseflAdapter {

	final BookselfHomeFragment bookselfHomeFragment;

	BookselfHomeAdapter(BookselfHomeFragment bookselfHomeFragment,
			Context ctx, ListView lv) {
		super(ctx, lv);
		this.bookselfHomeFragment = bookselfHomeFragment;
	}

	@Override
	public void showDeleteMovePopW(boolean isShow) {
		super.showDeleteMovePopW(isShow);
		if (isShow) {
			bookselfHomeFragment.showMoveDeletePw();// 显示移动删除
		} else {
			bookselfHomeFragment.hideDeleteMovePw();// 隐藏移动删除
		}

	}

}
