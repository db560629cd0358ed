/*
 * Encodes a password as Base64 of its UTF-8 bytes for the registration request.
 */
package com.common.vpn.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 注册时提交的密码编码：UTF-8字节的Base64（不换行）。
 * 编码可逆，服务端解码即得原密码。
 */
public class PasswordEncoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String encode(String password) {
        if (password == null) {
            // A null password becomes an empty string rather than throwing.
            return "";
        }
        return Base64.encodeToString(password.getBytes(UTF8), Base64.NO_WRAP);
    }
}
