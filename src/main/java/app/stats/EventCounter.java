/*
 * Keeps process-wide counts of (event, cause) pairs in a concurrent map whose key packs both ints
 * into one long.
 */
package app.stats;

import java.util.concurrent.ConcurrentHashMap;

/** Counts events by (event, cause). */
public final class EventCounter {
    private static final ConcurrentHashMap<Long, Integer> counts = new ConcurrentHashMap<>();

    private EventCounter() {
    }

    public static void record(int event, int cause) {
        // The event fills the high 32 bits and the cause is masked so that a negative cause stays
        // in the low half: event 1 with cause -1 gives 0x1_FFFFFFFF. merge adds one atomically.
        counts.merge(((long) event << 32) | (cause & 0xffffffffL), 1, Integer::sum);
    }

    public static int count(int event, int cause) {
        return counts.getOrDefault(((long) event << 32) | (cause & 0xffffffffL), 0);
    }
}
