package app.cache.util.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The plug-in's background thread; tasks run one at a time, in the order of their due time.
 */
public final class ThreadPool {
    public static ThreadPool instance;
    /**
     * One thread means pool tasks never overlap, so they need no locking among themselves.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    /**
     * Delay is in milliseconds; zero or negative runs the task as soon as the thread is free.
     */
    public void schedule(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
