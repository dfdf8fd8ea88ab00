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
	private boolean debuggable = false;
	
	public ReportGate(Context context)
	{
		this.context = context;
		foreground = AppInfoHelper.isAppForeground(context);
	}
	public static boolean canReport(ReportGate gate)
	{
		return gate.checkStat();
	}

	public static boolean isDebuggable(ReportGate gate)
	{
		return gate.debuggable;
	}

	private boolean checkStat()
	{
    	StatModule module = (StatModule) ContextHolder.getInstance().getModule(ModuleName.STAT);
    	Map<String, String> statParam = buildParams();
		boolean result = module.reportParams(statParam);
		return result;
    }
    private Map<String,String> buildParams(){
		debuggable = AppInfoHelper.debuggable;
    	Map<String,String> statParam = new HashMap<>(8);
    	
    	DeviceInfo devInfo = DeviceInfo.getInstance();
    	
    	DeviceProfile devModel = DeviceProfile.getInstance();
    	
    	final String key1 = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String value1 = devInfo.getNetworkType();
    	statParam.put(key1,value1);
    	final String key2 = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String value2 = AppInfoHelper.isAppForeground(context)? decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{}):decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	statParam.put(key2,value2);
    	final String key3 = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String value3 = ""+AppInfoHelper.getProcessImportance(context);
    	statParam.put(key3,value3);
    	final String key4 = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String value4 = debuggable ? decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{}) : decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	statParam.put(key4,value4);
    	final String key5 = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String value5 = devModel.getSerial();
    	statParam.put(key5, value5);
    	final String key6 = decoder.StringDecoder.decode(new byte[]{}, 
    	new byte[]{});
    	final String value6 = devModel.getModel();
    	statParam.put(key6, value6);
    	return statParam;
	}
	public void onStrategyUpdate(StrategyConfig on)
	{
		final String androidId = BaseUtil.getDayKey();
		
		final PreferenceStore marioStore = PreferenceStore.getInstance();
		
		final String cacheAndroidId = marioStore.getString(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}), "");
		
		final String cacheAndroidId2 = marioStore.getString(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}), "");
		if (!androidId.equals(cacheAndroidId) &&!cacheAndroidId2.equals(androidId))
		{
			if(on.isWhitelisted(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{})))
			{
				//不做操作
				LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{}));
				return;
			}
			if(!on.shouldSample(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{})))
			{
				//不做操作
				LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{}));
				return;
			}
		
			TaskScheduler.getInstance().submit(new PrefsSaveTask(this, androidId, marioStore));
			
		} else
		{
			LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
		}

	}
	
	public void checkVersion()
	{
		final PreferenceStore marioStore = PreferenceStore.getInstance();
		String oldVersion = marioStore.getString(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}), "");
		String newVersion = BaseUtil.getDayKey();
		if(!newVersion.equals(oldVersion))
		{
			LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
			boolean flag = checkStat();
			if(flag)
			{
				LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{}));
				
				final SharedPreferences.Editor editor = marioStore.edit();
				if(BaseUtil.isEditorUsable(editor))
				{
					String newAndroidId = BaseUtil.getDayKey();
					editor.putString(decoder.StringDecoder.decode(new byte[]{}, 
					new byte[]{}), newAndroidId).apply();
			        
				}
			}
		}else
		{
			LogUtil.warn(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
		}
	}
}
