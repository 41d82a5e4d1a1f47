/*
 * Null-safe emptiness check; a whitespace-only string still counts as non-empty.
 */
package com.ssd.utils;

public final class Strings {
    private Strings() {}

    public static boolean isStringEmptyOrNull(String string) {
        return string == null || string.isEmpty();
    }
}
