/*
 * Keeps one chat connection service running per signed-in user. start launches the service unless
 * one is already running for the same user id, and restarts it when the id has changed. onCreate
 * connects and logs in on the thread pool and records the user id, and onDestroy clears that state
 * and closes the connection. stop uses the Context from the latest start.
 */
package com.travel.haoma.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.travel.haoma.common.Config;
import com.travel.haoma.common.ThreadPool;
import com.travel.haoma.utils.XmppTool;

public class OpenFire extends Service implements Runnable{

	private static Intent in;
	private static boolean isRun;
	private static int curuserid;
	private static Context mContext;


	public static synchronized void start(Context con) {
		if (isRun && in != null) {//如果单例开启,则判断 用户id是否改变,以防切换账号
			if (curuserid == Config.getUserID()) return;
			con.stopService(in);
			in = null;
		}
		con.startService(in=(new Intent(con, OpenFire.class)));
		mContext = con;
	}

	public static void stop() {
		if (in == null) return;//未开启或已停止
		mContext.stopService(in);
		in = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRun = true;
		ThreadPool.execute(this);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		XmppTool.getConnection();//获取连接
		XmppTool.Login(Config.getUserName());//登录
		// The id is set only after login returns, so a start call before then still compares
		// against the previous value.
		curuserid = Config.getUserID();//赋值
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		isRun = false;//开始值
		curuserid = -1;
		XmppTool.closeConnection();
	}

}
