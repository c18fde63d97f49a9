/*
 * Runs app update checks through a lazily created single instance returned by getManager. Each
 * check posts a VersionThread to the shared thread pool, and its Handler callback reports back to
 * the optional ICheckManager. It then shows the update dialog from the reused VersionView when
 * what is 1, or a toast when what is 0 and the check was user-triggered. onDestroy unbinds the
 * view's service and drops the instance, so the next getManager call starts fresh with
 * isFirstAutoCheck false.
 */
package com.bratevel.phone.manger;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bratevel.common.threadpool.ThreadPoolExecutorUtil;
import com.bratevel.common.updateversion.VersionBean;
import com.bratevel.common.updateversion.VersionThread;
import com.bratevel.common.updateversion.VersionView;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;

public class CheckVersionManager {

	private static CheckVersionManager cManager;

	private CheckVersionManager() {
	}

	public boolean isFirstAutoCheck = false;

	VersionView vview;

	private void checkVersion(final Activity activity, final boolean isShowNew, final ICheckManager manager) {
		// The VersionView is built once per instance; while it reports a download in progress, a
		// new check is refused with a toast and onPre is not called.
		if (vview == null) {
			vview = new VersionView(activity);
		} else if (vview.isLoadIng()) {
			Toast.makeText(activity, "正在更新下载中", Toast.LENGTH_LONG).show();
			return;
		}

		if (manager != null) {
			manager.onPre();
		}

		ThreadPoolExecutorUtil.doTask(new VersionThread(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// onPost is called for every result, including what values other than 0 and 1,
				// which show nothing.
				if (manager != null) {
					manager.onPost();
				}
				switch (msg.what) {
				case 1://判断到有新版本
					VersionBean versionBean = (VersionBean) msg.obj;
					String filePath = ConstantUtil.getDownloadApkPath();
					String md5 = ConstantUtil.getMD5(versionBean.getDownload_url());
					Dialog dialog = vview.getDialog(activity, versionBean.getDescription(), versionBean.getDownload_url(),
							filePath, md5, "中戏读览.apk");
					if (dialog != null) {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
					break;
				case 0:
					if (isShowNew) {
						Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		}, "http://public.app.example/v1/Version/update", LoadDataManager.getInstance(activity).getBody(), CommonBaseUtil.getVersionCode(activity)));
	}

	public static CheckVersionManager getManager() {
		if (cManager == null) {
			cManager = new CheckVersionManager();
		}
		return cManager;
	}

	/**
	 * 自动检查版本，只有在应用启动时进行参数。
	 * 
	 * @param activity
	 */
	public void autoCheckVersion(Activity activity) {
		// The flag is set after the check is queued, so later automatic checks on this instance
		// are skipped whatever the result.
		if (!isFirstAutoCheck) {
			checkVersion(activity, false, null);
			isFirstAutoCheck = true;
		}
	}

	public void checkVersion(Activity activity, ICheckManager Manager) {
		checkVersion(activity, true, Manager);
	}

	public void onDestroy() {
		if (vview != null) {
			vview.unbindService();
		}
		cManager = null;
	}

	public interface ICheckManager {

		public void onPre();

		public void onPost();
	}

}
