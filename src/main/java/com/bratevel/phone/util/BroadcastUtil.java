/*
 * Holds at most one receiver for a single action and routes each matching broadcast to updateData.
 * That method is empty here, so subclasses supply the handling.
 */
package com.bratevel.phone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 注册/注销一个广播，收到时调用updateData
 */
public class BroadcastUtil {
	private final Context context;
	private BroadcastReceiver receiver;

	public BroadcastUtil(Context context) {
		this.context = context;
	}

	/** 注册action广播 */
	public void registerBroadcast(String action) {
		// Dropping any earlier receiver first keeps only one registered at a time.
		unRegisterBroadcast();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				updateData(intent);
			}
		};
		context.registerReceiver(receiver, new IntentFilter(action));
	}

	/** 注销广播 */
	public void unRegisterBroadcast() {
		if (receiver != null) {
			// Catching IllegalArgumentException makes unregistering an already removed receiver
			// harmless; the field is cleared either way.
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// 已注销
			}
			receiver = null;
		}
	}

	/** 收到广播时更新数据 */
	public void updateData(Intent intent) {
	}
}
