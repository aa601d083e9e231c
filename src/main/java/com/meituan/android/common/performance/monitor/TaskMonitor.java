/*
 * Runs registered Pollable tasks on one background thread, about once per second. Callers add
 * tasks with addTask and then call start. The worker thread sets started through MonitorTask. Each
 * pass runs every queued task, drops those whose shouldKeep returns false, and clears started once
 * the queue is empty, which ends the loop. The task queue and the started flag are shared between
 * caller threads and the worker thread.
 */
package com.meituan.android.common.performance.monitor;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.utils.DebugLog;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class TaskMonitor extends MonitorTask {

    public interface Pollable {

        /**
         * Runs one polling step.
         */
        boolean execute();

        /**
         * @return whether the task stays scheduled
         */
        boolean shouldKeep();
    }

    private static volatile TaskMonitor instance;
    private BlockingQueue<Pollable> tasks = new LinkedBlockingDeque<>();
    /**
     * Double-checked locking on the volatile field means concurrent first callers end up sharing a
     * single instance.
     */
    public static TaskMonitor getInstance() {
        if (instance == null) {
            synchronized (TaskMonitor.class) {
                if (instance == null) {
                    instance = new TaskMonitor();
                }
            }
        }

        return instance;
    }

    private Thread thread;

    public void start() {
        try {
            // A new Thread is built when none exists or the previous loop has cleared started,
            // because a finished Thread cannot be started again.
            if (thread == null || !isStarted()) {
                thread = new Thread(this);
            }
            if (!thread.isAlive()) {
                thread.start();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void addTask(Pollable task) {
        try {
            // Membership uses equals, so adding an equal task a second time leaves the queue
            // unchanged.
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public void run() {
        try {
            super.run();
            while (started) {
                try {
                    long startTime = System.currentTimeMillis();
                    // The LinkedBlockingDeque iterator tolerates concurrent addTask and removeTask
                    // calls, and it supports it.remove during the pass.
                    for (Iterator<Pollable> it = tasks.iterator(); it.hasNext();) {
                        Pollable task = it.next();
                        try {
                            task.execute();
                            // shouldKeep is checked only after execute, so a task runs once in the
                            // pass that drops it.
                            if (!task.shouldKeep()) {
                                it.remove();
                            }
                        } catch (Throwable e) {
                            // Because the exception skips the shouldKeep check, a failing task
                            // stays queued and runs again on the next pass.
                            DebugLog.error("MonitorThread", "MonitorThread - task : " + e.getMessage(), e);
                        }
                    }
                    stopIfEmpty();

                    // Aims for one-second passes. For example, a 200 ms pass sleeps 800 ms. A pass
                    // longer than 1000 ms gives a negative value, so sleep throws, the catch below
                    // logs it, and the next pass starts at once.
                    Thread.sleep(1000L - (System.currentTimeMillis() - startTime));
                } catch (Throwable e) {
                    // An error outside task execution ends the current pass early but not the loop.
                    DebugLog.error("MonitorThread", "MonitorThread - run : " + e.getMessage(), e);
                }
            }
            started = false;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void removeTask(Pollable task) {
        try {
            tasks.remove(task);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void stopIfEmpty() {
        try {
            // Clearing started here ends the while loop in run after the current sleep.
            if (tasks == null || tasks.size() == 0) {
                super.started = false;
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

}
