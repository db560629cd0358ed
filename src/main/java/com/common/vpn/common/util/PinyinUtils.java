/*
 * Converts Chinese text to pinyin one character at a time with pinyin4j. All calls share one
 * output format, which the static block configures once.
 */
package com.common.vpn.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinyinUtils {

    /**
     * Output is lowercase with no tone marks and ü written as v; for example, 绿 gives lv.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 转换为小写、不带声调的拼音，例如"北京"→"beijing"。
     * 多音字取第一个读音，非汉字字符转为小写后原样保留。
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Returns null for characters that pinyin4j does not know as Chinese, such as
                // letters and digits.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // If the exception occurs, pinyins stays null, so the character is kept like a
            // non-Chinese one.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                // Non-Chinese characters are lowercased; for example, "A1" becomes "a1".
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
