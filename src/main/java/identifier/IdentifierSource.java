/*
 * init supplies the Context and the IdentifierCallback. The account id and token are then read
 * from the client.
 */
package identifier;

import android.content.Context;

import t4.IdentifierCallback;

/** A vendor id service client that connects in two steps (init, then connect). */
public interface IdentifierSource {
    String getAccountId();

    String getToken();

    void connect();

    void disconnect();

    void init(Context context, IdentifierCallback callback);

    boolean isConnected();

    boolean isPending();
}
