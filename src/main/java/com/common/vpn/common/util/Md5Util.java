/*
 * Returns MD5 digests as 32-character hex strings: lowercase over a fixed prefix plus the text in
 * md5Salted, and uppercase over the text alone in md5Upper. Both return null if hashing throws.
 * md5Upper returns null for a null input, while md5Salted hashes the prefix followed by the text
 * "null".
 */
package com.common.vpn.common.util;

import java.security.MessageDigest;

/**
 * MD5工具类
 */

public class Md5Util {

    public static final String md5Salted(String origin) {

        char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};

        try {
            // 添加盐
            String salted = "MD5_SALT_PLACEHOLDER" + origin;
            // The fixed prefix goes in before hashing, so this hashes different bytes than
            // md5Upper does for the same text. getBytes uses the platform default charset.
            byte[] btInput = salted.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte widens to a sign-extended int, so the mask keeps just the nibble. For
                // example, 0xAB (-85) gives 0xA and then 0xB, written "ab".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final String md5Upper(String origin) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            byte[] btInput = origin.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
