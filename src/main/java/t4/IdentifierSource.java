/*
 * Contract for an id service client: check support, start with a callback that receives the
 * result, read the ids, then reset or disconnect.
 */
package t4;

import android.content.Context;

/** A vendor id service client. */
public interface IdentifierSource {
    boolean isSupported();

    void start(Context context, IdentifierCallback callback);

    void reset();

    void disconnect();

    boolean isConnected();

    String getId();

    String getIdForPackage();
}
