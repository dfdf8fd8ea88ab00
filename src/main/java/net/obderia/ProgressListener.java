package net.obderia;

public interface ProgressListener {

    /**
     * 进度更新监听
     *
     * @param finish 当前完成数
     * @param total  总数
     */
    void onProgress(long finish, long total);
}
