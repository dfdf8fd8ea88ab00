package io.stream;

import encoding.HexDigits;

public final class Util {

    /**
     * Returns {@code true} if {@code a[aOffset..aOffset+byteCount)} is equal to
     * {@code b[bOffset..bOffset+byteCount)}.
     */
    public static final boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for(int i = 0; i < byteCount; ++i) {
            if(a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }

        return true;
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        if((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Reverses the order of bytes in the integer.
     */
    public static final int reverseBytes(int i) {
        return (i & 255) << 24
                | (-16777216 & i) >>> 24
                | (16711680 & i) >>> 8
                | (65280 & i) << 8;
    }

    /**
     * Reverses the order of bytes in the short.
     */
    public static final short reverseBytesShort(short s) {
        int i = s & '\uffff';
        return (short)(((i & 255) << 8) | (65280 & i) >>> 8);
    }


    /**
     * Two hex digits of the byte.
     */
    public static final String byteToHex(byte i) {
        return new String(new char[]{HexDigits.digits()[i >> 4 & 15], HexDigits.digits()[i & 15]});
    }

    /**
     * Hex digits of the integer without leading zeros.
     */
    public static final String intToHexString(int i) {
        if(i == 0) {
            return "0";
        } else {
            int startIndex = 0;
            char[] result = new char[]{HexDigits.digits()[i >> 28 & 15], HexDigits.digits()[i >> 24 & 15], HexDigits.digits()[i >> 20 & 15], HexDigits.digits()[i >> 16 & 15], HexDigits.digits()[i >> 12 & 15], HexDigits.digits()[i >> 8 & 15], HexDigits.digits()[i >> 4 & 15], HexDigits.digits()[i & 15]};

            while(startIndex < 8 && result[startIndex] == '0') {
                ++startIndex;
            }

            return new String(result, startIndex, 8 - startIndex);
        }
    }
}
