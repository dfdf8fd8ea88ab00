/*
 * Keeps process-wide primary and secondary URL and host strings in static fields and chooses
 * between them by a retry flag. The four setters ignore empty values and stop taking effect once
 * the locked flag is set. updateUrls sets that flag, while updateHosts and updateUrls both ignore
 * it. normalizeUrl extracts a substring of a URL using decoded markers. None of the fields are
 * synchronized.
 */
package com.tencent.beacon.base.net.connectivity;

import android.text.TextUtils;

import com.tencent.beacon.base.util.ErrorReporter;
import com.tencent.beacon.base.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import decoder.StringDecoder;

public final class UrlConfig {
    public static String secondaryUrl;
    public static String secondaryHost;

    public static String primaryUrl;
    public static String primaryHost;

    /**
     * Set only by updateUrls, and nothing in this class clears it again.
     */
    private static boolean locked = false;

    /**
     * Returns an empty string for null or empty input. It picks one of two decoded prefixes
     * depending on whether the url contains a decoded marker, and returns the url unchanged if
     * that prefix is absent. Otherwise it takes the text after the prefix up to the next decoded
     * delimiter, or to the end, and then cuts it at another decoded marker if one is present.
     */
    public static String normalizeUrl(String url) {
        if (url == null || "".equals(url)) {
            return "";
        }

        String prefix;
        if (url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        int start = url.indexOf(prefix);
        if (start == -1) {
            return url;
        }
        int delimiterIndex = start + prefix.length();
        int endIndex = url.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}), delimiterIndex);
        if (endIndex == -1) {
            endIndex = url.length();
        }

        String extractedUrl = url.substring(start + prefix.length(), endIndex);

        int cutIndex = extractedUrl.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (cutIndex != -1) {
            extractedUrl = extractedUrl.substring(0, cutIndex);
        }

        return extractedUrl;
    }

    public static void setModuleUrl(String host) {
        if (!TextUtils.isEmpty(host) && !locked) {
            secondaryHost = host;
        }
    }

    public static void setPrimaryHost(String host) {
        if (!TextUtils.isEmpty(host) && !locked) {
            primaryHost = host;
        }
    }

    public static void setCommonUrl(String url) {
        if (!TextUtils.isEmpty(url) && !locked) {
            secondaryUrl = url;
        }
    }

    public static void setPrimaryUrl(String url) {
        if (!TextUtils.isEmpty(url) && !locked) {
            primaryUrl = url;
        }
    }

    /**
     * A retry returns the secondary URL and a first attempt returns the primary one; either may be
     * null if it was never set.
     */
    public static String getCommonUrl(boolean isRetry) {
        return isRetry ? secondaryUrl : primaryUrl;
    }

    public static String getModuleUrl(boolean isRetry) {
        return isRetry ? secondaryHost : primaryHost;
    }

    /**
     * Both arguments must fully match a decoded pattern, because matches is used rather than find.
     * If either fails, an error is reported and no field changes, and a null argument throws from
     * matcher. Primary values get a decoded substring replaced with the new value, while null
     * primaries stay null.
     */
    public static void updateHosts(String newUrl, String newHost) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(newUrl);
        Matcher hostMatcher = pattern.matcher(newHost);

        if (!matcher.matches() || !hostMatcher.matches()) {
            ErrorReporter.report(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        secondaryUrl = newUrl;
        primaryUrl  = primaryUrl == null ? null : primaryUrl.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), newUrl);
        secondaryHost = newHost;
        primaryHost = primaryHost == null ? null : primaryHost.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), newHost);
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}),  secondaryUrl, primaryUrl, secondaryHost, primaryHost);
    }

    /**
     * Each non-empty argument replaces its secondary value, rewrites a decoded substring in the
     * matching primary value and sets locked, so later setter calls are ignored. An empty argument
     * leaves its own pair unchanged.
     */
    public static void updateUrls(String newUrl, String newHost) {
        if (!TextUtils.isEmpty(newUrl)) {
            secondaryUrl = newUrl;
            primaryUrl = primaryUrl == null ? null : primaryUrl.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), newUrl);
            locked = true;
        }

        if (!TextUtils.isEmpty(newHost)) {
            secondaryHost = newHost;
            primaryHost = primaryHost == null ? null : primaryHost.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), newHost);
            locked = true;
        }
    }

}
