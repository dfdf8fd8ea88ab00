/*
 * Encrypts a string for a public key given as Base64 of an X.509-encoded key. The key is decoded
 * and built through KeyFactory, a cipher is initialised for encryption, and the ciphertext is
 * returned as unwrapped Base64.
 */
package com.tencent.qimei.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import decoder.StringDecoder;

public class RsaUtil {

    public static String rsaEncrypt(String data, String key) throws Exception {

        byte[] publicKeyBytes = Base64.decode(key, Base64.NO_WRAP);
        KeyFactory kf = KeyFactory.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The cast throws ClassCastException if the factory produces a key that is not an
        // RSAPublicKey; any failure propagates to the caller.
        RSAPublicKey publicKey = (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encdata = cipher.doFinal(data.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
        return Base64.encodeToString(encdata, Base64.NO_WRAP);
    }
}
