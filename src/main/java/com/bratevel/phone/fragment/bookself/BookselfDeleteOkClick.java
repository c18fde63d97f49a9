/*
 * Confirmation callback for a bulk delete. It reaches the fragment through the listener that
 * opened the dialog. It then hands the adapter's current selection to doDeleteTask, which shows a
 * toast instead when that selection is empty.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.phone.util.PublicDialogUtil.OkClick;

class BookselfDeleteOkClick implements OkClick {

    final BookselfDeleteClickListener bookselfDeleteClickListener;

    BookselfDeleteOkClick(BookselfDeleteClickListener bookselfDeleteClickListener) {
        this.bookselfDeleteClickListener = bookselfDeleteClickListener;
    }

    @Override
    public void okClick() {
        bookselfDeleteClickListener.f.doDeleteTask(bookselfDeleteClickListener.f.adapter.selectData);

    }
}
