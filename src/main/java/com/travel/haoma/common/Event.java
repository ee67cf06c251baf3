/*
 * View listeners: one logs touch coordinates, and an abstract one turns two clicks within about
 * half a second into a double-click callback.
 */
package com.travel.haoma.common;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.fensatec.base.utils.L;

public class Event {

	public static final class OnTouchListener implements View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			L.e("getY", event.getY()+"");
			L.e("getX", event.getX()+"");
			// Returning true consumes the touch, so the view's own click handling does not run.
			return true;
		}
		
	}
	
	public static abstract class OnDoubleClickListener implements View.OnClickListener, Runnable {
        private boolean firstClickPending;

		@Override
        public void onClick(View v) {
            // A second click while the first is pending fires onDoubleClick. A single click only
            // arms the flag and starts a pool task that clears it after 500 ms.
            if (firstClickPending) {
                onDoubleClick(v);
                firstClickPending = false;
            } else {
                firstClickPending = true;
                ThreadPool.execute(this);
            }
        }

        public abstract void onDoubleClick(View v);

        @Override
        public void run() {
            SystemClock.sleep(500);
            firstClickPending = false;
        }
    }
	
}
