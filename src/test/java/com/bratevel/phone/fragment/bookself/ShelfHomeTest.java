/*
 * Tests the shelf's home screen from end to end: sorting and opening rows, edit mode with
 * select-all, delete and move, swipe-to-delete, QR scanning and the download manager dialog. Rows
 * are seeded through the dao before openShelf. Results are read from adapters, started intents,
 * the dao and the file system. swipeLeft and frame build the touch events and camera frames a user
 * would cause. scanRequest and scanned drive the scan icon's request-and-result round trip, and
 * DetailDownloadTest reuses scanned.
 */
package com.bratevel.phone.fragment.bookself;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.common.download.FileDownManager;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.pdfreadlib.activity.MuPDFActivity;
import com.bratevel.phone.activity.BrowseActivity;
import com.bratevel.phone.activity.CreateFolderActivity;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.PushFActivity;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.special.swipemenulistview.SwipeMenuView;
import com.bratevel.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The shelf's home screen (list, sort, edit, delete, move, QR scan, download manager). */
@RunWith(RobolectricTestRunner.class)
public class ShelfHomeTest extends ShelfSupport {

	/**
	 * Sends one down, move, up gesture at the row's vertical centre, from x 400 to 200 in 30-pixel
	 * steps (380, 350 … 200, seven moves). This drags far enough left to open the row's swipe
	 * menu. All events share one timestamp.
	 */
	static void swipeLeft(ListView lv, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		for (int x = 380; x >= 200; x -= 30) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
	}

	@Test
	public void listSortsOpensAFinishedItemAndStartsAndPausesAWaitingOne() throws Exception {
		item("101", "中国戏剧", 1, 2, false);
		item("201", "雷雨", 2, 2, false);
		item("104", "戏曲艺术", 1, -1, true);
		MainActivity main = openShelf();
		BookselfHomeFragment home = home(main);
		assertEquals(Arrays.asList("戏曲艺术", "雷雨", "中国戏剧"), titles(home.adapter));

		v(main, R.id.title_middle_tv).performClick();
		home.orderPWindow.getContentView().findViewById(R.id.view_price_tv).performClick();
		assertEquals(Arrays.asList("雷雨", "戏曲艺术", "中国戏剧"), titles(home.adapter));
		// view_price_tv reorders the list and is stored as home rank 3.
		assertEquals(3, PreferencesUtil.getBookselfHomeRank(main));

		row(home, "中国戏剧").findViewById(R.id.item_iv).performClick();
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(dao.getOffmagzineById("101").getPath(), read.getStringExtra("path"));

		// The looper is advanced 600 ms before sorting again. The view_brand_tv order then puts
		// 101, the item just opened, first.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(600));
		v(main, R.id.title_middle_tv).performClick();
		home.orderPWindow.getContentView().findViewById(R.id.view_brand_tv).performClick();
		assertEquals("中国戏剧", titles(home.adapter).get(0)); // read last

		// The first tap on an undownloaded row starts its task (state 1). The second tap pauses it
		// (state 0), and the row then shows the pause image.
		row(home, "戏曲艺术").findViewById(R.id.item_iv).performClick();
		assertEquals(1, dao.getOffmagzineById("104").getState());
		assertTrue(FileDownManager.getInstance().checkIsDown("104"));
		row(home, "戏曲艺术").findViewById(R.id.item_iv).performClick();
		assertEquals(0, dao.getOffmagzineById("104").getState());
		assertTrue(((ImageView) row(home, "戏曲艺术").findViewById(R.id.item_download_iv)).getDrawable().getIntrinsicWidth() > 1); // the pause image shows
	}

	@Test
	public void selectAllAndDeleteRemovesFilesRowsAndReadingRecord() throws Exception {
		String pdf = item("101", "中国戏剧", 1, 2, false).getPath();
		item("201", "雷雨", 2, 2, false);
		// A saved reading progress for 101 must be cleared by the deletion, so it reads back as 0
		// at the end.
		com.bratevel.pdfreadlib.db.DBHanlderDao.getInstance(RuntimeEnvironment.getApplication()).savePdfReadProgress("101", 50f);
		MainActivity main = openShelf();
		BookselfHomeFragment home = home(main);

		v(main, R.id.fr_bookself_bianji_tv).performClick();
		row(home, 0).findViewById(R.id.item_checkbox_iv).performClick();
		assertEquals(1, home.adapter.selectData.size());
		v(main, R.id.fr_bookself_checkall_cb).performClick();
		assertEquals(2, home.adapter.selectData.size());
		popup(R.id.delete_iv).performClick();
		confirm();
		waitFor(() -> home.adapter.getCount() == 0);

		assertTrue(dao.getOffmagzineLists(1).isEmpty());
		assertFalse(new File(pdf).exists());
		assertEquals(0f, PDFReadLib.getPdfReadProgress(main, "101"), 0f);
	}

