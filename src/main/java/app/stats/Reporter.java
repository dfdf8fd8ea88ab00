/*
 * Wraps a report line into a JSON body and hands it to the shared request sender.
 */
package app.stats;

import org.json.JSONException;
import org.json.JSONObject;

import common.JsonKeys;
import net.RequestSender;
import r4.AppContext;

/** Sends one report line to the qmsp server (channel 3); type 1 = config, 2 = patch update. */
public final class Reporter {
    private Reporter() {
    }

    public static void report(String line, int type) {
        try {
            // The line is the only field of the body, under JsonKeys entry 22.
            JSONObject body = new JSONObject().put(JsonKeys.get(22), line);
            RequestSender.getInstance().send(3, AppContext.getAppId(), type, body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
