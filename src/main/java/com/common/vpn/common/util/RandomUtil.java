/*
 * Small helpers for a non-negative random long, the current time, and text formatting of durations
 * and timestamps.
 */
package com.common.vpn.common.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 随机数与时间相关的工具类
 */
public class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 当前时间（毫秒）
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 一个非负的随机数，用作登录摘要的随机因子
     */
    public static long nextRandom() {
        // Clearing the sign bit keeps the result in the range 0 to Long.MAX_VALUE without the
        // overflow that Math.abs hits on Long.MIN_VALUE.
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }

    /**
     * 将时长（秒）格式化为"x天x小时x分钟"，省略前面为0的单位，例如90061秒→"1天1小时1分钟"，
     * 3600秒→"1小时0分钟"，负数按0处理。
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        // Minutes come from the remainder within the hour, and seconds are dropped; for example,
        // 3725 s gives 0 days, 1 hour and 2 minutes.
        long minutes = (seconds % 3600) / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        // Hours are printed whenever days are, even when they are 0; for example, 86460 s gives
        // 1天0小时1分钟.
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分钟");
        return sb.toString();
    }

    /**
     * 将毫秒时间戳格式化为"yyyy-MM-dd HH:mm"
     */
    public static String formatDate(long timeMillis) {
        // Creates a new SimpleDateFormat on each call, using the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }
}
