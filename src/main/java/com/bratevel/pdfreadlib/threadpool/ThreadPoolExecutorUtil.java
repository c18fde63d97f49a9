/*
 * Sends the reader library's background tasks to the app's shared five-thread pool.
 */
package com.bratevel.pdfreadlib.threadpool;

/**
 * 后台线程池(与应用共用)
 */
public class ThreadPoolExecutorUtil {

	public static void doTask(Runnable runnable) {
		com.bratevel.common.threadpool.ThreadPoolExecutorUtil.doTask(runnable);
	}
}
