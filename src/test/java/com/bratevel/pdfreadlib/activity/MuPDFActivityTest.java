package com.bratevel.pdfreadlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dooland.AndroidCode;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.pdfreadlib.interfaces.NavType;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MuPDFActivityTest {
	static final int[] COLORS = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF };

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as MainActivity does at start
		PDFReadLib.init(RuntimeEnvironment.getApplication(), ConstantUtil.getBASE(), NavType.Seekbar, false);
	}

	/** a downloaded magazine: a 3-page PDF (one colour a page) enciphered with the device key */
	static String downloadedPdf(String id) throws Exception {
		File f = new File(ConstantUtil.getMagFileNamePath(id));
		f.getParentFile().mkdirs();
		try (PDDocument d = new PDDocument()) {
			for (int c : COLORS) {
				PDPage p = new PDPage(new PDRectangle(320, 470));
				d.addPage(p);
				try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
					cs.setNonStrokingColor(((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f);
					cs.addRect(0, 0, 320, 470);
					cs.fill();
				}
			}
			d.save(f);
		}
		AndroidCode code = AndroidCode.getInstance();
		code.op(f.getPath(), code.os(CommonBaseUtil.getUdid(RuntimeEnvironment.getApplication())));
		return f.getPath();
	}

	/** started as the shelf starts it (OpenTargetActivityUtils.openReaderPdfActivity) */
	static ActivityController<MuPDFActivity> open(String id, String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuPDFActivity.class);
		intent.putExtra("magId", id);
		intent.putExtra("title", "测试杂志");
		intent.putExtra("path", path);
		intent.putExtra("url", "http://public.reader.example/x.pdf");
		return Robolectric.buildActivity(MuPDFActivity.class, intent).setup();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static int screenPixel(Activity a, int x, int y) {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void opensTheDeviceKeyedFileAndEnciphersItAgainOnLeaving() throws Exception {
		String path = downloadedPdf("m1");
		byte[] enciphered = Files.readAllBytes(new File(path).toPath());
		ActivityController<MuPDFActivity> c = open("m1", path);
		MuPDFActivity a = c.get();
		waitFor(() -> a.viewgroup != null);
		View root = a.getWindow().getDecorView();
		System.out.println("root " + root.getWidth() + "x" + root.getHeight());
		try { waitFor(() -> screenPixel(a, root.getWidth() / 2, root.getHeight() / 3) == COLORS[0]); } catch (AssertionError e) {
			System.out.println("px " + Integer.toHexString(screenPixel(a, 160, 150)) + " cur " + a.viewgroup.getMCurScreen() + " vg " + a.viewgroup.getWidth() + "x" + a.viewgroup.getHeight()+ " scroll " + a.viewgroup.getScrollX());
			for (int i = 0; i < 3; i++) { com.bratevel.pdfreadlib.view.mupdf.PDFReaderView v = (com.bratevel.pdfreadlib.view.mupdf.PDFReaderView) a.viewgroup.getChildAt(i);
				if (v.getNormalPDFBitmapHolder() != null) { Bitmap nb = v.getNormalPDFBitmapHolder().getBitmap(); System.out.println("nb " + nb.getWidth() + "x" + nb.getHeight() + " " + Integer.toHexString(nb.getPixel(10, 10)));
					Bitmap vb = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888); v.draw(new Canvas(vb)); System.out.println("vb " + Integer.toHexString(vb.getPixel(160, 150)));
					Bitmap gb = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888); a.viewgroup.draw(new Canvas(gb)); System.out.println("gb " + Integer.toHexString(gb.getPixel(160, 150))); }
				System.out.println(i + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " rect " + v.getPageRectF() + " normal " + v.getNormalPDFBitmapHolder() + " load " + v.isLoad());
				for (String f : new String[]{"isdrawPreviewBm","isdrawNormalBm","previewPb"}) { java.lang.reflect.Field fl = v.getClass().getDeclaredField(f); fl.setAccessible(true); System.out.println("  " + f + "=" + fl.get(v)); } }
			throw e; }
		assertEquals("测试杂志", ((TextView) a.findViewById(R.id.pdf_new_main_title_tv)).getText().toString());
		Loader.loadPDF(new File(path)).close(); // plain while open
		a.finish();
		assertArrayEquals(enciphered, Files.readAllBytes(new File(path).toPath()));
	}
}
