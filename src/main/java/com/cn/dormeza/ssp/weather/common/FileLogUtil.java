/*
 * Appends timestamped log lines to a text file on a background thread. fileLog only queues a line
 * under the list's lock, and the LogThread started at class load drains the queue, writing and
 * flushing one line at a time. If the file cannot be opened the writer stays null, run ends at
 * once and the thread dies, after which fileLog drops every line. An IOException while writing
 * also ends the thread, with the same result.
 */
package com.cn.dormeza.ssp.weather.common;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 日志输出
 *
 */
public class FileLogUtil {
    private static LinkedList<String> list = new LinkedList<String>();
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the synchronized block in
     * fileLog, which serialises every format call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static LogThread logThread = new LogThread();
    
    static {
        // Started during class initialisation, so the thread is alive before any fileLog call can
        // run.
        logThread.start();
    }
    
    /**
     * Only queues the timestamped line while LogThread is running; the write happens later on
     * LogThread.
     */
    public static void fileLog(String log) {
        synchronized(list) {
            if (!logThread.isAlive()) {
                return;
            }
            list.add(dateFormat.format(new Date(System.currentTimeMillis())) + "  " + log);
        }
    }
    
    private static class LogThread extends Thread {
        private BufferedWriter bw;
        private String filePath = "/mnt/sdcard/WeatherLog.txt";
        public LogThread(){
            try {
                // Opened in append mode, so existing log content is kept; on failure bw stays null
                // and run skips its loop.
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void run() {
            try {
                while (bw != null) {
                    String content = null;
                    synchronized(list) {
                        if (list.size() <= 0) {
                            try {
                                // fileLog never calls notify, so a newly queued line can wait up
                                // to 3 seconds before this wait times out.
                                list.wait(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Goes back to the loop head so the queue is checked again under the
                            // lock.
                            continue;
                        }
                        // Removed under the lock but written outside it, so callers of fileLog
                        // never block on disk I/O.
                        content = list.removeFirst();
                    }
                    
                    if (content != null && bw != null) {
                        bw.write(content);
                        bw.newLine();
                        bw.flush();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            // Reached only after the loop ends through an IOException, since bw is never set to
            // null while the loop runs.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
