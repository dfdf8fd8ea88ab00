/*
 * Static helpers that each build one record on ReportHandler.getInstance() and send it. Each chain
 * puts values under ReportKey keys, sets the app key and a decoded path, then calls send with a
 * decoded argument. Values come from the caller, from decoded constants or, in buildDeviceInfo,
 * from AppInfo, android.os.Build and the app key's DeviceInfoCache. reportSdkResult and
 * reportSdkStatus also log through Logger.info after sending.
 */
package com.tencent.qimei.payload;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.device.DeviceInfo;
import com.tencent.qimei.device2.DeviceInfoCache;
import com.tencent.qimei.logging.Logger;

import decoder.StringDecoder;

public class ReportHelper {

    /**
     * The three elapsed times are put as longs, not strings, in the order send, total, vendor.
     */
    public static void reportDurations(String appKey, long sendElapsed, long totalElapsed, long vendorElapsed) {
        ReportHandler.getInstance()
                .put(ReportKey.DURATION_1.getKey(), sendElapsed)
                .put(ReportKey.DURATION_2.getKey(), totalElapsed)
                .put(ReportKey.DURATION_3.getKey(), vendorElapsed)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Collects seven app and device values into a HashMap and serializes it with org.json, so the
     * JSON key order follows HashMap iteration and is not fixed. The model comes from
     * DeviceInfoCache.getDeviceModel, so it follows that app key's cache and enable settings.
     */
    public static String buildDeviceInfo(String appKey) {
        DeviceInfoCache deviceInfoCache = DeviceInfoCache.getInstance(appKey);
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppInfo.getAppIdentifier());
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppInfo.getAppLabel());
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.CPU_ABI);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.CPU_ABI2);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfoCache.getDeviceModel());
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.BRAND);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK);


        return new JSONObject(deviceInfo).toString();
    }

    /**
     * The MESSAGE field carries the JSON text from buildDeviceInfo, which is rebuilt on every
     * call.
     */
    public static void reportDeviceInfo(String appKey) {
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .put(ReportKey.MESSAGE.getKey(), buildDeviceInfo(appKey))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Logging runs after send, so the package name is logged only when send has not thrown.
     */
    public static void reportSdkResult(String appKey, String q16, String q36) {
        ReportHandler.getInstance()
                .put(ReportKey.RESULT_FIELD_1.getKey(), q16)
                .put(ReportKey.RESULT_FIELD_2.getKey(), q36)
                .put(ReportKey.RESULT_TYPE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), AppInfo.getPackageName());
    }

    /**
     * The message is built from a decoded prefix, requestKey, a decoded separator and response;
     * Java concatenation writes a null requestKey or response as the text null.
     */
    public static void reportError(String appKey, String requestKey, String response) {
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .put(ReportKey.MESSAGE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestKey
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + response)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Only RESULT_TYPE is put into the record; the SDK status from DeviceInfo is logged
     * afterwards, not sent.
     */
    public static void reportSdkStatus(String appKey) {
        ReportHandler.getInstance()
                .put(ReportKey.RESULT_TYPE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getSdkStatus());
    }

    /**
     * The old and new Q16/Q36 pairs are put in order, and loadedFromStore selects which of two
     * decoded constants fills INIT_SUCCESS.
     */
    public static void reportInit(String appKey, String oldQ16, String oldQ36, String newQ16, String newQ36, boolean loadedFromStore) {
        ReportHandler.getInstance()
                .put(ReportKey.INIT_PARAM_1.getKey(), oldQ16)
                .put(ReportKey.INIT_PARAM_2.getKey(), oldQ36)
                .put(ReportKey.INIT_PARAM_3.getKey(), newQ16)
                .put(ReportKey.INIT_PARAM_4.getKey(), newQ36)
                .put(ReportKey.INIT_SUCCESS.getKey(), loadedFromStore
                        ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The caller's code becomes the MESSAGE text unchanged.
     */
    public static void reportEvent(String appKey, String code) {
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .put(ReportKey.MESSAGE.getKey(), code)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * reason must not be null, because equals is called on it. If it matches the decoded constant,
     * the first status is used, otherwise the second. The int code is appended as decimal text, so
     * 404 adds the characters 404 between the decoded prefix and separator.
     */
    public static void reportCode(String appKey, String reason, int code, String detail) {
        String status = (reason.equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), status)
                .put(ReportKey.MESSAGE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}) + code
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + detail)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
