/*
 * Search popup helper bound to the shelf, created with search tag 0. Submitted text is forwarded
 * to the fragment's abstract showSearchFragment, so each subclass chooses the result screen.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Activity;

import com.bratevel.phone.util.SearchUtil;

class BookselfSearchUtil extends SearchUtil {
	final BookselfHomeFragment f;

	BookselfSearchUtil(BookselfHomeFragment f, Activity act, int search_tag) {
		super(act, search_tag);
		this.f = f;
	}

	@Override
	protected void doSearch(String text) {
		f.showSearchFragment(text);
	}

}
