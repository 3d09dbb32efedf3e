/*
 * Producer side of a task: owns one TaskImpl, hands it out as a TaskHandle, and completes it by
 * forwarding a result or an exception.
 */
package app.task;

import app.taskimpl.TaskImpl;

public class TaskCompletionSource<TResult> {

    public final TaskImpl<TResult> task;

    public TaskCompletionSource() {
        this.task = new TaskImpl<>();
    }

    public TaskHandle<TResult> getTask() {
        return this.task;
    }

    public void setException(Exception exception) {
        this.task.setException(exception);
    }

    public void setResult(TResult result) {
        this.task.setResult(result);
    }
}
