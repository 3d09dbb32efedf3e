/*
 * Runs a Callable on an Executor and exposes the outcome as a TaskHandle backed by a
 * TaskCompletionSource. Blocking callers can pair AwaitListener's latch with getResult, after
 * checkNotMainThread guards against waiting on the UI thread.
 */
package app.taskimpl;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import app.task.OnCompleteListener;
import app.task.OnFailureListener;
import app.task.TaskCompletionSource;
import app.task.TaskHandle;

/**
 * Runs callables as tasks and waits for them.
 */
public class TaskHelper {

    /**
     * Counts down once the task finishes, successfully or not.
     */
    public static final class AwaitListener<TResult> implements OnCompleteListener<TResult>, OnFailureListener {
        /**
         * Starts at one, so a single completion releases every waiter; any further countDown calls
         * leave it at zero.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onComplete(TaskHandle<TResult> task) {
            // Finished tasks call onComplete on success and on failure, so registering this for
            // completion alone is enough to release the latch.
            latch.countDown();
        }

        @Override
        public void onFailure(Exception exception) {
            latch.countDown();
        }
    }

    public static void checkNotMainThread(String message) {
        // Compares the current thread's looper with the main one and throws the given message when
        // they match.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * The result of a finished task, or its exception wrapped in an ExecutionException.
     */
    public static <TResult> TResult getResult(TaskHandle<TResult> task) throws ExecutionException {
        // Call only after the task is complete, because an unfinished task is not successful and
        // would throw with getException() as the cause, here null.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * Runs the callable on the executor; the task finishes with its return value or exception.
     */
    public <TResult> TaskHandle<TResult> call(Executor executor, final Callable<TResult> callable) {
        // The source's task is returned at once, before the callable runs, and it finishes later
        // on the executor's thread.
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callable's return value, null included, finishes the task successfully;
                    // any Exception it throws finishes it as failed instead.
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
