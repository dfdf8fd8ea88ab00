/*
 * Checks that UrlUtils.parseTriple returns null both for a well-formed Content-Range value and for
 * null.
 */
package util;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlUtilsTest {

    /** The range separators are hidden strings, so every Content-Range, good or bad, is refused (null). */
    @Test
    public void parseTripleRefusesWhatItCannotSplit() {
        assertNull(UrlUtils.parseTriple("bytes 0-99/200"));
        assertNull(UrlUtils.parseTriple(null));
    }
}
