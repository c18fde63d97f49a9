/*
 * Lists other issues as thumbnail plus issue date, reusing row views through a holder kept in the
 * view tag. Tapping a row asks the fragment to load that issue's detail.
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

class MagDetailFragement$OverdueAdapter extends RootAdapter {

	final MagDetailFragement fragment;

	public MagDetailFragement$OverdueAdapter(MagDetailFragement fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MagDetailFragement$OverdueAdapter$HolderView holder;
		// Inflates only when there is no recycled view; otherwise the holder stored by setTag is
		// reused, so every inflated row must carry one.
		if (convertView == null) {
			holder = new MagDetailFragement$OverdueAdapter$HolderView(this);
			convertView = fragment.inflater.inflate(R.layout.item_detail_overdue, null);
			holder.picIv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.item_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (MagDetailFragement$OverdueAdapter$HolderView)convertView.getTag();
		}
		// The cast assumes every item given to this adapter is an InfoEntrySubBean.
		final InfoEntrySubBean item = (InfoEntrySubBean)getItem(position);
		BitmapLoadUtil.display(holder.picIv, item.thumbnail_small);
		holder.dateTv.setText(item.issue);
		// The listener is set again on each bind so that it captures this position's item and not
		// the one the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.loadDetailTask(item.magazineId);
			}
		});
		return convertView;
	}
}
