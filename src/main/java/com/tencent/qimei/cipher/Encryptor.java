/*
 * AES encryption to Base64 text through AesUtil that never throws.
 */
package com.tencent.qimei.cipher;

import com.tencent.qimei.crypto.AesUtil;
import com.tencent.qimei.logging.Logger;

/**
 * AES（Base64 文本）：交给 AesUtil.encryptBase64，失败时返回空串
 */
public class Encryptor {
    public static String encrypt(String data, String key) {
        try {
            return AesUtil.encryptBase64(data, key);
        } catch (Exception e) {
            Logger.logThrowable(e);
            // Any exception is logged and turned into an empty string, so a caller cannot tell a
            // failure from an empty ciphertext.
            return "";
        }
    }
}
