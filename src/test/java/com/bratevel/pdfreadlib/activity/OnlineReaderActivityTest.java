/*
 * Drives the online trial reader end to end under Robolectric. setUp mounts external storage,
 * starts StubServer and initialises PDFReadLib. The test then opens the reader through the
 * library's launcher and waits on background work with MuPDFActivityTest.waitFor. It moves between
 * pages by sending swipes and touches to the reader's view group. pagePath maps a page's
 * small_pic_url to the local file it is saved as. sharpPage reads the private normalPb holder by
 * reflection, so the rendered bitmap can be compared with that downloaded picture.
 */
package com.bratevel.pdfreadlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.MotionEvent;

import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.pdfreadlib.handler.mupdf.PDFBitmapHolder;
import com.bratevel.pdfreadlib.interfaces.NavType;
import com.bratevel.pdfreadlib.utils.ConstantUtil;
import com.bratevel.pdfreadlib.view.online.mupdf.PDFOnlineReaderView;
import com.bratevel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Online trial reading, opened through PDFReadLib.openOnlineReaderActicity, pages from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineReaderActivityTest {

	@Before
	public void setUp() {
		// Storage must read as mounted before PDFReadLib.init, because the test later checks
		// downloaded page files on disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StubServer is started before init and before any activity is built, so the reader's
		// first requests find it running.
		StubServer.start();
		PDFReadLib.init(RuntimeEnvironment.getApplication(), com.bratevel.phone.util.ConstantUtil.getBASE(), NavType.Seekbar,
				false);
	}

	static String pagePath(OnlineReaderActivity a, int i) {
		// The id "101" must match the one passed to openOnlineReaderActicity, or the path points
		// away from where the reader saved that page.
		return ConstantUtil.getMagOnlineByUrl("101", a.omagbean.osbLists.get(i).small_pic_url);
	}

	static Bitmap sharpPage(PDFOnlineReaderView v) throws Exception {
		// normalPb is private, so this ties the test to the field's name: renaming it makes
		// getDeclaredField throw NoSuchFieldException.
		java.lang.reflect.Field f = PDFOnlineReaderView.class.getDeclaredField("normalPb");
		f.setAccessible(true);
		PDFBitmapHolder h = (PDFBitmapHolder) f.get(v);
		// This is null until a sharp render exists, which is why the caller reads it only after
		// isEmp() holds.
		return h == null ? null : h.getBitmap();
	}

	@Test
	public void readsTheServersPagesOneByOneAndStopsAtTheTrialLimit() throws Exception {
		// Volley 1.0.19 needs Android's org.apache.http (boot class path up to API 22), not in android-all 35
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PDFReadLib.openOnlineReaderActicity(caller, "101", true);
		// The launcher only starts an Intent from caller. Building the reader from that captured
		// Intent means it runs with exactly the extras the library set.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		OnlineReaderActivity a = Robolectric.buildActivity(OnlineReaderActivity.class, intent).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		// Waiting for page index 1's file shows that the page list has loaded and the second
		// picture is on disk before the count is checked.
		MuPDFActivityTest.waitFor(() -> a.omagbean != null && new File(pagePath(a, 1)).exists());
		assertEquals(2, a.omagbean.osbLists.size());
		PDFOnlineReaderView first = (PDFOnlineReaderView) a.viewgroup.getChildAt(0);
		MuPDFActivityTest.waitFor(() -> !first.getPageRectF().isEmpty()); // the downloaded picture as preview

		// A drag from x=280 to x=40 at y=200 moves one screen forward, to index 1.
		MuPDFActivityTest.swipe(a.viewgroup, 280, 200, 40, 200);
		assertEquals(1, a.viewgroup.getMCurScreen());
		PDFOnlineReaderView second = (PDFOnlineReaderView) a.viewgroup.getChildAt(1);
		// the page opened with its password and drawn sharp
		MuPDFActivityTest.waitFor(() -> second.isEmp());
		// Once the second page is drawn sharp, the loading dialog has been dismissed.
		assertFalse(loading.isShowing());
		Bitmap img = BitmapFactory.decodeFile(pagePath(a, 1));
		Bitmap drawn = sharpPage(second);
		// Both points are taken in proportion, at half width and three-quarter height, so the
		// check holds even if the file and the render differ in size.
		assertEquals(img.getPixel(img.getWidth() / 2, img.getHeight() * 3 / 4),
				drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() * 3 / 4));

		// a quick flick on, before the last page has settled
		long t = android.os.SystemClock.uptimeMillis();
		// Moves of 6, 2 and 2 pixels in 10 ms steps, released at 40 ms, form a short, fast
		// leftward flick.
		float[] xs = { 200, 194, 192, 190 };
		for (int i = 0; i < xs.length; i++) {
			MuPDFActivityTest.touch(a.viewgroup, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, t, t + 10 * i, xs[i], 200);
		}
		MuPDFActivityTest.touch(a.viewgroup, MotionEvent.ACTION_UP, t, t + 40, 190, 200);
		// The screen stays at index 1 and the reader answers with its trial-limit toast instead of
		// moving.
		assertEquals(1, a.viewgroup.getMCurScreen());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("在线试读只能阅读"));
	}
}
