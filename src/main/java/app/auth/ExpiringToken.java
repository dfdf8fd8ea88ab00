/*
 * Adds a validity check to a Token so callers can decide whether to reuse it.
 */
package app.auth;

/** A {@link Token} that is valid only for a while. */
public interface ExpiringToken extends Token {
    boolean isValid();
}
