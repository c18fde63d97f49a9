/*
 * Opens Settings from the login page's settings icon while signed out, and checks each row: the
 * Wi-Fi-only download switch kept in PreferencesUtil, clearing the cache directory, the storage
 * chooser, the two social logins, the version check, and the About and rating pages. Each test
 * opens a fresh main screen through openSettings. A second openSettings in the same test destroys
 * the first screen, which is how the switch test checks what survives a restart. Dialogs are found
 * through ShadowDialog because they are not among the page's views.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.SdcardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, opened from the person tab's login page. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	/**
	 * The Robolectric application, set in setUp.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		PersonTab.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		PersonTab.finish();
	}

	/**
	 * Opens a new main screen, waits for the login page, then taps its settings icon and waits for
	 * Settings.
	 */
	private static PersonTab openSettings() {
		PersonTab tab = PersonTab.open();
		tab.page(LoginFragment.class);
		tab.click(R.id.fr_setting_iv);
		tab.page(SettingFragment.class);
		return tab;
	}

	/**
	 * Reads back the resource id the icon's drawable was made from, so the switch is checked by
	 * resource rather than by pixels.
	 */
	private static int wifiIcon(PersonTab tab) {
		return shadowOf(((ImageView) tab.view(R.id.fr_setting_wifi_iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void wifiOnlyDownloadsSwitchIsKeptAcrossStarts() {
		PersonTab tab = openSettings();
		// The switch is off by default and turns on with one tap, which is also written to
		// preferences.
		assertEquals(R.drawable.ic_off, wifiIcon(tab));
		tab.click(R.id.fr_setting_wifi_iv);
		assertEquals(R.drawable.ic_on, wifiIcon(tab));
		assertTrue(PreferencesUtil.getWifiDownload(app));

		// The new screen must show the switch as on, which it can only learn from preferences.
		PersonTab again = openSettings();
		assertEquals(R.drawable.ic_on, wifiIcon(again));
		again.click(R.id.fr_setting_wifi_iv);
		assertFalse(PreferencesUtil.getWifiDownload(app));
	}

	@Test
	public void clearingTheCacheDropsTheSizeShown() throws Exception {
		// Writes 5000 zero bytes into the json cache folder so the size shown is not "0B" before
		// clearing.
		File cache = new File(ConstantUtil.getCachePath(), "json");
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "recommend.json"))) {
			out.write(new byte[5000]);
		}
		PersonTab tab = openSettings();
		assertFalse("0B".equals(tab.text(R.id.fr_cache_tv)));

		tab.click(R.id.fr_clear_cache_ll);
		// The clear row asks for confirmation first. Pressing OK must reset the shown size to "0B"
		// and remove the json folder itself, not only its files.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存吗？", ((TextView) ask.findViewById(R.id.commondialog_tipmsg)).getText().toString());
		ask.findViewById(R.id.commondialog_ok).performClick();
		assertEquals("0B", tab.text(R.id.fr_cache_tv));
		assertFalse(cache.exists());
	}

	@Test
	public void storageChooserListsTheRootsAndSavesTheChosenOne() {
		PersonTab tab = openSettings();
		tab.click(R.id.fr_setting_directory_ll); // the row is GONE in SettingFragment; its click still opens the chooser
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView roots = (ListView) chooser.findViewById(R.id.directory_lv);
		// The chooser's first entry is the default path, with its name view set to the
		// internal-card label. Clicking it closes the dialog and saves that path as the root.
		assertEquals(SdcardUtil.getMorenPath(), roots.getItemAtPosition(0));
		TextView name = (TextView) roots.getChildAt(0).findViewById(R.id.item_sdcard_name_tv);
		assertEquals("内置存储卡", name.getText().toString());

		shadowOf(roots).performItemClick(0);
		assertFalse(chooser.isShowing());
		assertEquals(SdcardUtil.getMorenPath(), PreferencesUtil.getRootPath(app));
	}

	@Test
	public void bindingSinaOrTencentLeavesThemNotSignedIn() {
		PersonTab tab = openSettings();
		// Both binding taps must leave their labels at the sign-in text; no binding completes in
		// this environment.
		tab.click(R.id.fr_sina_login_tv);
		tab.click(R.id.fr_tencent_login_tv);
		tab.idle();
		assertEquals("登录", tab.text(R.id.fr_sina_login_tv));
		assertEquals("登录", tab.text(R.id.fr_tencent_login_tv));
	}

	@Test
	public void checkVersionOffersTheNewerVersionOrSaysItIsTheLatest() {
		PersonTab tab = openSettings();
		// MainActivity's start-up check shows the update dialog first. It is dismissed with "no"
		// so the next wait finds only the dialog raised from Settings.
		tab.waitFor(() -> update() != null); // the check at start
		update().findViewById(R.id.version_btn_no).performClick();
		tab.click(R.id.fr_setting_version_ll);
		tab.waitFor(() -> update() != null);
		Dialog update = update();
		assertTrue(update.isShowing());
		assertEquals("1. 新增图文阅读\n2. 修复已知问题", ((TextView) update.findViewById(R.id.version_tv_content)).getText().toString());
		update.findViewById(R.id.version_btn_no).performClick();

		// With the installed versionCode raised to 2, the server's version no longer counts as
		// newer, so the same row answers with a toast instead of a dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		tab.click(R.id.fr_setting_version_ll);
		tab.waitForToast("当前已是最新版本");
	}

	/** The update dialog showing, if any. */
	private static Dialog update() {
		// Returns the first shown dialog that is still showing and holds the version text view;
		// any other dialog is skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.version_tv_content) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void aboutUsLoadsItsPageAndRatingShowsItsPage() {
		PersonTab tab = openSettings();
		// About us loads its page into a WebView; the title's left icon returns to Settings before
		// the rating row is tried.
		tab.click(R.id.fr_setting_about_us_ll);
		tab.page(AboutUsFragment.class);
		assertEquals("关于我们", tab.text(R.id.title_middle_tv));
		assertEquals("http://public.reader.example/v1/Version/aboutus",
				shadowOf((WebView) tab.view(R.id.fr_about_us_wv)).getLastLoadedUrl());
		tab.click(R.id.title_left_iv);
		tab.page(SettingFragment.class);

		tab.click(R.id.fr_setting_pingfen_ll);
		tab.page(MarksUsFragment.class);
		assertEquals("评分", tab.text(R.id.title_middle_tv));
	}
}
