/*
 * Whole seconds since the epoch; milliseconds are truncated, so 1999 ms gives 1.
 */
package app.http2;

/** The clock tokens are checked against, in seconds. */
public final class Clock {

    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
