/*
 * Producer side of a task: the holder of this source completes its TaskImpl with a result or an
 * exception, and consumers read that same task through getTask.
 */
package tasks;

import taskimpl.TaskImpl;

public class TaskCompletionSource<TResult> {

    public final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    public Task<TResult> getTask() {
        return this.task;
    }

    public void setException(Exception exception) {
        this.task.setException(exception);
    }

    public void setResult(TResult result) {
        this.task.setResult(result);
    }
}
