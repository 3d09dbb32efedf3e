/*
 * Static helpers over TaskHandle. await blocks a background thread until a task finishes and
 * returns its result through TaskHelper. callAsync runs a Callable on the shared IO executor.
 */
package app.task;

import app.taskimpl.TaskHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {

    public static TaskHelper taskExecutor = new TaskHelper();

    public static <TResult> TResult await(TaskHandle<TResult> task) throws ExecutionException, InterruptedException {
        // Blocked on the UI thread because the latch wait below would freeze it.
        TaskHelper.checkNotMainThread("await must not be called on the UI thread");
        // A task that is already complete skips the listener and latch.
        if (task.isComplete()) {
            return TaskHelper.getResult(task);
        } else {
            TaskHelper.AwaitListener done = new TaskHelper.AwaitListener<>();
            // One listener is registered for both completion and failure before the thread waits
            // on its latch.
            task.addOnCompleteListener(done).addOnFailureListener(done);
            done.latch.await();
            return TaskHelper.getResult(task);
        }
    }

    /**
     * 以异步方式执行 {@link Callable}
     *
     * @param callable 任务
     * @return {@link TaskHandle}
     */
    public static <TResult> TaskHandle<TResult> callAsync(Callable<TResult> callable) {
        return taskExecutor.call(TaskExecutors.getIoExecutor(), callable);
    }
}
