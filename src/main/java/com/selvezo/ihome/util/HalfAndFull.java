package com.selvezo.ihome.util;

/**
 * Half-width to full-width text, so that Latin letters, digits and signs line up with Chinese
 * characters when a message wraps.
 */
public class HalfAndFull {
    /** The printable ASCII characters become their full-width forms and a space U+3000. */
    public static String halfToFull(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < '\u007f') {
                chars[i] = (char) (chars[i] + 0xfee0);
            }
        }
        return new String(chars);
    }
}
