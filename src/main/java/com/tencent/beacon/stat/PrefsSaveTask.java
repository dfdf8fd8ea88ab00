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
	public PrefsSaveTask(final ReportGate reportCloudCtrl, final String value, final PreferenceStore marioStore)
	{
		owner = reportCloudCtrl;
		this.value = value;
		store = marioStore;
	}
	@Override
	public void run()
	{
		if(!NetUtils.isNetworkConnected())
		{
			return;
		}
    	boolean statResult = ReportGate.canReport(owner);
    	if (statResult)
    	{
    		LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
    		new byte[]{})+value);
        	SharedPreferences.Editor editor = store.edit();
        	if(BaseUtil.isEditorUsable(editor))
        	{
        		
				String key = decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{});
				String v1 = value;
        		editor.putString(key, v1).commit();
				String key1 = decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{});
				String v = value;
        		editor.putString(key1, v).commit();
        	}
    	}
    }
}
