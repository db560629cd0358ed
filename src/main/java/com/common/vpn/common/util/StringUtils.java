/*
 * String helpers built on two blank tests: isEmpty treats null or whitespace as empty, while
 * isNullOrBlank also treats the text "null" as blank. Other helpers lean on these, so "null"
 * counts as no value in substringBefore and extractNumbers but is kept as text by trim and
 * trimChar.
 */
package com.common.vpn.common.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */

public class StringUtils {

    /**
     * 截取字符串中指定的分隔符之前的字符串
     */
    public static String substringBefore(String string, String sub) {
        if (isNullOrBlank(string) || isNullOrBlank(sub))
            return "";
        // The string must be longer than the separator, so ("ab","ab") gives "". Splitting at most
        // once on the quoted separator returns the text before its first occurrence: ("a.b.c",".")
        // gives "a", and the whole string comes back when the separator is absent.
        boolean valid = string.length() > sub.length();
        if (valid) {
            String[] splits = string.split(Pattern.quote(sub), 2);
            return splits[0];
        } else {
            return "";
        }
    }

    /**
     * 当前字符串是否为空或空字符串
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }


    /**
     * 从指定的字符串中提取有效的数字
     *
     * @param string   字符串
     * @param noneOnly 不为null时，其长度须小于string的长度
     */
    public static String extractNumbers(String string, String noneOnly) {
        String result = "";
        // noneOnly takes part only in this check: when it is non-null, it must be shorter than the
        // string.
        boolean valid = !isNullOrBlank(string) && (noneOnly == null || string.length() > noneOnly.length());
        if (!valid)
            return result;
        if (isNullOrBlank(noneOnly))
            noneOnly = "";
        int length = string.length();
        if (length > 0) {
            for (int i = 0; i < string.length(); i++) {
                String str = "" + string.charAt(i);
                // Keeps digits and dots in order and drops everything else, so "v1.2-3a" gives
                // "1.23".
                if (str.matches("[0-9.]")) {
                    result += str;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * 判断指定的字符串是否为空和NULL
     *
     * @return true时为空
     */
    public static boolean isNullOrBlank(String string) {
        return string == null || string.trim().length() == 0 || "null".equals(string.trim());
    }

    /**
     * trim字符串,如果为空则返回空字符串
     */
    public static String trim(String s) {
        if (isEmpty(s)) {
            return "";
        } else {
            return s.trim();
        }
    }

    /**
     * 除去字符串中指定的字符(去除开头和结尾出现的该字符)
     */
    public static String trimChar(String s, String c) {
        if (isEmpty(s)) {
            return "";
        } else if (!isEmpty(c)) {
            // At most one character is cut from each end, then whitespace is trimmed: ("xabx","x")
            // gives "ab", and ("x","x") gives "".
            if (s.startsWith(c)) {
                if (s.length() <= 1) {
                    return "";
                }
                s = s.substring(1);
            }
            if (s.endsWith(c)) {
                if (s.length() <= 1) {
                    return "";
                }
                s = s.substring(0, s.length() - 1);
            }
            return s.trim();
        } else {
            return s;
        }
    }

    /**
     * 将字符串转换为int
     *
     * @return 字符串为空或无法转换为int时返回0
     */
    public static int toInt(String s) {
        int result = 0;
        if (!isEmpty(s)) {
            try {
                // Surrounding spaces are allowed. Any parse failure, including overflow such as
                // "3000000000", yields 0.
                result = Integer.parseInt(s.trim());
            } catch (NumberFormatException nfe) {

            }
        }
        return result;
    }

    /**
     * 计算字符串长度，汉字计为2，其他字符计为1
     */
    public static int getByteLength(String value) {
        int len = 0;
        char[] c = value.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Characters in U+4E00–U+9FA5 count 2 and all others count 1, so "ab中" gives 4. A null
            // value throws NullPointerException.
            if (String.valueOf(c[i]).matches("[\u4E00-\u9FA5]"))
                len += 2;
            else
                len++;
        }
        return len;
    }

    /**
     * 验证用户名是否合法
     */
    public static boolean isValidUsername(String username) {
        boolean valid = false;
        if (!isEmpty(username)) {
            int byteLen = getByteLength(username);
            // In Java's default mode, \w matches only ASCII letters, digits and underscore, so any
            // CJK character fails here and the check reduces to 4–15 such characters.
            if (byteLen <= 15 && byteLen >= 4 && username.matches("\\w+")) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 将String转换为UTF8
     */
    public static String toUtf8(String str) {
        String result = "";
        try {
            result = new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

}
