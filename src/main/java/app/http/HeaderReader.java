package app.http;

import io.stream.g_2;

import java.io.IOException;

import v6.v_2;

public final class HeaderReader {
    public final g_2 source;
    public long limit;

    public HeaderReader(g_2 source) {
        this.source = source;
        this.limit = 262144;
    }

    public final v_2 readHeaders() throws IOException {
        v_2.a_2 builder = new v_2.a_2();
        while (true) {
            String line = readLine();
            if (!(line.length() != 0)) {
                return builder.f();
            }
            builder.c(line);
        }
    }

    // Reads one line and charges its length against the remaining header size limit.
    public final String readLine() throws IOException {
        String line = this.source.u(this.limit);
        this.limit -= line.length();
        return line;
    }

    public static final class Companion {
        public Companion() {
        }
    }

    static {
        new Companion();
    }
}
