/*
 * Thin entry points for the SDK. request starts a new IdentifierManager on the context stored by
 * AppContext, queryToken forwards its arguments to U.a, and configure sets the process-wide debug
 * flag on EventLogger.
 */
package t4;

import android.content.Context;

import app.identifier.IdentifierManager;
import app.zip.EventLogger;
import com.tencent.qmsp.sdk.u.U;
import r4.AppContext;

/** The qmsp SDK's id calls: the vendor id through the identifier client, the token through the native library. */
public class SdkCore {
    /** Asks the vendor id service; the callback gets its answer, or (false, "", "") when it cannot be bound. */
    public void request(IdentifierCallback callback) {
        // Creates a new manager on every call and uses the context that AppContext.init stored.
        new IdentifierManager().start(AppContext.getContext(), callback);
    }

    /** The native token (the library is not here: this throws UnsatisfiedLinkError). */
    public static String queryToken(Context context, String extra, int type) {
        return U.a(context, type, null, extra);
    }

    /** Turns the SDK's verbose and debug log on or off; vm is unused. */
    public static void configure(Context context, boolean debugLog, boolean vm) {
        // EventLogger.debug is static, so the setting applies to every user of it in the process.
        EventLogger.debug = debugLog;
    }
}
