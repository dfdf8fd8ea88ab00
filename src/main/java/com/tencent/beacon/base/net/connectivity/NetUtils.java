/*
 * Static helpers for the networking layer. They read the active network through the system
 * connectivity service, turn parameter maps into one delimited string or a bounded cleaned map,
 * and build the request package whose header fields come from the device and context singletons.
 * Server responses feed back into shared state: host and IP pairs found in headers are saved
 * through HostConfig, and a server timestamp sets the clock offset and source IP on ContextHolder.
 * The only state held here is the SDK info map, built once under the class lock and returned to
 * every caller.
 */
package com.tencent.beacon.base.net.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import com.tencent.beacon.base.util.ErrorReporter;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.pack.RequestPackage;
import com.tencent.beacon.report.RealtimeReporter;
import decoder.StringDecoder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络相关的工具方法
 */
public final class NetUtils {

  /**
   * Built on the first getSdkInfo call and shared afterwards; it is read and written only inside
   * that synchronized method.
   */
  private static Map<String, String> sdkInfo;

  /**
   * 处理服务端响应的头域
   */
  public static boolean handleResponseHeaders(Map<String, List<String>> heads) {
    if (heads == null) {
      return false;
    }
    // A response carrying this header is logged and reported as false before any host pair is
    // looked at.
    if (heads.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
      LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}),
          StringDecoder.decode(new byte[]{}, new byte[]{}));
      return false;
    } else if (heads.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
        && heads.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
      // Only the first value of each header is used, and a pair is saved only when both are
      // non-null; the method returns true either way.
      List<String> domains = heads.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      List<String> ips = heads.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      String domain = null;
      if (domains != null) {
        domain = domains.get(0);
      }
      String ip = null;
      if (ips != null) {
        ip = ips.get(0);
      }
      if (domain != null && ip != null) {
        recordPair(domain, ip);
      }
      return true;
    }
    return true;
  }

  public static NetworkInfo getNetworkInfo() {
    Context context = ContextHolder.getInstance().getContext();
    // The service name comes from the decoder; any failure, including the cast, is logged and
    // treated the same as having no network.
    String service = StringDecoder.decode(new byte[]{}, new byte[]{});
    NetworkInfo info;
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(service);
      info = manager != null ? manager.getActiveNetworkInfo() : null;
    } catch (Throwable throwable) {
      info = null;
      LogUtil.error(throwable);
    }

    return info;
  }

  public static void recordMap(Map<String, String> headers) {
    if (headers == null) {
      return;
    }

    if (headers.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
      LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}),
          StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // Unlike handleResponseHeaders, the logged header above does not stop this step; the pair is
    // recorded whenever both keys are present, with the values passed as they are, null included.
    if (headers.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
        && headers.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
      recordPair(headers.get(StringDecoder.decode(new byte[]{}, new byte[]{})),
          headers.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }
  }

  public static boolean isNetworkConnected() {
    NetworkInfo info = getNetworkInfo();
    // False both when there is no active network and when one exists but is not connected.
    return info != null && info.isConnected();
  }

  /**
   * 网络请求请求参数的格式
   *
   * @param value 请求参数
   */
  public static String joinParams(Map<String, String> value) {
    if (value == null) {
      return "";
    }

    StringBuilder buf = new StringBuilder();
    String key;
    String val;
    // Each kept entry writes a leading separator, the cleaned key, a second separator and the
    // cleaned value; blank or non-printable keys are logged and skipped entirely.
    for (Map.Entry<String, String> entry : value.entrySet()) {
      key = entry.getKey();
      if (key.trim().length() <= 0 || !isPrintable(key)) {
        LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
        continue;
      }
      key = key.trim();
      buf.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
      buf.append(key.replace(
          StringDecoder.decode(new byte[]{}, new byte[]{}),
          StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{})));
      buf.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

      val = entry.getValue();
      // A null value leaves the key and its separator already written, so the entry ends up with
      // an empty value.
      if (val == null) {
        continue;
      }
      val = val.trim();
      // Line breaks become spaces before the other replacements, so no value can split the joined
      // string across lines.
      val = val.replace('\n', ' ').replace('\r', ' ')
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}));
      buf.append(val);
    }
    // substring(1) drops the first character, which comes from the separator written before the
    // first key; an empty map, or one whose keys were all skipped, gives an empty string.
    return buf.length() > 0 ? buf.substring(1) : "";
  }

  public static String getApnName() {
    String result = "";
    NetworkInfo info = getNetworkInfo();
    if (info == null) {
      // With no active network a fixed decoded string is returned and the type is never checked.
      return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      result = StringDecoder.decode(new byte[]{}, new byte[]{});
    } else {
      // Non-Wi-Fi networks use the extra info cut to its first 64 characters; a null extra info
      // gives an empty string.
      String extraInfo = info.getExtraInfo();
      if (extraInfo != null && extraInfo.length() > 64) {
        extraInfo = extraInfo.substring(0, 64);
      }

      result += extraInfo == null ? "" : extraInfo;
    }

    return result;
  }

  /**
   * Every pair from either header method ends here and is handed to HostConfig.setHostAndSave.
   */
  private static void recordPair(String host, String ip) {
    LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), host, ip);
    HostConfig.getInstance().setHostAndSave(host, ip);
  }

  /**
   * Header fields are read fresh from the ContextHolder, DeviceInfo and DeviceProfile singletons
   * on every call, and params lands in reserved as the joinParams string, so a null map gives an
   * empty string.
   */
  public static RequestPackage buildRequestPackage(int cmd, byte[] sBuffer,
      Map<String, String> params, String appkey) {
    // 包头信息
    ContextHolder context = ContextHolder.getInstance();
    DeviceInfo di = DeviceInfo.getInstance();
    RequestPackage p = new RequestPackage();
    p.model = DeviceProfile.getInstance().getModel();
    p.osVersion = di.getOsVersion();
    p.platformId = context.getPlatformId();
    p.appkey = appkey;
    p.appVersion = AppInfoHelper.getAppVersion();
    p.sdkId = context.getSdkId();
    p.sdkVersion = context.getSdkVersion();

    p.cmd = cmd;
    p.encryType = 3;
    p.zipType = 2;
    p.sBuffer = sBuffer;
    p.reserved = joinParams(params);
    return p;
  }

  /**
   * Returns a new map with keys and values trimmed, cut and cleaned, or null when src is null or
   * the total size is over the limit; each problem is logged or reported with the tag in its
   * message.
   */
  public static Map<String, String> sanitizeMap(String tag,
      Map<String, String> src) {
    if (src == null) {
      return null;
    }

    Map<String, String> dest = new HashMap<>();
    String key;
    String val;
    int len;
    int size = 0;
    for (Map.Entry<String, String> entry : src.entrySet()) {
      // String.valueOf turns a null key into the text "null", so such keys are kept rather than
      // skipped; null values below are handled the same way.
      key = String.valueOf(entry.getKey());
      len = key.trim().length();
      if (len <= 0 || !isPrintable(key)) {
        LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
        RealtimeReporter.getInstance().report(
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}) + tag
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + key
                + StringDecoder.decode(new byte[]{}, new byte[]{}));
        continue;
      }

      key = key.trim();
      // len is the trimmed length, so a key of 70 non-space characters is cut to 64 and reported,
      // while surrounding spaces alone never cause the cut.
      if (len > 64) {
        key = key.substring(0, 64);
        String errStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + tag
            + StringDecoder.decode(new byte[]{}, new byte[]{}) + key
            + StringDecoder.decode(new byte[]{}, new byte[]{});
        RealtimeReporter.getInstance()
            .report(StringDecoder.decode(new byte[]{}, new byte[]{}), errStr);
        ErrorReporter.report(errStr);
      }

      key = key.replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
          StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}));
      val = String.valueOf(entry.getValue()).trim();
      len = val.length();
      // Values longer than 10240 characters after trimming are reported first and then cut to
      // 10240.
      if (len > 10240) {
        String errStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + tag
            + StringDecoder.decode(new byte[]{}, new byte[]{}) + key
            + StringDecoder.decode(new byte[]{}, new byte[]{});
        RealtimeReporter.getInstance()
            .report(StringDecoder.decode(new byte[]{}, new byte[]{}), errStr);
        ErrorReporter.report(errStr);
        val = val.substring(0, 10240);
      }

      val = val.replace('\n', ' ').replace('\r', ' ')
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}))
          .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}));

      // Keys that become equal after trimming and cleaning overwrite each other in dest, but size
      // still counts every one of them.
      dest.put(key, val);
      size += key.length() + val.length();
    }
    // The limit covers the summed key and value lengths after cleaning; five entries with a
    // 10-character key and a 9990-character value total 50000, which is over 46080, so the whole
    // map is dropped, not trimmed.
    if (size > 46080) {
      String errStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + tag
          + StringDecoder.decode(new byte[]{}, new byte[]{});
      RealtimeReporter.getInstance()
          .report(StringDecoder.decode(new byte[]{}, new byte[]{}), errStr);
      ErrorReporter.report(errStr);
      dest = null;
    }

    return dest;
  }

  /**
   * True only when every character is in the range 32 to 126, so tabs, line breaks and non-ASCII
   * letters fail; an empty string returns true and a null argument throws.
   */
  public static boolean isPrintable(String str) {
    boolean result = true;
    char c;
    int i = str.length();
    while (--i >= 0) {
      c = str.charAt(i);
      if (c < 32 || c >= 127) {
        result = false;
      }
    }
    return result;
  }

  /**
   * 获取sdkinfo，首次调用时初始化
   */
  public static synchronized Map<String, String> getSdkInfo() {
    // Filled once: the HostConfig entry holds getEncodedConfig as it was at that moment and is
    // never refreshed, and it is left out when getInstance returns null.
    if (sdkInfo == null) {
      sdkInfo = new HashMap<>(4);
      sdkInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
          StringDecoder.decode(new byte[]{}, new byte[]{}));
      sdkInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
          String.valueOf(2));
      sdkInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
          StringDecoder.decode(new byte[]{}, new byte[]{}));
      HostConfig hostConfig = HostConfig.getInstance();
      if (hostConfig != null) {
        sdkInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), hostConfig.getEncodedConfig());
      }
    }

    return sdkInfo;
  }

  /**
   * 根据从服务端获取的当前时间调正本地开始使用的时间
   */
  public static void adjustServerTime(long clientTime, long serverTime, String srcIp) {
    LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + serverTime + StringDecoder.decode(new byte[]{}, new byte[]{}) + srcIp);

    ContextHolder context = ContextHolder.getInstance();
    context.setSrcIp(srcIp);
    // The server time is compared with the midpoint of clientTime and now, which takes the round
    // trip as split evenly; for clientTime 1000, now 1200 and serverTime 1500 the offset is 1500 -
    // 1100 = 400.
    context.setServerTimeOffset(serverTime - ((clientTime + new Date().getTime()) / 2));
  }

}
