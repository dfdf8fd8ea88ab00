/*
 * Receives each emitted log line as a single string.
 */
package com.tencent.qimei.log;

/**
 * 日志观察者：Logger 每输出一条日志就回调一次
 */
public interface IObservableLog {
    void onLog(String log);
}
