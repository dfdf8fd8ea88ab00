/*
 * Activity lifecycle listener that tracks activities and sessions. Every callback refreshes the
 * debuggable flag, weakly records the activity, submits ActivityRecordTask the first time, and
 * queues ActivityInfoTask when the app version changed. Resume and stop also drive
 * handleForeground, which compares foregroundTime and stopTime with a session timeout to report
 * session starts and entries into the background. The info map is shared with ActivityInfoTask,
 * which fills it on the scheduler's thread.
 */
package com.tencent.beacon.session;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.StatConfig;
import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.database.PreferenceStore;
import com.tencent.beacon.report.TaskScheduler;
import com.tencent.beacon.module.StatModule;
import decoder.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SessionTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * Keyed by hashCode and held weakly so finished activities can be collected; this class only
   * adds entries.
   */
  private static SparseArray<WeakReference<Activity>> activities = new SparseArray<>();
  
  private boolean registered = false;
  
  private Map<String, String> infoMap;
  
  /**
   * Time of the last counted resume; 0 means none yet, or the last stop came too soon after a
   * resume.
   */
  private long foregroundTime = 0L;
  
  /**
   * Time of the last stop; a resume sets it back to 0.
   */
  private long stopTime = 0L;
  
  private StatModule statModule;
  
  private long sessionTimeout = 20000L;
  
  private String lastVersion = "";
  
  public SessionTracker(StatModule statModule) {
    this.statModule = statModule;
    // Room for the two entries put here and the four ActivityInfoTask adds.
    this.infoMap = new HashMap<>(6);
    this.infoMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    this.infoMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
  }

  Map<String, String> getInfoMap() {
    return this.infoMap;
  }

  StatModule getStatModule() {
    return this.statModule;
  }
  
  /**
   * Loads the stored version once, then compares it with the running one. Stored "1.0", running
   * "1.1" returns true and records "1.1"; with nothing stored, the version is recorded and false
   * is returned, so a first run is not counted as a change.
   */
  private boolean checkVersionChanged() {
    String currentVersion = AppInfoHelper.getAppVersion();
    if ("".equals(this.lastVersion))
      this.lastVersion = PreferenceStore.getInstance().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""); 
    boolean sameVersion = currentVersion.equals(this.lastVersion);
    boolean changed = false;
    if (!sameVersion) {
      SharedPreferences.Editor editor = PreferenceStore.getInstance().edit();
      if (BaseUtil.isEditorUsable(editor))
        editor.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), currentVersion); 
      if (!"".equals(this.lastVersion)) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
        changed = true;
      } 
      this.lastVersion = currentVersion;
    } 
    return changed;
  }
  
  private void runInfoTask() {
    TaskScheduler.getInstance().submit(new ActivityInfoTask(this));
  }
  
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    onActivityChanged(activity);
  }
  
  @Override
  public void onActivityDestroyed(Activity activity) {
    onActivityChanged(activity);
  }
  
  @Override
  public void onActivityPaused(Activity activity) {
    onActivityChanged(activity);
  }
  
  @Override
  public void onActivityResumed(Activity activity) {
    onActivityChanged(activity);
    handleForeground(true, activity);
  }
  
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    onActivityChanged(activity);
  }
  
  @Override
  public void onActivityStarted(Activity activity) {
    onActivityChanged(activity);
  }
  
  @Override
  public void onActivityStopped(Activity activity) {
    onActivityChanged(activity);
    handleForeground(false, activity);
  }
  
  public static SparseArray<WeakReference<Activity>> getActivities() {
    return activities;
  }
  
  /**
   * An existing entry for the same hashCode is kept, not replaced.
   */
  private static void recordActivity(Activity activity) {
    if (activity == null)
      return; 
    if (activities == null)
      return; 
    int key = activity.hashCode();
    WeakReference<Activity> weakReference = activities.get(key);
    if (weakReference == null) {
      weakReference = new WeakReference<Activity>(activity);
      activities.put(key, weakReference);
    } 
  }
  
  /**
   * Resume: stopped at 100000 with timeout 20001, resumed at 125000, 120001 <= 125000 so a new
   * session starts. Stop: resumed at 5000, a stop at 5500 is under 5800 and only clears
   * foregroundTime; a stop at 6000 reports the background.
   */
  private void handleForeground(boolean foreground, Activity activity) {
    if (foreground) {
      long now = System.currentTimeMillis();
      if (this.foregroundTime > 0L) {
        long stop = this.stopTime;
        // A stopTime of 0 means no stop since the last resume, so there is no gap to measure.
        if (stop > 0L) {
          stop = stop + getSessionTimeout();
          // Back in the foreground after the timeout: a new session starts
          if (stop <= now) {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            runInfoTask();
            if (this.statModule != null)
              this.statModule.onSessionStart(); 
          } 
        } 
      } 
      this.foregroundTime = now;
      this.stopTime = 0L;
    } else {
      long now = System.currentTimeMillis();
      this.stopTime = now;
      long start = this.foregroundTime;
      // A stop within 800 ms of the last resume does not count as leaving the app
      if (800L + start > now) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // With foregroundTime at 0, the next resume skips the session check.
        this.foregroundTime = 0L;
      } else {
        if (start == 0L)
          this.foregroundTime = now; 
        if (this.statModule != null)
          this.statModule.onEnterBackground(); 
      } 
    } 
  }
  
  // Reads the timeout from the config until it has been raised above the default
  private long getSessionTimeout() {
    // Each pass adds 1 after reading: no setting gives 20001 and reading ends; "30000" gives
    // 30001. A setting of "15000" is read again each call but stays 15001, and an unparseable
    // value keeps the previous value plus 1.
    if (this.sessionTimeout <= 20000L) {
      String value = StatConfig.getInstance().getSetting(StringDecoder.decode(new byte[]{}, new byte[]{}));
      if (value != null)
        try {
          this.sessionTimeout = Long.valueOf(value).longValue();
          LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        } catch (NumberFormatException numberFormatException) {
          LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }  
      this.sessionTimeout++;
    } 
    return this.sessionTimeout;
  }
  
  /**
   * Runs on every lifecycle callback; registered makes the record task run only for the first
   * activity seen.
   */
  private void onActivityChanged(Activity activity) {
    AppInfoHelper.debuggable = AppInfoHelper.isDebuggable(activity);
    recordActivity(activity);
    if (!this.registered) {
      LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
      TaskScheduler.getInstance().submit(new ActivityRecordTask(this, activity));
      this.registered = true;
    } 
    // lastVersion is updated on a change, so only the first callback after an upgrade queues the
    // info task.
    if (checkVersionChanged())
      runInfoTask(); 
  }
}