	@Test
	public void swipeDeletesOneItem() throws Exception {
		item("101", "中国戏剧", 1, 2, false);
		String pdf = item("102", "中国戏剧 12", 1, 2, false).getPath();
		BookselfHomeFragment home = home(openShelf());
		// Row 0 is 中国戏剧 12 (102). Its swipe menu is the row's first child, and the menu's first
		// child is the delete button.
		ViewGroup row = (ViewGroup) row(home, 0);
		swipeLeft((ListView) row.getParent(), row);
		SwipeMenuView menu = (SwipeMenuView) row.getChildAt(0);
		assertEquals("删除", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(1)).getText().toString()); // the word on the button's image
		menu.getChildAt(0).performClick();
		confirm();
		waitFor(() -> !dao.findOfflineMagSubBeanById("102"));
		assertEquals(Arrays.asList("中国戏剧"), titles(home.adapter));
		assertFalse(new File(pdf).exists());
	}

	@Test
	public void movesTheSelectionIntoANewFolder() throws Exception {
		item("101", "中国戏剧", 1, 2, false);
		item("201", "雷雨", 2, 2, false);
		MainActivity main = openShelf();
		BookselfHomeFragment home = home(main);
		v(main, R.id.fr_bookself_bianji_tv).performClick();
		row(home, 0).findViewById(R.id.item_checkbox_iv).performClick();
		popup(R.id.move_iv).performClick();
		ListView folders = (ListView) home.moveDialog.findViewById(R.id.view_lv);
		// Only the default folder exists at first, so the created folder lands at position 1.
		assertEquals(1, folders.getAdapter().getCount());

		home.moveDialog.findViewById(R.id.view_create_folder_ll).performClick();
		Intent create = shadowOf(main).getNextStartedActivityForResult().intent;
		CreateFolderActivity c = Robolectric.buildActivity(CreateFolderActivity.class, create).setup().get();
		// An empty name is refused with a toast, and the activity stays open.
		c.findViewById(R.id.view_ensure_btn).performClick();
		assertEquals("请输入文件夹名称", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		((EditText) c.findViewById(R.id.view_folder_name_et)).setText("旅行");
		c.findViewById(R.id.view_ensure_btn).performClick();
		// Robolectric does not deliver activity results by itself, so the creator's result code is
		// passed to the shelf here.
		shadowOf(main).receiveResult(create, shadowOf(c).getResultCode(), null);
		idle();

		FolderBean trip = (FolderBean) folders.getAdapter().getItem(1);
		assertEquals("旅行", trip.getName());
		child(folders, 1).performClick();
		waitFor(() -> !home.moveDialog.isShowing());
		// The folder's _id is taken from the adapter row, so the lookup does not depend on how ids
		// are assigned.
		assertEquals("雷雨", ((OfflineMagSubBean) dao.getOffmagzineLists(trip.get_id(), 1).get(0)).getTitle());
	}

	/** 640x480 NV21 camera preview frame (the shadow camera's size) showing text as a QR code, or blank */
	static byte[] frame(String text) throws Exception {
		// An NV21 frame is a full-size luminance plane followed by interleaved chroma at half that
		// size: 640*480 + 640*480/2 = 460800 bytes. Luminance is filled with 255 (white) and
		// chroma with 128 (neutral).
		byte[] data = new byte[640 * 480 * 3 / 2];
		Arrays.fill(data, (byte) 255);
		Arrays.fill(data, 640 * 480, data.length, (byte) 128);
		// A null text gives a 1x1 matrix with its single module unset, so the frame stays blank.
		// Otherwise the 400x400 code is drawn at offset (120, 40) and ends at 520 and 440, inside
		// 640x480.
		BitMatrix m = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Set modules become black luminance (0), and each pixel is indexed row by row as
				// y*640+x.
				data[(y + 40) * 640 + x + 120] = m.get(x, y) ? 0 : (byte) 255;
			}
		}
		return data;
	}

	/** Taps the scan icon: the scan screen is asked for a result. */
	static Intent scanRequest(MainActivity main) {
		v(main, R.id.title_left_iv).performClick();
		// The first started activity is taken off and ignored; only the one started for a result
		// is the scan request.
		shadowOf(main).getNextStartedActivity();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
		assertEquals(0, request.getIntExtra("tag", -1));
		return request;
	}

	static Intent scanned(MainActivity main, String text) {
		// 300 is the result code the capture screen returns after a decode, with the text under
		// result. The shelf's reaction is its next started activity, or null when it asks first.
		shadowOf(main).receiveResult(scanRequest(main), 300, new Intent().putExtra("result", text));
		idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void scanningAMagazineCodeOpensItsDetail() throws Exception {
		MainActivity main = openShelf();
		Intent request = scanRequest(main);
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// The camera field stays null until the preview surface exists, so the test calls each
		// registered callback's surfaceCreated itself.
		assertNull("no preview before the surface exists", ReflectionHelpers.getField(capture, "camera"));
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.mo_scanner_preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frame(null));
		Thread.sleep(300);
		idle();
		assertFalse("a frame without a code keeps scanning", capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("http://public.bookshelf.example/v1/Qr/magazine?id=101"));
		// The coded frame finishes the screen with result 300. Passed on to the shelf, that result
		// opens the detail with the code's id and flag 0, where a book code gives flag 1.
		waitFor(capture::isFinishing);
		assertEquals(300, shadowOf(capture).getResultCode());
		shadowOf(main).receiveResult(request, 300, shadowOf(capture).getResultIntent());
		idle();

		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(PushFActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		assertEquals(0, detail.getIntExtra("flag", -1));
	}

	@Test
	public void scannedBookApkAndWebLinks() {
		MainActivity main = openShelf();
		Intent book = scanned(main, "http://public.bookshelf.example/v1/Qr/book?id=201");
		assertEquals("201", book.getStringExtra("id"));
		assertEquals(1, book.getIntExtra("flag", -1));
		Intent apk = scanned(main, "http://public.app.example/apk/reader.apk");
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://public.app.example/apk/reader.apk", apk.getDataString());

		// A link to another host is not opened at once. scanned returns null until the confirm
		// dialog is accepted, and the page then loads in BrowseActivity.
		assertNull("asks first", scanned(main, "http://share.reader.example/a?x=1"));
		confirm();
		Intent web = shadowOf(main).getNextStartedActivity();
		BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, web).setup().get();
		assertEquals("http://share.reader.example/a?x=1", shadowOf((WebView) browse.findViewById(R.id.fr_web_v)).getLastLoadedUrl());
	}

	@Test
	public void downloadManagerStartsAndStopsAllDeletesAndReads() throws Exception {
		OfflineMagSubBean done = item("101", "中国戏剧", 1, 2, false);
		done.setTwRead(1);
		dao.updateOfflineMagSubBean(done, true);
		// 101's PDF is finished, but its picture-text state is set back to 0, which keeps it in
		// the manager's list.
		dao.updateOfflineMagSubeanById("101", 0, true); // its picture-text package is not finished
		item("104", "戏曲艺术", 1, 0, true);
		item("106", "大众电影", 1, 0, true);
		item("201", "雷雨", 2, 2, false);
		MainActivity main = openShelf();
		waitQueued("104");
		waitQueued("106");

		v(main, R.id.title_download_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) dialog.findViewById(R.id.view_lv);
		// The list holds the two unfinished items and 101, but not 201, which is complete.
		assertEquals(Arrays.asList("大众电影", "戏曲艺术", "中国戏剧"), titles(lv.getAdapter()));
		dialog.findViewById(R.id.view_all_start_btn).performClick();
		assertTrue(FileDownManager.getInstance().checkIsDown("106"));
		dialog.findViewById(R.id.view_all_stop_btn).performClick();
		assertFalse(FileDownManager.getInstance().checkIsDown("106"));
		// After stop-all, the first row's PDF action reads 重新下载. Row 2 (101, whose PDF is
		// complete) reads 下载完成 and opens the PDF reader when tapped.
		TextView action = (TextView) child(lv, 0).findViewById(R.id.list_offline_down_pdf_rl).findViewById(R.id.list_offline_item_down_read_sub_tv);
		assertEquals("重新下载", action.getText().toString());

		TextView read = (TextView) child(lv, 2).findViewById(R.id.list_offline_down_pdf_rl).findViewById(R.id.list_offline_item_down_read_sub_tv);
		assertEquals("下载完成", read.getText().toString());
		read.performClick();
		assertEquals(MuPDFActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ViewGroup first = (ViewGroup) child(lv, 0);
		// Swiping the first row (106) and tapping its menu's first button deletes that item,
		// leaving two rows.
		swipeLeft(lv, first);
		((SwipeMenuView) first.getChildAt(0)).getChildAt(0).performClick();
		waitFor(() -> !dao.findOfflineMagSubBeanById("106"));
		assertEquals(2, lv.getAdapter().getCount());
	}
}
