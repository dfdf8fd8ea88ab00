/*
 * Splits a "start;end" key time into two longs; text without a semicolon or with non-numeric parts
 * throws.
 */
package app.auth;

/** Reads the validity window "start;end" (seconds) of a token. */
public final class TokenParser {

    private TokenParser() {
    }

    public static long[] parseExpiry(String token) {
        String[] parts = token.split(";");
        return new long[]{Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim())};
    }
}
