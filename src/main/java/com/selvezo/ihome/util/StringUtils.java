/*
 * Returns true for null or a zero-length string; whitespace still counts as text.
 */
package com.selvezo.ihome.util;

/**
 * Text checks.
 */
public class StringUtils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
