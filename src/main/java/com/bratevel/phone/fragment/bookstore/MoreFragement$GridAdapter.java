/*
 * Adapts items to a footer-capable three-column grid. getView's isClear flag decides between
 * inflating a new cell and reusing the holder tagged on convertView. clearView hides a cell's
 * container and the reuse path shows it again. Only positions below getItemSize() are bound to
 * data, and a tap opens the detail of the item's type.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.pull.view.FootAdapter;

	class MoreFragement$GridAdapter extends FootAdapter {

		final MoreFragement fragment;

		public MoreFragement$GridAdapter(MoreFragement fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public View clearView(View view) {
	        // The cell is hidden by id, not through the holder, so a view that lacks the id is
	        // returned unchanged.
	        View interval_item = view.findViewById(R.id.item_parant_ll);
	        if (interval_item != null) {
	        	interval_item.setVisibility(View.GONE);
	        }
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				boolean isClear) {
			final MoreFragement$GridAdapter$HodlerView holder;
			// When isClear is false a fresh cell is always inflated and convertView is ignored.
			// When it is true, convertView must carry a holder from an earlier inflate.
			if (!isClear) {
				holder = new MoreFragement$GridAdapter$HodlerView(this);
				convertView = fragment.inflater.inflate(R.layout.item_store_mag, null);
				holder.itemLl = convertView.findViewById(R.id.item_parant_ll);
				holder.picIv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.item_name_tv);
				holder.dateTv = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				holder.priceTv = (TextView) convertView
						.findViewById(R.id.item_price_tv);
				convertView.setTag(holder);
			} else {
				holder = (MoreFragement$GridAdapter$HodlerView) convertView.getTag();
				// Undoes clearView, because a cleared cell may come back here holding real data.
				holder.itemLl.setVisibility(View.VISIBLE);
			}
			// Positions at or beyond getItemSize() get no text, image or listener, so such a cell
			// keeps what it had before.
			if(position < getItemSize()){
				final InfoEntrySubBean item = (InfoEntrySubBean) getItem(position);
				BitmapLoadUtil.display(holder.picIv, item.thumbnail_small);
				holder.nameTv.setText(item.title);
				// Magazines show the issue line and limit the name to one line. Other types hide
				// the date and give the name two lines.
				if(fragment.issueType.equals("magazine")){
					holder.dateTv.setText(item.issue);
					holder.nameTv.setLines(1);
					holder.dateTv.setVisibility(View.VISIBLE);
				}else{
					holder.dateTv.setVisibility(View.GONE);
					holder.nameTv.setLines(2);
				}
				// The price "0" shows the free label, and any other value gets a yuan prefix, e.g.
				// "12" becomes "￥12".
				if("0".equals(item.price)){
					holder.priceTv.setText("免费");
				}else{
					holder.priceTv.setText("￥"+item.price);
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id sent to showDetailFragment is magazineId for magazines and bookId
						// otherwise.
						String id  = item.magazineId;
						if(fragment.issueType.equals("magazine")){
							id = item.magazineId;
						}else{
							id = item.bookId;
						}
						fragment.showDetailFragment(fragment.issueType, id);
					}
				});
			}
			return convertView;
		}

		@Override
		public int getColumns() {
			return 3;
		}
	}
