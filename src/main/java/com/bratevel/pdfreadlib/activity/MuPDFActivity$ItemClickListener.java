/*
 * Turns a tap on a bookmark row into a request to open that row's page, then hides the menu.
 */
package com.bratevel.pdfreadlib.activity;

import android.os.Message;
import android.view.View;

	public class MuPDFActivity$ItemClickListener implements View.OnClickListener {
		private int mPage;
		private MuPDFActivity activity;
		public MuPDFActivity$ItemClickListener(MuPDFActivity ctx, int page) {
			this.activity = ctx;
			mPage = page;
		}

	
		public void onClick(View v) {
			Message msg = activity.myHandler.obtainMessage();
			// Code 99 is the code MuPDFActivityPageHandler answers by opening page arg1.
			msg.what = 99;
			msg.arg1 = mPage;
			activity.myHandler.sendMessage(msg);
			activity.hideMenu();
		}
	}
