/*
 * View holder for a history-search row, caching the row's single name text view.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.TextView;

class HistoryHolder {
	final HistorySearchAdapter adapter;
	TextView nameTv;

	HistoryHolder(HistorySearchAdapter historySearchAdapter) {
		adapter = historySearchAdapter;
	}
}
