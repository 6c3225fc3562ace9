/*
 * Unboxes an Integer, giving 0 for null instead of failing on unboxing.
 */
package com.ixnolor.android.util;

public class NumberUtils {

    public static int safeValue(Integer value) {
        return value == null ? 0 : value;
    }

}
