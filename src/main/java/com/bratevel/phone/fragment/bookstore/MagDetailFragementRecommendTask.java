/*
 * Loads magazines recommended for the given id and fills the fragment's recommend adapter. A
 * cancelled, null or unsuccessful result leaves the adapter unchanged and shows nothing to the
 * user.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.InfoEntryBean;

class MagDetailFragementRecommendTask
  extends AsyncTask<Void, Void, InfoEntryBean>
{
  final MagDetailFragement fragment;
  final String magId;
  
  MagDetailFragementRecommendTask(MagDetailFragement fragment, String magId)
  {
    this.fragment = fragment;
    this.magId = magId;
  }
  
  protected InfoEntryBean doInBackground(Void... params)
  {
    return this.fragment.dataManager.getReCommendMag(this.magId);
  }
  
  protected void onPostExecute(InfoEntryBean bean)
  {
    super.onPostExecute(bean);
    if (!isCancelled() && (bean != null) && (bean.status == 1)) {
      this.fragment.recommendAdapter.setData(bean.ibLists);
    }
  }
}
