/*
 * Collects report fields through chained setters. send then has PayloadBuilder build the body from
 * those fields, a fresh id from CryptoUtil.generateId, the app key and the client info. It posts
 * the result asynchronously, and ReportResponseCallback handles the reply.
 */
package com.tencent.qimei.payload;

import com.tencent.qimei.http.HttpClient;
import com.tencent.qimei.util.CryptoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次上报：收集字段，send 时由 PayloadBuilder 组包并异步 POST 到上报主机
 * （系统属性 qimei.report.host，未设置时为 DefaultHost）+ 路径
 */
public class ReportHandler {
    public static final String REPORT_HOST_PROPERTY = "qimei.report.host";
    public final Map<String, Object> fields = new HashMap<>();
    public String appKey = "";
    public String path = "";

    public static ReportHandler getInstance() {
        // Returns a new handler on every call rather than a shared one, so fields from separate
        // reports never mix.
        return new ReportHandler();
    }

    public ReportHandler put(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public ReportHandler put(String key, long value) {
        fields.put(key, value);
        return this;
    }

    public ReportHandler setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ReportHandler setPath(String path) {
        this.path = path;
        return this;
    }

    public void send(String clientInfo) {
        PayloadBuilder builder = PayloadBuilder.getInstance();
        String body = builder.buildPayload(fields, CryptoUtil.generateId(), appKey, clientInfo);
        // The host comes from the qimei.report.host property and is empty when that property is
        // unset; PayloadBuilder.appendSuffix joins it with path.
        String url = builder.appendSuffix(System.getProperty(REPORT_HOST_PROPERTY, ""), path);
        HttpClient.postAsync(url, body, new ReportResponseCallback(this));
    }
}
