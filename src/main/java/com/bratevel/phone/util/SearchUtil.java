/*
 * Manages one search dialog and passes confirmed, trimmed, non-empty text to the subclass's
 * doSearch. The dialog is built on first show and reused afterwards, and its text is cleared on
 * each show. The keyboard search action and the search button both go through search; the cancel
 * text only closes the dialog.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;

/**
 * 搜索输入框：tag 0 书架，1 书城；确认后交给doSearch
 */
public abstract class SearchUtil implements View.OnClickListener {
	protected Activity act;
	protected int tag;
	private Dialog searchDialog;
	private EditText searchEt;

	public SearchUtil(Activity act, int tag) {
		this.act = act;
		this.tag = tag;
	}

	/** 执行搜索 */
	protected abstract void doSearch(String searchStr);

	/** 弹出搜索框 */
	public void showSearchPw() {
		if (searchDialog == null) {
			View view = LayoutInflater.from(act).inflate(R.layout.view_magzine_search_dialog, null);
			searchEt = (EditText) view.findViewById(R.id.view_search_et);
			// The hint is chosen from tag only when the dialog is first built, so later shows keep
			// that hint.
			searchEt.setHint(tag == 0 ? R.string.start_search_shelf_hint : R.string.start_search_store_hint);
			searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						search();
						// Returning true marks the search action as handled; other actions fall
						// through to default handling.
						return true;
					}
					return false;
				}
			});
			view.findViewById(R.id.view_search_btn).setOnClickListener(this);
			view.findViewById(R.id.view_search_cancel_tv).setOnClickListener(this);
			searchDialog = new Dialog(act, R.style.commondialog);
			searchDialog.setContentView(view);
			searchDialog.setCanceledOnTouchOutside(true);
		}
		searchEt.setText("");
		searchDialog.show();
	}

	public boolean isShowing() {
		return searchDialog != null && searchDialog.isShowing();
	}

	public void hideSearchPw() {
		if (isShowing()) {
			searchDialog.dismiss();
		}
	}

	private void search() {
		String text = searchEt.getText().toString().trim();
		// Blank input, including input of only spaces, keeps the dialog open and shows a prompt
		// instead.
		if (TextUtils.isEmpty(text)) {
			ToastUtil.show(act, act.getString(R.string.please_enter_seart_key));
			return;
		}
		// The dialog is closed before doSearch runs, so a search that opens another screen starts
		// with it gone.
		hideSearchPw();
		doSearch(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_search_btn:
			search();
			break;
		case R.id.view_search_cancel_tv:
			hideSearchPw();
			break;
		default:
			break;
		}
	}
}
