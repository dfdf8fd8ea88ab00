/*
 * Builds a map of device and app state and hands it to the stat module. When the module accepts
 * it, the current day key is saved in preferences. checkVersion does this inline and stores one
 * key with apply(). onStrategyUpdate first compares two stored keys with today and checks the
 * strategy's whitelist and sampling, then passes the work to a PrefsSaveTask. Both paths go
 * through checkStat, which refreshes the debuggable flag as it builds the map.
 */
package com.tencent.beacon.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.appinfo.DeviceInfo;
import com.tencent.beacon.appinfo.DeviceProfile;
import com.tencent.beacon.report.TaskScheduler;
import com.tencent.beacon.database.PreferenceStore;
import com.tencent.beacon.module.ModuleName;
import com.tencent.beacon.module.StatModule;
import com.tencent.beacon.config.StrategyConfig;

import java.util.HashMap;
import java.util.Map;

public class ReportGate
{
	public final Context context;
	private final boolean foreground;
	/**
	 * Stays false until checkStat first runs. After that it holds AppInfoHelper.debuggable as of
	 * the latest call.
	 */
	private boolean debuggable = false;
	
	public ReportGate(Context context)
	{
		this.context = context;
		foreground = AppInfoHelper.isAppForeground(context);
	}
	/**
	 * Reads the flag as of the last checkStat call, not the live AppInfoHelper value.
	 */
	public static boolean isDebuggable(ReportGate gate)
	{
		return gate.debuggable;
	}

	/**
	 * Assumes the module registered under ModuleName.STAT is a StatModule. A false return makes
	 * both callers skip saving the day key.
	 */
	boolean checkStat()
	{
    	StatModule module = (StatModule) ContextHolder.getInstance().getModule(ModuleName.STAT);
    	Map<String, String> statParam = buildParams();
		return module.reportParams(statParam);
    }
    private Map<String,String> buildParams(){
		debuggable = AppInfoHelper.debuggable;
    	// Capacity 8 with the default 0.75 load factor gives a resize threshold of 6. That is
    	// exactly the six entries added below, so the map never resizes.
    	Map<String,String> statParam = new HashMap<>(8);
    	
    	DeviceInfo devInfo = DeviceInfo.getInstance();
    	
    	DeviceProfile profile = DeviceProfile.getInstance();
    	
    	final String networkKey = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String networkType = devInfo.getNetworkType();
    	statParam.put(networkKey,networkType);
    	final String foregroundKey = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	// Foreground state is read fresh on each call rather than taken from the field set in the
    	// constructor.
    	final String foregroundText = AppInfoHelper.isAppForeground(context)? decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{}):decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	statParam.put(foregroundKey,foregroundText);
    	final String importanceKey = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	// Concatenating with an empty string turns the int importance into text, so every map
    	// value is a String.
    	final String importance = ""+AppInfoHelper.getProcessImportance(context);
    	statParam.put(importanceKey,importance);
    	final String debuggableKey = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String debuggableText = debuggable ? decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{}) : decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	statParam.put(debuggableKey,debuggableText);
    	final String serialKey = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String serial = profile.getSerial();
    	statParam.put(serialKey, serial);
    	final String modelKey = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String model = profile.getModel();
    	statParam.put(modelKey, model);
    	return statParam;
	}
	public void onStrategyUpdate(StrategyConfig config)
	{
		final String dayKey = BaseUtil.getDayKey();
		
		final PreferenceStore store = PreferenceStore.getInstance();
		
		final String savedDayKey = store.getString(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}), "");
		
		final String otherSavedDayKey = store.getString(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}), "");
		// Work proceeds only when neither stored key equals today. A match under either key makes
		// the rest of that day's calls only log.
		if (!dayKey.equals(savedDayKey) &&!otherSavedDayKey.equals(dayKey))
		{
			// A whitelisted strategy returns without marking the day, so the next update checks
			// again. A failed sampling check below behaves the same way.
			if(config.isWhitelisted(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{})))
			{
				//不做操作
				LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{}));
				return;
			}
			if(!config.shouldSample(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{})))
			{
				//不做操作
				LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{}));
				return;
			}
		
			// The network check, report and save all happen later on the scheduler thread, so the
			// day key is not yet stored when this method returns.
			TaskScheduler.getInstance().submit(new PrefsSaveTask(this, dayKey, store));
			
		} else
		{
			LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
		}

	}
	
	public void checkVersion()
	{
		final PreferenceStore store = PreferenceStore.getInstance();
		String savedDayKey = store.getString(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}), "");
		String today = BaseUtil.getDayKey();
		// Once this key holds today's value, later calls that day only log a warning. Until then,
		// every call reports again.
		if(!today.equals(savedDayKey))
		{
			LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
			if(checkStat())
			{
				LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{}));
				
				final SharedPreferences.Editor editor = store.edit();
				if(BaseUtil.isEditorUsable(editor))
				{
					// The day key is read a second time instead of reusing today. The two differ
					// only if the date rolls over during checkStat.
					String dayKey = BaseUtil.getDayKey();
					editor.putString(decoder.StringDecoder.decode(new byte[]{}, 
					new byte[]{}), dayKey).apply();
			        
				}
			}
		}else
		{
			LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
		}
	}
}
