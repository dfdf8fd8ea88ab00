package com.tencent.beacon.config;

import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.base.util.LogUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Settings kept as a JSON object in the record of one key of CacheStore's table. */
public class ConfigStore {
    private final int key;

    public ConfigStore(int key) {
        this.key = key;
    }

    public Map<String, String> getConfigMap() {
        ReportRecord record = CacheStore.loadRecord(ContextHolder.getInstance().getContext(), key);
        if (record == null || record.data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(record.data, StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String name = it.next();
                map.put(name, json.optString(name));
            }
            return map;
        } catch (Exception e) {
            LogUtil.error(e);
            return null;
        }
    }
}
