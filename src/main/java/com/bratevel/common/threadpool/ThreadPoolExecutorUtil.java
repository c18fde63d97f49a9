/*
 * Provides one executor that the whole process shares for background tasks, created lazily and
 * created again if it was shut down.
 */
package com.bratevel.common.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 应用共用的线程池
 */
public class ThreadPoolExecutorUtil {

	private static ThreadPoolExecutor executor;

	public static synchronized ThreadPoolExecutor getThreadPoolExecutor() {
		if (executor == null || executor.isShutdown()) {
			// Five core and five maximum threads with an unbounded queue: at most five tasks run
			// at once and the rest wait. With core timeout allowed, idle threads end after 60
			// seconds.
			executor = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}

	public static void doTask(Runnable runnable) {
		getThreadPoolExecutor().execute(runnable);
	}
}
