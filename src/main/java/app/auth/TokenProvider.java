/*
 * Single accessor for the current Token; fetching may fail with a RetryableException that callers
 * must handle.
 */
package app.auth;

import net.obderia.RetryableException;

/** Hands out the current {@link Token}. */
public interface TokenProvider {
    Token getToken() throws RetryableException;
}
