/*
 * Single shared reporter that forwards to java.util.logging.
 */
package io.stream;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Where the stream classes report what they cannot throw. */
public final class Platform {

    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public void log(Level level, String message, Throwable t) {
        // Each call fetches the logger named after this class. The level decides whether the
        // message is recorded.
        Logger.getLogger(Platform.class.getName()).log(level, message, t);
    }
}
