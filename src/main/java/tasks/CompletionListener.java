package tasks;

/**
 * 完成监听
 */
public interface CompletionListener<TResult> {

    /**
     * 完成回调
     */
    void onComplete(Task<TResult> task);
}
