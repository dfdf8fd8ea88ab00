/*
 * Closes input streams while ignoring errors.
 */
package util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IoUtils {

    // 读取平台分隔符与换行符（结果未使用）
    static {
        char separatorChar = File.separatorChar;
        StringWriter writer = new StringWriter(4);
        new PrintWriter(writer).println();
        writer.toString();
    }

    public static void closeQuietly(InputStream input) {
        // A null stream is skipped and an IOException from close is swallowed, so callers get no
        // sign that closing failed.
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }
}
