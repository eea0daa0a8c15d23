/*
 * Static null-or-empty checks; a string of spaces counts as not empty here.
 */
package com.ralvalor.pams.scms.util;

/**
 * 字符串工具
 */
public final class Strings {

    /**
     * Blocks instances.
     */
    private Strings() {
    }

    /**
     * null 或空串时返回 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
