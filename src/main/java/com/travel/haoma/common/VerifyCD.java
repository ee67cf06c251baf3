/*
 * Counts seconds down on a pool thread and reports each tick to a Handler. start builds a counter
 * and submits it. The loop posts SUCCESS with the remaining value once a second, FAILURE when a
 * sleep is interrupted, and STOP at the end. destory ends the count early by clearing a volatile
 * flag, which the loop reads before each tick.
 */
package com.travel.haoma.common;

import android.os.Handler;

/**
 * @Description 验证码倒计时控件 
 */
public class VerifyCD implements Runnable {
	//倒计时标识
	public static final int SUCCESS = 4399;//成功
	public static final int FAILURE = 3366;//失败
	public static final int STOP = 2144;//停止
	
	private Handler h;//更新UI的钩子
	private volatile boolean isContinue = true;
	private int start_stamp;//为开始时间
	private int end_stamp;//为结束时间
	private VerifyCD(Handler h,int start,int end){
		this.h = h;
		this.start_stamp = start;
		this.end_stamp = end;
	}
	
	private void Stop() {
		isContinue =false;
	}
	
	@Override
	public void run() {
		while (isContinue){
			// The value is compared before it is decremented: with start 60 and end 0 the loop
			// posts 59, 58 … 0, then finds 0 equal to 0 and posts STOP.
			if (start_stamp-- != end_stamp) {
				h.obtainMessage(SUCCESS, start_stamp).sendToTarget();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					h.obtainMessage(FAILURE).sendToTarget();
				}
			} else {
				h.obtainMessage(STOP).sendToTarget();
				break;
			}
		}
	}
	
	
	@Override
	public String toString() {
		return getClass().getSimpleName()+" [From "+start_stamp+" To "+end_stamp+"]";
	}



	/**
	 * 开始倒计时共用方法
	 * @param h 修改时间的钩子
	 * @param start 开始时间,精度为秒
	 * @param end 结束时间,精度为秒
	 * @Description 开始计时
	 */
	public static VerifyCD start(Handler h,int start,int end) {
		VerifyCD cd = new VerifyCD(h, start, end);
		ThreadPool.execute(cd);
		return cd;
	}
	
	/**
	 * @param cd 需要停止的验证码计时器
	 * @Description 停止计时
	 */
	public static void destory(VerifyCD cd) {
		if (cd != null)cd.Stop();
	}
	
	
}
