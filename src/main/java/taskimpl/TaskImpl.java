/*
 * Completion is guarded by the task's own monitor. Listeners added before completion are queued
 * and run by setResult on the completing thread; listeners added later run at once on the adding
 * thread. setException discards queued listeners without calling them. A second setResult or
 * setException throws IllegalStateException.
 */
package taskimpl;

import java.util.ArrayList;
import java.util.List;

import tasks.CompletionListener;
import tasks.OnSuccessListener;
import tasks.Task;

/**
 * The task that {@link TaskRunner} and {@code TaskCompletionSource} complete: it holds the result
 * or the exception once, and calls each success listener with the result, at once when it is
 * already there.
 */
public class TaskImpl<TResult> extends Task<TResult> {

    /**
     * Guarded by this and emptied on completion, so finished tasks do not keep their listeners.
     */
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    @Override
    public synchronized TResult getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(onSuccessListener);
                return this;
            }
        }
        // Read outside the lock: complete was seen true inside it, and after completion result and
        // exception are never written again.
        if (exception == null) {
            onSuccessListener.onSuccess(result);
        }
        return this;
    }

    /** Nothing cancels a task here, so the listener is never called. */
    @Override
    public Task<TResult> addOnCanceledListener(CompletionListener<TResult> completionListener) {
        return this;
    }

    public void setResult(TResult result) {
        List<OnSuccessListener<TResult>> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            complete = true;
            // Copies the listeners under the lock and calls them after releasing it, so a listener
            // can call back into this task without deadlock. A listener added concurrently is
            // either in the copy or sees complete and runs itself.
            listeners = new ArrayList<>(successListeners);
            successListeners.clear();
        }
        for (OnSuccessListener<TResult> listener : listeners) {
            // An exception thrown by a listener stops the remaining listeners and propagates to
            // the caller of setResult.
            listener.onSuccess(result);
        }
    }

    public synchronized void setException(Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.exception = exception;
        complete = true;
        // Queued success listeners are dropped; no failure listeners exist to notify.
        successListeners.clear();
    }
}
