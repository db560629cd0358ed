package com.common.vpn.common.util;

import android.os.Environment;

/**
 * 文件路径工具类
 */
public class PathUtil {


    public static String getAppDirectory(){
        // The result ends with a slash, so callers can append file names directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/bitdaili/";
    }

    public static String formatFileUrl(String file, String url) {
        return String.format("file://%s/%s", file, url);
    }


}
