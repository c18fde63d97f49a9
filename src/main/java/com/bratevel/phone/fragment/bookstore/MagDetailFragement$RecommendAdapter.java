/*
 * Lists recommended issues with thumbnail, title and issue date, using a different row layout from
 * the overdue list. Rows are recycled through a holder in the view tag, and a tap loads that
 * item's detail into the same fragment.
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

class MagDetailFragement$RecommendAdapter extends RootAdapter {
	public MagDetailFragement$RecommendAdapter(MagDetailFragement fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}
	final MagDetailFragement fragment;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MagDetailFragement$RecommendAdapter$HolderView holder;
		if (convertView == null) {
			holder = new MagDetailFragement$RecommendAdapter$HolderView(this);
			// This layout must contain item_title_tv as well as the image and date views, or
			// titleTv would be null.
			convertView = fragment.inflater.inflate(R.layout.item_detail_overbuy, null);
			holder.picIv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.item_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (MagDetailFragement$RecommendAdapter$HolderView)convertView.getTag();
		}
		final InfoEntrySubBean item = (InfoEntrySubBean)getItem(position);
		BitmapLoadUtil.display(holder.picIv, item.thumbnail_small);
		holder.titleTv.setText(item.title);
		holder.dateTv.setText(item.issue);
		// Rebinding the listener each time keeps a recycled row from opening the item it showed
		// earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.loadDetailTask(item.magazineId);
			}
		});
		return convertView;
	}
}
