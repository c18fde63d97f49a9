/*
 * Sends clicks on the bookshelf title bar to the right action by view id. Search, edit, scan, sort
 * and download management each call into the fragment or one of its helpers, and any other id is
 * ignored.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

class BookselfHomeFragmentTitleClickListener implements View.OnClickListener {
	final BookselfHomeFragment fragment;

	BookselfHomeFragmentTitleClickListener(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View vt) {
		switch (vt.getId()) {
		case R.id.title_right_iv:// 搜索
			fragment.searchUtil.showSearchPw();
			break;
		case R.id.fr_bookself_bianji_tv:// 编辑
			fragment.doEditClick();
			break;
		case R.id.title_left_iv:// 扫描
			fragment.openCaptureActivity();
			break;
		case R.id.title_middle_tv:// 排序
			fragment.showOrderPw();
			break;
		case R.id.title_download_iv:
			// 下载管理
			fragment.downloadDialogUtit.showDownloadDialog();
			break;
		default:
			break;
		}
	}
}
