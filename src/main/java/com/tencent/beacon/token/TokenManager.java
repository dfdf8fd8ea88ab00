/*
 * Gets a token from U.a, with attempts limited by a retry counter kept in preferences. The counter
 * is reset whenever the app version changes. fetchToken is synchronized, and its state lives in
 * static fields and that preferences file. A null or empty result is reported in real time, and
 * the failure branches return a fixed decoded string.
 */
package com.tencent.beacon.token;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.appinfo.AppInfoHelper;
import com.tencent.beacon.report.RealtimeReporter;
import com.tencent.qmsp.sdk.u.U;

public class TokenManager
{
	private static String prefsName;
	private static String versionKey = "version";
	private static String retryKey = "retry_count";
	/**
	 * While this is false, the counter is raised and saved before the call. If the call never
	 * returns, the raised count stays stored for the next process.
	 */
	private static boolean initialized=false;
	public static synchronized String fetchToken(Context context,int type,Activity activity,String dataset,int maxRetries)
	{
		//文件缓存（判断版本号，是否有重试次数）
		String nowVersion = AppInfoHelper.getAppVersion();
    	String lastVersion = getSavedVersion(context);
    	int retryCount;
    	// A version change resets the stored counter and the local count to zero, so the new
    	// version starts with its full number of attempts.
    	if(!lastVersion.equals(nowVersion)){
			LogUtil.info(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
    		//保存版本号
			saveVersion(context, nowVersion);
			//保存次数为0
			saveRetryCount(context, 0);
			retryCount=0;
    	}else
			retryCount=getRetryCount(context);
		LogUtil.debug(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}),retryCount);
		String token;
    	// Example with maxRetries 3: three earlier processes that never got back from the call
    	// leave retryCount at 3, so this branch skips the call. A maxRetries of 0 or less always
    	// takes this branch.
    	if(retryCount>=maxRetries)
		{
			RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}),decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
			LogUtil.error(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
			token = decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{});
		}
		else
		{
			try
			{
				if (!initialized){
					saveRetryCount(context, retryCount + 1);
					LogUtil.info(decoder.StringDecoder.decode(new byte[]{}, 
					new byte[]{}));
					initialized = true;
				}
				//调用核心库方法
				token =U.a(context,type,activity,dataset);
			}catch(UnsatisfiedLinkError e)
			{
				try
				{
					initialized = true;
					token = U.a(context,type,activity,dataset);
				}catch(Throwable e1)
				{
					logError(context,e1);
					token = decoder.StringDecoder.decode(new byte[]{}, 
					new byte[]{});
				}
			}catch(Throwable e)
			{
				logError(context,e);
				token = decoder.StringDecoder.decode(new byte[]{}, 
				new byte[]{});
			}
			// Reached whenever the call returns or throws a Throwable. So only attempts that never
			// come back here count toward maxRetries.
			saveRetryCount(context,0);
		}
		// This empty-token report is sent in addition to any report made above. It also fires for
		// the skip branch and for the error fallbacks if those strings are empty.
		if(token==null||token.isEmpty())
			RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}),decoder.StringDecoder.decode(new byte[]{}, 
			new byte[]{}));
		return token;
	}
		private static SharedPreferences getPrefs(Context context){
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
		private static String getSavedVersion(Context context){
		return getPrefs(context).getString(versionKey, "");
	}

	private static void logError(Context context, Throwable e){
		LogUtil.error(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}));
		LogUtil.error(e);
		RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}),decoder.StringDecoder.decode(new byte[]{}, 
		new byte[]{}), e);
	
	}

	private static void saveRetryCount(Context context,int count){
		SharedPreferences.Editor editor = getPrefs(context).edit();
		if (BaseUtil.isEditorUsable(editor))
		{
			editor.putInt(retryKey, count).apply();
		}
	}

	private static void saveVersion(Context context, String version){
		SharedPreferences.Editor editor = getPrefs(context).edit();
		if (BaseUtil.isEditorUsable(editor)) 
		{
			editor.putString(versionKey, version).apply();
		}
	    
	}

				/**
				 * Returns 0 when no count has been stored yet.
				 */
				private static int getRetryCount(Context context){
		return getPrefs(context).getInt(retryKey, 0);	    
	}

}
