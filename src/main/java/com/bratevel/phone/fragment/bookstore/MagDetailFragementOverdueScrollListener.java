/*
 * Pages the overdue list. onScroll records the total item count, and onScrollStateChanged asks for
 * the next page once the last item is visible and overDueBean has a nexturl.
 */
package com.bratevel.phone.fragment.bookstore;

import android.text.TextUtils;

import com.bratevel.phone.view.TwoWayView;

class MagDetailFragementOverdueScrollListener
  implements TwoWayView.OnScrollListener
{
  /**
   * Last scroll state seen, used to detect the change back to idle.
   */
  int scrollState;
  int totalItemCount;
  final MagDetailFragement fragment;
  
  MagDetailFragementOverdueScrollListener(MagDetailFragement fragment)
  {
    this.fragment = fragment;
  }
  
  public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    this.totalItemCount = totalItemCount;
  }
  
  public void onScrollStateChanged(TwoWayView view, int scrollState)
  {
    // load the next page once the last item is visible
    if ((this.fragment.overDueBean != null) && !TextUtils.isEmpty(this.fragment.overDueBean.nexturl)
        && (view.getLastVisiblePosition() == this.totalItemCount - 1)) {
      this.fragment.loadOverdueTask(1, this.fragment.overDueBean.nexturl);
    }
    // Refreshes the adapter once each time scrolling comes to rest (state 0), not on repeated idle
    // reports.
    if ((scrollState == 0) && (this.scrollState != scrollState)) {
      this.fragment.overdueAdapter.notifyDataSetChanged();
    }
    this.scrollState = scrollState;
  }
}
