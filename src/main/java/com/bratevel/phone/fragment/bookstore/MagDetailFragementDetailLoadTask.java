/*
 * Loads the magazine detail for one id in the background, with the progress indicator shown for
 * the length of the request. On success it passes the inner msb bean to the fragment's
 * handlerData; otherwise it shows the server's error text.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.util.ToastUtil;

class MagDetailFragementDetailLoadTask
  extends AsyncTask<Void, Void, MagzineBean>
{
  final MagDetailFragement fragment;
  final String magId;
  
  MagDetailFragementDetailLoadTask(MagDetailFragement fragment, String magId)
  {
    this.fragment = fragment;
    this.magId = magId;
  }
  
  protected MagzineBean doInBackground(Void... params)
  {
    return this.fragment.dataManager.getMagzineBean(this.magId);
  }
  
  protected void onPostExecute(MagzineBean bean)
  {
    super.onPostExecute(bean);
    // Hidden before the null check, so a null result still clears the indicator.
    this.fragment.hideLoadProgress();
    if (isCancelled() || bean == null) {
      return;
    }
    if (bean.status == 1) {
      this.fragment.handlerData(bean.msb);
    } else {
      ToastUtil.show(this.fragment.act, bean.error);
    }
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.fragment.showLoadProgress();
  }
}
