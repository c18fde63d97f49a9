package com.bratevel.phone.fragment.bookself;

import android.widget.TextView;

class FolderHolder {
	final FolderAdapter adapter;
	TextView nameTv, countTv;

	FolderHolder(FolderAdapter folderAdapter) {
		adapter = folderAdapter;
	}
}
