/*
 * Caches one comment row's text views, stored as the row's tag by CommentAdapter.getView.
 */
package com.bratevel.phone.fragment.bookstore;

import android.widget.TextView;

class CommentAdapterHodlerView {
	TextView readerTv;
	TextView contentTv;
	final CommentAdapter adapter;

	CommentAdapterHodlerView(CommentAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	

}
