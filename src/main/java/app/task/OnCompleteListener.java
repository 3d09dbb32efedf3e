/*
 * Given the finished TaskHandle; registered through addOnCompleteListener.
 */
package app.task;

public interface OnCompleteListener<TResult> {
    void onComplete(TaskHandle<TResult> task);
}
