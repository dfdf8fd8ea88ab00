/*
 * Broadcast receiver that turns network change broadcasts into onConnected or onDisconnected calls
 * on a static listener list. registerListener adds each listener once and registers one receiver
 * instance the first time it runs. Each later broadcast submits the receiver to the TaskScheduler,
 * whose run checks NetUtils.isNetworkConnected and notifies every listener while holding the list
 * lock.
 */
package com.tencent.beacon.base.net.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.report.TaskScheduler;
import decoder.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化监听广播
 */
public final class NetworkChangeReceiver extends BroadcastReceiver implements Runnable {
  /**
   * Shared by all instances; adding and notifying both lock on the list itself.
   */
  private static final List<NetworkChangeListener> listeners = new ArrayList<>();
  private static volatile boolean registered = false;
  /**
   * The first broadcast an instance receives is dropped without checking the network.
   */
  private boolean skipFirst = true;
  /**
   * Set while run is working, so broadcasts arriving meanwhile do not submit another run.
   */
  private volatile boolean running = false;
  /**
   * 注册网络变化时间监听者
   *
   * @param context 上下文
   * @param listener 监听者
   */
  public static void registerListener(Context context, NetworkChangeListener listener) {
    if (context == null) {
      LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
      return;
    }
    synchronized (listeners) {
      // contains uses equals, so a listener registered twice is notified only once.
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
    if (!registered) {
      IntentFilter filter = new IntentFilter(StringDecoder.decode(new byte[]{}, new byte[]{}));
      context.registerReceiver(new NetworkChangeReceiver(), filter);
      registered = true;
    }
  }

  /**
   * 网络变化监听者
   */
  public interface NetworkChangeListener {

    /**
     * 当网络丢失时被调用
     */
    void onDisconnected();

    /**
     * 当网络建立时被调用
     */
    void onConnected();
  }

  private void onDisconnected() {
    synchronized (listeners) {
      for (NetworkChangeListener listener : listeners) {
        listener.onDisconnected();
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (skipFirst) {
      skipFirst = false;
      return;
    }
    if (!running) {
      TaskScheduler.getInstance().submit(this);
    }
  }

  @Override
  public void run() {
    running = true;
    if (NetUtils.isNetworkConnected()) {
      LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}));
      onConnected();
    } else {
      LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}));
      onDisconnected();
    }
    running = false;
  }

  private void onConnected() {
    synchronized (listeners) {
      for (NetworkChangeListener listener : listeners) {
        listener.onConnected();
      }
    }
  }
}
