/*
 * Symmetric encryption helpers. The Base64 methods convert strings to bytes, call encrypt or
 * decrypt, and convert back, while both of those funnel into crypt with the matching Cipher mode.
 * crypt asks the native U.transform first and builds a JCE cipher only when that returns null.
 */
package com.tencent.qimei.crypto;

import android.util.Base64;

import com.tencent.qimei.beaconid.U;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import decoder.StringDecoder;

public class AesUtil {

    /**
     * Forces the key to exactly 16 characters. A shorter key gets one decoded piece appended per
     * missing character before the cut, and a longer one, say 20 characters, skips the loop and
     * keeps its first 16.
     */
    public static String padKey(String key){

        StringBuilder keyBuilder = new StringBuilder(key);
        for (int length = keyBuilder.length(); length < 16; length++) {
            keyBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return keyBuilder.toString().substring(0, 16);
    }


    public static String encryptBase64(String data, String key) throws Exception {
        byte[] dataBytes = data.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
        byte[] keyBytes = key.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
        byte[] encryptedData = encrypt(dataBytes, keyBytes);
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    public static String decryptBase64(String data, String key) throws Exception {
        byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
        byte[] keyBytes = key.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
        byte[] decryptedData = decrypt(dataBytes, keyBytes);
        // trim drops leading and trailing characters up to U+0020, which covers NUL padding as
        // well as whitespace.
        return new String(decryptedData, StringDecoder.decode(new byte[]{}, new byte[]{})).trim();
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return crypt(data, key, Cipher.ENCRYPT_MODE);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return crypt(data, key, Cipher.DECRYPT_MODE);
    }

    public static byte[] crypt(byte[] data, byte[] key, int opmode) throws Exception {
        // Prefer the native implementation; fall back to the JCE cipher, using the key as IV.
        byte[] result = U.transform(opmode, key, key, data);
        if(result != null) {
            return result;
        }

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The raw key bytes double as the IV, so the same key always yields the same IV.
        IvParameterSpec ivSpec = new IvParameterSpec(key);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        cipher.init(opmode, secretKeySpec, ivSpec);
        return cipher.doFinal(data);
    }
}
