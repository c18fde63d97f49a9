/*
 * Handles taps on a row's swipe menu by looking up the item at that position and asking for delete
 * confirmation. The item is captured when the menu is tapped, so the later OK acts on that item
 * even if the rows have shifted since.
 */
package com.bratevel.phone.fragment.bookself;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

class BookselfMenuItemClickListener implements OnMenuItemClickListener {

    final BookselfHomeFragment f;

    BookselfMenuItemClickListener(BookselfHomeFragment f) {
        this.f = f;
    }

    @Override
    public void onMenuItemClick(SwipeMenuView view, int position,
                                SwipeMenu menu, int index) {
        // 删除杂志
        OfflineMagSubBean item = (OfflineMagSubBean) f.adapter.getItem(position);
        // The menu index is not checked, so every button in the swipe menu leads to the same
        // delete confirmation.
        f.publicDialog.showDialog(f.getResources().getString(R.string.ensure_delete), new BookselfItemDeleteOkClick(this, item));
    }
}
