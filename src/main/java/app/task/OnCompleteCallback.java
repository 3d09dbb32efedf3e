/*
 * Callback invoked with the finished TaskHandle.
 */
package app.task;

public interface OnCompleteCallback<TResult> {
    void onComplete(TaskHandle<TResult> task);
}
