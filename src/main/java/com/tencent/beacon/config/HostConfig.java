/*
 * Holds the process-wide control host address and an RSA-encrypted session key. getInstance builds
 * one instance lazily. Construction takes the Context from ContextHolder and queues a HostObserver
 * on TaskScheduler. init restores a saved host only while its stored expiry, in seconds since the
 * epoch, is still ahead of now, then creates a new session key and hands it to loadConfig.
 * loadConfig keeps the key and a Base64 copy of its RSA encryption. setHostAndSave changes the
 * host at once and leaves saving to a SavePrefsTask on the scheduler.
 */
package com.tencent.beacon.config;

import android.content.Context;
import android.util.Base64;

import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.base.net.connectivity.CipherUtil;
import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import decoder.StringDecoder;
import com.tencent.beacon.database.PreferenceStore;
import com.tencent.beacon.report.TaskScheduler;

import java.util.Date;

/**
 * 管控网址地址管理
 */
public class HostConfig {
    // 主机key
    private final String hostKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 当前管控地址host
    private String host = "";
    // 当前使用ssl协议，默认为true
    private boolean sslEnabled = true;
    // http访问的端口，默认为8081
    private int port = 8081;
    // 加密后的会话密钥（Base64）
    private String encodedConfig = "";
    // 会话密钥（AES）
    private String sessionKey = "";
    // 上下文
    private final Context context;
    // 单例
    private static volatile HostConfig instance;
    // 主机地址变更监听器
    private HostCallback listener;

    private HostConfig() {
        context = ContextHolder.getInstance().getContext();
        // The observer gets this instance and runs on TaskScheduler, not on the thread calling
        // getInstance.
        HostObserver observer = new HostObserver(this);
        TaskScheduler.getInstance().submit(observer);
    }

    public Context getContext() {
        return context;
    }

    public static HostConfig getInstance() {
        if (instance == null) {
            synchronized (HostConfig.class) {
                // Second check under the class lock, so threads racing past the first check build
                // only one instance.
                if (instance == null) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized String getEncodedConfig() {
        return encodedConfig;
    }

    /**
     * 设置host，并异步保持配置
     *
     * @param host 主机
     * @param date 日期
     */
    public synchronized void setHostAndSave(String host, String date) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), host, date);
        // getHost sees the new host at once, while the saved copy and its expiry are written later
        // on the scheduler thread.
        this.host = host;
        //异步任务：保存至SharedPreference
        TaskScheduler.getInstance().submit(new SavePrefsTask(this, date, host));
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }

    public void setListener(HostCallback listener) {
        this.listener = listener;
    }

    /**
     * 初始化配置
     *
     * @param context 上下文
     */
    public synchronized void init(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance();

        String savedHost = prefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        long expireTime = prefs.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        // Both sides are in seconds: a stored expiry of 1700086400 against a current time of
        // 1700000000 restores the host. A missing expiry reads as 0, so that host is never
        // restored.
        if (expireTime > new Date().getTime() / 1000) {
            setHost(savedHost);
        }
        // 生成会话密钥
        String sessionKey = BaseUtil.createSessionKey();
        loadConfig(context, sessionKey);
    }

    /**
     * 加密会话密钥并保存其Base64编码
     *
     * @param context    上下文
     * @param sessionKey 会话密钥
     */
    public synchronized void loadConfig(Context context, String sessionKey) {
        this.sessionKey = sessionKey;
        byte[] result = CipherUtil.rsaEncrypt(context, sessionKey);
        // If encryption returns null, encodedConfig keeps its earlier value even though sessionKey
        // has already been replaced.
        if (result != null) {
            this.encodedConfig = Base64.encodeToString(result, Base64.NO_WRAP);
        }
    }

    public synchronized String getSessionKey() {
        return sessionKey;
    }
}
