/*
 * Holds the views of one bookmark list row so they can be reused.
 */
package com.bratevel.pdfreadlib.activity;

import android.widget.ImageView;
import android.widget.TextView;

	public class MuPDFActivity$ItemHolder {
		TextView pageTv;
		TextView desTv;
		ImageView mPriviewFace;//书签页面预览图

	}
