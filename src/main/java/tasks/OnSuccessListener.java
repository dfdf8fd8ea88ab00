package tasks;

/**
 * 成功监听
 */
public interface OnSuccessListener<TResult> {

    /**
     * 成功回调
     */
    void onSuccess(TResult result);
}
