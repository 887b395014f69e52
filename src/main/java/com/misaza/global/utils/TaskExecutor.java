/*
 * Runs background tasks on one shared thread pool sized from the CPU count; any task the pool
 * refuses is dropped without a report.
 */
package com.misaza.global.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static volatile TaskExecutor instance;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps 2 to 4 core threads: 8 CPUs give min(7, 4) = 4 core and 17 maximum, 2 CPUs give max(2,
     * 1) = 2 core and 5 maximum.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private ThreadPoolExecutor executor = null;

    private TaskExecutor() {
        if (executor == null) {
            // Threads beyond the core count start only once the 128-slot queue is full; idle extra
            // threads end after 30 seconds.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(128));
        }
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        try {
            // A task refused when queue and threads are full, or a null runnable, throws here; the
            // exception is swallowed and the task never runs.
            executor.execute(runnable);
        }catch (Exception e) {
        }
    }
}
