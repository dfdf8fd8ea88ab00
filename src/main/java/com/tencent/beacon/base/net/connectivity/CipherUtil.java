/*
 * Encrypts and decrypts byte payloads with a symmetric cipher keyed by a caller string, and
 * encrypts text with a public key built from a fixed Base64 string. encryptByType and
 * decryptByType dispatch on a numeric type code to the private symmetric helpers, which repeat the
 * same key-padding and IV setup. No state is kept between calls.
 */
package com.tencent.beacon.base.net.connectivity;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import decoder.StringDecoder;

public final class CipherUtil {
  /**
   * Only type 3 is handled. Any other type returns null rather than throwing, so callers must
   * check the result for null.
   */
  public static byte[] encryptByType(int type, String key, byte[] data) throws Exception {
    if (type == 3) {
      return aesEncrypt(key, data);
    }
    return null;
  }

  /**
   * Mirrors encryptByType: type 3 goes to the symmetric decrypt, and every other type returns
   * null. Cipher failures such as a bad key or corrupt data propagate as exceptions.
   */
  public static byte[] decryptByType(int type, String key, byte[] data) throws Exception {
    if (type == 3) {
      return aesDecrypt(key, data);
    }
    return null;
  }

  private static byte[] aesDecrypt(String key, byte[] data) throws Exception {
    if (key == null || data == null) {
      return null;
    }
    // Pad the key to 16 characters; the same bytes also serve as the IV.
    StringBuilder sb = new StringBuilder(key);
    // Keys of 16 or more characters get no padding. For example, a 10-character key gets 6
    // appended pieces, and the substring below keeps only the first 16 characters, so longer keys
    // are truncated.
    int length = sb.length() < 16 ? 16 - sb.length() : 0;
    for (int i = 0; i < length; i++) {
      sb.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }
    String paddedKey = sb.toString().substring(0, 16);
    SecretKeySpec secretKeySpec =
        new SecretKeySpec(
            paddedKey.getBytes(Charset.forName(StringDecoder.decode(new byte[] {}, new byte[] {}))),
            StringDecoder.decode(new byte[] {}, new byte[] {}));
    Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[] {}, new byte[] {}));
    cipher.init(
        Cipher.DECRYPT_MODE,
        secretKeySpec,
        new IvParameterSpec(
            paddedKey.getBytes(Charset.forName(StringDecoder.decode(new byte[] {}, new byte[] {})))));
    return cipher.doFinal(data);
  }

  /**
   * Uses the same key derivation as aesDecrypt. Null key or data returns null before any cipher
   * work, and setup or cipher exceptions reach the caller.
   */
  private static byte[] aesEncrypt(String key, byte[] data) throws Exception {
    if (key == null || data == null) {
      return null;
    }
    // Pad the key to 16 characters; the same bytes also serve as the IV.
    StringBuilder sb = new StringBuilder(key);
    int length = sb.length() < 16 ? 16 - sb.length() : 0;
    for (int i = 0; i < length; i++) {
      sb.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }
    String paddedKey = sb.toString().substring(0, 16);
    SecretKeySpec secretKeySpec =
        new SecretKeySpec(
            paddedKey.getBytes(Charset.forName(StringDecoder.decode(new byte[] {}, new byte[] {}))),
            StringDecoder.decode(new byte[] {}, new byte[] {}));
    Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[] {}, new byte[] {}));
    cipher.init(
        Cipher.ENCRYPT_MODE,
        secretKeySpec,
        new IvParameterSpec(
            paddedKey.getBytes(Charset.forName(StringDecoder.decode(new byte[] {}, new byte[] {})))));
    return cipher.doFinal(data);
  }

  /**
   * Returns null for null text and also whenever any step fails. Every exception is caught and
   * printed, including one from a null context.
   */
  public static byte[] rsaEncrypt(Context context, String text) {
    if (text == null) {
      return null;
    }
    // The key text is Base64 of an X.509-encoded public key, which X509EncodedKeySpec parses after
    // decoding.
    String publicKeyBase64 = StringDecoder.decode(new byte[] {}, new byte[] {});
    try {
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT));
      KeyFactory keyFactory;
      // From target SDK 28 on, the key factory is requested without an explicit provider.
      if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
        keyFactory = KeyFactory.getInstance(StringDecoder.decode(new byte[] {}, new byte[] {}));
      } else {
        keyFactory =
            KeyFactory.getInstance(
                StringDecoder.decode(new byte[] {}, new byte[] {}),
                StringDecoder.decode(new byte[] {}, new byte[] {}));
      }
      // If the decoded key is not an RSA key, the cast throws a ClassCastException, which is
      // caught below.
      RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
      Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[] {}, new byte[] {}));
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      // Text that is too long for the key and padding makes doFinal throw, which also ends in the
      // catch and a null result.
      return cipher.doFinal(
          text.getBytes(Charset.forName(StringDecoder.decode(new byte[] {}, new byte[] {}))));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
