/*
 * Holds one session's name, secret key, secret and token data, refusing null for any of them.
 * Validity comes from an expiry pair that TokenParser reads out of the token data on every isValid
 * call, so nothing about expiry is cached.
 */
package app.auth;

import app.http2.Clock;

import decoder.StringDecoder;

/**
 * Token whose validity is checked against the expiry read from its token data.
 */
public class SessionToken implements ExpiringToken, Token {

    public final String name;
    public final String secretKey;
    public final String secret;
    public final String token;

    /**
     * @param name   session name
     * @param secretKey the secret key
     * @param secret session secret
     * @param token  session data
     */
    public SessionToken(String name, String secretKey, String secret, String token) {
        // Arguments are checked in the order name, secret key, secret, token; the first null one
        // raises IllegalArgumentException and no field is set.
        if (name == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (secretKey == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (secret == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (token == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        this.name = name;
        this.secretKey = secretKey;
        this.secret = secret;
        this.token = token;
    }

    @Override
    public boolean isValid() {
        long now = Clock.now();
        long[] expiry = TokenParser.parseExpiry(token);
        // Valid only strictly after expiry[0] and more than 60 before expiry[1]: with expiry
        // {1000, 2000}, a now of 1939 is valid but 1940 is not.
        long validBefore = 60;
        return now > expiry[0] && now < expiry[1] - validBefore;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSecretKey() {
        return secretKey;
    }

}
