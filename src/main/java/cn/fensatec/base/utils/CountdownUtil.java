/*
 * Counts down once per second, calling onTick with the remaining count and onFinish once the count
 * drops below zero. The Timer thread only posts an empty message, and the Handler decrements and
 * calls back, so callbacks run on the thread that created this object. Pausing leaves the timer
 * running and only ignores ticks.
 */
package cn.fensatec.base.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具
 */
public class CountdownUtil {

	private int total;
	private int current;

	private boolean isPause;

	private Timer timer;
	private TimerTask timerTask;

	private CallBack callBack;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPause) {
				return;
			}
			// The first tick fires at once, so with total 3 onTick gets 2, 1 and 0, and onFinish
			// comes on the fourth tick.
			current--;
			if (current < 0) {
				timer.cancel();
				callBack.onFinish();
			} else {
				callBack.onTick(current);
			}
		};
	};

	public CountdownUtil(int total, CallBack call) {
		this.total = total;
		this.current = total;
		this.callBack = call;
	}

	public void pause() {
		isPause = true;
	}

	public void restart() {
		current = total;
		if (timer != null) {
			timer.cancel();
		}
		start();
	}

	public void start() {
		isPause = false;

		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	public void resume() {
		isPause = false;
	}

	public void stop() {
		isPause = false;
		if (timer != null) {
			timer.cancel();
			callBack.onFinish();
		}
	}

	/**
	 * 回掉接口
	 */
	public interface CallBack {

		/**
		 * 计时完成
		 */
		void onFinish();

		/**
		 * 计时操作
		 * 
		 * @param i
		 *            当前剩余计时
		 */
		void onTick(int i);
	}
}
