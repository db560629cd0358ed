/*
 * Orders City entries for a pinyin-sorted list. It compares firstPinYin, then cityPinYin, then
 * cityName, and each later step decides only when the earlier one ties.
 */
package com.common.vpn.common.util;

import com.common.vpn.ui.bean.City;

import java.util.Comparator;

/**
 * 城市按拼音排序：先按首字母（非字母开头的排在最后），再按完整拼音，最后按城市名
 */
public class CityComparator implements Comparator<City> {

    @Override
    public int compare(City c1, City c2) {
        int result = compareLetter(c1.firstPinYin, c2.firstPinYin);
        if (result != 0) {
            return result;
        }
        result = nullToEmpty(c1.cityPinYin).compareTo(nullToEmpty(c2.cityPinYin));
        if (result != 0) {
            return result;
        }
        return nullToEmpty(c1.cityName).compareTo(nullToEmpty(c2.cityName));
    }

    private static int compareLetter(String l1, String l2) {
        boolean letter1 = isLetter(l1);
        boolean letter2 = isLetter(l2);
        // Entries starting with a Latin letter always come before others; for example, "b" sorts
        // before "#".
        if (letter1 && !letter2) {
            return -1;
        }
        if (!letter1 && letter2) {
            return 1;
        }
        // When both are letters or both are non-letters, it falls back to case-insensitive string
        // order, with null treated as empty.
        return nullToEmpty(l1).toLowerCase().compareTo(nullToEmpty(l2).toLowerCase());
    }

    private static boolean isLetter(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        char c = Character.toLowerCase(s.charAt(0));
        // Only ASCII a to z counts as a letter. A null or empty value, or a Chinese first
        // character, counts as a non-letter.
        return c >= 'a' && c <= 'z';
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
