/*
 * Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (not served on the registries
 * here): only the members MyRecyclerView calls, over the children of its RecyclerView.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public LinearLayoutManager(Context context) {
	}

	public int findFirstVisibleItemPosition() {
		return recyclerView == null || recyclerView.getChildCount() == 0 ? -1 : 0;
	}

	public int findLastVisibleItemPosition() {
		return recyclerView == null ? -1 : recyclerView.getChildCount() - 1;
	}
}
