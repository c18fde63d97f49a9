/*
 * Runs a version check off the main thread. It sends the body to the URL through URLHandler,
 * parses the JSON reply into a VersionBean and reports the outcome to the given Handler. The
 * Handler gets either an empty NOT_VERSION_UPDATE message or a VERSION_UPDATE message whose obj is
 * the bean.
 */
package com.bratevel.common.updateversion;

import android.os.Handler;
import android.os.Message;

import com.bratevel.common.handler.URLHandler;

import org.json.JSONObject;

public class VersionThread extends Thread {

	public static final int VERSION_UPDATE = 1;
	public static final int NOT_VERSION_UPDATE = 0;
	private Handler mHandler;
	private String url;
	private String body;
	/**
	 * The installed version, which the reply's number must exceed.
	 */
	private double version;

	public VersionThread(Handler mHandler, String url, String body, double version) {
		this.mHandler = mHandler;
		this.url = url;
		this.body = body;
		this.version = version;
	}

	/**
	 * Returns null when the text can't be parsed as JSON. Otherwise the bean always has status and
	 * error set, and its data fields are filled only for status 1 with a data object present.
	 */
	private VersionBean getVersionBean(String str) {
		VersionBean versionBean = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			versionBean = new VersionBean();
			int status = jsonObject.optInt("status");
			if (status == 1) {
				JSONObject object = jsonObject.optJSONObject("data");
				if (object != null) {
					versionBean.setDescription(object.optString("description"));
					versionBean.setDownload_url(object.optString("download_url"));
					versionBean.setNumber(object.optDouble("number"));
					versionBean.setRelease_time(object.optString("release_time"));
				}
			}
			versionBean.setStatus(status);
			versionBean.setError(jsonObject.optString("error"));

		} catch (Exception e) {
			e.printStackTrace();
			versionBean = null;
		}
		return versionBean;
	}

	@Override
	public void run() {

		String result = new URLHandler().getInfoEntryBean(url, body);
		VersionBean versionBean = getVersionBean(result);
		Double number = versionBean == null ? null : versionBean.getNumber();
		// Example with version 1.2: status 1 and number 1.3 gives VERSION_UPDATE, while number 1.2
		// or status 0 gives NOT_VERSION_UPDATE. A null bean also ends here.
		if (number == null || versionBean.getStatus() == 0 || number <= version) {
			mHandler.sendEmptyMessage(NOT_VERSION_UPDATE);
			return;
		}
		Message message = new Message();
		message.what = VERSION_UPDATE;
		message.obj = versionBean;
		mHandler.sendMessage(message);
	}
}
