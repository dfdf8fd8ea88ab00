/*
 * Holds the name, secret and token data that CosSigner reads when it signs a request.
 */
package app.auth;

/** A credential: its name (the secret id), its secret, and its token data. */
public interface Token {
    String getToken();

    String getSecret();

    String getName();
}
