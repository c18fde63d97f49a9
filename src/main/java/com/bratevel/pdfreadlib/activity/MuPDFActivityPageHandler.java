/*
 * Handles message code 99 by opening page arg1 and reloading the bookmark list for magId. Other
 * codes are ignored.
 */
package com.bratevel.pdfreadlib.activity;

import android.os.Handler;
import android.os.Message;

	/**
	 * 阅读器消息处理
	 */
	class MuPDFActivityPageHandler extends Handler{
		
		private MuPDFActivity activity;
		
		MuPDFActivityPageHandler(MuPDFActivity ctx) {
			this.activity = ctx;
		}

		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				// Bookmarks are reloaded after each jump, so the list shown matches what dbDao
				// returns at that moment.
				activity.viewgroup.openPage(msg.arg1);
				// 刷新书签页面
				activity.adapter.setInfoSbean(activity.dbDao
						.getDdfBookmarkList(activity.magId));
				break;
			}
		}
	}
