/*
 * Read-only handle to a one-shot asynchronous result: status checks, the value or exception, and
 * listener registration that returns the same handle for chaining.
 */
package app.task;

/**
 * A task that finishes once, with a result or an exception. Listeners added after it finished
 * are called at once.
 */
public interface TaskHandle<TResult> {

    boolean isComplete();

    boolean isSuccessful();

    TResult getResult();

    Exception getException();

    TaskHandle<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    TaskHandle<TResult> addOnFailureListener(OnFailureListener listener);
}
