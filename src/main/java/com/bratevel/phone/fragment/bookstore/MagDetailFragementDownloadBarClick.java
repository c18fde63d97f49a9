/*
 * Handles taps on the detail page's buy and download bar, which has two separate download tracks:
 * tuwen (clickTw) and file (clickYb). Each track reads its state from offlineBean, then updates
 * the bar, the download manager task, the in-memory bean and the database row together so they
 * stay in step. No record or state -1 fetches offline data after a login check, states 1 and 3
 * cancel back to 0, 0 resumes and 2 opens a reader. Nothing happens until subBean is loaded.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.view.DetailDownloadLayout;

class MagDetailFragementDownloadBarClick
  implements DetailDownloadLayout.Onclick
{
  final MagDetailFragement fragment;
  
  MagDetailFragementDownloadBarClick(MagDetailFragement fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Buying needs a login first; the purchase popup is anchored to the bar's buy view and is not
   * reopened while already showing.
   */
  public void buy(View view)
  {
    if (this.fragment.subBean != null) {
      if (ConstantUtil.needLogin(this.fragment.act)) {
        this.fragment.showLoginDialog();
      } else if (!this.fragment.popuwindowUtil.isShowing()) {
        this.fragment.popuwindowUtil.showPopuWindow(this.fragment.buyRl.getBuyView());
      }
    }
  }
  
  public void clickTw(View view)
  {
    if (this.fragment.subBean != null) {
      // A missing record and state -1 are handled alike: loadOfflineBeanTask fetches the offline
      // metadata, which MagDetailFragementOfflineDownloadTask then saves before queueing the
      // download.
      if ((this.fragment.offlineBean == null) || (this.fragment.offlineBean.getState_tuwen() == -1))
      {
        if (ConstantUtil.needLogin(this.fragment.act))
        {
          this.fragment.showLoginDialog();
        }
        else
        {
          this.fragment.loadOfflineBeanTask(this.fragment.subBean, true);
        }
      }
      else if (this.fragment.offlineBean.getState_tuwen() == 1)
      {
        this.fragment.buyRl.setDownStatus(0, true);
        // The tuwen task key is "tw" plus the file id, the same key the offline download task
        // registers, keeping it apart from the file track's bare-id key.
        this.fragment.fManager.cancelTask("tw" + this.fragment.offlineBean.getFileId());
        this.fragment.offlineBean.setState_tuwen(0);
        // The final true marks the tuwen state, matching setState_tuwen above; clickYb passes
        // false for the file state.
        this.fragment.dbDao.updateOfflineMagSubeanById(this.fragment.offlineBean.getFileId(), 0, true);
      }
      else if (this.fragment.offlineBean.getState_tuwen() == 0)
      {
        // Resuming uses getDownState() rather than a fixed value, and that one value goes to the
        // bar, the bean and the database.
        int i = this.fragment.getDownState();
        this.fragment.buyRl.setDownStatus(i, true);
        this.fragment.fManager.startTask("tw" + this.fragment.offlineBean.getFileId());
        this.fragment.offlineBean.setState_tuwen(i);
        this.fragment.dbDao.updateOfflineMagSubeanById(this.fragment.offlineBean.getFileId(), i, true);
      }
      else if (this.fragment.offlineBean.getState_tuwen() == 3)
      {
        this.fragment.buyRl.setDownStatus(0, true);
        this.fragment.fManager.cancelTask("tw" + this.fragment.offlineBean.getFileId());
        this.fragment.offlineBean.setState_tuwen(0);
        this.fragment.dbDao.updateOfflineMagSubeanById(this.fragment.offlineBean.getFileId(), 0, true);
      }
      else if (this.fragment.offlineBean.getState_tuwen() == 2)
      {
        OpenTargetActivityUtils.openJXOffLineSweepReaderActivity(this.fragment.act, this.fragment.offlineBean.getFileId());
      }
    }
  }
  
  public void clickYb(View view)
  {
    if (this.fragment.subBean != null) {
      // Same flow as clickTw, but on getState() and a download task keyed by the bare file id.
      if ((this.fragment.offlineBean == null) || (this.fragment.offlineBean.getState() == -1))
      {
        if (ConstantUtil.needLogin(this.fragment.act))
        {
          this.fragment.showLoginDialog();
        }
        else
        {
          this.fragment.loadOfflineBeanTask(this.fragment.subBean, false);
        }
      }
      else if (this.fragment.offlineBean.getState() == 1)
      {
        this.fragment.buyRl.setDownStatus(0, false);
        this.fragment.offlineBean.setState(0);
        this.fragment.fManager.cancelTask(this.fragment.offlineBean.getFileId());
        this.fragment.dbDao.updateOfflineMagSubeanById(this.fragment.offlineBean.getFileId(), 0, false);
      }
      else if (this.fragment.offlineBean.getState() == 0)
      {
        int j = this.fragment.getDownState();
        this.fragment.buyRl.setDownStatus(j, false);
        this.fragment.offlineBean.setState(j);
        this.fragment.fManager.startTask(this.fragment.offlineBean.getFileId());
        this.fragment.dbDao.updateOfflineMagSubeanById(this.fragment.offlineBean.getFileId(), j, false);
      }
      else if (this.fragment.offlineBean.getState() == 3)
      {
        this.fragment.buyRl.setDownStatus(0, false);
        this.fragment.offlineBean.setState(0);
        this.fragment.fManager.cancelTask(this.fragment.offlineBean.getFileId());
        this.fragment.dbDao.updateOfflineMagSubeanById(this.fragment.offlineBean.getFileId(), 0, false);
      }
      else if (this.fragment.offlineBean.getState() == 2)
      {
        // State 2 opens the PDF reader with the stored title, local path and thumbnail.
        OpenTargetActivityUtils.openReaderPdfActivity(this.fragment.act, this.fragment.offlineBean.getFileId(),
            this.fragment.offlineBean.getTitle(), this.fragment.offlineBean.getPath(),
            this.fragment.offlineBean.getThumbnailURL());
      }
    }
  }
}
