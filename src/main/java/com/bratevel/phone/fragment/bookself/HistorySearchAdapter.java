/*
 * Binds history-search entries to list rows, reusing recycled views through a HistoryHolder kept
 * in the view tag. The last row is drawn centred and, through HistoryItemClickListener, acts as
 * the clear-history action.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.bean.HistorySearchBean;

/**
 * 历史搜索列表适配器.
 */
class HistorySearchAdapter extends RootAdapter {
	final SearchLocalFragment fragment;

	public HistorySearchAdapter(SearchLocalFragment searchLocalFragment,
			Context context) {
		super(context);
		fragment = searchLocalFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder holder;
		// Only new rows inflate and cache the text view; recycled rows reuse the holder stored in
		// the tag.
		if (convertView == null) {
			holder = new HistoryHolder(this);
			convertView = fragment.inflater.inflate(
					R.layout.item_history_search, null);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.item_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}
		HistorySearchBean item = (HistorySearchBean) getItem(position);
		holder.nameTv.setText(item.content);
		if (position == getCount() - 1) {
			holder.nameTv.setGravity(Gravity.CENTER);
		} else {
			holder.nameTv.setGravity(Gravity.CENTER_VERTICAL);
		}
		// A new listener is set on every bind because a recycled view may now show a different
		// position.
		convertView.setOnClickListener(new HistoryItemClickListener(this,
				position, item));
		return convertView;
	}
}
