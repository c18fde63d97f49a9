/*
 * Wraps the app's adapter so that every row is a SwipeMenuLayout holding the app's view and a
 * menu; all other adapter calls go straight to the wrapped adapter. getView hands the recycled
 * content view back to the wrapped adapter. If the same content view comes back, it keeps the
 * existing container and closes its menu. Otherwise it builds a new menu through the list's
 * SwipeMenuCreator for the row's view type.
 */
package com.bratevel.special.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 把应用的适配器包一层：每个列表项外面套上带侧滑菜单的容器
 */
class SwipeMenuAdapter implements WrapperListAdapter {

	private ListAdapter mAdapter;
	private SwipeMenuListView mListView;

	SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
		mAdapter = adapter;
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convert view of any other class is ignored, and the wrapped adapter then receives
		// null.
		SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
		View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
		// A new content view needs a new container, because the old container holds the previous
		// content.
		if (layout == null || layout.getContentView() != content) {
			SwipeMenu menu = new SwipeMenu(parent.getContext());
			menu.setViewType(mAdapter.getItemViewType(position));
			if (mListView.getMenuCreator() != null) {
				mListView.getMenuCreator().create(menu, menu.getViewType());
			}
			layout = new SwipeMenuLayout(content, new SwipeMenuView(menu, mListView));
		} else {
			// A recycled row may still be open, so its menu is closed before the row is reused.
			layout.closeMenu();
		}
		// Set on every call, because a recycled row can come back at a different position.
		layout.setPosition(position);
		return layout;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Uses the same view types as the wrapped adapter, so the list recycles containers by type
		// and each keeps a menu built for that type.
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
}
