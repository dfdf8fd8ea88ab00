/*
 * Runnable that SessionTracker submits to TaskScheduler on a new session or an app version change.
 * It writes network type, a debuggable flag, serial and model into the tracker's own info map in
 * place, then passes that map to StatModule.reportInfo. Each run overwrites the same keys.
 */
package com.tencent.beacon.session;

import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import decoder.StringDecoder;

import java.util.Map;

class ActivityInfoTask implements Runnable {
  public final SessionTracker tracker;

  public ActivityInfoTask(SessionTracker tracker) {
    this.tracker = tracker;
  }
  
  @Override
  public void run() {
    DeviceInfo deviceInfo = DeviceInfo.getInstance();
    DeviceProfile deviceProfile = DeviceProfile.getInstance();
    Map<String, String> infoMap = this.tracker.getInfoMap();
    infoMap.put(StringDecoder.decode(new byte[0], new byte[0]), deviceInfo.getNetworkType());
    // AppInfoHelper.debuggable is refreshed by SessionTracker on every activity callback, so this
    // reflects the last activity seen.
    infoMap.put(StringDecoder.decode(new byte[0], new byte[0]), AppInfoHelper.debuggable ? StringDecoder.decode(new byte[0], new byte[0]) : StringDecoder.decode(new byte[0], new byte[0]));
    infoMap.put(StringDecoder.decode(new byte[0], new byte[0]), deviceProfile.getSerial());
    infoMap.put(StringDecoder.decode(new byte[0], new byte[0]), deviceProfile.getModel());
    this.tracker.getStatModule().reportInfo(infoMap);
  }
}
