/*
 * Turns id JSON, from a server answer or the cache, into a Qimei by copying the fields named by
 * QimeiClient.KeyField.
 */
package com.tencent.qimei.fetch;

import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.sdk.Qimei;

import org.json.JSONObject;

/**
 * 由 id 服务器应答（或缓存）的 JSON 得到 Qimei
 */
public class QimeiFactory {
    public static class Parser {
        public static Qimei parse(String json) {
            Qimei qimei = new Qimei();
            try {
                JSONObject object = new JSONObject(json);
                // optString gives an empty string for a missing field, so JSON holding only one id
                // yields a Qimei with only that id set.
                qimei.setQimei16(object.optString(QimeiClient.KeyField.PRIMARY.getKey()));
                qimei.setQimei36(object.optString(QimeiClient.KeyField.SECONDARY.getKey()));
            } catch (Exception e) {
                // Malformed or null input is logged, and a fresh Qimei with neither id set is
                // returned, never null.
                Logger.logThrowable(e);
            }
            return qimei;
        }
    }
}
