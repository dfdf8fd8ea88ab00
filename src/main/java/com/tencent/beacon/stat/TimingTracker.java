/*
 * Times named operations. start records the clock under a name. stop computes the elapsed
 * milliseconds, passes the name, duration and end time to the stat module, then drops the name.
 * All callers share one static map, and starting the same name twice keeps only the later time.
 */
package com.tencent.beacon.stat;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.module.ModuleName;
import com.tencent.beacon.module.StatModule;

import java.util.HashMap;
import java.util.Map;

public class TimingTracker {
    private static Map<String, Long> timers = new HashMap<>();

    public static void start(String name) {
        long startTime = System.currentTimeMillis();
        timers.put(name, startTime);
    	// Logs how long recording took, measured with a second clock read.
    	LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{}), System.currentTimeMillis() - startTime);
    }

    public static void stop(String name) {
        long endTime = System.currentTimeMillis();
    	if(timers == null)
        {
        	LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
        	new byte[]{}));
        	return;
        }
    	Long startTime = timers.get(name);
    	// Calling stop without a matching start, or calling it twice, only logs a warning and
    	// reports nothing.
    	if(startTime == null)
        {
        	LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
        	new byte[]{}));
        	return;
        }
    	((StatModule) ContextHolder.getInstance().getModule(ModuleName.STAT)).reportDuration(name, endTime - startTime, endTime);
        timers.remove(name);
    	LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{}), System.currentTimeMillis() - endTime);
    }
}
