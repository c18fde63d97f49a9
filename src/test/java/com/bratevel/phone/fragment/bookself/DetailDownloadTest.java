/*
 * Drives the item detail screen that a scanned QR code opens, downloading from it to the shelf.
 * tapDownload builds PushFActivity from the intent the shelf started after the scan. It waits
 * until the detail has loaded, then taps the original-layout download control. Each test then
 * polls the dao until the item's row reaches state 2, the value these tests reach once a download
 * is done, and checks that the file can be read. The magazine test expects a login prompt and no
 * row before logIn, so it taps a second time after logging in; the book test logs in first, so one
 * tap is enough.
 */
package com.bratevel.phone.fragment.bookself;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.activity.MuPDFActivity;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.PushFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Downloads from the detail pages (opened by a scanned code) to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class DetailDownloadTest extends ShelfSupport {

	/** Scans the code on the shelf, taps the detail page's PDF download; answers the detail page. */
	static PushFActivity tapDownload(MainActivity main, String code) throws Exception {
		// scanned returns the intent the shelf started for the code, and setup takes the detail
		// activity through its start-up lifecycle.
		PushFActivity push = Robolectric.buildActivity(PushFActivity.class, ShelfHomeTest.scanned(main, code)).setup().get();
		waitFor(() -> push.findViewById(R.id.view_detail_buynow_rl) != null // the detail has loaded: a free item shows no buy button
				&& push.findViewById(R.id.view_detail_buynow_rl).getVisibility() == View.GONE);
		push.findViewById(R.id.view_download_yb_ll).performClick();
		return push;
	}

	@Test
	public void magazineDownloadsFromItsDetailPageAfterLogin() throws Exception {
		MainActivity main = openShelf();
		PushFActivity push = tapDownload(main, "http://public.bookshelf.example/v1/Qr/magazine?id=101");
		View yb = push.findViewById(R.id.view_download_yb_ll); // a control a finger can tap, with its label
		assertTrue(yb.getWidth() > 0 && yb.getHeight() > 0);
		assertEquals("原版", ((TextView) yb.findViewById(R.id.item_yuanban_tv)).getText().toString());
		assertEquals("图文", ((TextView) push.findViewById(R.id.item_tuwen_tv)).getText().toString());
		assertEquals("请先登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg)).getText().toString());
		assertFalse(dao.findOfflineMagSubBeanById("101"));
		logIn();
		push.findViewById(R.id.view_download_yb_ll).performClick();
		// The conditions are joined with && so getOffmagzineById is read only once
		// findOfflineMagSubBeanById reports that the row exists.
		waitFor(() -> dao.findOfflineMagSubBeanById("101") && dao.getOffmagzineById("101").getState() == 2);
		assertEquals(2, dao.getOffmagzineById("101").getState());
		assertTrue(readableOnThisDevice(dao.getOffmagzineById("101").getPath()));
		assertEquals(View.GONE, push.findViewById(R.id.at_detail_buynow_rl).findViewById(R.id.item_download_iv).getVisibility());
		// Makes the home fragment act as if it were shown again, so its list reflects the new row.
		home(main).onHiddenChanged(false);
		assertEquals("中国戏剧", titles(home(main).adapter).get(0));
	}

	@Test
	public void bookDownloadsFromItsDetailPage() throws Exception {
		logIn();
		PushFActivity push = tapDownload(openShelf(), "http://public.bookshelf.example/v1/Qr/book?id=201");
		View iv = push.findViewById(R.id.item_download_iv);
		waitFor(() -> iv.getVisibility() == View.GONE); // the page shows the book finished
		assertEquals(2, dao.getOffmagzineById("201").getState());
		// A fresh download shows zero reading progress in the detail page's text.
		assertEquals("已读0.0%", ((TextView) push.findViewById(R.id.item_progress_tv)).getText().toString());
		assertTrue(readableOnThisDevice(dao.getOffmagzineById("201").getPath()));
		push.findViewById(R.id.view_download_yb_ll).performClick(); // the finished book opens its reader
		assertEquals(MuPDFActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, dao.getOffmagzineById("201").getState());
	}
}
