/*
 * Checks a purchase signature with an RSA key given as Base64 text; the class keeps no state, so
 * the one shared INSTANCE can serve every caller.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks a purchase's signed data against the app's RSA public key (Base64, X.509). */
public final class SignatureVerifier {

    public static final SignatureVerifier INSTANCE = new SignatureVerifier();

    public boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        // Any empty or null input is answered false before any decoding, so only inputs that fail
        // to parse reach the exception path.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
