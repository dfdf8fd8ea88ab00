/*
 * Builds a COS-style Authorization header value for a request that signs no headers or parameters.
 * authorization lowercases the method and joins it with the path into an HTTP string. It hashes
 * that string with SHA-1 and wraps the hash with the key time into a string to sign. That string
 * is signed with HMAC-SHA1 keyed by the token's secret. The token's getToken value serves as both
 * sign time and key time, so it must already have the "start;end" form. hmacSha1Hex is public so
 * token providers can derive the sign key with it.
 */
package app.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The COS request signature (q-sign-algorithm=sha1), made from a token whose secret is the sign key. */
public final class CosSigner {

    private CosSigner() {
    }

    /** The Authorization header for a request with no signed headers or parameters. */
    public static String authorization(Token token, String method, String path) {
        String keyTime = token.getToken();
        // The three trailing newlines close the empty parameter and header sections; for example,
        // GET on /a gives "get\n/a\n\n\n".
        String httpString = method.toLowerCase() + "\n" + path + "\n\n\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + sha1Hex(httpString) + "\n";
        return "q-sign-algorithm=sha1&q-ak=" + token.getName() + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=&q-url-param-list=&q-signature=" + hmacSha1Hex(token.getSecret(), stringToSign);
    }

    public static String hmacSha1Hex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1Hex(String data) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A Byte argument to %02x is formatted as unsigned, so -1 becomes "ff" and every byte
            // adds exactly two lowercase hex digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
