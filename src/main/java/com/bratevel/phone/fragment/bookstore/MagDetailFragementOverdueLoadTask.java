/*
 * Loads the earlier issues into the fragment's overdue adapter, either as a first page (tag 0,
 * from a brand id) or a following page (any other tag, from a next-page URL). The result is kept
 * in overDueBean, whose nexturl the scroll listener reads to request the next page.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.InfoEntryBean;

class MagDetailFragementOverdueLoadTask
  extends AsyncTask<Void, Void, InfoEntryBean>
{
  final MagDetailFragement fragment;
  final int tag;
  final String brandIdOrUrl;
  
  MagDetailFragementOverdueLoadTask(MagDetailFragement fragment, int tag, String brandIdOrUrl)
  {
    this.fragment = fragment;
    this.tag = tag;
    this.brandIdOrUrl = brandIdOrUrl;
  }
  
  protected InfoEntryBean doInBackground(Void... params)
  {
    // tag 0 loads the first page, otherwise brandIdOrUrl is the next page url
    return this.tag == 0 ? this.fragment.dataManager.getOverdueMag(this.brandIdOrUrl)
        : this.fragment.dataManager.getInfoEntryBean(this.brandIdOrUrl);
  }
  
  protected void onCancelled()
  {
    super.onCancelled();
    // Clears the progress indicator when the task is cancelled, since onPostExecute does not run
    // then.
    this.fragment.hideLoadProgress();
  }
  
  protected void onPostExecute(InfoEntryBean bean)
  {
    super.onPostExecute(bean);
    this.fragment.hideLoadProgress();
    if (isCancelled() || bean == null) {
      return;
    }
    // Stored before the status check, so the scroll listener reads nexturl from this latest result
    // even when it failed.
    this.fragment.overDueBean = bean;
    if (bean.status == 1)
    {
      if (this.tag == 0)
      {
        this.fragment.overdueAdapter.setData(this.fragment.overDueBean.ibLists);
        // The section is shown only for a non-empty first page; an empty first page leaves its
        // visibility unchanged.
        if ((this.fragment.overDueBean.ibLists != null) && (!this.fragment.overDueBean.ibLists.isEmpty())) {
          this.fragment.setOverdueVisiable(0);
        }
      }
      else
      {
        this.fragment.overdueAdapter.appendData(this.fragment.overDueBean.ibLists);
      }
      if (!TextUtils.isEmpty(this.fragment.overDueBean.nexturl)) {}
    }
    else if (this.tag == 0)
    {
      // Only a failed first page hides the section (8 is View.GONE); a failed later page keeps
      // what is already shown.
      this.fragment.setOverdueVisiable(8);
    }
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.fragment.showLoadProgress();
  }
}
