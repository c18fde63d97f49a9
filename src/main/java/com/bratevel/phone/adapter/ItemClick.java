/*
 * Per-row click listener built in BookseflAdapter.getView, bound to the bean at its position when
 * created. onClick picks the action by the clicked view's id: the cover and original-edition
 * layout go to the original-edition handler, the tw layout to the tw one, and the checkbox toggles
 * the bean in selectData.
 */
package com.bratevel.phone.adapter;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;

class ItemClick implements View.OnClickListener {
	OfflineMagSubBean item;
	View itemV;
	final BookseflAdapter adapter;

	public ItemClick(BookseflAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		item = (OfflineMagSubBean) adapter.getItem(position);
	}

	public ItemClick(BookseflAdapter adapter, int position, View item) {
		this.adapter = adapter;
		this.item = (OfflineMagSubBean) adapter.getItem(position);
		itemV = item;
	}

	@Override
	public void onClick(View v) {
		// Views whose ids are not listed here do nothing.
		switch (v.getId()) {
		case R.id.item_iv:
			adapter.handlerYbOnclick(itemV, item);
			break;
		case R.id.item_checkbox_iv:
			if (adapter.selectData.contains(item)) {
				adapter.selectData.remove(item);
				v.setSelected(false);
			} else {
				adapter.selectData.add(item);
				v.setSelected(true);
			}
			adapter.showDeleteMovePopW(!adapter.selectData.isEmpty());
			break;
		case R.id.item_yb_layout:
			adapter.handlerYbOnclick(v, item);
			break;
		case R.id.item_tw_layout:
			adapter.handlerTwOnclick(v, item);
			break;
		}
	}
}
