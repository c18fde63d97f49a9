/*
 * Confirms a pending delete: on OK it hands the fragment's selected items to doDeleteTask.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.phone.util.PublicDialogUtil.OkClick;

class DeleteConfirmListener implements OkClick {
	private final SearchLocalFragmentDeleteClick listener;

	DeleteConfirmListener(SearchLocalFragmentDeleteClick listener) {
		this.listener = listener;
	}

	@Override
	public void okClick() {
		// The selection is read at confirm time, not when the dialog was opened.
		listener.fragment.doDeleteTask(listener.fragment.adapter.selectData);
	}
}
