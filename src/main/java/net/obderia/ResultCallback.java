package net.obderia;

/**
 * 回调：要么成功，要么失败
 *
 * @param <T> 结果类型
 */
public interface ResultCallback<T> {

    /**
     * 成功
     *
     * @param t 结果
     */
    void onSuccess(T t);

    /**
     * 失败
     *
     * @param e          可重试异常
     */
    void onFailure(RetryableException e, HttpException httpResult);

}
