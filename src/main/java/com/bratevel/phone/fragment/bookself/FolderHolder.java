/*
 * View holder for a folder row, caching its name and count text views.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.TextView;

class FolderHolder {
	final SearchLocalFragmentFolderAdapter adapter;
	TextView nameTv, countTv;

	FolderHolder(SearchLocalFragmentFolderAdapter folderAdapter) {
		adapter = folderAdapter;
	}
}
