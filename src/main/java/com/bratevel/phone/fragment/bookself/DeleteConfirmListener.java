package com.bratevel.phone.fragment.bookself;

import com.bratevel.phone.util.PublicDialogUtil.OkClick;

class DeleteConfirmListener implements OkClick {
	private final SearchLocalFragmentClosure9 listener;

	DeleteConfirmListener(SearchLocalFragmentClosure9 listener) {
		this.listener = listener;
	}

	@Override
	public void okClick() {
		listener.fragment.doDeleteTask(listener.fragment.adapter.selectData);
	}
}
