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

    public static void reportDurations(String appKey, long d1, long d2, long d3) {
        ReportHandler.getInstance()
                .put(ReportKey.DURATION_1.getKey(), d1)
                .put(ReportKey.DURATION_2.getKey(), d2)
                .put(ReportKey.DURATION_3.getKey(), d3)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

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

    public static void reportDeviceInfo(String appKey) {
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .put(ReportKey.MESSAGE.getKey(), buildDeviceInfo(appKey))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void reportSdkResult(String appKey, String field1, String field2) {
        ReportHandler.getInstance()
                .put(ReportKey.RESULT_FIELD_1.getKey(), field1)
                .put(ReportKey.RESULT_FIELD_2.getKey(), field2)
                .put(ReportKey.RESULT_TYPE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), AppInfo.getPackageName());
    }

    public static void reportError(String appKey, String errCode, String msg) {
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .put(ReportKey.MESSAGE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}) + errCode
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void reportSdkStatus(String appKey) {
        ReportHandler.getInstance()
                .put(ReportKey.RESULT_TYPE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getInstance().getSdkStatus());
    }

    public static void reportInit(String appKey, String p1, String p2, String p3, String p4, boolean initSuccess) {
        ReportHandler.getInstance()
                .put(ReportKey.INIT_PARAM_1.getKey(), p1)
                .put(ReportKey.INIT_PARAM_2.getKey(), p2)
                .put(ReportKey.INIT_PARAM_3.getKey(), p3)
                .put(ReportKey.INIT_PARAM_4.getKey(), p4)
                .put(ReportKey.INIT_SUCCESS.getKey(), initSuccess
                        ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void reportEvent(String appKey, String jsonArr) {
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .put(ReportKey.MESSAGE.getKey(), jsonArr)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void reportCode(String appKey, String api, int code, String apiName) {
        String status = (api.equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
        ReportHandler.getInstance()
                .put(ReportKey.STATUS.getKey(), status)
                .put(ReportKey.MESSAGE.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{}) + code
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + apiName)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
