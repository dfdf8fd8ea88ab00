/*
 * Process-wide map from request id to tracker object, shared by the code that registers trackers
 * and the code that looks them up.
 */
package m4;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The running requests' trackers by id; the interceptors find a request's tracker by the request's tag. */
public final class Registry {

    private static final Registry instance = new Registry();

    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public static Registry getInstance() {
        return instance;
    }

    public Object get(String id) {
        // A null id returns null up front, because ConcurrentHashMap.get throws on a null key.
        return id == null ? null : entries.get(id);
    }

    public void put(String id, Object entry) {
        // A null id or entry throws. A repeated id replaces the old tracker.
        entries.put(id, entry);
    }
}
