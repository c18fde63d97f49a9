/*
 * Handles a tap on a history-search row, using the row position fixed when the view was bound.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.bean.HistorySearchBean;

class HistoryItemClickListener implements android.view.View.OnClickListener {
	final HistorySearchAdapter adapter;
	final int position;
	final HistorySearchBean item;

	HistoryItemClickListener(HistorySearchAdapter historySearchAdapter,
			int position, HistorySearchBean historySearchBean) {
		adapter = historySearchAdapter;
		this.position = position;
		item = historySearchBean;
	}

	@Override
	public void onClick(View v) {
		// The last row is the clear action and is the row HistorySearchAdapter draws centred; any
		// other row sets its text as the key and searches again.
		if (position == adapter.getCount() - 1) {// 点击清除历史搜索记录
			adapter.fragment.dbDao.clearHistorySearch(0);
			adapter.fragment.showHideHistorySearch(true);
		} else {
			adapter.fragment.key = item.content;
			adapter.fragment.doSearch(adapter.fragment.key, true);
		}
	}
}
