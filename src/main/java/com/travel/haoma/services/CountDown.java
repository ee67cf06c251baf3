/*
 * Runs a bound service that watches convene deadlines and raises reminders. setData binds the
 * service with the list converted to CdConvene; once the binder has arrived through the shared
 * connection, setData hands later lists to it instead. Either path starts a Run loop on the thread
 * pool. That loop checks every deadline once a second and reminds when an item crosses 15 minutes
 * left and again when it crosses zero. The static fields isOn, cdb, bindCon and r carry state
 * between the static calls, the connection callbacks and service instances.
 */
package com.travel.haoma.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.amap.api.maps2d.AMapUtils;
import com.travel.haoma.R;
import com.travel.haoma.activity.ActConeven;
import com.travel.haoma.bean.CdConvene;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Location;
import com.travel.haoma.common.ThreadPool;

import java.util.List;

/**
 * @Description 集合信息倒计时服务
 */
public class CountDown extends Service {
	public static final int S = 1000;//秒
	public static final int M15 = 60000*15;//15分钟
	private static final String[] TAGS = {"剩15分钟","时间已到"};
	/**
	 * Parallel to TAGS and indexed by tag: 0 means 15 minutes left and 1 means time is up, and the
	 * matching value is what conveneTiming receives.
	 */
	private static final int[] TYPES = {15,0};
	/**
	 * isOn becomes true as soon as a bind is requested, while cdb is set only when
	 * onServiceConnected delivers the binder, so both must hold before the binder is used.
	 */
	private static boolean isOn;
	private static CdBinder cdb;
	private static boolean isRun;
	private static Context bindCon;//绑定服务的Context
	private static ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			cdb = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			cdb = (CdBinder) binder;
		}
	};

	/**
	 * The service is constructed on the main thread, so Runnables that the pool thread posts here
	 * run on the main thread.
	 */
	private Handler mHandler = new Handler();
	private Handler reachH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CdConvene.setIsonline(msg.arg1,msg.arg2);
		}
	};


	private CdConvene[] ccs;
	private static Run r;//当前的倒计时线程，服务重建后旧线程仍能认出已被替换

	/** 发送通知 **/
	private static int ID;
	private void notification(final int position,final int tag) {
		// The owner of the convene gets no local notification; instead the server is told which
		// reminder was reached.
		if (ccs[position].getUserid() == Config.getUserID()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Dao.conveneTiming(ccs[position].getId(), TYPES[tag], null);
				}
			});
		} else {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			//8.0起通知须有渠道
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(new NotificationChannel("convene", "集合", NotificationManager.IMPORTANCE_DEFAULT));
			// The PendingIntent uses the convene id as its request code, so there is one intent
			// per convene, which FLAG_UPDATE_CURRENT refreshes; the channel id must match the one
			// created just above.
			Notification nf = new NotificationCompat.Builder(this, "convene")
					.setSmallIcon(R.mipmap.logo)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo))
					.setContentIntent(PendingIntent.getActivity(this, ccs[position].getId(), ActConeven.newIntent(this, ccs[position].getId()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.setContentTitle("提示")
					.setContentText("集合【" + ccs[position].getTitle() + "】" + TAGS[tag])
					.setTicker("集合【" + ccs[position].getTitle() + "】" + TAGS[tag])
					.setAutoCancel(true)
					.build();
			// ID grows with every notification, so reminders stack instead of replacing one
			// another.
			nm.notify(1000 + ID++, nf);
		}
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		//停运行
		stopRun();
		//获取数据
		Object os[] = (Object[]) intent.getSerializableExtra("ccs");
		ccs = new CdConvene[os.length];
		for (int i = 0; i < ccs.length; i++) {
			ccs[i] = (CdConvene) os[i];
		}
		//启服务
		ThreadPool.execute(r = new Run());
		return new CdBinder();
	}
	
	@Override
	public void unbindService(ServiceConnection conn) {
		stopRun();
		super.unbindService(conn);
	}
	
	@Override
	public void onDestroy() {
		stopRun();
		super.onDestroy();
	}
	
	private void stopRun() {
		// This only flags the old loop, which leaves at its next check after up to one sleep of S,
		// so an old loop and its replacement can briefly overlap.
		if (r != null) {
			r.isContiue = false;
			r = null;
		}
	}
	
	private class CdBinder extends Binder {
		public synchronized void setData(List<Convene> l) {
			try {
				stopRun();
				// The new array is filled completely before it replaces the field, so readers of
				// ccs never see a partly built list.
				CdConvene[] ccs = new CdConvene[l.size()];
				for (int i = 0; i < ccs.length; i++) {
					ccs[i] = CdConvene.getInstance(l.get(i));
				}
				
				CountDown.this.ccs = ccs;
				ThreadPool.execute(r = new Run());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void setStop() {
			stopRun();
		}

		public void checkLatLng() {
			// Convenes more than a second past their end are skipped, the same cutoff at which Run
			// counts them as finished.
			for (final CdConvene cd : ccs) {
				//设置自己的状态
				if (cd.getEnd_stamp()-System.currentTimeMillis() > -1000) {
					// Being within 200 metres of the convene point counts as reached (1) and
					// anything farther counts as 0; a report is posted only when this differs from
					// the stored state, and reachH applies the reply.
					int isonline = AMapUtils.calculateLineDistance(cd.getLatLng(), Location.getLatLng()) < 200 ? 1 : 0;
					if (isonline != cd.getIsonline()) {
						final int f_isonline = isonline;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Dao.conveneReach(cd.getId(), f_isonline, reachH);
							}
						});
					}
				}
			}
		}
	}
	
	private class Run implements Runnable {
		private volatile boolean isContiue = true;
		/**
		 * Starting one second back gives the first pass a previous moment: an item with 899500 ms
		 * left had 900500 then and gets the 15-minute reminder at once, while one with 800000 left
		 * gets none.
		 */
		private long pre = System.currentTimeMillis() - S;//上一轮的时刻
		@Override
		public void run() {
			isRun = true;
			while(isContiue) {
				int num = 0;
				long now = System.currentTimeMillis();
				for (int i = 0;i < ccs.length;i++) {
					long time = ccs[i].getEnd_stamp()-now;
					long preTime = ccs[i].getEnd_stamp()-pre;//上一轮的剩余时间
					if (time < -S) {
						num++;
					} else {
						// A reminder fires on the pass where the remaining time drops below its
						// threshold while it was still at or above it one pass earlier, so each
						// item triggers each reminder once.
						if (time < 0 && preTime >= 0) {
							notification(i,1);
						}
						
						if (time < M15 && preTime >= M15) {
							notification(i,0);
						}
					}
				}
				pre = now;
				// The loop ends when every item is more than S past its end; an empty list also
				// ends it on the first pass, since 0 equals 0.
				if (num == ccs.length) break;
				try {
					Thread.sleep(S);
				} catch (InterruptedException e) {
				}
			}
			if (r == this || r == null) isRun = false;//被替换的旧线程不改状态
		}
	}
	
	/* 调用内接口 */
	
	public static void setData(Context con,List<Convene> l) {
		// While a bind has been requested but the binder has not yet arrived, cdb is still null,
		// so this call binds again with the new list.
		if (isOn && cdb != null) {
			cdb.setData(l);
		} else {
			Bind(con, l);
		}
	}
	
	private static synchronized void Bind(Context con,List<Convene> l) {
		try {
			CdConvene ccs[] = new CdConvene[l.size()];
			for (int i = 0; i < ccs.length; i++) {
				ccs[i] = CdConvene.getInstance(l.get(i));
			}
			
			isOn = true;
			bindCon = con;
			// The converted array travels as a serializable extra and is read back in onBind.
			Intent in = new Intent(con,CountDown.class).putExtra("ccs",ccs);
			con.bindService(in,conn,BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void Stop() {
		// This does nothing until the binder has arrived; after that it stops the loop, unbinds
		// with the Context that did the binding and clears the flags.
		if (isOn && cdb != null) {
			cdb.setStop();
			bindCon.unbindService(conn);
			isOn = false;
			cdb = null;
		}
	}
	
	public static void checkLatLng() {
		if (isRun && cdb != null) cdb.checkLatLng();
	}

	public static boolean IsRun() {
		return isRun;
	}
}
