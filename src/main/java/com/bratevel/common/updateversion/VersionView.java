/*
 * Shows the update prompt dialog and downloads the new package through
 * DownLoadManagerNotification. Its download receiver is registered in the constructor and released
 * by unbindService, so each instance should be unbound when done. On confirm, download does
 * nothing while another download runs. If the URL matches the one saved in PreferencesUpdate and
 * onpenFile returns true for the saved id, it stops there. Otherwise it starts a new download.
 */
package com.bratevel.common.updateversion;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.downapk.service.DownLoadManagerNotification;
import com.bratevel.mobileforxiju.reader.R;

public class VersionView {
	private Context mContext;
	private DownLoadManagerNotification dlmNt;

	public VersionView(Context context) {
		this.mContext = context;
		dlmNt = new DownLoadManagerNotification(this.mContext);
		dlmNt.registerReceiverByDown(mContext);
	}

	public void download(String downUrl, String name, String url, String savePath) {
		if (isLoadIng()) {// 如果当前服务这在下载文件就返回
			return;
		}

		// Holds the saved url then id, and either may be null.
		String[] info = PreferencesUpdate.getDownInfo(mContext);
		if (info != null) {
			// 得到正在下载的文件url和下载通知的id
			String DownUrl = info[0];
			String DownId = info[1];
			// If the URLs match but the saved id isn't numeric, Integer.valueOf throws, the catch
			// prints it, and startDownLoad is not reached.
			try {
				if (downUrl.equals(DownUrl)) {
					// A true result ends the call without starting a second download of the same
					// URL.
					if (dlmNt.onpenFile(mContext, Integer.valueOf(DownId))) {
						return;
					}
				}
				dlmNt.startDownLoad(downUrl, name, url, savePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dlmNt.startDownLoad(downUrl, name, url, savePath);
		}

	}

	/**
	 * Builds the dialog but doesn't show it, so the caller must call show. The yes button
	 * downloads only for a non-empty downUrl, and both buttons dismiss.
	 */
	public Dialog getDialog(Context context, String msg, final String downUrl, final String url_root,
			final String path, final String name) {

		View view = LayoutInflater.from(context).inflate(R.layout.update_version_layout, null);
		TextView tv_content = (TextView) view.findViewById(R.id.version_tv_content);
		Button btn_cancle = (Button) view.findViewById(R.id.version_btn_no);
		Button btn_ok = (Button) view.findViewById(R.id.version_btn_yes);

		final Dialog dialog = new Dialog(context);
		// 设置 没有标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.update_transparent);
		tv_content.setText(msg);

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && !TextUtils.isEmpty(downUrl)) {
					download(downUrl, name, url_root, path);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 判断当前现在服务是否在下载文件
	 * 
	 * @return
	 */
	public boolean isLoadIng() {
		if (dlmNt != null) {
			return dlmNt.isLoad();
		}
		return false;

	}

	/**
	 * 注销下载广播接收器
	 */
	public void unbindService() {
		// Any exception while unregistering is printed and swallowed so teardown carries on.
		try {
			if (dlmNt != null) {
				dlmNt.unRegisterReceiverByDown(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
