/*
 * Parses URL queries into ordered maps from each key to its list of values, with or without URL
 * decoding. Splits a three-part numeric string into longs. Encodes and decodes text with the
 * charset name from StringDecoder. parseQuery runs keys and values through urlDecode, while
 * parseRawQuery keeps them as they appear.
 */
package util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import decoder.StringDecoder;

/**
 * URL工具类
 */
public class UrlUtils {

    /**
     * 参数转为Map
     * @return Map<String, List<String>> Map
     */
    public static Map<String, List<String>> parseQuery(URL url) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        String urlParam = url.getQuery();

        if (urlParam != null) {
            // Each piece between separators is one parameter; the LinkedHashMap keeps keys in
            // first-seen order, and a repeated key collects all its values in order.
            for (String param : urlParam.split(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String decodedKey;
                String decodedVal = null;

                int equalIndex = param.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A delimiter at index 0, or none at all, leaves the whole piece as the key,
                // undecoded and with any delimiter still in it.
                if (equalIndex > 0) {
                    decodedKey = urlDecode(param.substring(0, equalIndex));
                } else {
                    decodedKey = param;
                }

                if (!params.containsKey(decodedKey)) {
                    params.put(decodedKey, new LinkedList<>());
                }

                // Example: for a 5-character piece with the delimiter at index 1, the key is
                // character 0 and the value is characters 2 to 4; a piece with nothing after the
                // delimiter adds null.
                if (equalIndex > 0 && param.length() > equalIndex + 1) {
                    decodedVal = urlDecode(param.substring(equalIndex + 1));
                }

                params.get(decodedKey).add(decodedVal);
            }
        }

        return params;
    }

    /**
     * 解析参数
     * @return Map<String, List<String>> Map
     */
    public static Map<String, List<String>> parseRawQuery(URL url) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        String urlParam = url.getQuery();

        if (urlParam != null) {
            for (String param : urlParam.split(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String decodedKey;
                String decodedVal = null;

                // Same splitting as parseQuery, but keys and values are kept without URL decoding.
                int equalIndex = param.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (equalIndex > 0) {
                    decodedKey = param.substring(0, equalIndex);
                } else {
                    decodedKey = param;
                }

                if (!params.containsKey(decodedKey)) {
                    params.put(decodedKey, new LinkedList<>());
                }

                if (equalIndex > 0 && param.length() > equalIndex + 1) {
                    decodedVal = param.substring(equalIndex + 1);
                }

                params.get(decodedKey).add(decodedVal);
            }
        }

        return params;
    }

    /**
     * 分割字符串
     * @return long[] long数组
     */
    public static long[] parseTriple(String result) {
        // Null or empty input, or a missing space or delimiter, gives null rather than an array;
        // non-numeric pieces make Long.parseLong throw NumberFormatException.
        if (StringUtils.isEmpty(result)) {
            return null;
        }

        int startIndice = result.lastIndexOf(" ");
        int endIndice1 = result.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int endIndice2 = result.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (startIndice == -1 || endIndice1 == -1 || endIndice2 == -1) {
            return null;
        }

        // The three values are read after the last space and split at endIndice1 and endIndice2.
        long half1 = Long.parseLong(result.substring(startIndice + 1, endIndice1));
        long half2 = Long.parseLong(result.substring(endIndice1 + 1, endIndice2));
        long half3 = Long.parseLong(result.substring(endIndice2 + 1));

        return new long[]{half1, half2, half3};
    }

    /**
     * Map转化为多值Map
     * @param singleValueMap 单维度Map
     * @return Map<String, List<String>> Map
     */
    public static Map<String, List<String>> toMultiValueMap(Map<String, String> singleValueMap) {
        Map<String, List<String>> multiValueMap = new HashMap<>();

        for(Map.Entry<String, String> pair : singleValueMap.entrySet()) {
            // Each value becomes a one-element list, null values included; the HashMap does not
            // keep the input's order.
            List<String> vals = new ArrayList<>(1);
            vals.add(pair.getValue());
            multiValueMap.put(pair.getKey(), vals);
        }

        return multiValueMap;
    }

    /**
     * url解码
     * @return String 解码字符串
     */
    public static String urlDecode(String val) {
        try {
            return URLDecoder.decode(val, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name is printed and turned into a null result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * url编码
     * @return String 编码字符串
     */
    public static String urlEncode(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return s;
            }
            StringBuilder sb = new StringBuilder();
            // The -1 limit keeps the empty pieces left by leading, trailing or doubled spaces,
            // which the loop below handles.
            String[] arrays = s.split(" ", -1);
            int len = arrays.length;
            for (int i = 0; i < len; i++) {
                // Example: " a" splits into "" and "a"; the leading empty piece appends the fixed
                // decoded text, then "a" is encoded with nothing after it.
                if (i == 0 && "".equals(arrays[i])) {
                    sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // Example: "a " splits into "a" and ""; "a" is encoded and followed by the
                    // separator, then the empty last piece ends the loop.
                    if (len > 1 && i == len - 1 && "".equals(arrays[i])) {
                        break;
                    }
                    sb.append(URLEncoder.encode(arrays[i], StringDecoder.decode(new byte[]{}, new byte[]{})));
                    if (i != len - 1) {
                        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }

            // A final replaceAll rewrites the joined text with a decoded pattern and replacement.
            s = sb.toString().replaceAll(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // As in urlDecode, an unsupported charset name is printed and null is returned.
            return null;
        }
        return s;
    }

}
