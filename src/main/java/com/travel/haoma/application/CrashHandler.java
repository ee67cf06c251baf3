/*
 * Installs one shared handler that appends a crashing thread's name and stack trace to the log
 * file. It then passes the exception to the handler that was set before.
 */
package com.travel.haoma.application;

import android.content.Context;

import cn.fensatec.base.utils.L;

/** 未捕获异常：写入日志后交给原来的处理者 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping a repeat install keeps defaultHandler from pointing at this handler, which
		// would then call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written before delegating because the previous handler may end the process.
		L.saveToLog(thread.getName() + " " + android.util.Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
