package net.obderia;

public interface StateListener {

    /**
     * 流程状态监听
     *
     * @param stateText 状态文本
     * @param state     状态值
     */
    void onStateChanged(String stateText, int state);

}
