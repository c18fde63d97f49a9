/*
 * Builds the rows of the recommended-books list, each showing an item's small thumbnail and title.
 * Tapping a row asks the fragment to load that book's detail, so the same page is refilled for the
 * chosen book.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.bean.InfoEntrySubBean;

class BookDetailFragement$OverbuyAdapter extends
		RootAdapter {

	final BookDetailFragement fragment;

	public BookDetailFragement$OverbuyAdapter(
			BookDetailFragement fragement, Context context) {
		super(context);
		this.fragment = fragement;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookDetailFragement$OverbuyAdapter$HolderView holder;
		// A row is inflated only when no recycled view is passed in. Its looked-up views are
		// stored in a holder that is set as the row's tag.
		if (convertView == null) {
			holder = new BookDetailFragement$OverbuyAdapter$HolderView(this);
			convertView = fragment.inflater.inflate(
					R.layout.item_detail_overbuy, null);
			holder.picIv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.item_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (BookDetailFragement$OverbuyAdapter$HolderView) convertView.getTag();
		}
		// Every item must be an InfoEntrySubBean, because otherwise this cast throws.
		final InfoEntrySubBean item = (InfoEntrySubBean) getItem(position);
		BitmapLoadUtil.display(holder.picIv, item.thumbnail_small);
		// The line settings are applied on every bind, so each row allows up to two title lines.
		holder.titleTv.setSingleLine(false);
		holder.titleTv.setMaxLines(2);
		holder.titleTv.setText(item.title);
		// The listener is replaced on every bind so that a recycled row opens the book it now
		// shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.loadDetailTask(item.bookId);
			}
		});
		return convertView;
	}

}
