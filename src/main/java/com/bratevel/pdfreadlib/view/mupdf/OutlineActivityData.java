/*
 * Holds one process-wide instance: get returns null until set is called, and set(null) clears it.
 */
package com.bratevel.pdfreadlib.view.mupdf;

/**
 * 目录数据
 */
public class OutlineActivityData {
	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData d) {
		singleton = d;
	}

	public static OutlineActivityData get() {
		return singleton;
	}
}
