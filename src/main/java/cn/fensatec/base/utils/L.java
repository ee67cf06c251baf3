/*
 * Thin wrappers over logcat, plus saveToLog, which also appends a timestamped entry to a text file
 * on external storage. Exceptions and whole streams are turned into text first, then go through
 * the String overload.
 */
package cn.fensatec.base.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Scanner;

/**
 * 日志工具：输出到 logcat，saveToLog 另追加到日志文件
 */
public final class L {

	private static final String TAG = "fensatec";

	private L() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	public static void e(String tag, Exception e) {
		Log.e(tag, e.toString(), e);
	}

	public static void saveToLog(Exception e) {
		saveToLog(Log.getStackTraceString(e));
	}

	/** 流中的全部文本 */
	public static void saveToLog(InputStream in) {
		// The \A delimiter matches only at the start of input, so the single token is the whole
		// stream. An empty stream yields an empty entry.
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		saveToLog(s.hasNext() ? s.next() : "");
	}

	/** 追加到外部存储的 fensatec/log.txt */
	public static synchronized void saveToLog(String msg) {
		Log.w(TAG, msg);
		File f = new File(Environment.getExternalStorageDirectory(), "fensatec/log.txt");
		// Creates the folder on first use. The method is synchronized so entries from different
		// threads do not interleave. Write errors are logged to logcat and swallowed, never
		// thrown.
		f.getParentFile().mkdirs();
		try {
			FileWriter w = new FileWriter(f, true);
			w.write(new Date() + " " + msg + "\n");
			w.close();
		} catch (IOException e) {
			Log.e(TAG, "saveToLog", e);
		}
	}
}
