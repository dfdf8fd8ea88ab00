/*
 * Runnable that writes a host and its expiry time, in seconds, to PreferenceStore. run turns the
 * date text into seconds with BaseUtil.parseDate, falls back to one day from now, and writes both
 * entries only when BaseUtil.isEditorUsable accepts the editor.
 */
package com.tencent.beacon.config;

import android.content.SharedPreferences;

import com.tencent.beacon.base.util.BaseUtil;
import decoder.StringDecoder;
import com.tencent.beacon.database.PreferenceStore;

import java.util.Date;

/**
 * SharedPreferences存储任务
 */
class SavePrefsTask implements Runnable {
    public final HostConfig owner;
    public final String dateStr;
    public final String host;

    public SavePrefsTask(HostConfig owner, String date, String host) {
        this.owner = owner;
        dateStr = date;
        this.host = host;
    }

    @Override
    public void run() {
        //计算当前的时间戳
        Date date = BaseUtil.parseDate(dateStr);
        long nextTime = 0;
        if (date != null) {
            nextTime = date.getTime() / 1000;
        }
        // 未解析出日期时，默认一天后过期
        if (nextTime == 0) {
            // Also reached when the date parses to exactly the epoch, because 0 stands for "not
            // parsed" here. At a current time of 1700000000 s, the expiry becomes 1700086400.
            nextTime = (new Date().getTime() / 1000) + 24 * 60 * 60;
        }
        SharedPreferences.Editor editor = PreferenceStore.getInstance().edit();
        if (BaseUtil.isEditorUsable(editor)) {
            String hostKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            String expireTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            editor.putString(hostKey, host).putLong(expireTimeKey, nextTime);
        }
    }
}
