/*
 * Runs on the task scheduler for ReportGate.onStrategyUpdate. If the device is online and the
 * gate's stat report returns true, it writes the given day key under two preference keys,
 * committing each one synchronously.
 */
package com.tencent.beacon.stat;

import android.content.SharedPreferences;

import com.tencent.beacon.base.net.connectivity.NetUtils;
import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.database.PreferenceStore;

class PrefsSaveTask implements Runnable
{
	public final String value;
	public final ReportGate owner;
	public final PreferenceStore store;
	/**
	 * 构造
	 *
	 * @param value 将要传递的值
	 */
	public PrefsSaveTask(final ReportGate owner, final String value, final PreferenceStore store)
	{
		this.owner = owner;
		this.value = value;
		this.store = store;
	}
	@Override
	public void run()
	{
		// Offline runs store nothing. Both saved day keys stay unmatched, so a later strategy
		// update can queue another attempt.
		if(!NetUtils.isNetworkConnected())
		{
			return;
		}
    	if (owner.checkStat())
    	{
    		LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
    		new byte[]{})+value);
        	SharedPreferences.Editor editor = store.edit();
        	if(BaseUtil.isEditorUsable(editor))
        	{
        		
				String key = decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{});
        		// commit() blocks this worker thread until the write finishes, unlike the apply()
        		// used in ReportGate.checkVersion.
        		editor.putString(key, value).commit();
				String otherKey = decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{});
        		editor.putString(otherKey, value).commit();
        	}
    	}
    }
}
