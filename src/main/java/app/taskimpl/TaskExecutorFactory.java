/*
 * Builds the thread pools for task work; each call creates a new pool rather than returning a
 * shared one.
 */
package app.taskimpl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors of the task framework.
 */
public final class TaskExecutorFactory {

    /**
     * Threads for blocking work such as disk and network; idle threads are reused.
     */
    public static ExecutorService ioExecutor() {
        // Grows a thread for each task that finds no idle thread; threads left idle for 60 seconds
        // end.
        return Executors.newCachedThreadPool();
    }

    /**
     * A small pool, one thread per processor, for short work.
     */
    public static Executor lightweightExecutor() {
        // Sized from the processor count at call time, for example eight threads on an eight-core
        // device.
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }
}
