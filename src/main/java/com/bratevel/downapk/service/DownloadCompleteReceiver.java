package com.bratevel.downapk.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratevel.common.updateversion.PreferencesUpdate;

class DownloadCompleteReceiver extends BroadcastReceiver {
	final DownLoadManagerNotification notification;

	DownloadCompleteReceiver(DownLoadManagerNotification downloadManager) {
		this.notification = downloadManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long complete_download_id = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
				&& this.notification.mDownloadId == complete_download_id) {
			// 存储apk信息
			PreferencesUpdate.saveDownInfo(context, notification.mUrl,
					String.valueOf(complete_download_id));

			Uri uri = notification.downloadManager
					.getUriForDownloadedFile(notification.mDownloadId);
			notification.openFile(context, uri);
		}
	}
}
