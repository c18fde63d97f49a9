/*
 * Queues an offline download for one magazine on either the tuwen track or the file track. It
 * fetches offline metadata in the background, fills in local fields, stores the record, registers
 * a FileDownLoad with the fragment's download manager and reloads offlineBean. The track's
 * download button is disabled in onPreExecute and re-enabled in both onPostExecute and
 * onCancelled.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.util.Log;

import com.bratevel.common.download.FileDownLoad;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.ToastUtil;

class MagDetailFragementOfflineDownloadTask
  extends AsyncTask<Void, Void, OfflineMagBean>
{
  final MagDetailFragement fragment;
  /**
   * True selects the tuwen track: its state field, the "tw"-prefixed key and path, and the
   * file_tuwen URL.
   */
  final boolean isTw;
  final MagzineSubBean msbean;
  /**
   * Existing offline record for this magazine, or null when there is none; it decides between
   * update and insert.
   */
  final OfflineMagSubBean ofb;
  
  MagDetailFragementOfflineDownloadTask(MagDetailFragement fragment, boolean isTw, MagzineSubBean msbean, OfflineMagSubBean ofb)
  {
    this.fragment = fragment;
    this.isTw = isTw;
    this.msbean = msbean;
    this.ofb = ofb;
  }
  
  protected OfflineMagBean doInBackground(Void... params)
  {
    return this.fragment.dataManager.getOfflineMagBean(this.msbean.magazineId);
  }
  
  protected void onCancelled()
  {
    super.onCancelled();
    this.fragment.buyRl.setDownloadClickAble(true, this.isTw);
  }
  
  protected void onPostExecute(OfflineMagBean bean)
  {
    super.onPostExecute(bean);
    this.fragment.hideLoadProgress();
    if ((bean != null) && (bean.status == 1))
    {
      OfflineMagSubBean omsbean = bean.omsbean;
      // The creation date is the current time in milliseconds, stored as text.
      omsbean.setCreateDate("" + System.currentTimeMillis());
      Log.i("date", "date = " + omsbean.getCreateDate());
      omsbean.setFileId(this.msbean.magazineId);
      omsbean.setSuperId(this.msbean.brandId);
      omsbean.setThumbnailURL(this.msbean.thumbnail);
      omsbean.setTitle(this.msbean.title);
      omsbean.setIssue(this.msbean.issue);
      String magFileNamePath = ConstantUtil.getMagFileNamePath(this.msbean.magazineId);
      omsbean.setPath(magFileNamePath);
      String artcleFileNamePath = ConstantUtil.getArtcleFileNamePath("tw" + this.msbean.magazineId);
      omsbean.setPath_tuwen(artcleFileNamePath);
      omsbean.setFileType(1);
      omsbean.setTwRead(this.msbean.hasArtFile);
      // The same state value goes to the bean, the database and the bar below, so they agree.
      int downState = this.fragment.getDownState();
      if (this.isTw) {
        omsbean.setState_tuwen(downState);
      } else {
        omsbean.setState(downState);
      }
      // With an existing record, the row is updated and this track's state is set to downState;
      // otherwise a new row is saved.
      if (this.ofb != null)
      {
        this.fragment.dbDao.updateOfflineMagSubBean(omsbean, this.isTw);
        this.fragment.dbDao.updateOfflineMagSubeanById(this.ofb.getFileId(), downState, this.isTw);
      }
      else
      {
        this.fragment.dbDao.saveOfflineMagSubBean(omsbean);
      }
      if (this.isTw)
      {
        // The key "tw" plus magazineId matches the one the download bar cancels and restarts for
        // the tuwen track.
        FileDownLoad load = new FileDownLoad(this.fragment.act, "tw" + this.msbean.magazineId, omsbean.getFile_tuwen(), artcleFileNamePath, true, 30);
        this.fragment.fManager.addTask(load);
      }
      else
      {
        FileDownLoad load = new FileDownLoad(this.fragment.act, this.msbean.magazineId, omsbean.getUrl(), magFileNamePath, true, 30);
        this.fragment.fManager.addTask(load);
      }
      // offlineBean is reread from the database, and the bar is updated only if that record is
      // still the magazine on screen.
      this.fragment.offlineBean = this.fragment.dbDao.getOffmagzineById(omsbean.getFileId());
      if (this.fragment.offlineBean.getFileId().equals(this.fragment.subBean.magazineId))
      {
        this.fragment.buyRl.setDownStatus(downState, this.isTw);
        this.fragment.buyRl.setProgress("", 0.0F, this.isTw);
      }
      ToastUtil.show(this.fragment.act, "已添加下载...");
    }
    else if (bean != null)
    {
      ToastUtil.show(this.fragment.act, bean.error);
    }
    // Runs on success, on error and on a null result, so the button is always re-enabled after
    // onPostExecute.
    this.fragment.buyRl.setDownloadClickAble(true, this.isTw);
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.fragment.buyRl.setDownloadClickAble(false, this.isTw);
    this.fragment.showLoadProgress();
  }
}
