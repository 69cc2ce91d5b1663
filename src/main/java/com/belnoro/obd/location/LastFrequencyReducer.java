/*
 * Debounces bursts of calls: highFrequency records the time of each call, and the listener runs
 * once, after interval milliseconds pass with no further call. The timing flag keeps at most one
 * check pending per burst. Each check works out the remaining wait from the latest call time, then
 * either reschedules itself on the single-thread executor or clears the flag and notifies the
 * listener.
 */
package com.belnoro.obd.location;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 加入一段延迟时间的频次减少器。
 * <br>在最后一次调用之后经过指定间隔，才回调一次监听。
 */
public class LastFrequencyReducer {
	
	private int interval;
	private long lastTime;
	private boolean timing;
	private FrequencyReducerListener listener = null;
	private TimeupRunnable timeRunnable = new TimeupRunnable();
	private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
	  
	public LastFrequencyReducer(int interval, FrequencyReducerListener listener) {
	    super();
	    setInterval(interval);
	    setListener(listener);
	}

	private final class TimeupRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// Exceptions from the check or the listener are swallowed, so a failing listener
				// leaves no trace.
				timeupCheck();
			} catch (Exception e) {
			}
		}
	}

	private synchronized void timeupCheck() {
	    long now = System.currentTimeMillis();
	    // Worked example with interval 1000: calls at t=0 and t=600, check at t=1000 gives
	    // 1000-(1000-600)=600, so it reschedules for t=1600, where the delay is 0 and the listener
	    // runs.
	    long delay = getInterval() - (now - getLastTime());
	    if (delay > 0) {
	        executorService.schedule(timeRunnable, delay, TimeUnit.MILLISECONDS);
	    } else {
	        setTiming(false);
	        lowFrequency();
	    }
	}
	
	public synchronized void highFrequency() {
	    setLastTime(System.currentTimeMillis());
	    if (!isTiming()) {
	        setTiming(true);
	        // The first check runs on the caller's thread; with an interval of zero or less the
	        // listener runs there at once.
	        timeupCheck();
	    }
	}

	private void lowFrequency() {
	    FrequencyReducerListener listener = getListener();
	    if (listener != null) {
	        listener.onLowFrequency();
	    }
	}

	private int getInterval() {
	    return interval;
	}
	
	private void setInterval(int interval) {
	    this.interval = interval;
	}
	
	private long getLastTime() {
	    return lastTime;
	}
	
	private void setLastTime(long lastTime) {
	    this.lastTime = lastTime;
	}
	
	    private boolean isTiming() {
	    return timing;
	}
	    
	private void setTiming(boolean timing) {
	    this.timing = timing;
	}
	
	private FrequencyReducerListener getListener() {
	    return listener;
	}
	    
	private void setListener(FrequencyReducerListener listener) {
	    this.listener = listener;
	}

}
