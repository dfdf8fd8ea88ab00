/*
 * Base for reporters that send diagnostic messages as HTTP form posts; subclasses supply the app
 * key and endpoint. reportWithCallback first applies the sampling rule in isReportAllowed, then
 * fills the shared device and app parameters once, then queues a ReportTask on TaskScheduler. A
 * normal report uses ReportCallback, whose onError resends once through reportError with the
 * realtime flag and a LogCallback. The reporting methods and initParams are synchronized on the
 * instance, the same monitor ReportTask holds while building its request.
 */
package com.tencent.beacon.report;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import com.tencent.beacon.base.net.HttpResponse;
import com.tencent.beacon.base.net.request.ResponseCallback;
import com.tencent.beacon.base.util.LogUtil;

import decoder.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseReporter {
    /**
     * Insertion-ordered so the form fields keep a fixed order; filled once by initParams and
     * copied by each ReportTask.
     */
    private final Map<String, String> commonParams = new LinkedHashMap<>();
    private boolean initialized = false;
    /**
     * When true, isReportAllowed skips the debug and sampling checks.
     */
    private boolean enabled = false;

    private synchronized void initParams() {
        // The flag makes repeated calls no-ops, so device details are read only once per reporter.
        if (initialized) {
            return;
        }

        String appKey = getAppKey();
        String url = getEndpoint();

        Map<String, String> params = commonParams;

        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        String guid = DeviceInfo.getInstance().getBeaconId();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), guid);

        // Board name and the DeviceProfile SDK version joined by one space.
        String phone = Build.BOARD + " " + DeviceProfile.getInstance().getSdkVersion();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phone);
        String osVersion = DeviceInfo.getInstance().getOsVersion();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), osVersion);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String app = AppInfoHelper.getAppVersion();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), app);
        String sdkVersion = ContextHolder.getInstance().getSdkVersion();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sdkVersion);
        String qimeiId = ContextHolder.getInstance().getQimeiId();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), qimeiId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        initialized = true;
    }

    public boolean isReportAllowed() {
        if (enabled) {
            return true;
        }
        // Debug builds never report unless setEnabled(true) was called.
        if (LogUtil.isDebug()) {
            return false;
        }
        String guid = DeviceInfo.getInstance().getBeaconId();
        // With no beacon id there is nothing to sample on, so the report is dropped.
        if (TextUtils.isEmpty(guid)) {
            return false;
        }
        // 按ID哈希抽样，约1%的设备上报
        return Math.abs(guid.hashCode() % 10000) < 100;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public abstract String getEndpoint();

    public abstract String getAppKey();

    public synchronized void report(String type, String message) {
        report(type, message, null);
    }

    public synchronized void report(String type, String message, Throwable throwable) {
        reportWithCallback(type, message, throwable, false, new ReportCallback(BaseReporter.this, type, message, throwable));
    }

    synchronized void reportError(String type, String message, Throwable throwable) {
        reportWithCallback(type, message, throwable, true, new LogCallback(BaseReporter.this));
    }

    public synchronized void reportWithCallback(String type, String message, Throwable throwable, boolean realtime, ResponseCallback<HttpResponse> callback) {
        // Checking sampling before initParams means devices that are not sampled never gather
        // device details.
        if (!isReportAllowed()) {
            return;
        }
        if (!initialized) {
            initParams();
        }
        // An empty type is logged and dropped after initialization, so no task is queued.
        if (TextUtils.isEmpty(type)) {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        TaskScheduler.getInstance().submit(new ReportTask(this, type, message, throwable, realtime, callback));
    }
}
