package com.bratevel.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bratevel.mobileforxiju.reader.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描二维码：取相机预览帧交给zxing解码，解出后以结果码300返回，extra "result" 为解出的文字
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, View.OnClickListener {

	/**
	 * Callers must compare against this value; the scanner never returns RESULT_OK.
	 */
	public static final int RESULT_CODE = 300;
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private SurfaceView previewView;
	private Camera camera;
	private boolean lightOn;
	private boolean hasSurface;
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The preview needs a surface. If it arrives after onResume, this starts the camera;
			// if it already exists, onResume does. The flag, plus the null check in startCamera,
			// keeps the camera from being opened twice.
			if (!hasSurface) {
				hasSurface = true;
				startCamera();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}
	};
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread and reset after every frame, so no state carries from one
	 * frame to the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DECODE_SUCCEEDED) {
				Intent data = new Intent();
				data.putExtra("result", (String) msg.obj);
				setResult(RESULT_CODE, data);
				finish();
			} else if (msg.what == DECODE_FAILED) {
				// A failed frame asks for exactly one more, so at most one frame is ever waiting
				// on or inside the decode thread.
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rq_scan);
		previewView = (SurfaceView) findViewById(R.id.mo_scanner_preview_view);
		previewView.getHolder().addCallback(surfaceCallback);
		findViewById(R.id.mo_scanner_back).setOnClickListener(this);
		findViewById(R.id.mo_scanner_light).setOnClickListener(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			startCamera();
		}
	}

	private void startCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera; the
			// NullPointerException that follows is caught below and closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(previewView.getHolder());
			camera.startPreview();
			requestFrame();
		} catch (IOException | RuntimeException e) {
			// 相机不可用
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release so no frame is delivered for a camera that is
			// already released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quit drops any frame still queued for decoding.
		decodeThread.quit();
	}

	private void requestFrame() {
		if (camera != null) {
			// One-shot: the callback fires for a single frame and is then removed, so each further
			// frame must be requested again.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Width and height travel in arg1 and arg2, the frame buffer in obj. The size is read per
		// frame rather than cached.
		decodeHandler.obtainMessage(DECODE, size.width, size.height, data).sendToTarget();
	}

	/** 在解码线程里解一帧 NV21 预览数据（取其亮度平面） */
	private void decode(byte[] data, int width, int height) {
		// NV21 puts the luminance plane first, so the first width*height bytes are used, e.g.
		// 640x480 gives 307200 bytes, and the crop is the whole frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			mainHandler.obtainMessage(DECODE_SUCCEEDED, result.getText()).sendToTarget();
		} catch (ReaderException e) {
			mainHandler.sendEmptyMessage(DECODE_FAILED);
		} finally {
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mo_scanner_back:
			finish();
			break;
		case R.id.mo_scanner_light:// 闪光灯
			if (camera != null) {
				// The flag only flips while a camera is open.
				lightOn = !lightOn;
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
			break;
		}
	}
}
