/*
 * Sends form POSTs through one shared asynchronous client and turns its success and failure
 * callbacks into HttpCallBack calls. File uploads first build a multipart parameter set, then
 * follow the same path.
 */
package cn.fensatec.base.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 基于 android-async-http 的 POST 请求
 */
public final class HttpHelper {

	/**
	 * Shared by every request, which lets cancelAllRequest stop them all at once.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	private HttpHelper() {
	}

	public static void executePost(String url, HttpCallBack cb) {
		executePost(url, new RequestParams(), cb);
	}

	public static void executePost(String url, RequestParams params, final HttpCallBack cb) {
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				cb.onSucceed(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Status code, body and exception are dropped, so any failure, including a non-2xx
				// reply, reaches the caller only as onNetError.
				cb.onNetError();
			}
		});
	}

	/** 上传一个文件，表单字段 file */
	public static void executePostFile(String url, File file, HttpCallBack cb) {
		upload(url, new String[] { "file" }, new File[] { file }, cb);
	}

	/** 上传多个文件，表单字段 file0、file1 ... */
	public static void executePostFiles(String url, File[] files, HttpCallBack cb) {
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			// For two files the fields are file0 and file1, unlike the single-file upload, which
			// uses plain file.
			names[i] = "file" + i;
		}
		upload(url, names, files, cb);
	}

	private static void upload(String url, String[] names, File[] files, HttpCallBack cb) {
		RequestParams params = new RequestParams();
		try {
			for (int i = 0; i < files.length; i++) {
				params.put(names[i], files[i]);
			}
		} catch (FileNotFoundException e) {
			// A missing file ends the upload before any request is sent, and the error callback
			// runs synchronously on the caller's thread.
			cb.onNetError();
			return;
		}
		executePost(url, params, cb);
	}

	public static void cancelAllRequest() {
		// true lets running requests be interrupted, not only queued ones dropped.
		client.cancelAllRequests(true);
	}
}
