/*
 * Downloads an APK through the system DownloadManager and opens the installer when it finishes.
 * startDownLoad enqueues the request and records its id in preferences. The receiver built with
 * this object, once registered through registerReceiverByDown, matches the completion broadcast
 * against mDownloadId and calls openFile. The constructor removes any download recorded by an
 * earlier run, and mDownloadId holds -1 until a download is enqueued and again after openFile.
 */
package com.bratevel.downapk.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bratevel.common.updateversion.PreferencesUpdate;

import java.io.File;

public class DownLoadManagerNotification {
	private Context context;
	long mDownloadId = -1L;
	DownloadManager downloadManager;
	String mUrl = null;
	/**
	 * Building the receiver here also makes this object the static live instance that the
	 * manifest-declared receiver checks.
	 */
	private BroadcastReceiver receiver = new DownloadCompleteReceiver(this);

	public DownLoadManagerNotification(Context context) {
		super();
		this.context = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		removeDownload();
	}

	final void openFile(Context context, Uri uri) {

		context.startActivity(installIntent(uri));
		mDownloadId = -1L;

	}

	/** 安装下载好的apk */
	static Intent installIntent(Uri uri) {
		Intent intent = new Intent();
		// NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
		// open a content URI from DownloadManager.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}

	public boolean isLoad() {
		return mDownloadId != -1L;
	}

	public boolean onpenFile(Context context, int download_id) {
		boolean flat = false;
		Uri uri = downloadManager.getUriForDownloadedFile(download_id);
		Log.e("msg", "uri:" + uri);
		// 本地下载文件检测
		if (uri != null) {
			File file = new File(uri.getPath());
			// A file URI is opened only if the file still exists; other schemes, such as content
			// URIs, are opened without that check.
			if (!"file".equals(uri.getScheme()) || file.exists()) {
				openFile(context, uri);
				flat = true;
			}
		}
		return flat;
	}

	public void registerReceiverByDown(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 移除上次记录的下载任务
	 */
	public void removeDownload() {
		String[] downFile = PreferencesUpdate.getDownInfo(context);
		// Index 1 holds the id saved by startDownLoad, so a recorded "42" removes download 42.
		if (!TextUtils.isEmpty(downFile[1])) {
			long id = Long.parseLong(downFile[1]);
			downloadManager.remove(id);
		}
	}

	public void startDownLoad(String url, final String info,
			final String directoryPath, final String fileName) {
		mUrl = url;
		Uri resource = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
				.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setDestinationUri(Uri.fromFile(new File(directoryPath, fileName)));
		request.setTitle(info);
		mDownloadId = downloadManager.enqueue(request);
		// 存储apk信息
		PreferencesUpdate.saveDownInfo(context, "", mDownloadId + "");
		Log.e("msg", "mDownloadId..." + mDownloadId);
	}

	public void unRegisterReceiverByDown(Context context) {
		context.unregisterReceiver(receiver);
		// 移除下载任务
		downloadManager.remove(mDownloadId);
	}
}
