/*
 * Routes the reading layout's menu clicks, by view id, to the fragment: scroll down, the settings
 * panel, the table of contents, or go back. closeActivity also goes back, and ids not listed are
 * ignored.
 */
package com.bratevel.phone.fragment.read;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newtoreader.view.IMenuOnClick;

class MyMenuOnClickImpl implements IMenuOnClick{
	final ReaderFragment fragment;

	MyMenuOnClickImpl(ReaderFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void menuOnClick(View v) {
		switch (v.getId()) {
		case R.id.menu_linear_three_rl:
			fragment.readLayout.moveToDown();
			break;
		case R.id.menu_linear_five_rl:
			fragment.showMorePw();
			break;
		case R.id.menu_linear_jx_mulu_iv:
			fragment.showMulu();
			break;
		case R.id.menu_linear_one_rl:
			fragment.canBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void closeActivity() {
		fragment.canBack();
	}

}
