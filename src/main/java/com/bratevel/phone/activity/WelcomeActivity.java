/*
 * Shows the launch layout and, after DELAY milliseconds, runs openNextActivity on the main thread.
 * That method checks for the old database file, starts the matching screen and finishes this one,
 * so back does not return to the splash.
 */
package com.bratevel.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseActivity;
import com.bratevel.phone.util.ConstantUtil;

import java.io.File;

/**
 * 启动画面：旧版本的数据库存在时先进入InitDataActivity升级数据，否则进入主画面
 */
public class WelcomeActivity extends BaseActivity {
	/** 启动画面停留时间 */
	static final long DELAY = 1500;
	private final Handler handler = new Handler();
	private final Runnable openNext = new Runnable() {
		@Override
		public void run() {
			openNextActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		handler.postDelayed(openNext, DELAY);
	}

	final void openNextActivity() {
		// Only a file named "bratevel_db" under the old directory path is checked.
		File oldDb = new File(ConstantUtil.getOldDirPath() + File.separator + "bratevel_db");
		Class<?> next = oldDb.exists() ? InitDataActivity.class : MainActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable keeps a splash destroyed within 1.5 s, for example by
		// back, from starting the next screen.
		handler.removeCallbacks(openNext);
		super.onDestroy();
	}
}
