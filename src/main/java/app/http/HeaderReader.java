/*
 * Reads an HTTP header block from an okio source, one line at a time, until an empty line is
 * reached. Each line goes into OkHttp's Headers.Builder, and all lines share a single budget of
 * 262144 characters.
 */
package app.http;

import okio.BufferedSource;

import java.io.IOException;

import okhttp3.Headers;

public final class HeaderReader {
    public final BufferedSource source;
    public long limit;

    public HeaderReader(BufferedSource source) {
        this.source = source;
        this.limit = 262144;
    }

    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String line = readLine();
            if (line.length() == 0) {
                return builder.build();
            }
            // Headers.Builder.add expects a name: value line and throws on a line without a colon.
            builder.add(line);
        }
    }

    // Reads one line and charges its length against the remaining header size limit.
    public final String readLine() throws IOException {
        // Throws if no line terminator appears within the remaining limit. The budget shrinks as
        // lines are read; for example, after a 100-character line, 262044 remain.
        String line = this.source.readUtf8LineStrict(this.limit);
        this.limit -= line.length();
        return line;
    }
}
