/*
 * Application class that sets up process-wide services in onCreate before any activity runs. In
 * order, these are the crash handler, the image loader, the image cache folder, the toast helper,
 * preferences and device id, local database tables for three bean types, Umeng and IM.
 */
package com.travel.haoma.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.fensatec.base.sql.DbUtil;
import cn.fensatec.base.utils.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Group;
import com.travel.haoma.bean.Local;
import com.travel.haoma.common.Config;
import com.travel.haoma.utils.IMUtil;
import com.travel.haoma.utils.UmengUtil;

import java.io.File;

public class MyApp extends Application {

	private static final String TAG = MyApp.class.getName();
	private static final String UPLOAD_URL = "http://localhost/aa.html";

	@Override
	public void onCreate() {
		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 初始化ImageLoader
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		ImageLoader.getInstance().init(config);
		// Creates the image cache folder if it is absent; mkdirs also builds any missing parent
		// folders.
		File d = new File(Config.CACHE_IMG_PATH);
		if (!d.exists()) {
			d.mkdirs();
		}
		ToastUtil.init(this);
		Config.initSP(MyApp.this);
		Config.setUDID(MyApp.this);
		DbUtil.init(MyApp.this);
		// Tables are created only after DbUtil.init has been given the context.
		DbUtil.createTable(Friend.class, Group.class, Local.class);
		UmengUtil.init(MyApp.this);
		IMUtil.init(MyApp.this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Done here because attachBaseContext runs before onCreate, so classes in secondary dex
		// files can load for everything set up there.
		MultiDex.install(this);
	}
}
