/*
 * Static helpers that map info to INFO and debug to FINE and send both through one level check.
 */
package l4;

import java.util.Locale;
import java.util.logging.Level;

/** The COS client's log: each tag is a java.util.logging logger; the message is formatted only when logged. */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String format, Object... args) {
        log(Level.INFO, tag, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        log(Level.FINE, tag, format, args);
    }

    private static void log(Level level, String tag, String format, Object[] args) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(tag);
        // The isLoggable check skips String.format when the level is off, so a disabled debug call
        // costs only the logger lookup.
        if (logger.isLoggable(level)) {
            // With no arguments the format is logged as it is, so a literal '%' in it cannot cause
            // a format error.
            logger.log(level, args.length == 0 ? format : String.format(Locale.ENGLISH, format, args));
        }
    }
}
