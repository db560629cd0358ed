/*
 * Parses JSON text into an object of the given class through one shared Gson instance, returning
 * null in place of throwing when the text does not match the expected structure.
 */
package com.common.vpn.common.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 解析工具
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 把 JSON 文本解析成 clazz 类型的对象；文本为空、为 null 或格式不对时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
