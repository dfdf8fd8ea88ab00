/*
 * Returns the task at once, and the executor later completes it on its own thread.
 */
package taskimpl;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import tasks.Task;

/** Runs a callable on an executor and completes a task with its result or its exception. */
public class TaskRunner {

    public <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                // Any exception from the callable becomes the task's exception and is not rethrown
                // to the executor.
                task.setException(e);
            }
        });
        return task;
    }
}
