package com.selvezo.ihome.util;

import java.util.List;

/**
 * List checks.
 */
public class ArrayHelper {
    /**
     * True for null as well as for an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
