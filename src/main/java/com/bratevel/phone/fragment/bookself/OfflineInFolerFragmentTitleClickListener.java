/*
 * Routes title bar taps by view id: the edit text runs the fragment's edit handling, the download
 * icon opens the download dialog, the left icon goes back, the middle title opens the sort popup
 * and the right icon opens search.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

/**
 * 标题栏点击事件监听器
 */
class OfflineInFolerFragmentTitleClickListener implements View.OnClickListener {

	final OfflineInFolerFragment fragment;
	
	OfflineInFolerFragmentTitleClickListener(final OfflineInFolerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fr_bookself_bianji_tv:
				fragment.doEditClick();
				break;
			case R.id.title_download_iv:
				fragment.downloadDialogUtit.showDownloadDialog();
				break;
			case R.id.title_left_iv:
				fragment.goBack();
				break;
			case R.id.title_middle_tv:
				//排序
				fragment.showOrderPw();
				break;
			case R.id.title_right_iv:
				fragment.searchUtil.showSearchPw();
				break;
		}
	}
}
