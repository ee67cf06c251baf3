/*
 * Checks network reachability in two stages and reports the result as an empty Message to the
 * caller's Handler, whose what is one of the three constants. isConnectNet first asks
 * ConnectivityManager for an active, available network, and only if one exists starts a background
 * task that reads one line from a fixed HTTP URL. The task's result, handled on the UI thread,
 * picks CONNECT_SUCCESS or CONNECT_ERROR. Context and Handler sit in static fields so the task can
 * reach them, so a second check started before the first finishes replaces them for both.
 */
package cn.fensatec.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class CheckNetUtil {
	private static Context context;
	private static Handler handler;

	public final static int CONNECT_ERROR = 0;
	public final static int CONNECT_SUCCESS = 1;
	public final static int CHECK_ERROR = 2;

	public static void isConnectNet(Context con,
			Handler handlerIn) {
		L.i("_CAOCAO_DRIVERSOCKET", "检查网络");
		context = con;
		handler = handlerIn;

		ConnectivityManager connectivity = (ConnectivityManager) con
				.getApplicationContext().getSystemService(con.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			handler.sendEmptyMessage(CHECK_ERROR);
		} else {
			NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {
				new AsyncTaskImpl().execute(0);
			} else {
				handler.sendEmptyMessage(CONNECT_ERROR);
			}
		}
	}

	private static class AsyncTaskImpl extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			Boolean isCon = false;
			try {
				URL url = new URL("http://www.baidu.com");
				URLConnection uc = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));

				// An empty response body counts as no connection, and so does any exception caught
				// below.
				if (in.readLine() != null) {
					isCon = true;
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isCon;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				handler.sendEmptyMessage(CONNECT_SUCCESS);
			} else {
				L.i("_CAOCAO_DRIVERSOCKET", "网络不通， 请检查网络设置");
				Toast.makeText(context, "网络不通，请检查网络状态", Toast.LENGTH_SHORT)
						.show();
				handler.sendEmptyMessage(CONNECT_ERROR);
			}
		}
	}
}
