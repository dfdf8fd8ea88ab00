/*
 * Checks and trims identifiers and names, and builds outgoing event reports. Each EventBean
 * becomes an EventRecordV2 through toRecord. buildPackage wraps those records in a
 * RequestPackageV2 together with shared device and app fields from buildCommonParams, and
 * buildRequest puts that package into a NetRequest. The name and key checks share isPrintable, and
 * each falls back to a default or empty string when the input is unusable.
 */
package com.tencent.beacon.event.convert;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import com.tencent.beacon.base.net.RequestType;
import com.tencent.beacon.base.net.connectivity.UrlConfig;
import com.tencent.beacon.base.net.request.NetRequest;
import com.tencent.beacon.base.util.ErrorReporter;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.event.EventBean;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.module.BeaconModule;
import com.tencent.beacon.pack.EventRecordV2;
import com.tencent.beacon.pack.RequestPackageV2;
import com.tencent.beacon.report.RealtimeReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventUtils {

  /**
   * 截断应用 id
   * 
   * @param appKey 源 appKey
   * @return 长度小于等于 16
   */
  public static String truncateKey(String appKey) {
    // Null, blank and non-printable keys all return this default. Any other key is trimmed and
    // capped at 16 characters, so a 20-character key keeps its first 16.
    String defaultKey =
        decoder.StringDecoder.decode(new byte[]{}, new byte[]{});

    if (appKey == null || appKey.trim().length() == 0) {
      return defaultKey;
    }

    // The check runs on the trimmed key, so tabs or newlines at either end are removed first and
    // do not cause rejection.
    if (!isPrintable(appKey.trim())) {
      LogUtil.error(
          decoder.StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey);

      return defaultKey;
    }

    appKey = appKey.trim();

    if (appKey.length() > 16) {
      return appKey.substring(0, 16);
    }
    return appKey;
  }

  /**
   * Copies the bean field by field. Null apn and srcIp become empty strings, and the other fields
   * are taken straight from the getters, nulls included. A null bean gives null, which
   * buildPackage skips.
   */
  static EventRecordV2 toRecord(EventBean bean) {
    if (bean == null) return null;

    EventRecordV2 record = new EventRecordV2();
    record.appKey = bean.getAppKey();
    record.apn = bean.getApn() != null ? bean.getApn() : "";
    record.srcIp = bean.getSrcIp() != null ? bean.getSrcIp() : "";
    record.eventCode = bean.getEventCode();
    record.valueType = bean.getValueType();
    record.mapValue = bean.getEventValue();
    record.byteValue = bean.getByteValue();
    record.eventTime = bean.getEventTime();
    record.eventResult = bean.getEventResult();
    record.eventType = bean.getEventType();
    record.reserved = bean.getReserved();

    return record;
  }

  public static String orEmpty(String value) {
    return value != null && value.length() != 0 ? value : "";
  }

  public static String truncateValue(String value) {
    if (value == null || value.length() == 0) return decoder.StringDecoder.decode(new byte[]{}, new byte[]{});

    // Values over 50 characters keep only their first 50; null or empty input gives the decoded
    // default.
    return value.length() > 50 ? value.substring(0, 50) : value;
  }

  /**
   * @param eventCode 源事件code
   * @return 替换分隔符并截断后的事件code
   */
  public static String sanitizeName(String eventCode) {
    String defaultString = decoder.StringDecoder.decode(new byte[]{}, new byte[]{});
    if (eventCode == null || eventCode.length() == 0) return defaultString;

    // '|' is replaced before trimming and checking, so "a|b" becomes "a_b". A code that trims to
    // nothing still counts as printable, is logged as short and is returned empty.
    String result = eventCode.replace('|', '_').trim();

    if (!isPrintable(result)) {
      LogUtil.error(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}) + eventCode);
      return defaultString;
    }

    // code 过短时记录日志
    if (result.length() < 5) {
      LogUtil.error(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // A code under 5 characters is only logged and still returned. Only a length over 128 changes
    // the code, which is cut to its first 128 characters.
    if (result.length() > 128) {
      result = result.substring(0, 128);
    }

    return result;
  }

  /**
   * Loads the class by name and calls its no-argument constructor. A missing class, a missing
   * constructor, or a class that is not a BeaconModule throws, and the caller must handle it.
   */
  public static BeaconModule createModule(String moduleClassName) throws Exception {
    Class<?> moduleClass = Class.forName(moduleClassName);
    return (BeaconModule) moduleClass.newInstance();
  }

  private static boolean isPrintable(String string) {
    // 是否可打印的 ASCII 码
    boolean isPrintable = true;
    char c;
    // Walks every character from the end without stopping early. Any character outside 32 to 126
    // makes the result false, and an empty string counts as printable.
    int i = string.length();
    while (--i >= 0) {
      c = string.charAt(i);
      if (c < 32 || c >= 127) {
        isPrintable = false;
      }
    }
    return isPrintable;
  }

  public static RequestPackageV2 buildPackage(EventBean bean) {
    List<EventBean> eventBeans = new ArrayList<>();
    eventBeans.add(bean);
    return buildPackage(eventBeans);
  }

  public static RequestPackageV2 buildPackage(List<EventBean> events) {
    RequestPackageV2 requestPack = new RequestPackageV2();
    requestPack.appVersion = AppInfoHelper.getAppVersion();
    requestPack.common = buildCommonParams();
    ArrayList<EventRecordV2> records = new ArrayList<>();
    // Null beans produce no record, so the package may hold fewer events than the input list, or
    // none at all.
    for (EventBean bean : events) {
      EventRecordV2 e = toRecord(bean);
      if (e != null) {
        records.add(e);
      }
    }
    requestPack.events = records;
    ContextHolder ctx = ContextHolder.getInstance();
    // mainAppKey is filled from the Qimei id held by ContextHolder, the same value buildRequest
    // uses as the request's app key.
    requestPack.mainAppKey = ctx.getQimeiId();
    requestPack.model = DeviceProfile.getInstance().getModel();
    requestPack.osVersion = DeviceInfo.getInstance().getOsVersion();
    requestPack.packageName = AppInfoHelper.getPackageName();
    requestPack.platformId = ctx.getPlatformId();
    requestPack.sdkId = ctx.getSdkId();
    requestPack.sdkVersion = ctx.getSdkVersion();
    requestPack.reserved = "";
    return requestPack;

  }

  /**
   * 对appKey的长度进行限制，超长时报告异常。 如果 appKey 不是可打印字符，则报告异常，并返回空字符串
   * 
   * @param appKeyOrEc 源 appKey 或 ec
   * @return 最大不超过 128 个字符的 appKey，
   */
  public static String validateKey(String appKeyOrEc) {
    // There are three outcomes. Empty or null input returns "" and is reported only while
    // ErrorReporter.reportingEnabled is set. After '|' becomes '_' and the key is trimmed,
    // non-printable input returns "" and is always reported. Input over 128 characters is reported
    // and cut to 128, so 130 characters keep the first 128.
    if (TextUtils.isEmpty(appKeyOrEc)) {
      // appKey是空的，包含 null
      if (ErrorReporter.reportingEnabled.get()) {
        RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
            decoder.StringDecoder.decode(new byte[]{}, new byte[]{}));
        ErrorReporter.report(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}));
      }
      return "";
    }
    // 过滤非法字符
    String key = appKeyOrEc.replace('|', '_').trim();
    if (!isPrintable(key)) {
      // appKey 中有非法字符
      String errMsg = appKeyOrEc + decoder.StringDecoder.decode(new byte[]{}, new byte[]{});
      RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), errMsg);
      ErrorReporter.report(errMsg);
      return "";
    }

    if (key.length() > 128) {
      // appKey 长度超过限制
      String errMsg = appKeyOrEc + decoder.StringDecoder.decode(new byte[]{}, new byte[]{});
      RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), errMsg);
      ErrorReporter.report(errMsg);
      return key.substring(0, 128);
    }

    return key;
  }

  private static Map<String, String> buildCommonParams() {
    // Builds a new map on every call, with device, app and build values under decoded keys. Values
    // joined with "" turn a null into the text "null", while others, such as channel id or MAC,
    // may be stored as null.
    Map<String, String> result = new HashMap<>();
    DeviceInfo device = DeviceInfo.getInstance();

    ContextHolder ctx = ContextHolder.getInstance();
    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        "" + device.readHardwareInfo());
    String channelId = AppInfoHelper.getChannelId(ctx.getContext());
    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        channelId);

    String buildUniqueId = AppInfoHelper.buildUniqueId();
    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        buildUniqueId);

    String installTime = device.getAppUpdateTime(ctx.getContext());
    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        installTime);

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        String.valueOf(device.getDensityDpi()));

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        device.isRooted()?decoder.StringDecoder.decode(new byte[]{}, new byte[]{}):decoder.StringDecoder.decode(new byte[]{}, new byte[]{}));

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), device.getLanguage());
    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}), device.getScreenResolution());

    DeviceProfile profile = DeviceProfile.getInstance();

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        profile.getSdkVersion());

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        profile.getOaid() + "");

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        profile.getMac()
    );

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        AppInfoHelper.buildUniqueId());

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        profile.getAndroidId());

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        profile.getSerial());

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        profile.getModel());

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        Build.BRAND);

    result.put(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
        device.getBeaconId());
    return result;
  }

  /**
   * @return 事件类型对应的上报编码
   */
  public static int eventTypeCode(EventType eventType) {
    // REALTIME and DT_REALTIME share code 1, the WNS and MSF channels get 2 and 3, and every other
    // type gets 0. A null type makes the switch throw NullPointerException.
    switch (eventType) {
      case REALTIME:
        return 1;
      case DT_REALTIME:
        return 1;
      case IMMEDIATE_WNS:
        return 2;
      case IMMEDIATE_MSF:
        return 3;
      default:
        return 0;
    }
  }

  /**
   * 包装请求包
   * 
   * @param events 待发送事件
   * @param fromRT 是否实时上报
   * @return 上报请求
   */
  public static NetRequest buildRequest(List<EventBean> events, boolean fromRT) {

    // Realtime sends use command 2 and batched sends use command 1. The package is built first,
    // and the request goes to the module URL on port 8081 with the Qimei id as its app key.
    int requestCmd = fromRT ? 2 : 1;

    RequestPackageV2 pack = buildPackage(events);

    String qimeiId = ContextHolder.getInstance().getQimeiId();
    return NetRequest.newBuilder().setRequestType(RequestType.EVENT).setRequestCmd(requestCmd)
        .setHostAndPort(UrlConfig.getModuleUrl(true), 8081).setAppKey(qimeiId)
        .addHeader(decoder.StringDecoder.decode(new byte[]{}, new byte[]{}),
            decoder.StringDecoder.decode(new byte[]{}, new byte[]{}))
        .setPayload(pack).build();
  }

  /**
   * @param appEventSwitch 事件开关值
   * @return appEventSwitch != 0 时返回 true
   */
  public static boolean isNonZero(int appEventSwitch) {
    return appEventSwitch != 0;
  }
}
