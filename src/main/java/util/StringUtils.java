/*
 * Converts strings to bytes in the charset named by StringDecoder, and treats null and zero-length
 * text alike as empty.
 */
package util;

import java.nio.charset.Charset;

import decoder.StringDecoder;

public class StringUtils {

    public static byte[] toBytes(String s) {
        return s.getBytes(Charset.forName(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
