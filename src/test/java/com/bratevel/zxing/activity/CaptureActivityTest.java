package com.bratevel.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** 640x480 NV21 preview frame (the shadow camera's preview size) showing the given text as a QR code, or blank */
	static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		byte[] data = new byte[w * h * 3 / 2];
		Arrays.fill(data, (byte) 255);
		Arrays.fill(data, w * h, data.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++) {
				for (int x = 0; x < 400; x++) {
					data[(y + 40) * w + x + 120] = m.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return data;
	}

	static void waitUntilFinishing(Activity a, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!a.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void decodesPreviewFrameAndReturnsResult300() throws Exception {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = ReflectionHelpers.getField(a, "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		shadowOf(camera).invokePreviewCallback(frame(null));
		waitUntilFinishing(a, 500);
		assertFalse("a frame without a code keeps scanning", a.isFinishing());

		String url = "http://public.bookshelf.example/v1/Qr/magazine?id=m1";
		shadowOf(camera).invokePreviewCallback(frame(url));
		waitUntilFinishing(a, 5000);
		assertTrue(a.isFinishing());
		assertEquals(300, shadowOf(a).getResultCode());
		assertEquals(url, shadowOf(a).getResultIntent().getStringExtra("result"));
	}
}
