/*
 * Turns recommendation entries into list rows for CuxiaoFragement, with data storage and getItem
 * inherited from RootAdapter. Each row is an item_storehome_recommend layout whose root is itself
 * a RecommendItemView, cached in a CuxiaoHodlerView tag. Every bind attaches one shared ItemClick
 * that forwards "more" and detail clicks to the fragment's abstract navigation methods.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.adapter.RootAdapter;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.view.itemlist.RecommendItemView;
import com.bratevel.phone.view.itemlist.RecommendItemView.ItemClick;

class CuxiaoListAdapter extends RootAdapter {

	final CuxiaoFragement fragment;

	/**
	 * One listener instance serves all rows; the item view passes the page title, series or item
	 * identifiers of the clicked entry as arguments.
	 */
	private ItemClick itemClick = new ItemClick() {

		@Override
		public void moreClick(String pageTitle, String onsale, String seriesId) {
			fragment.showMoreFragment(pageTitle, onsale, seriesId);
		}

		@Override
		public void DetailClick(String type, String id) {
			fragment.showDetailFragment(type, id);
		}
	};

	public CuxiaoListAdapter(CuxiaoFragement fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CuxiaoHodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new CuxiaoHodlerView();
			convertView = fragment.inflater.inflate(
					R.layout.item_storehome_recommend, null);
			// The cast relies on the layout's root element being a RecommendItemView.
			hodlerView.itemView = (RecommendItemView) convertView;
			convertView.setTag(hodlerView);
		} else {

			hodlerView = (CuxiaoHodlerView) convertView.getTag();
		}
		RecommendSubBean sbean = (RecommendSubBean) getItem(position);
		hodlerView.itemView.setData(sbean, position);
		// The shared listener is set on every bind, so recycled rows always carry it.
		hodlerView.itemView.setItemClick(itemClick);
		return convertView;
	}

}
