/*
 * Reads and writes one private preferences file, which every method opens by name on each call.
 * Writers use apply, so the in-memory value changes at once while the disk write happens later.
 * Readers return "", false or 0 for missing keys, so a stored default can't be told apart from an
 * absent key. The array forms check sizes and write a whole batch with one apply.
 */
package com.common.vpn.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences设置和获取偏好设置
 */

public class PrefsHelper {

    /**
     * 存入String类型值
     *
     * @param key   存储的key
     * @param value key对应的值
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // apply gives no result, so callers get no signal if the disk write fails.
        edit.apply();
    }

    /**
     * 获取String类型值
     *
     * @param key 存储的key
     * @return key对应的value
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE);
        // A key stored with another type makes SharedPreferences throw ClassCastException instead
        // of returning the default.
        return sp.getString(key, "");
    }


    /**
     * 存入boolean类型值
     *
     * @param key   存储的key
     * @param value key对应的值
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * 获取boolean类型值
     *
     * @param key 存储的key
     * @return key对应的值
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE);
        return sp.getBoolean(key, false);

    }

    /**
     * 存入int类型值
     *
     * @param key   存储的key
     * @param value key对应的值
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * 获取int类型值
     *
     * @param key 存储的key
     * @return key对应的值
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * 设置偏好设置String类型值数组
     *
     * @param keys   要设置的各个字段名称数组
     * @param values 要设置的各个字段的值
     */
    public static void putStrings(Context context, String[] keys, String[] values) {
        // A null values array passes the keys checks and then throws NullPointerException at the
        // length compare, not IllegalArgumentException. Keys {"a","b"} with one value throws
        // IllegalArgumentException.
        if (keys != null && keys.length > 0 && keys.length == values.length) {
            SharedPreferences.Editor edit = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE).edit();
            // All pairs go into one editor, so they become visible together with the single apply
            // below; a repeated key keeps its last value.
            for (int i = 0; i < keys.length; i++) {
                edit.putString(keys[i], values[i]);
            }
            edit.apply();
        } else {
            throw new IllegalArgumentException("设置偏好设置字符串值数组，参数不合法！");
        }
    }

    /**
     * 获取偏好设置String类型值数组
     *
     * @param keys 要获取的各个字段名称数组
     */
    public static String[] getStrings(Context context, String[] keys) {
        // An empty or null keys array throws instead of returning an empty array.
        if (keys != null && keys.length > 0) {
            SharedPreferences prefs = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE);
            String[] values = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // Missing keys come back as "", so the result has one entry per key, in key order.
                values[i] = prefs.getString(keys[i], "");
            }
            return values;
        } else
            throw new IllegalArgumentException("获取偏好设置字符串值数组，参数不合法！");
    }

    /**
     * 设置偏好设置int类型值数组
     *
     * @param keys   要设置的各个字段名称数组
     * @param values 要设置的各个字段的值
     */
    public static void putInts(Context context, String[] keys, int[] values) {
        // The same size rule and null-values behaviour as putStrings apply here.
        if (keys != null && keys.length > 0 && keys.length == values.length) {
            SharedPreferences.Editor edit = context.getSharedPreferences("bitdaili", Activity.MODE_PRIVATE).edit();
            for (int i = 0; i < keys.length; i++) {
                edit.putInt(keys[i], values[i]);
            }
            edit.apply();
        } else
            throw new IllegalArgumentException("设置偏好设置整数值数组，参数不合法！");
    }

}
