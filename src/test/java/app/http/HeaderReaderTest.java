/*
 * Reads header lines up to the blank line and leaves the body in the source. Each line's length is
 * charged to a limit of 262144.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import okhttp3.Headers;
import okio.Buffer;
import org.junit.Test;

public class HeaderReaderTest {

    @Test
    public void headerReaderReadsUpToTheBlankLineAndChargesTheLimit() throws Exception {
        Buffer source = new Buffer().writeUtf8("ETag: \"abc\"\r\nx-cos-request-id: r1\r\n\r\nbody");
        HeaderReader reader = new HeaderReader(source);

        Headers headers = reader.readHeaders();

        assertEquals(2, headers.size());
        assertEquals("r1", headers.get("x-cos-request-id"));
        // 262144 - 11 - 20 = 262113; the CRLFs are not charged.
        assertEquals(262144 - "ETag: \"abc\"".length() - "x-cos-request-id: r1".length(), reader.limit);
        assertEquals("body", source.readUtf8());
    }
}
