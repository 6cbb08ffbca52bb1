/*
 * Tracks per-id timeouts: schedule arms a one-shot task that calls the NettyTimeOut callback with
 * the id after TIME_SIZE milliseconds, and removeTask cancels it before it fires. All tasks share
 * one Timer thread, so callbacks run there, and the concurrent map lets schedule and removeTask be
 * called from different threads.
 */
package com.neusoft.ssp.assistant.netty;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NettyTimer {
    /**
     * Milliseconds, so 12000 is 12 seconds; it is read at each schedule call, so a change affects
     * only later tasks.
     */
    public static int TIME_SIZE = 12000;
    private Timer mTimer;
    private Map<String, MyTimeTask> taskMap;
    private NettyTimeOut mTimeOut;

    public NettyTimer(NettyTimeOut timeOut) {
        mTimer = new Timer();
        taskMap = new ConcurrentHashMap<>();
        mTimeOut = timeOut;
    }

    public void schedule(String id) {
        // 延时TIME_SIZE毫秒执行
        MyTimeTask myTimeTask = new MyTimeTask(id, mTimeOut);
        // A duplicate id replaces the map entry without cancelling the earlier task, so that task
        // still fires and only the newest can be cancelled.
        taskMap.put(id, myTimeTask);
        mTimer.schedule(myTimeTask, TIME_SIZE);
        NLog.e("schedule task-" + id);
    }

    public void removeTask(String id) {
        MyTimeTask task = taskMap.remove(id);
        if (task != null) {
            // cancel returns false once the task has run; run does not remove a fired task from
            // the map, so removing it afterwards logs failure.
            if (task.cancel()) {
                NLog.e(id + "timeout-task cancel success.");
            } else {
                NLog.e(id + "timeout-task cancel failure!");
            }
        }
    }

    private static class MyTimeTask extends TimerTask {
        private String id;
        private NettyTimeOut mTimeOut;

        private MyTimeTask(String id, NettyTimeOut timeOut) {
            this.id = id;
            this.mTimeOut = timeOut;
        }

        @Override
        public void run() {
            NLog.e("timeout task run");
            if (mTimeOut != null) {
                NLog.e("timeout task run-" + id);
                mTimeOut.onTimeOut(id);
            }
        }
    }
}
