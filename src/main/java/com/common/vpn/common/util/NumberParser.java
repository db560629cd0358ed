/*
 * Parses an int leniently, returning the caller's default on null or malformed input.
 */
package com.common.vpn.common.util;

/**
 * 数字解析
 */
public class NumberParser {

    /**
     * 将字符串解析为int，为空或格式不正确时返回默认值
     */
    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
