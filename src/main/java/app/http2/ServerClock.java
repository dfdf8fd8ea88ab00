/*
 * The state is static and guarded by the class lock: record stores an offset and its expiry
 * together, and skewSeconds reads both under the same lock.
 */
package app.http2;

import java.util.Date;

import okhttp3.internal.http.HttpDate;

/**
 * The offset between the server's clock (its Date header) and this device's, as last seen on a
 * successful response and kept for a while: a 403 is put down to a skewed clock only when the clock
 * is off by more than that known offset.
 */
public final class ServerClock {

    private static long knownOffsetSeconds;
    private static long knownUntilMillis;

    private ServerClock() {
    }

    /** Remembers the offset that {@code dateHeader} shows against {@code now} for {@code keepSeconds}. */
    public static synchronized void record(String dateHeader, Date now, int keepSeconds) {
        Date serverDate = HttpDate.parse(dateHeader);
        if (serverDate != null) {
            // Integer division drops partial seconds; the offset is positive when the server is
            // ahead.
            knownOffsetSeconds = (serverDate.getTime() - now.getTime()) / 1000;
            // The long literal keeps a large keepSeconds from overflowing int.
            knownUntilMillis = now.getTime() + keepSeconds * 1000L;
        }
    }

    /** The seconds by which the clock is off beyond the known offset (0 if the header is unreadable). */
    public static synchronized long skewSeconds(String dateHeader, Date now) {
        Date serverDate = HttpDate.parse(dateHeader);
        if (serverDate == null) {
            return 0;
        }
        // Before any record, or once the kept time has passed, the known offset counts as 0. For
        // example, with 120 s known, a server 125 s ahead gives 5, and after expiry it gives 125.
        long known = now.getTime() < knownUntilMillis ? knownOffsetSeconds : 0;
        return Math.abs((serverDate.getTime() - now.getTime()) / 1000 - known);
    }
}
