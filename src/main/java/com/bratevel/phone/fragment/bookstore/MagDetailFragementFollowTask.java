/*
 * Follows or unfollows the magazine's brand for the current user, as chosen by the fragment's
 * handle field. While the request runs, the follow icon is unclickable and the progress indicator
 * is shown, and both are restored afterwards. On success the icon's selected state is set from
 * handle (1 selects, anything else clears) and a follow_action broadcast is sent.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ToastUtil;

class MagDetailFragementFollowTask
  extends AsyncTask<Void, Void, InfoEntryBean>
{
  final MagDetailFragement fragment;
  
  MagDetailFragementFollowTask(MagDetailFragement fragment)
  {
    this.fragment = fragment;
  }
  
  protected InfoEntryBean doInBackground(Void... params)
  {
    String userId = PreferencesUtil.getUserId(this.fragment.act);
    // handle is read here and again in onPostExecute, so it must not change while the task is in
    // flight.
    return this.fragment.dataManager.postFollow(userId, this.fragment.subBean.brandId, this.fragment.handle);
  }
  
  protected void onPostExecute(InfoEntryBean bean)
  {
    super.onPostExecute(bean);
    // Re-enabled before the null check, so the icon stays usable after a null result.
    this.fragment.followIv.setClickable(true);
    this.fragment.hideLoadProgress();
    if (isCancelled() || bean == null) {
      return;
    }
    if (bean.status == 1)
    {
      if (this.fragment.handle == 1)
      {
        this.fragment.followIv.setSelected(true);
        ToastUtil.show(this.fragment.act, R.string.follow_success);
      }
      else
      {
        this.fragment.followIv.setSelected(false);
        ToastUtil.show(this.fragment.act, R.string.cancel_follow_success);
      }
      // Sent for both follow and unfollow, and only when the status is 1.
      this.fragment.act.sendBroadcast(new Intent("follow_action"));
    }
    else
    {
      Toast.makeText(this.fragment.act, bean.error, Toast.LENGTH_SHORT).show();
    }
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.fragment.followIv.setClickable(false);
    this.fragment.showLoadProgress();
  }
}
