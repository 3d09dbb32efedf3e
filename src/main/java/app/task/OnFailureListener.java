/*
 * Receives the exception a failed task reports.
 */
package app.task;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
