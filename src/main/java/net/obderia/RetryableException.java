package net.obderia;

/**
 * 该异常判断是否需要重试
 *
 */
public class RetryableException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * 该异常判断是使用需要自动重试
     *
     * @param msg   错误信息
     * @param cause 这是一个错误
     */
    public RetryableException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * 该异常判断是否需要重试
     *
     * @param msg 错误信息
     */
    public RetryableException(String msg) {
        super(msg);
    }

    /**
     *
     * 该异常判断是否需要重试
     *
     * @param cause 这是一个错误
     */
    public RetryableException(Throwable cause) {
        super(cause);
    }

    /**
     * 该请求是否需要重试
     *
     * @return 是否需要自动重试
     */
    public boolean isRetryable() {
        return true;
    }
}
