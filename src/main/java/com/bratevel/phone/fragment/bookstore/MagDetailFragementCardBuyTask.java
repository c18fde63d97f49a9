/*
 * Buys the fragment's current magazine with a card id, showing the fragment's progress indicator
 * while the request runs. Afterwards it shows a toast with the outcome, and on success it switches
 * the buy bar to its bought state.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.ToastUtil;

class MagDetailFragementCardBuyTask
  extends AsyncTask<Void, Void, InfoEntryBean>
{
  final MagDetailFragement fragment;
  final String cardId;
  
  MagDetailFragementCardBuyTask(MagDetailFragement fragment, String cardId)
  {
    this.fragment = fragment;
    this.cardId = cardId;
  }
  
  protected InfoEntryBean doInBackground(Void... params)
  {
    // The magazine id is read from subBean when the task runs, so subBean must be set before
    // execute is called.
    return this.fragment.dataManager.buyMagByCard(this.fragment.subBean.magazineId, this.cardId);
  }
  
  protected void onPostExecute(InfoEntryBean bean)
  {
    super.onPostExecute(bean);
    // Hidden before the null check, so a null result still clears the progress indicator.
    this.fragment.hideLoadProgress();
    if (isCancelled() || bean == null) {
      return;
    }
    if (bean.status == 1)
    {
      // Status 1 counts as success; any other status shows the server's error text instead.
      ToastUtil.show(this.fragment.act, R.string.buy_success);
      this.fragment.buyRl.hasBuyed(true);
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
