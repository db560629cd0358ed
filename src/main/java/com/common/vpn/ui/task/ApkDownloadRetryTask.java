/*
 * Repeats the download on its own thread with progress reporting, then sends num 2 when the file
 * is complete or 3 when it fails.
 */
package com.common.vpn.ui.task;

import android.os.Handler;

/**
 * 第一次下载失败后的重新下载，带进度（在自己的线程中运行）。
 * 消息 "num"（byte）：1 为进度，附 "progress"（int，0-100）；2 为下载完成；3 为下载出错。
 */
public class ApkDownloadRetryTask extends ApkDownloadTask {

    public ApkDownloadRetryTask(Handler handler, String savePath, String apkName, String url) {
        super(handler, savePath, apkName, url);
    }

    @Override
    public void run() {
        sendNum((byte) (download(true) ? 2 : 3));
    }
}
