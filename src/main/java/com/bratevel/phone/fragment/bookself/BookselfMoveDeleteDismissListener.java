/*
 * Runs whenever the move/delete popup closes, whatever closed it. It empties the adapter's
 * selection and unchecks select-all, so the next edit starts with nothing selected.
 */
package com.bratevel.phone.fragment.bookself;

import android.widget.PopupWindow;

class BookselfMoveDeleteDismissListener implements
		PopupWindow.OnDismissListener {

    final BookselfHomeFragment f;

    BookselfMoveDeleteDismissListener(BookselfHomeFragment f) {
        this.f = f;
    }

    @Override
	public void onDismiss() {
		f.adapter.selectData.clear();
		f.checkallCb.setChecked(false);
	}

}
