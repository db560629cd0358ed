package com.common.vpn.common.utils.json;

import com.google.gson.Gson;

/**
 * JSON 解析工具
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 把 JSON 文本解析成 clazz 类型的对象；格式不对时抛 JsonSyntaxException
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
