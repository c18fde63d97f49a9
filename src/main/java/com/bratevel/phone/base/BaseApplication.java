/*
 * Application class that keeps a static reference to itself, resets its static flags on each
 * create, and sets up the image loader's cache directory and placeholder. It also loads the two
 * app typefaces lazily from assets, with system fonts as fallback.
 */
package com.bratevel.phone.base;

import android.app.Application;
import android.graphics.Typeface;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.util.ConstantUtil;

import java.io.File;

/**
 * 程序入口：字体、图片加载初始化
 */
public class BaseApplication extends Application {
	/** 主画面是否已启动（推送画面关闭时据此决定是否打开主画面） */
	public static boolean isAppStart = false;

	private static BaseApplication app;
	private static Typeface typeface;
	private static Typeface boldTypeface;

	@Override
	public void onCreate() {
		super.onCreate();
		// app must be set before any typeface is requested, because loadFont returns the system
		// fallback while it is null.
		app = this;
		isAppStart = false;
		typeface = null;
		boldTypeface = null;
		// 图片加载：缓存目录与默认图
		BitmapLoadUtil.needInit(this, ConstantUtil.getCachePath() + File.separator + "image", R.drawable.transparent);
	}

	/** 正文字体 */
	public static Typeface getTypeface() {
		if (typeface == null) {
			// Loaded once and cached; if app was still null, the fallback is cached instead and
			// the asset font is not tried again.
			typeface = loadFont("fonts/FZLanTingHei-R-GBK.TTF", Typeface.DEFAULT);
		}
		return typeface;
	}

	/** 粗体 */
	public static Typeface getBoldTypeface() {
		if (boldTypeface == null) {
			boldTypeface = loadFont("fonts/FZLanTingHei-DB-GBK.TTF", Typeface.DEFAULT_BOLD);
		}
		return boldTypeface;
	}

	// 字体文件不在assets中时用系统字体
	private static Typeface loadFont(String asset, Typeface fallback) {
		if (app == null) {
			return fallback;
		}
		try {
			return Typeface.createFromAsset(app.getAssets(), asset);
		} catch (RuntimeException e) {
			return fallback;
		}
	}
}
