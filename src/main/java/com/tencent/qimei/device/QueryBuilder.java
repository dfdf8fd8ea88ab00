/*
 * Builds one string from the array returned for a source. Nulls become empty strings and every
 * entry is normalized. Each entry is then appended with a numbered key between fixed separator
 * strings, and a final key with the value 1 closes the string. The method is synchronized on the
 * class, so only one build runs at a time.
 */
package com.tencent.qimei.device;

import com.tencent.qimei.beaconid.U;
import com.tencent.qimei.util.StringUtil;
import decoder.StringDecoder;

public class QueryBuilder {

    public static synchronized String buildParams(int source) {
        String[] strings = U.queryStrings(source);
        // A null array gives null, not an empty string, so callers must check for it.
        if (strings == null) {
            return null;
        }
        StringUtil.replaceNullsWithEmpty(strings);
        for (int i = 0; i < strings.length; i++) {
            strings[i] = StringUtil.normalize(strings[i]);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            String value = strings[i];
            // For example, index 0 gets key 1, index 8 gets key 9 and index 9 gets key 11.
            if (i < 9) {
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                builder.append(i + 1);
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                builder.append(value);
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                // from the tenth entry on the key is shifted by one, so key 10 is never used
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                builder.append(i + 2);
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                builder.append(value);
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(1);
        return builder.toString();
    }
}
