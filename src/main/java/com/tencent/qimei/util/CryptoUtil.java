/*
 * Hashing, file reading and id helpers. getHash digests a string's bytes, taking the algorithm and
 * charset names from decoded strings, and renders them as lowercase hex with two digits per byte.
 * On any failure it returns the input unchanged. getShortHash keeps characters 8 to 23 of that hex
 * text. generateId feeds getShortHash a string built from the package name, the current time and a
 * random number. Both file readers return text or an empty string, and close their streams through
 * closeAll in a finally block.
 */
package com.tencent.qimei.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Random;

import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

public class CryptoUtil {
    public static final Random random = new Random();

    public static String getShortHash(String source) {
        String hash = getHash(source);

        if (hash != null) {
            // substring(8, 24) throws when the text has fewer than 24 characters, such as a short
            // input returned by getHash's fallback; the catch then keeps the whole string.
            try {
                hash = hash.substring(8, 24);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }

        return hash;
    }

    public static String getHash(String source) {
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            Logger.logThrowable(e);
            return source;
        }

        try {
            byte[] hashBytes = digest.digest(source.getBytes(Charset.forName(StringDecoder.decode(new byte[]{}, new byte[]{}))));
            StringBuilder builder = new StringBuilder();
            for (byte b : hashBytes) {
                // Masking makes the byte unsigned: -1 becomes 255, giving "ff", and 10 becomes
                // "a", padded to "0a" by the check below.
                int i = b & 0xff;
                if (i < 16) {
                    builder.append(0);
                }
                builder.append(Integer.toHexString(i));
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        return source;
    }

    public static String readFileAsText(String path) {
        FileInputStream fis = null;
        String result = "";
        try {
            fis = new FileInputStream(path);
            // The buffer is sized once from available() and filled by a single read; only a
            // positive read count produces text, so an empty file returns "".
            byte[] buffer = new byte[fis.available()];
            final int length = fis.read(buffer);
            if (length > 0) {
                result = new String(buffer, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), path);
        } finally {
            closeAll(fis);
        }

        return result;
    }

    public static String readFileFully(String path) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            int bytesRead;

            // Reads in 1024-byte chunks until end of stream, so the result does not depend on
            // available().
            while ((bytesRead = fis.read(buffer)) != -1) {
                byteStream.write(buffer, 0, bytesRead);
            }
            return byteStream.toString(StringDecoder.decode(new byte[]{}, new byte[]{}));

        } catch (Exception e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), path);
        } finally {
            closeAll(fis, byteStream);
        }

        return "";
    }

    public static String generateId() {
        String packageName = AppInfo.getPackageName();

        // nextInt gives 0 to 2147473646; adding 1000 gives 1000 to 2147474646, which stays below
        // Integer.MAX_VALUE.
        int seed = random.nextInt(0x7fffd8ef) + 0x3e8;
        String id = StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName + StringDecoder.decode(new byte[]{}, new byte[]{}) + new Date().getTime() + StringDecoder.decode(new byte[]{}, new byte[]{}) + seed;

        return getShortHash(id);
    }

    public static void closeAll(Closeable... closeables) {
        // Null entries are skipped, and a failing close is printed without stopping the remaining
        // closes.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
