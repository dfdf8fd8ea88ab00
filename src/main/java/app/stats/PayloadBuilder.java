/*
 * Builds the JSON object that identifies the app and device for a typed request, with keys looked
 * up by index from JsonKeys.
 */
package app.stats;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import common.JsonKeys;
import r4.AppContext;

/** The device and app part of a request to the qmsp server; null before init. */
public final class PayloadBuilder {
    private PayloadBuilder() {
    }

    public static JSONObject buildPayload(int type) {
        // Before the context is set there is no app to describe, so callers must handle a null
        // result.
        if (AppContext.getContext() == null) {
            return null;
        }
        try {
            JSONObject payload = new JSONObject();
            // Each value goes under the JsonKeys entry with a fixed index from 0 to 4; changing an
            // index changes the field the server reads.
            payload.put(JsonKeys.get(0), AppContext.getAppId());
            payload.put(JsonKeys.get(1), type);
            payload.put(JsonKeys.get(2), Build.MODEL);
            payload.put(JsonKeys.get(3), Build.VERSION.SDK_INT);
            payload.put(JsonKeys.get(4), AppInfo.getVersionName());
            return payload;
        } catch (JSONException e) {
            return null;
        }
    }
}
