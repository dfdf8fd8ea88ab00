/*
 * Makes a new signing token on every fetchToken call. The key time runs from Clock.now() to now
 * plus duration. The token's secret is that key time signed with secretKey through
 * CosSigner.hmacSha1Hex.
 */
package app.auth;

import app.http2.Clock;

/**
 * A short-time credential from a fixed secret id and key: each token is valid for the given
 * number of seconds, and its secret is the request sign key, hex(HMAC-SHA1(keyTime, secretKey)).
 */
public class ShortTimeTokenProvider extends CachedTokenProvider {

    public final String secretId;
    public final String secretKey;
    public final long duration;

    public ShortTimeTokenProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = duration;
    }

    @Override
    public ExpiringToken fetchToken() {
        long now = Clock.now();
        // With now 1000 and duration 600 the key time is "1000;1600", the form TokenParser splits.
        String keyTime = now + ";" + (now + duration);
        return new SessionToken(secretId, secretKey, CosSigner.hmacSha1Hex(secretKey, keyTime), keyTime);
    }
}
