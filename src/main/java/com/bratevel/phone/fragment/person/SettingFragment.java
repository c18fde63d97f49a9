/*
 * Runs the settings screen for the subclass that hosts it. initDataBeforeView creates the helpers,
 * initRootView binds the views and routes their clicks to the single onClick, and
 * loadDataAfterView fills in the cache size, both social account labels and the app version.
 * onClick dispatches on view id: it signs in to or out of SINA and TENCENT through the Umeng
 * social service, toggles the Wi-Fi-only preference, clears the cache and runs a version check.
 * The label text of sinaTv and tencentTv is the only login state: the login string means signed
 * out, and any other text is the account's screen name.
 */
package com.bratevel.phone.fragment.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.common.handler.FileHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.manger.CheckVersionManager;
import com.bratevel.phone.manger.CheckVersionManager.ICheckManager;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.DirectoryUtil;
import com.bratevel.phone.util.PopupWindowUtilt;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.PublicDialogUtil.OkClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply navigation through goBack, openPingfenFragment and openAboutUsFragment, which
 * this class calls from onClick.
 */
public abstract class SettingFragment extends BaseFragment implements View.OnClickListener {
	private ImageView titleLeftIv;
	private TextView titleMiddleTv;
	TextView sinaTv;
	TextView tencentTv;
	FileHandler fileHandler;
	private View clearLl;
	private View directoryLl;
	private View pingfenLl;
	private View aboutUsLl;
	private View versionLl;
	private TextView cacheTv;
	private TextView versionTv;
	private ImageView wifiIv;
	String cachePath;
	/**
	 * One loading popup is shared by every async Umeng call and by the version check; each shows
	 * it on start and hides it on completion.
	 */
	PopupWindowUtilt pwdDialog;
	private DirectoryUtil directoryUtil;
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		pwdDialog = new PopupWindowUtilt(act);
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		dialogUtil = new PublicDialogUtil(act);
		fileHandler = new FileHandler();
		directoryUtil=new DirectoryUtil(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
		titleMiddleTv = (TextView) findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(R.string.setting);
		sinaTv = (TextView) findViewById(R.id.fr_sina_login_tv);
		tencentTv = (TextView) findViewById(R.id.fr_tencent_login_tv);
		directoryLl=findViewById(R.id.fr_setting_directory_ll);
		// The directory row is hidden, so its onClick case is not reached from the screen while it
		// stays gone.
		directoryLl.setVisibility(View.GONE);
		clearLl = findViewById(R.id.fr_clear_cache_ll);
		cacheTv=(TextView) findViewById(R.id.fr_cache_tv);
		pingfenLl = findViewById(R.id.fr_setting_pingfen_ll);
		aboutUsLl = findViewById(R.id.fr_setting_about_us_ll);
		versionLl=findViewById(R.id.fr_setting_version_ll);
		versionTv=(TextView) findViewById(R.id.fr_setting_version_tv);
		wifiIv=(ImageView) findViewById(R.id.fr_setting_wifi_iv);
		showWifiDownload();
		wifiIv.setOnClickListener(this);
		
		titleLeftIv.setOnClickListener(this);
		sinaTv.setOnClickListener(this);
		tencentTv.setOnClickListener(this);
		directoryLl.setOnClickListener(this);
		clearLl.setOnClickListener(this);
		pingfenLl.setOnClickListener(this);
		aboutUsLl.setOnClickListener(this);
		versionLl.setOnClickListener(this);
	}
	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		// cachePath must be set before getCache reads it and before the clear-cache confirmation
		// deletes it.
		cachePath=ConstantUtil.getCachePath();
		getCache();
		// Both platforms are queried on each load; when one is not authorized, the non-200 result
		// resets its label to the login string.
		getUserData(SHARE_MEDIA.SINA);
		getUserData(SHARE_MEDIA.TENCENT);
		getCurrentVersion();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is set before the base implementation runs, and the base result is returned
		// unchanged.
		rootView = inflater.inflate(R.layout.fragment_setting, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fr_tencent_login_tv:
			// If the label equals the login string, OAuth starts. Otherwise a confirmation dialog
			// is shown first and only its OK button revokes authorization.
			if (tencentTv.getText().equals(getString(R.string.login))) {
				doLogin(SHARE_MEDIA.TENCENT);
			} else {
				dialogUtil.showDialog(getString(R.string.tencent_loginout), new OkClick() {
					@Override
					public void okClick() {
						deleteData(SHARE_MEDIA.TENCENT);
					}
				});
			}
			break;
		case R.id.fr_sina_login_tv:
			if (sinaTv.getText().equals(getString(R.string.login))) {
				doLogin(SHARE_MEDIA.SINA);
			} else {
				dialogUtil.showDialog(getString(R.string.sina_loginout), new OkClick() {
					@Override
					public void okClick() {
						deleteData(SHARE_MEDIA.SINA);
					}
				});
			}
			break;
		case R.id.fr_setting_wifi_iv:
			// Reads the stored flag, saves its negation, then redraws the icon from the saved
			// value, so a true flag becomes false and shows ic_off.
			PreferencesUtil.saveWifiDownload(act, !PreferencesUtil.getWifiDownload(act));
			showWifiDownload();
			break;
		case R.id.fr_setting_directory_ll:
			directoryUtil.showDialog();
			break;
		case R.id.fr_clear_cache_ll:
			// After the delete, getCache recomputes the size so the label reflects the emptied
			// directory.
			dialogUtil.showDialog(getString(R.string.ensure_clear_cache), new OkClick() {
				@Override
				public void okClick() {
					fileHandler.delete(cachePath);
					getCache();
				}
			});
			break;
		case R.id.fr_setting_pingfen_ll:
			openPingfenFragment();
			break;
		case R.id.fr_setting_about_us_ll:
			openAboutUsFragment();
			break;
		case R.id.fr_setting_version_ll:
			// The loading popup covers the check from onPre to onPost.
			CheckVersionManager.getManager().checkVersion(act, new ICheckManager() {
				@Override
				public void onPre() {
					pwdDialog.showLoadingPw();
				}
				@Override
				public void onPost() {
					pwdDialog.hideLoadingPw();
				}
			});
			break;
		case R.id.title_left_iv:
			goBack();
			break;
		default:
			break;
		}

	}

	public abstract void goBack();

	public abstract void openPingfenFragment();

	public abstract void openAboutUsFragment();

	// =====================友盟==========================
	private UMSocialService mController;
	private PublicDialogUtil dialogUtil;

	private void doLogin(SHARE_MEDIA media) {
		// onStart, onError and onCancel do nothing, so an error or a cancel leaves the label and
		// the screen unchanged.
		mController.doOauthVerify(getActivity(), media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or an empty uid counts as failure and shows a toast. A non-empty
				// uid fetches the profile, which then replaces the login label.
				if (null != value && !TextUtils.isEmpty(value.getString("uid"))) {
					getUserData(platform);
				} else {
					Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/** 获取用户平台的信息 **/
	final void getUserData(final SHARE_MEDIA media) {
		mController.getPlatformInfo(getActivity(), media, new UMDataListener() {
			@Override
			public void onStart() {
				pwdDialog.showLoadingPw();
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				pwdDialog.hideLoadingPw();
				// Success needs both a 200 status and a non-null map. The screen_name value is
				// concatenated with an empty string to turn it into text.
				if (status == 200 && info != null) {
					StringBuilder sb = new StringBuilder();
					String name = info.get("screen_name") + "";
					// Any media other than SINA is treated as TENCENT, since only these two are
					// passed in.
					if (media == SHARE_MEDIA.SINA) {
						sinaTv.setText(name);
					} else {
						tencentTv.setText(name);
					}
					// only key names are logged, values may hold tokens
					Set<String> keys = info.keySet();
					for (String key : keys) {
						sb.append(key + "\r\n");
					}
					// Keys are joined one per line and logged under the tag ww.
					Log.d("ww", sb.toString());
				} else {
					Log.d("ww", "发生错误：" + status);
					// Putting back the login string makes the next click start OAuth again instead
					// of offering logout.
					if (media == SHARE_MEDIA.SINA) {
						sinaTv.setText(R.string.login);
					} else {
						tencentTv.setText(R.string.login);
					}
				}
			}

		});
	}
	/**取消授权**/
	final void deleteData(final SHARE_MEDIA media) {
		mController.deleteOauth(act, media, new SocializeClientListener() {
			@Override
			public void onStart() {
				pwdDialog.showLoadingPw();
			}

			@Override
			public void onComplete(int status, SocializeEntity arg1) {
				pwdDialog.hideLoadingPw();
				// Only status 200 restores the login label; any other status keeps the name and
				// shows a failure toast.
				if (status == 200) {
					if (media == SHARE_MEDIA.SINA) {
						sinaTv.setText(R.string.login);
					} else {
						tencentTv.setText(R.string.login);
					}
				} else {
					Toast.makeText(act, "注销失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**获取缓存并显示在缓存ui控件中*/
	final void getCache() {
		// FileHandler measures cachePath and returns display text, which replaces the label each
		// time this runs.
		String fofmetFileSize = fileHandler.fofmetFileSize(cachePath);
		cacheTv.setText(fofmetFileSize);
	}
	/**仅Wi-Fi下载的开关状态*/
	private void showWifiDownload() {
		// A true preference shows ic_on and a false one shows ic_off.
		wifiIv.setImageResource(PreferencesUtil.getWifiDownload(act) ? R.drawable.ic_on : R.drawable.ic_off);
	}
	/**
	 * 获取当前的版本号
	 */
	private void getCurrentVersion() {
		// The version name comes back as a double and is shown through String.valueOf, so 1.2
		// appears as "1.2".
		double versionName = CommonBaseUtil.getVersionName(act);
		versionTv.setText(String.valueOf(versionName));
	}
}
