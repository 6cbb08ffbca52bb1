/*
 * Holds the settings of one location request: a timeout after which the listener's onTimeOut
 * fires, a minimum interval between deliveries, and whether the request is one-time or repeated.
 * Each construction adds itself to a static per-type total and, when the timeout is positive, arms
 * a Timer whose thread posts a message to a Handler that reports the timeout and cancels.
 * hasTimeout offers the same check by polling, and timeToSendData throttles deliveries.
 */
package com.neusoft.ssp.location.gps;

import android.os.Handler;
import android.os.Message;

import com.neusoft.ssp.location.gps.GPSListener.LISTENER_TYPE;

import java.util.Timer;
import java.util.TimerTask;

public class GPSNaviStruct {
	/**
	 * Totals of instances built per type; nothing here decrements them.
	 */
	static int oneTimeNum = 0;
	static int multiTimesNum = 0;
	boolean hasTimeout = false;
	long startTime;
	long timeout = 12 * 1000;
	int interval = 0;// ms
	long lastDataGotTime = -1;
	LISTENER_TYPE type = LISTENER_TYPE.ONE_TIME;
	GPSListener listner = null;
	private Timer timer;
	private TimerTask task;
	private Handler handler;

	public GPSNaviStruct(long timeout, int interval, LISTENER_TYPE type) {
		init(timeout, interval, type);
	}

	/**
	 * Constructors missing a parameter take the field defaults: a 12000 ms timeout, interval 0 and
	 * ONE_TIME.
	 */
	public GPSNaviStruct(long timeout) {
		init(timeout, interval, type);
	}

	public GPSNaviStruct(LISTENER_TYPE type) {
		init(timeout, interval, type);
	}

	public GPSNaviStruct(long timeout, LISTENER_TYPE type) {
		init(timeout, interval, type);
	}

	public GPSNaviStruct() {
		init(timeout, interval, type);
	}

	private void init(long timeout, int interval, LISTENER_TYPE type) {
		this.timeout = timeout;
		this.type = type;
		this.interval = interval;
		startTime = System.currentTimeMillis();
		if (type == LISTENER_TYPE.MULTI_TIMES) {
			multiTimesNum = multiTimesNum + 1;
		} else if (type == LISTENER_TYPE.ONE_TIME) {
			oneTimeNum = oneTimeNum + 1;
		}
		if (timeout > 0)
			startTimer(timeout);
	}

	public boolean hasTimeout() {
		if (timeout <= 0) {
			return false;
		}
		hasTimeout = System.currentTimeMillis() >= startTime + timeout ? true : false;
		if (hasTimeout) {
			if (listner != null) {
				listner.onTimeOut();
				cancelTimer();
			}
		}
		return hasTimeout;
	}

	public LISTENER_TYPE getLisenterType() {
		return type;
	}

	public static int getMultiTimeNum() {
		return multiTimesNum;
	}

	public static int getOneTimeNum() {
		return oneTimeNum;
	}

	public void setTimeout(long time) {
		this.timeout = time;
	}

	public void startTimer(long time) {
		if (time == 0)
			return;

		timer = new Timer();
		// The Handler binds to the looper of the thread that builds this object, so the timeout
		// callback runs there rather than on the Timer thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0x01 && listner != null) {
					listner.onTimeOut();
					cancelTimer();
				}
				super.handleMessage(msg);
			}
		};

		task = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 0x01;
				handler.sendMessage(msg);
			}
		};

		timer.schedule(task, time);
	}

	public void cancelTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// With timeout at zero, later hasTimeout calls return false without calling onTimeOut.
		timeout = 0;
	}

	public boolean timeToSendData() {
		if (interval <= 0) {
			return true;
		}
		long cur = System.currentTimeMillis();
		if (lastDataGotTime == -1) {
			lastDataGotTime = cur;
			return true;
		}
		// Example with interval 1000: the first call records its time and returns true, a call 500
		// ms later returns false, and one 1500 ms later returns true.
		if ((cur - lastDataGotTime) > interval) {
			return true;
		}
		return false;
	}

	public int getInterval() {
		return interval;
	}
}
