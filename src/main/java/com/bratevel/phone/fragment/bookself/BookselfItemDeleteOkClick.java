package com.bratevel.phone.fragment.bookself;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.PublicDialogUtil.OkClick;

/**
 * Confirmation callback for a swipe-menu delete. It holds the item captured when the menu was
 * tapped and passes it to doItemDelete, which removes the row at once and deletes the files and
 * database entry in the background.
 */
class BookselfItemDeleteOkClick implements OkClick {
    final BookselfMenuItemClickListener bookselfMenuItemClickListener;
    final OfflineMagSubBean item;

    BookselfItemDeleteOkClick(
            BookselfMenuItemClickListener bookselfMenuItemClickListener,
            OfflineMagSubBean item) {
        this.bookselfMenuItemClickListener = bookselfMenuItemClickListener;
        this.item = item;
    }

    @Override
    public void okClick() {
        bookselfMenuItemClickListener.f.doItemDelete(item);
    }
}
