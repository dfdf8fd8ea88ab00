/*
 * Encodes bytes as Base64 text. Each 3 input bytes become 4 table entries, and a final 1 or 2
 * bytes are padded out to 4 output bytes. The output bytes are turned into a String with the
 * charset name from StringDecoder.
 */
package util;

import java.io.UnsupportedEncodingException;

import decoder.StringDecoder;

/**
 * Base64编码
 */
public class Base64Encoder {

    /**
     * 编码表
     */
    public static final byte[] base64Alphabet = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    /**
     * base64编码
     * @return String Base64字符串
     */
    public static String encode(byte[] input) {
        return encodeWithAlphabet(input, base64Alphabet);
    }

    /**
     * 使用指定编码表进行base64编码
     * @return String Base64字符串
     */
    public static String encodeWithAlphabet(byte[] input, byte[] alphabet) {
        // One group of four output bytes per started group of three: 5 input bytes give (7 / 3) *
        // 4 = 8, and empty input gives an empty result.
        byte[] output = new byte[((input.length + 2) / 3) * 4];

        // Example: 5 input bytes give endBuffer 3, one full loop pass, then the 2-byte case below.
        int endBuffer = input.length - (input.length % 3);
        int inPointer = 0;
        int outPointer = 0;
        while (inPointer < endBuffer) {
            // The 24 bits of three bytes split into four 6-bit indices; masking with 255 keeps
            // negative bytes from sign-extending before the shift.
            output[outPointer++] = alphabet[(input[inPointer] & 255) >> 2];
            output[outPointer++] = alphabet[((input[inPointer] & 3) << 4) | ((input[inPointer + 1] & 255) >> 4)];
            output[outPointer++] = alphabet[((input[inPointer + 1] & 15) << 2) | ((input[inPointer + 2] & 255) >> 6)];
            output[outPointer++] = alphabet[input[inPointer + 2] & 63];
            inPointer += 3;
        }
        switch (input.length % 3) {
            case 1:
                output[outPointer] = alphabet[(input[inPointer] & 255) >> 2];
                output[outPointer + 1] = alphabet[(input[inPointer] & 3) << 4];
                // After a single byte only two bits are left, so two table bytes are written and
                // the last two slots get the fixed padding byte 61.
                output[outPointer + 2] = 61;
                output[outPointer + 3] = 61;
                break;
            case 2:
                output[outPointer] = alphabet[(input[inPointer] & 255) >> 2];
                output[outPointer + 1] = alphabet[((input[inPointer] & 3) << 4) | ((input[inPointer + 1] & 255) >> 4)];
                output[outPointer + 2] = alphabet[(input[inPointer + 1] & 15) << 2];
                output[outPointer + 3] = 61;
                break;
        }
        try {
            return new String(output, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
