/*
 * Calls CheckVersionManager directly on a plain Activity after FreshApp.start. The tests check the
 * update dialog, the DownloadManager request that its yes button enqueues, and the installer
 * intent started when the download-complete broadcast arrives. The manager is a process-wide
 * singleton reached through getManager, so tearDown calls onDestroy to drop what it holds between
 * tests. Server answers arrive off the main thread, so the local waitFor idles the looper in 10 ms
 * steps for up to 20 s.
 */
package com.bratevel.phone.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratevel.FreshApp;
import com.bratevel.common.updateversion.PreferencesUpdate;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.ConstantUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The update check as MainActivity (at start) and Settings ask it, and the APK download it starts. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionManagerTest {
	/**
	 * A bare Activity built and set up before each test; the manager shows its dialog and toasts
	 * on it.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		CheckVersionManager.getManager().onDestroy(); // as MainActivity.onDestroy
	}

	@Test
	public void newerVersionShowsTheDialogAndAcceptingDownloadsAndInstalls() {
		// The check as MainActivity runs it at start; with a newer version on the server it must
		// show the dialog with that version's notes.
		CheckVersionManager.getManager().autoCheckVersion(activity);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1. 新增图文阅读\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.version_tv_content)).getText().toString());

		// Yes closes the dialog and enqueues exactly one download. PreferencesUpdate keeps its id
		// in the second slot, which is used to look the request up.
		dialog.findViewById(R.id.version_btn_yes).performClick();
		assertFalse(dialog.isShowing());
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		assertEquals(1, sdm.getRequestCount());
		long id = Long.parseLong(PreferencesUpdate.getDownInfo(activity)[1]); // the id the app keeps
		DownloadManager.Request request = sdm.getRequest(id);
		assertEquals("http://public.app.example/apk/reader.apk", shadowOf(request).getUri().toString());
		// The trailing "/" keeps a sibling folder whose name merely starts with the same path from
		// passing.
		assertTrue(shadowOf(request).getDestination().getPath().startsWith(ConstantUtil.getDownloadApkPath() + "/"));

		// Marks the download finished, then broadcasts completion with its id; idling the looper
		// delivers the broadcast to the receivers.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The started-activity queue is empty after the first take, so the installer was started
		// exactly once.
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity()); // opened once
	}

	@Test
	public void latestVersionIsQuietAtStartAndSaidFromSettings() throws Exception {
		// With versionCode 2 neither check finds a newer version. autoCheckVersion must stay
		// silent, while checkVersion reports through onPost and a toast.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		CheckVersionManager.getManager().autoCheckVersion(activity);
		final boolean[] done = new boolean[1];
		CheckVersionManager.getManager().checkVersion(activity, new CheckVersionManager.ICheckManager() {
			public void onPre() {
			}

			public void onPost() {
				done[0] = true;
			}
		});
		// Waits for both the callback and a toast, then idles once more so any late output from
		// the start check would show before the asserts.
		waitFor(() -> done[0] && ShadowToast.getLatestToast() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, ShadowToast.shownToastCount()); // only the Settings check speaks
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theManifestReceiverOpensAFinishedDownloadAfterARestart() {
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://public.app.example/apk/reader.apk")));
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		PreferencesUpdate.saveDownInfo(activity, "", id + ""); // what startDownLoad left before the app went away
		// No CheckVersionManager call is made in this test, so the installer intent can only come
		// from a receiver declared in the manifest that reads the saved id.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("application/vnd.android.package-archive",
				shadowOf(activity.getApplication()).getNextStartedActivity().getType());
	}

	/**
	 * Tests the condition before each idle. A time-out fails with "timed out"; an exception from
	 * the condition or from sleep is wrapped in an AssertionError.
	 */
	private static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
