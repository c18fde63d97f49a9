package com.bratevel.pdfreadlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PdfScratchTest {
	@Test
	public void canvas() throws Exception {
		System.out.println("mode " + org.robolectric.shadows.ShadowView.class + " " + System.getProperty("robolectric.graphicsMode"));
		Bitmap src = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		src.eraseColor(0xffff0000);
		Bitmap dst = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(dst);
		c.drawColor(0xff00ff00);
		System.out.println("after drawColor " + Integer.toHexString(dst.getPixel(1, 1)));
		c.drawBitmap(src, null, new Rect(0, 0, 20, 20), null);
		System.out.println("after drawBitmap " + Integer.toHexString(dst.getPixel(1, 1)));
	}
}
