/*
 * Handles the bookshelf select-all checkbox. Checking it adds every item in the adapter to the
 * shared selection list and shows the move/delete popup. Unchecking it clears that selection and
 * hides the popup. Either way, the list is redrawn afterwards.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.CompoundButton;

import com.bratevel.phone.bean.OfflineMagSubBean;

import java.util.List;

class BookselfHomeFragmentCheckAllListener implements CompoundButton.OnCheckedChangeListener {

	final BookselfHomeFragment fragment;

	BookselfHomeFragmentCheckAllListener(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			List data = this.fragment.adapter.getData();
			int size = 0;
			if (data != null) {
				size = data.size();
			}
			for (int i = 0; i < size; i++) {
				OfflineMagSubBean bean = (OfflineMagSubBean) data.get(i);
				// The contains check stops items that were already picked from being added to the
				// selection a second time.
				if (!fragment.adapter.selectData.contains(bean)) {
					fragment.adapter.selectData.add(bean);
				}
			}
			fragment.showMoveDeletePw();
		} else {
			fragment.adapter.selectData.clear();
			fragment.hideDeleteMovePw();
		}
		fragment.adapter.notifyDataSetChanged();
	}

}
