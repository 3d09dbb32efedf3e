/*
 * Holds shared executors in one singleton. The IO pool and the lightweight executor come from
 * TaskExecutorFactory. The direct executor runs work on the calling thread.
 */
package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {

    public final ExecutorService ioExecutor = app.taskimpl.TaskExecutorFactory.ioExecutor();
    public final Executor immediateExecutor = new DirectExecutor();
    public final Executor lightweightExecutor = app.taskimpl.TaskExecutorFactory.lightweightExecutor();
    public static final TaskExecutors INSTANCE = new TaskExecutors();

    public static Executor getLightweightExecutor() {
        return INSTANCE.lightweightExecutor;
    }

    public static ExecutorService getIoExecutor () {
        return INSTANCE.ioExecutor;
    }

    /**
     * Runs the command synchronously on the caller's thread, so its exceptions reach the caller.
     */
    public static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable command) {
            command.run();
        }
    }
}
