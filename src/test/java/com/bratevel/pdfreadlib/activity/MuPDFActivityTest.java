/*
 * Drives the PDF reader activity end to end under Robolectric with native graphics. Each test
 * writes a three-page PDF with pdfbox, usually passes it through AndroidCode as a download would
 * be, starts MuPDFActivity with the extras it reads, and checks the result by sampling pixels of
 * the drawn window. Touches are built as MotionEvents and dispatched to the activity's viewgroup.
 * waitFor polls a condition while advancing the paused main looper, because page images and layout
 * appear only after later looper turns. setUp re-initialises PDFReadLib before each test, and some
 * tests initialise it again with other settings.
 */
package com.bratevel.pdfreadlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dooland.AndroidCode;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.pdfreadlib.interfaces.NavType;
import com.bratevel.pdfreadlib.view.mupdf.PDFReaderView;
import com.bratevel.pdfreadlib.view.mupdf.SlideView;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The PDF reader as the shelf opens a downloaded magazine (OpenTargetActivityUtils -> MuPDFActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MuPDFActivityTest {
	/**
	 * Fill colours of page indexes 0, 1 and 2; waitForPage compares a sampled pixel against them,
	 * so they must stay fully opaque, distinct from each other and from the black square.
	 */
	static final int[] COLORS = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF };
	/**
	 * Page size in PDF points; the tests also treat these as screen pixels, relying on a page
	 * drawn at one pixel per point from the top-left in portrait.
	 */
	static final int W = 320, H = 470;

	@Before
	public void setUp() {
		// Set before init so the library sees mounted external storage when it is initialised
		// against the base path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as MainActivity does at start
		PDFReadLib.init(RuntimeEnvironment.getApplication(), ConstantUtil.getBASE(), NavType.Seekbar, false);
	}

	/** 3 pages, one colour each, a black 40pt square in the middle */
	static String pdf(String id) throws Exception {
		// Each id gets its own file at the magazine path, so tests do not share a document; mkdirs
		// covers a fresh sandbox with no parent directory.
		File f = new File(ConstantUtil.getMagFileNamePath(id));
		f.getParentFile().mkdirs();
		try (PDDocument d = new PDDocument()) {
			for (int c : COLORS) {
				PDPage p = new PDPage(new PDRectangle(W, H));
				d.addPage(p);
				try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
					// Splits the ARGB int into 0..1 RGB components and drops alpha; 0xFF00FF00
					// gives (0, 1, 0).
					cs.setNonStrokingColor(((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f);
					cs.addRect(0, 0, W, H);
					cs.fill();
					cs.setNonStrokingColor(0f, 0f, 0f);
					// Square from (140, 215) to (180, 255), centred at (160, 235); being centred,
					// it stays in place whichever way the y axis runs.
					cs.addRect(W / 2 - 20, H / 2 - 20, 40, 40);
					cs.fill();
				}
			}
			d.save(f);
		}
		return f.getPath();
	}

	/** a finished download: enciphered with the device key */
	static String downloadedPdf(String id) throws Exception {
		String path = pdf(id);
		AndroidCode code = AndroidCode.getInstance();
		// Transforms the file in place at the same path, keyed from the device udid, as a finished
		// download would be.
		code.op(path, code.os(CommonBaseUtil.getUdid(RuntimeEnvironment.getApplication())));
		return path;
	}

	/** started as OpenTargetActivityUtils.openReaderPdfActivity starts it */
	static MuPDFActivity open(String id, String path) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuPDFActivity.class);
		// Extras as the reader reads them; the magazine id is the same key PDFReadLib's progress
		// calls take.
		intent.putExtra("magId", id);
		intent.putExtra("title", "测试杂志");
		intent.putExtra("path", path);
		intent.putExtra("url", "http://public.reader.example/x.pdf");
		return started(intent);
	}

	static MuPDFActivity started(Intent intent) throws Exception {
		// setup() runs create, start and resume. The wait that follows returns once the page group
		// exists, or once the activity has chosen to finish, as it does for a refused file.
		MuPDFActivity a = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
		waitFor(() -> a.viewgroup != null || a.isFinishing());
		return a;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds: idleFor advances the paused main looper 50 ms per round (15 s of
		// virtual time in all), and the 10 ms real sleep gives work on other threads wall time to
		// finish.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// Re-checked after the loop so a timeout fails the test here instead of letting the caller
		// go on.
		assertTrue(done.getAsBoolean());
	}

	static Bitmap screen(Activity a) {
		View root = a.getWindow().getDecorView();
		// Sized from the decor view, so this is only meaningful after layout; createBitmap throws
		// on a zero width or height.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	static void waitForPage(MuPDFActivity a, int page) throws InterruptedException {
		// Samples (160, 117), halfway across and a quarter down, away from the black square, so
		// the pixel equals the page's fill once that page is on screen.
		waitFor(() -> screen(a).getPixel(W / 2, H / 4) == COLORS[page]);
	}

	/** width of the black square across the middle row of the screen */
	static int squareWidth(MuPDFActivity a) {
		Bitmap b = screen(a);
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			// Masks off alpha and compares the RGB as one integer against 0x404040, counting dark
			// pixels along row 235, through the middle of the square.
			if ((b.getPixel(x, H / 2) & 0xFFFFFF) < 0x404040) {
				n++;
			}
		}
		return n;
	}

	static void touch(View v, int action, long down, long at, float x, float y) {
		// The event is recycled right after dispatch, so the view must not keep a reference to it.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void swipe(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, t, x0, y0);
		// Five moves at equal steps 10 ms apart, then UP at 60 ms; for 280 to 40 the moves land at
		// x = 232, 184, 136, 88 and 40.
		for (int i = 1; i <= 5; i++) {
			touch(v, MotionEvent.ACTION_MOVE, t, t + 10 * i, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
		}
		touch(v, MotionEvent.ACTION_UP, t, t + 60, x1, y1);
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(v, MotionEvent.ACTION_UP, t, t + 50, x, y);
	}

	/** the "n/N" label of the seekbar strip */
	static String seekLabel(MuPDFActivity a) {
		// Relies on the label being the SlideView's first child.
		return ((TextView) seekBar(a).getChildAt(0)).getText().toString();
	}

	static SlideView seekBar(MuPDFActivity a) {
		// The seekbar is reached as the first child of the bottom container rather than by its own
		// id.
		return (SlideView) ((ViewGroup) a.findViewById(R.id.pdf_new_main_bottom_rl)).getChildAt(0);
	}

	static void showMenu(MuPDFActivity a) throws InterruptedException {
		// A centre tap toggles the menu, so this shows it only when it is hidden.
		tap(a.viewgroup, W / 2, H / 2);
		waitFor(() -> a.findViewById(R.id.pdf_new_main_menu_rl).getVisibility() == View.VISIBLE);
	}

	static int resId(ImageView v) {
		// Robolectric's shadow records the resource id the drawable was created from, so the icon
		// state can be compared against drawable ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class, not its superclasses, so a field
		// declared in a parent class throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void opensTheDeviceKeyedFileAndEnciphersItAgainOnLeaving() throws Exception {
		String path = downloadedPdf("m1");
		// The downloaded bytes, kept so that leaving can be checked to restore exactly this
		// content.
		byte[] enciphered = Files.readAllBytes(new File(path).toPath());
		MuPDFActivity a = open("m1", path);
		waitForPage(a, 0);
		assertEquals("测试杂志", ((TextView) a.findViewById(R.id.pdf_new_main_title_tv)).getText().toString());
		// pdfbox throws on a file it cannot parse, so this line is the check; closing at once
		// releases the document.
		Loader.loadPDF(new File(path)).close(); // decoded in place while open
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// The file must be restored byte for byte, not merely to something readable.
		assertArrayEquals(enciphered, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void swipeTurnsThePageAndLeavingSavesPageAndProgress() throws Exception {
		String path = downloadedPdf("m2");
		MuPDFActivity a = open("m2", path);
		waitForPage(a, 0);
		// A right-to-left drag across most of the 320-wide page turns forward to page index 1.
		swipe(a.viewgroup, 280, 200, 40, 200);
		waitForPage(a, 1);
		showMenu(a);
		// The label is one-based: index 1 reads as 2 of 3.
		waitFor(() -> "2/3".equals(seekLabel(a)));
		a.findViewById(R.id.pdf_new_main_back_iv).performClick();
		// Progress is saved on finish; the expected 66 for page 2 of 3 is a whole number, and the
		// 0.01 tolerance would not admit 66.67.
		assertTrue(a.isFinishing());
		// the shelf and detail pages read the progress through PDFReadLib
		assertEquals(66f, PDFReadLib.getPdfReadProgress(RuntimeEnvironment.getApplication(), "m2"), 0.01f);

		// A second activity on the same id resumes at the saved index 1 rather than the cover.
		MuPDFActivity again = open("m2", path);
		waitForPage(again, 1);
		again.finish();
		PDFReadLib.clearPdfRecord(RuntimeEnvironment.getApplication(), "m2");
		assertEquals(0f, PDFReadLib.getPdfReadProgress(RuntimeEnvironment.getApplication(), "m2"), 0f);
	}

	@Test
	public void seekbarOpensThePageDraggedTo() throws Exception {
		MuPDFActivity a = open("m3", downloadedPdf("m3"));
		waitForPage(a, 0);
		showMenu(a);
		waitFor(() -> "1/3".equals(seekLabel(a)));
		SlideView bar = seekBar(a);
		// A tap 2 px from the right end selects the last page; the label changes at once, while
		// the page appears only after drawing.
		tap(bar, bar.getWidth() - 2, bar.getHeight() - 5);
		assertEquals("3/3", seekLabel(a));
		waitForPage(a, 2);
	}

	@Test
	public void verticalPagingTurnsPagesUpward() throws Exception {
		MuPDFActivity a = open("m4", downloadedPdf("m4"));
		waitForPage(a, 0);
		// The same button toggles the reading direction and toasts the mode now in effect.
		a.findViewById(R.id.pdf_new_main_read_horizon_iv).performClick();
		assertEquals("竖向阅读", ShadowToast.getTextOfLatestToast());
		// In vertical mode the second page sits directly below the first, so its top equals the
		// 470 page height.
		waitFor(() -> a.viewgroup.getChildAt(1).getTop() == H);
		swipe(a.viewgroup, W / 2, 400, W / 2, 80);
		waitForPage(a, 1);
		a.findViewById(R.id.pdf_new_main_read_horizon_iv).performClick();
		assertEquals("横向阅读", ShadowToast.getTextOfLatestToast());
	}

	/** dragged toward page 2, then flung back: no page before the first, so it slides back */
	@Test
	public void verticalFlingBackOnTheFirstPageSnapsBack() throws Exception {
		MuPDFActivity a = open("m9", downloadedPdf("m9"));
		waitForPage(a, 0);
		a.findViewById(R.id.pdf_new_main_read_horizon_iv).performClick();
		waitFor(() -> a.viewgroup.getChildAt(1).getTop() == H);
		long t = SystemClock.uptimeMillis();
		// Drags up 200 px toward page 2, then back down 80 px over the last three moves, so the
		// release velocity points toward the first page.
		touch(a.viewgroup, MotionEvent.ACTION_DOWN, t, t, W / 2, 400);
		touch(a.viewgroup, MotionEvent.ACTION_MOVE, t, t + 20, W / 2, 300);
		touch(a.viewgroup, MotionEvent.ACTION_MOVE, t, t + 40, W / 2, 200);
		touch(a.viewgroup, MotionEvent.ACTION_MOVE, t, t + 50, W / 2, 220);
		touch(a.viewgroup, MotionEvent.ACTION_MOVE, t, t + 60, W / 2, 250);
		touch(a.viewgroup, MotionEvent.ACTION_UP, t, t + 70, W / 2, 280);
		// Right after release the view is still scrolled; the return to 0 happens over later
		// looper turns.
		assertTrue(a.viewgroup.getScrollY() > 0);
		// Calling screen draws the window on every poll while scrollY goes back to 0.
		waitFor(() -> screen(a) != null && a.viewgroup.getScrollY() == 0);
	}

	@Test
	public void doubleTapZoomsInWithSharpTilesAndBackOut() throws Exception {
		MuPDFActivity a = open("m5", downloadedPdf("m5"));
		waitForPage(a, 0);
		PDFReaderView page = (PDFReaderView) a.viewgroup.getChildAt(0);
		// Waits for the normal bitmap so that before measures the drawn square, not a blank page.
		waitFor(() -> page.getNormalPDFBitmapHolder() != null);
		int before = squareWidth(a);
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart at the page centre make a double tap; isZoom is expected to be
		// true at once, before any sharper bitmap.
		touch(a.viewgroup, MotionEvent.ACTION_DOWN, t, t, W / 2, H / 2);
		touch(a.viewgroup, MotionEvent.ACTION_UP, t, t + 50, W / 2, H / 2);
		touch(a.viewgroup, MotionEvent.ACTION_DOWN, t + 150, t + 150, W / 2, H / 2);
		touch(a.viewgroup, MotionEvent.ACTION_UP, t + 150, t + 200, W / 2, H / 2);
		assertTrue(page.isZoom());
		// isdrawHdBm is a private field read by reflection; failures are rethrown as
		// AssertionError because BooleanSupplier cannot throw checked exceptions.
		waitFor(() -> {
			try {
				return Boolean.TRUE.equals(field(page, "isdrawHdBm"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Exactly four entries are expected in hdLists once the sharper bitmaps are drawn.
		assertEquals(4, ((List<?>) field(page, "hdLists")).size());
		int after = squareWidth(a);
		// The square must grow by more than half: if before is 40, after has to exceed 60.
		assertTrue(before + " -> " + after, after > before * 3 / 2);
	}

	@Test
	public void pinchZoomsIn() throws Exception {
		MuPDFActivity a = open("m6", downloadedPdf("m6"));
		waitForPage(a, 0);
		PDFReaderView page = (PDFReaderView) a.viewgroup.getChildAt(0);
		waitFor(() -> page.getNormalPDFBitmapHolder() != null);
		int before = squareWidth(a);
		long t = SystemClock.uptimeMillis();
		// The first finger goes down at 140, the second at 180, then both spread to 100 and 220,
		// widening the gap from 40 to 120, three times.
		pinch(a.viewgroup, t, MotionEvent.ACTION_DOWN, 1, 140, 180);
		// Pointer index 1 is encoded in the action so the view knows which pointer went down;
		// POINTER_UP below carries it the same way.
		pinch(a.viewgroup, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 140, 180);
		pinch(a.viewgroup, t, MotionEvent.ACTION_MOVE, 2, 120, 200);
		pinch(a.viewgroup, t, MotionEvent.ACTION_MOVE, 2, 100, 220);
		pinch(a.viewgroup, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 220);
		pinch(a.viewgroup, t, MotionEvent.ACTION_UP, 1, 100, 220);
		assertTrue(page.isZoom());
		// Here the wait is only on the drawn square growing past 1.5 times its width; no private
		// flag is read.
		waitFor(() -> squareWidth(a) > before * 3 / 2);
	}

	static void pinch(View v, long down, int action, int count, float x0, float x1) {
		// Pointer ids 0 and 1 take x from x0 and x1, all on row y = H / 2; with count 1 only x0 is
		// used.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		float[] xs = { x0, x1 };
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = H / 2;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Every event shares the gesture's down time, and its event time is now, so all six events
		// form one gesture.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void tapShowsAndHidesTheMenu() throws Exception {
		MuPDFActivity a = open("m7", downloadedPdf("m7"));
		waitForPage(a, 0);
		View menu = a.findViewById(R.id.pdf_new_main_menu_rl);
		// The menu starts hidden when the reader opens.
		assertEquals(View.GONE, menu.getVisibility());
		showMenu(a);
		tap(a.viewgroup, W / 2, H / 2);
		waitFor(() -> menu.getVisibility() == View.GONE);
	}

	@Test
	public void bookmarkToggledListedDescribedAndOpened() throws Exception {
		MuPDFActivity a = open("m8", downloadedPdf("m8"));
		waitForPage(a, 0);
		swipe(a.viewgroup, 280, 200, 40, 200);
		waitForPage(a, 1);
		showMenu(a);
		ImageView mark = (ImageView) a.findViewById(R.id.pdf_new_main_bookmark_iv);
		// Marking page index 1 turns the icon red at once.
		mark.performClick();
		assertEquals(R.drawable.pdfreadlib_bookmark_red, resId(mark));
		a.findViewById(R.id.pdf_new_main_bookmark_list_iv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.pdf_new_main_bookmark).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.pdf_new_main_bookmark_listview);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		// Rows are one-based, so index 1 reads as page 2; a bookmark with no description shows the
		// add prompt.
		assertEquals("第2页", ((TextView) row.findViewById(R.id.bookmark_item_num)).getText().toString());
		TextView des = (TextView) row.findViewById(R.id.bookmark_item_des);
		assertEquals("点击添加书签描述", des.getText().toString());
		waitFor(() -> ((ImageView) row.findViewById(R.id.bookmark_item_img)).getDrawable() != null); // thumbnail

		// Tapping the description opens an edit dialog; saving closes it, and the row shows the
		// new text.
		des.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.bookmark_edit)).setText("人物专访");
		dialog.findViewById(R.id.bookmark_save_tv).performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> list.getChildCount() == 1 && "人物专访".equals(
				((TextView) list.getChildAt(0).findViewById(R.id.bookmark_item_des)).getText().toString()));

		tap(a.viewgroup, W / 2, H / 2); // menu away
		waitFor(() -> a.findViewById(R.id.pdf_new_main_menu_rl).getVisibility() == View.GONE);
		swipe(a.viewgroup, 40, 200, 280, 200); // back to page 1: no bookmark there
		waitForPage(a, 0);
		// The icon follows the current page: page 1 has no bookmark, so it turns gray.
		waitFor(() -> resId(mark) == R.drawable.pdfreadlib_bookmark_gray);
		showMenu(a);
		a.findViewById(R.id.pdf_new_main_bookmark_list_iv).performClick();
		waitFor(() -> list.getChildCount() == 1);
		// Tapping a row's page number opens that page, hides the menu and turns the icon red
		// again.
		list.getChildAt(0).findViewById(R.id.bookmark_item_num).performClick();
		waitForPage(a, 1);
		assertEquals(View.GONE, a.findViewById(R.id.pdf_new_main_menu_rl).getVisibility());
		waitFor(() -> resId(mark) == R.drawable.pdfreadlib_bookmark_red);

		// Unmarking the only bookmark empties the list and shows the empty view.
		mark.performClick();
		assertEquals(R.drawable.pdfreadlib_bookmark_gray, resId(mark));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pdf_new_main_bookmark_empty).getVisibility());
	}

	@Test
	public void aFileThatIsNoPdfIsRefused() throws Exception {
		File f = new File(ConstantUtil.getMagFileNamePath("m9"));
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "这不是PDF".getBytes("UTF-8"));
		MuPDFActivity a = open("m9", f.getPath());
		// The file is refused during startup, so the activity is already finishing when open
		// returns.
		assertTrue(a.isFinishing());
		assertEquals("文件无法打开，删除后重新下载！", ShadowToast.getTextOfLatestToast());
		// The file is left as it was, neither deleted nor changed.
		assertEquals("这不是PDF", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	@Test
	public void openReaderPdfActivityOpensAPlainFile() throws Exception {
		// A plain PDF, without the AndroidCode step a download gets.
		String path = pdf("m10");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PDFReadLib.openReaderPdfActivity(caller, "m10", "书名", path, false);
		// Robolectric records the started intent without launching it, so the test starts the
		// activity itself.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), intent.getComponent().getClassName());
		MuPDFActivity a = started(intent);
		waitForPage(a, 0);
		a.finish();
		Loader.loadPDF(new File(path)).close(); // not the app's cipher: left plain
	}
	@Test
	public void landscapeShowsTwoPagesWhenTheLibraryIsSetForIt() throws Exception {
		// Replaces setUp's init with the last flag set to true, then switches to landscape before
		// the reader starts.
		PDFReadLib.init(RuntimeEnvironment.getApplication(), ConstantUtil.getBASE(), NavType.Seekbar, true);
		RuntimeEnvironment.setQualifiers("land");
		MuPDFActivity a = open("m11", downloadedPdf("m11"));
		int w = a.getWindow().getDecorView().getWidth(), h = a.getWindow().getDecorView().getHeight();
		assertTrue(w > h);
		// The cover is shown alone, centred, so the window midpoint shows page 0.
		waitFor(() -> screen(a).getPixel(w / 2, h / 4) == COLORS[0]); // the cover alone
		swipe(a.viewgroup, w - 40, 100, 40, 100);
		// After one forward swipe, pages 2 and 3 share the screen, each colour visible 40 px to
		// one side of the centre.
		waitFor(() -> screen(a).getPixel(w / 2 - 40, h / 4) == COLORS[1] && screen(a).getPixel(w / 2 + 40, h / 4) == COLORS[2]);
		showMenu(a);
		// The label counts screens, not pages: the cover, then the pair, so this is the second of
		// two.
		waitFor(() -> "2/2".equals(seekLabel(a)));
	}

	@Test
	public void previewStripOpensTheTappedPage() throws Exception {
		// Previewbar puts a strip of page previews in the bottom container in place of the
		// seekbar.
		PDFReadLib.init(RuntimeEnvironment.getApplication(), ConstantUtil.getBASE(), NavType.Previewbar, false);
		MuPDFActivity a = open("m12", downloadedPdf("m12"));
		waitForPage(a, 0);
		showMenu(a);
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.pdf_new_main_bottom_rl)).getChildAt(0);
		// The third preview must have a width above 20 px before its centre can be worked out and
		// tapped.
		waitFor(() -> strip.getChildCount() == 3 && strip.getChildAt(2).getWidth() > 20);
		View third = strip.getChildAt(2);
		tap(strip, (third.getLeft() + third.getRight()) / 2, (third.getTop() + third.getBottom()) / 2);
		waitForPage(a, 2);
		assertEquals("3", ((TextView) strip.getChildAt(2).findViewById(R.id.preview_pager_num_tv)).getText().toString());
	}
}
