/*
 * Checked exception for a request that reached the server but failed; it can carry the server's
 * error code.
 */
package net.obderia;

/**
 * 服务端返回的错误：请求已送达，但结果是失败
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public String errorCode;

    public HttpException(String msg) {
        super(msg);
    }

    /**
     * Returns this, so the code can be set in the same expression that creates and throws the
     * exception.
     */
    public HttpException setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
