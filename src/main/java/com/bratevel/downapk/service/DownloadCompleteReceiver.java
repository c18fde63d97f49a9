/*
 * Handles download-complete broadcasts in two modes, chosen by whether a
 * DownLoadManagerNotification is attached. Bound to one, it installs that object's own download
 * and records the URL. The manifest-declared instance installs a recorded download only when no
 * live watcher claims it.
 */
package com.bratevel.downapk.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratevel.common.updateversion.PreferencesUpdate;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	final DownLoadManagerNotification notification;
	/** the app's own receiver, while it watches a download */
	static DownLoadManagerNotification live;

	/** Declared in the manifest: takes a finished download the app enqueued that its own receiver doesn't watch. */
	public DownloadCompleteReceiver() {
		this(null);
	}

	DownloadCompleteReceiver(DownLoadManagerNotification downloadManager) {
		this.notification = downloadManager;
		if (downloadManager != null) {
			live = downloadManager;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long complete_download_id = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		if (notification == null) {
			String[] info = PreferencesUpdate.getDownInfo(context);
			// Example: preferences hold ["", "42"] and broadcast id 42 arrives; if live is null or
			// watches another id, the installer opens, but if live's mDownloadId is 42 this path
			// skips so the bound receiver installs it once.
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) && "".equals(info[0])
					&& String.valueOf(complete_download_id).equals(info[1])
					&& (live == null || live.mDownloadId != complete_download_id)) {
				DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri apk = dm.getUriForDownloadedFile(complete_download_id);
				if (apk == null) {
					return;
				}
				context.startActivity(DownLoadManagerNotification.installIntent(apk));
			}
			return;
		}
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
				&& this.notification.mDownloadId == complete_download_id) {
			// 存储apk信息
			PreferencesUpdate.saveDownInfo(context, notification.mUrl,
					String.valueOf(complete_download_id));

			Uri uri = notification.downloadManager
					.getUriForDownloadedFile(notification.mDownloadId);
			if (uri != null) {
				notification.openFile(context, uri);
			}
		}
	}
}
