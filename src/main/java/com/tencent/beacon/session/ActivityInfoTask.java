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
    Map map = SessionTracker.getInfoMap(this.tracker);
    String str = deviceInfo.getNetworkType();
    map.put(StringDecoder.decode(new byte[0], new byte[0]), str);
    SessionTracker.getInfoMap(this.tracker).put(StringDecoder.decode(new byte[0], new byte[0]), AppInfoHelper.debuggable ? StringDecoder.decode(new byte[0], new byte[0]) : StringDecoder.decode(new byte[0], new byte[0]));
    Map infoMap = SessionTracker.getInfoMap(this.tracker);
    String serial = deviceProfile.getSerial();
    infoMap.put(StringDecoder.decode(new byte[0], new byte[0]), serial);
    infoMap = SessionTracker.getInfoMap(this.tracker);
    String model = deviceProfile.getModel();
    infoMap.put(StringDecoder.decode(new byte[0], new byte[0]), model);
    SessionTracker.getStatModule(this.tracker).reportInfo(SessionTracker.getInfoMap(this.tracker));
  }
}
