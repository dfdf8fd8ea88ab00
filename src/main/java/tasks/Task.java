package tasks;

/**
 * 任务
 * @param <TResult> 结果类型
 */
public abstract class Task<TResult> {

    /**
     * 获取结果
     * @return TResult
     */
    public abstract TResult getResult();

    /**
     * 获取异常
     * @return Exception
     */
    public abstract Exception getException();

    /**
     * 是否取消执行
     * @return boolean 是否取消执行
     */
    public abstract boolean isCanceled();

    /**
     * 是否完成
     * @return boolean 是否完成
     */
    public abstract boolean isComplete();

    /**
     * 添加回调
     * @param onSuccessListener 监听
     * @return Task<TResult> 任务
     */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener);

    /**
     * 添加执行取消回调
     * @param completionListener 监听
     * @return Task<TResult> 任务
     */
    public abstract Task<TResult> addOnCanceledListener(CompletionListener<TResult> completionListener);
}
