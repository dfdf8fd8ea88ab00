/*
 * Index the array by a nibble value from 0 to 15; for example, 10 gives 'a'.
 */
package encoding;

/** The lower-case hex digits. */
public final class HexDigits {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexDigits() {
    }

    public static char[] digits() {
        return DIGITS;
    }
}
