package com.selvezo.ihome.util;

/**
 * Lower-case hexadecimal text of bytes (device ids and password digests).
 */
public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
