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
    public static final byte[] base64Alphabet = new byte[]{(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80, (byte) 81, (byte) 82, (byte) 83, (byte) 84, (byte) 85, (byte) 86, (byte) 87, (byte) 88, (byte) 89, (byte) 90, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102, (byte) 103, (byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108, (byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113, (byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 43, (byte) 47};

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
        byte[] output = new byte[((input.length + 2) / 3) * 4];

        int endBuffer = input.length - (input.length % 3);
        int inPointer = 0;
        int outPointer = 0;
        while (inPointer < endBuffer) {
            int outPointer2 = outPointer + 1;
            output[outPointer] = alphabet[(input[inPointer] & 255) >> 2];
            int outPointer3 = outPointer2 + 1;
            output[outPointer2] = alphabet[((input[inPointer] & 3) << 4) | ((input[inPointer + 1] & 255) >> 4)];
            int outPointer4 = outPointer3 + 1;
            output[outPointer3] = alphabet[((input[inPointer + 1] & 15) << 2) | ((input[inPointer + 2] & 255) >> 6)];
            outPointer = outPointer4 + 1;
            output[outPointer4] = alphabet[input[inPointer + 2] & 63];
            inPointer += 3;
        }
        switch (input.length % 3) {
            case 1:
                output[outPointer] = alphabet[(input[inPointer] & 255) >> 2];
                output[outPointer + 1] = alphabet[(input[inPointer] & 3) << 4];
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
