/*
 * Row tag for CuxiaoListAdapter, holding the row's RecommendItemView.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.view.itemlist.RecommendItemView;

class CuxiaoHodlerView {

	RecommendItemView itemView;
}
