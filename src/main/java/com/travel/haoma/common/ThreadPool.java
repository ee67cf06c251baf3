/*
 * Runs background tasks on one lazily created cached pool, which starts threads as needed and
 * reuses idle ones.
 */
package com.travel.haoma.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台任务线程池（任务中有长时间运行的循环，故不限线程数） */
public class ThreadPool {
	private static ExecutorService pool;

	private ThreadPool() {
	}

	public static synchronized void init() {
		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
	}

	public static void execute(Runnable r) {
		// Calling init here means callers need no setup; its synchronization ensures only one pool
		// is created.
		init();
		pool.execute(r);
	}
}
