/*
 * Runs a countdown to a parsed end time on the shared thread pool and reports progress through a
 * Handler. About once a second it posts SUCCESS with the remaining time formatted as
 * "days:hours:minutes:seconds". It posts STOP once the time runs out or setStop is called.
 * Instances are made only through start.
 */
package com.travel.haoma.common;

import android.os.Handler;

import com.travel.haoma.utils.TimeUtil;

public class ConveneCD implements Runnable {
	
	/** 发送成功 */
	public static final int SUCCESS=1,
	/** 发送失败 */
	FAILURE=0,
	/** 通知停止 */
	STOP=2;
	
	/** 毫秒 */
	public static final int S = 1000;
	/** 秒 */
	public static final int MS = 60;
	/** 小时 */
	public static final int HS = 3600;
	/** 日 */
	public static final int DS=86400;
	
	/**
	 * Scratch fields shared by every call of Format, which is why Format is synchronized.
	 */
	private static long hours;
	private static long minutes;
	private static long seconds;
	
	/**
	 * 	time.what=1
	 * 	time.obj="xx:xx:xx:xx"
	 * */
	private final Handler handler;
	private final String end_time;
	private long end_stamp;
	private volatile boolean isStopped;
	
	private ConveneCD(Handler h,String end_time){
		this.handler=h;
		this.end_time=end_time;
		try {
			// If parsing fails end_stamp stays 0, so run finds no time left and posts STOP at
			// once.
			end_stamp=TimeUtil.conveneDateParse(end_time).getTime();
		} catch (Exception e) {
		}
	}
	
	public void setStop(){
		isStopped=true;
	}
	
	@Override
	public void run() {
		long stm=0;
		while((stm=(end_stamp- System.currentTimeMillis()))>0 && !isStopped){
			try {
				handler.obtainMessage(SUCCESS,Format(stm)).sendToTarget();
				Thread.sleep(S);
			} catch (Exception e) {
				 handler.obtainMessage(FAILURE).sendToTarget();
			}
		}
		handler.obtainMessage(STOP).sendToTarget();
	}

	@Override
	public String toString() {
		return "ConveneCD [From now To "+end_time+"]";
	}

	public static final ConveneCD start(Handler h,String end_time) {
		ConveneCD cd=new ConveneCD(h, end_time);
		ThreadPool.execute(cd);
		return cd;
	}
	
	
	
	/**
	 * d is in milliseconds. Traced with 90061000: tr=90061, day=1, remainder 3661 gives hours=1,
	 * 61 leftover seconds give minutes=1 and seconds=1, so the result is "1:1:1:1".
	 */
	public static final synchronized String Format(Long d){
		Long tr=d/S;
		
		hours=tr%DS;
		Long day=tr/DS;
		minutes=hours%HS;
		hours=hours/HS;
		seconds=minutes%MS;
		minutes=minutes/MS;
		//日 时 分 秒
		return (day+":"+hours+":"+minutes+":"+seconds);
	}
	
}
