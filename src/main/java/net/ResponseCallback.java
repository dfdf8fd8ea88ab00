/*
 * Callback contract through which an HTTP request reports its status code and the parsed JSON
 * reply.
 */
package net;

import org.json.JSONObject;

public interface ResponseCallback {
    /** code 161 = the server answered, with its JSON reply; otherwise the HTTP status or -1, and null. */
    void onResponse(int code, JSONObject response);
}
