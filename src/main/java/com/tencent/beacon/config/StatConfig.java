/*
 * Singleton holding reporting settings: a query interval (default 360), a cloud parameter map
 * given through setCloudParas, and a ConfigStore whose map answers getSetting. getMaxCount and
 * isMidnight read the cloud map and fall back to fixed results when it is absent. Methods that
 * touch that map are synchronized on the one instance.
 */
package com.tencent.beacon.config;

import com.tencent.beacon.base.util.LogUtil;
import decoder.StringDecoder;

import java.util.Calendar;
import java.util.Map;

public class StatConfig implements HostCallback{
  private static volatile StatConfig instance;
  
  public boolean enabled = false;
  
  private String name = StringDecoder.decode(new byte[]{}, new byte[]{});
  
  private int queryInterval = 360;
  
  private int maxCount = 100;
  
  private Map<String, String> settings = null;
  
  private boolean checked = false;
  
  private ConfigStore store = new ConfigStore(1);

  private StatConfig() {}
  
  /**
   * Double-checked locking; the volatile field makes other threads see only a fully constructed
   * instance.
   */
  public static StatConfig getInstance() {
    if (instance == null)
      synchronized (StatConfig.class) {
        if (instance == null)
          instance = new StatConfig(); 
      }  
    return instance;
  }
  
  public int getQueryInterval() {
    return this.queryInterval;
  }
  
  /**
   * Returns the cloud value when it is present and non-blank: "250" gives 250. A value that will
   * not parse is logged and maxCount (100 unless changed) is returned.
   */
  public synchronized int getMaxCount() {
    if (this.settings != null) {
      String value = this.settings.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      if (value != null && !value.trim().equals("")) {
        int count = this.maxCount;
        try {
          count = Integer.parseInt(value);
        } catch (Exception exception) {
          LogUtil.error(exception);
        }  
        return count;
      }
    } 
    return this.maxCount;
  }
  
  public ConfigStore getStore() {
    return this.store;
  }
  
  public synchronized boolean isMidnight() {
    if (this.settings != null) {
      String value = this.settings.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      // equalsIgnoreCase(null) is false, so a missing key yields false, as does any hour other
      // than 0 in the device's local time.
      if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(value))
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0); 
    } 
    return false;
  }
  
  public void setQueryInterval(int minutes) {
    this.queryInterval = minutes;
  }
  
  public synchronized void setCloudParas(Map<String, String> settings) {
    // Keeps the caller's map reference as given, so later changes to that map show up in
    // getMaxCount and isMidnight.
    this.settings = settings;
  }
  
  /**
   * Null when the store, its map or the key is missing.
   */
  public String getSetting(String key) {
    if (this.store != null) {
      Map<String, String> map = this.store.getConfigMap();
      if (map != null)
        return map.get(key); 
    } 
    return null;
  }
}
