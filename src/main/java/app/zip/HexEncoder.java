/*
 * Converts bytes to a lowercase hexadecimal string, two characters per byte.
 */
package app.zip;

public final class HexEncoder {
    private HexEncoder() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, and masking after the shift drops the sign: byte -1
            // gives "ff", and 0x0a gives "0a".
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }
}
