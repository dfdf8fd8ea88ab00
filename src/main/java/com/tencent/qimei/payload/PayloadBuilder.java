/*
 * Builds the outgoing report body. A JSON object holding base app info, network info, the client
 * info string and any extra map entries is serialized, AES-encrypted to Base64, and wrapped with
 * the request id in an outer JSON object. The singleton caches the type code, app version and
 * channel after their first non-empty lookup, so later payloads skip those calls. appendSuffix
 * joins a host and a path, using DefaultHost when the host is empty.
 */
package com.tencent.qimei.payload;

import android.text.TextUtils;

import com.tencent.qimei.config.DefaultHost;
import com.tencent.qimei.crypto.AesUtil;
import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.dependency.DependencyProxy;
import com.tencent.qimei.device.DeviceInfo;
import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责组装上报数据包。
 */
public class PayloadBuilder {

    public static final PayloadBuilder instance = new PayloadBuilder();

    /**
     * -1 means the type code has not been looked up yet; putBaseInfo fills it on first use.
     */
    public int typeCode = -1;

    /**
     * An empty value triggers a new lookup, so a lookup that keeps returning empty is repeated on
     * every payload.
     */
    public String appVersion = "";

    public String appChannel = "";

    public static PayloadBuilder getInstance() {
        return instance;
    }

    public final void putBaseInfo(JSONObject jsonObject, String appKey) throws JSONException {
        int typeCode = this.typeCode;
        if (typeCode == -1) {
            typeCode = DeviceInfo.getInstance().getTypeCode();
            this.typeCode = typeCode;
        }
        // A new proxy is made per call, but it is only queried while the cached version or channel
        // is still empty.
        DependencyProxy dependencyProxy = new DependencyProxy(appKey);
        if (TextUtils.isEmpty(this.appVersion)) {
            this.appVersion = dependencyProxy.getAppVersion();
        }
        if (TextUtils.isEmpty(this.appChannel)) {
            this.appChannel = dependencyProxy.getAppChannel();
        }
        String sdkVersion = DependencyHolder.getInstance().getSdkVersion();
        jsonObject.put(ReportKey.TYPE_CODE.getKey(), typeCode);
        jsonObject.put(ReportKey.APP_VERSION.getKey(), this.appVersion);
        jsonObject.put(ReportKey.APP_CHANNEL.getKey(), this.appChannel);
        jsonObject.put(ReportKey.APP_KEY.getKey(), appKey);
        jsonObject.put(ReportKey.SDK_VERSION.getKey(), sdkVersion);
    }

    /**
     * A JSONException while filling the inner object returns an empty string, while an encryption
     * failure still returns the wrapper with an empty payload. Extras are put last, so a map key
     * that equals a base key overwrites that base value.
     */
    public String buildPayload(Map<String, Object> map, String requestId, String appKey, String clientInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            putBaseInfo(jsonObject, appKey);
            putAppInfo(jsonObject, clientInfo);
            putExtras(map, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        String encryptBase64;
        try {
            String plainJson = jsonObject.toString();
            // The plain JSON is logged before encryption, and only when logging is enabled.
            if (Logger.isEnabled()) {
                Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), appKey, requestId, plainJson);
            }
            encryptBase64 = AesUtil.encryptBase64(plainJson, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            encryptBase64 = "";
        }
        try {
            JSONObject result = new JSONObject();
            result.put(ReportKey.REQUEST_ID.getKey(), requestId);
            result.put(ReportKey.PAYLOAD.getKey(), encryptBase64);
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void putAppInfo(JSONObject jsonObject, String clientInfo) throws JSONException {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        jsonObject.put(ReportKey.IP_ADDRESS.getKey(), deviceInfo.getIpAddress());
        jsonObject.put(ReportKey.NETWORK_TYPE.getKey(), deviceInfo.getNetworkType());
        jsonObject.put(ReportKey.CLIENT_INFO.getKey(), clientInfo);
    }

    public final void putExtras(Map<String, Object> map, JSONObject jsonObject) throws JSONException {
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // With org.json, putting a null value removes that key instead of storing it.
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * host must not be null; for example, ("h", "/p") gives "h/p", and ("", "/p") gives the
     * default host followed by "/p".
     */
    public String appendSuffix(String host, String path) {
        if (!host.isEmpty()) {
            return host + path;
        }
        // No host given: fall back to the default one
        return DefaultHost.resolveValue() + path;
    }
}
