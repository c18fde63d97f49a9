/*
 * Resolves each image URL of an article to a local file on a worker thread, then posts a delayed
 * page flush to the fragment's handler. Cancelling stops the loop and any flush that has not yet
 * run.
 */
package com.bratevel.phone.fragment.read;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

class MyLoadAllPicRunnable implements Runnable{
	final ReaderFragment fragment;
	
	boolean isCancel;
	
	private Map map;
	
	public MyLoadAllPicRunnable(ReaderFragment fragment,Map map) {
		super();
		this.fragment = fragment;
		this.isCancel = false;
		this.map = map;
	}
	
	public void cancelTask(){
		isCancel = true;
		Thread.interrupted();
	}
	
	@Override
	public void run() {
		for (final Iterator it = map.entrySet().iterator(); it.hasNext() && !isCancel ;) {
			final Map.Entry entry = (Map.Entry) it.next();		
			long start = System.currentTimeMillis();
			final String s = fragment.getFilePicPath((String) entry.getKey());
			if (!TextUtils.isEmpty(s)) {
				long s2 = System.currentTimeMillis()-start;
				// The delay is the fetch's elapsed time minus 500 ms, or 100 ms whenever that is
				// not positive. A 300 ms fetch gives 100 ms, and an 800 ms fetch gives 300 ms.
				long t = s2 - 500;
				if(t<=0) t=100;
				final String value = (String) entry.getValue();
				fragment.myHandler.postDelayed(new Runnable() {
					public void run() {
						if(!isCancel){
							fragment.readLayout.flushPage(value, s);
						}
					}
				}, t);
			}

		}
	}
	
}
