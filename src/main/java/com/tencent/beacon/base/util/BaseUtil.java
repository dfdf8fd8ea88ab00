package com.tencent.beacon.base.util;

import android.content.SharedPreferences;

import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.base.net.connectivity.CipherUtil;
import com.tencent.beacon.base.net.connectivity.Compressor;
import com.tencent.beacon.config.StrategyConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/** Shared helpers of the SDK: value parsing, dates, streams, the body codec. */
public final class BaseUtil {
    private BaseUtil() {
    }

    /** Parses an int; a missing, unparsable or out-of-range value gives the default. */
    public static int parseValue(String value, int def, int min, int max) {
        try {
            int v = Integer.parseInt(value.trim());
            return v >= min && v <= max ? v : def;
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseValue(String value, long def, long min, long max) {
        try {
            long v = Long.parseLong(value.trim());
            return v >= min && v <= max ? v : def;
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean parseValue(String value, boolean def) {
        if (value == null) {
            return def;
        }
        String v = value.trim();
        if (v.equalsIgnoreCase("true") || v.equals("1")) {
            return true;
        }
        if (v.equalsIgnoreCase("false") || v.equals("0")) {
            return false;
        }
        return def;
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is no such date. */
    public static Date parseDate(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static Set<String> toSet(ArrayList<String> list) {
        return list == null ? null : new HashSet<>(list);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Runs a command and returns its output lines, or null when it cannot run. */
    public static List<String> readLines(String[] cmd) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (Throwable e) {
            LogUtil.error(e);
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The SDK's editor check: prefs whose store could not open hand out no editor. */
    public static boolean isEditorUsable(SharedPreferences.Editor editor) {
        return editor != null;
    }

    /** Compresses (1 zip, 2 gzip), then encrypts (3 AES); null when a step fails. */
    public static byte[] encrypt(byte[] data, int zipType, int encryptType, String key) {
        try {
            return CipherUtil.encryptByType(encryptType, key, Compressor.compress(zipType, data));
        } catch (Throwable e) {
            LogUtil.error(e);
            return null;
        }
    }

    /** Decrypts, then decompresses; null when a step fails. */
    public static byte[] decrypt(byte[] data, int zipType, int encryptType, String key) {
        try {
            return Compressor.decompress(zipType, CipherUtil.decryptByType(encryptType, key, data));
        } catch (Throwable e) {
            LogUtil.error(e);
            return null;
        }
    }

    /** The day key, yyyyMMdd of the local date. */
    public static String getDayKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Now on the server's clock: the local time plus the offset learnt from the last reply. */
    public static long getTimestamp() {
        return System.currentTimeMillis() + ContextHolder.getInstance().getServerTimeOffset();
    }

    /** A fresh 16-character session key. */
    public static String createSessionKey() {
        return createUuid().replace("-", "").substring(0, 16);
    }

    /** An event code may get the SDK's params unless the strategy prevents it. */
    public static boolean isCodeAllowed(String code) {
        return !StrategyConfig.getInstance().isWhitelisted(code);
    }

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }
}
