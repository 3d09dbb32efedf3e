/*
 * Holds a one-shot result guarded by a single lock, with listener lists filled until it finishes.
 * The first setResult or setException marks it complete and runs the stored listeners; listeners
 * added after that run at once on the caller's thread.
 */
package app.taskimpl;

import java.util.ArrayList;
import java.util.List;

import app.task.OnCompleteListener;
import app.task.OnFailureListener;
import app.task.TaskHandle;

/**
 * The task behind TaskCompletionSource: setResult or setException finishes it once and calls the
 * listeners on the finishing thread; later calls are ignored.
 */
public class TaskImpl<TResult> implements TaskHandle<TResult> {

    /**
     * Guards complete, result, exception and the listener lists.
     */
    private final Object lock = new Object();
    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public TaskHandle<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (lock) {
            // Once the task is complete, the listener runs outside the lock, so it can call the
            // getters without blocking.
            if (!complete) {
                completeListeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    @Override
    public TaskHandle<TResult> addOnFailureListener(OnFailureListener listener) {
        Exception failure;
        synchronized (lock) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
            failure = exception;
        }
        // A task that finished successfully never calls a failure listener.
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            // The first call wins; a second setResult or setException is dropped without effect.
            if (complete) {
                return;
            }
            complete = true;
            this.result = result;
        }
        // Stored listeners run in the order they were added, on the thread that finishes the task.
        for (OnCompleteListener<TResult> listener : completeListeners) {
            listener.onComplete(this);
        }
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            this.exception = exception;
        }
        // Completion listeners run first, then failure listeners get the same exception.
        for (OnCompleteListener<TResult> listener : completeListeners) {
            listener.onComplete(this);
        }
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(exception);
        }
    }
}
