/*
 * Downloads a file from url into savePath/apkName on the thread's own run and reports the result
 * to handler as messages whose Bundle holds a byte under "num". run calls download without
 * progress and sends 1 on success or 0 on failure. Subclasses reuse download and sendNum with
 * their own codes. download opens a GET connection and streams the body into the file. Its finally
 * block closes both streams, disconnects, and deletes the file whenever the result is not true.
 */
package com.common.vpn.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到 savePath/apkName（在自己的线程中运行）。
 * 结束时发一条消息，"num"（byte）为 1 表示下载完成，0 表示下载失败（由接收方决定是否重试）。
 */
public class ApkDownloadTask extends Thread {

    protected final Handler handler;
    protected final String savePath;
    protected final String apkName;
    protected final String url;

    public ApkDownloadTask(Handler handler, String savePath, String apkName, String url) {
        this.handler = handler;
        this.savePath = savePath;
        this.apkName = apkName;
        this.url = url;
    }

    @Override
    public void run() {
        sendNum((byte) (download(false) ? 1 : 0));
    }

    /**
     * A fresh Message with only the "num" byte; the receiving handler decides what each code
     * means.
     */
    protected void sendNum(byte num) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putByte("num", num);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Progress messages reuse num 1, so a receiver can tell them from a finish message only by the
     * added "progress" int.
     */
    private void sendProgress(int progress) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putByte("num", (byte) 1);
        data.putInt("progress", progress);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 下载到 savePath/apkName，成功返回 true；失败时删除不完整的文件并返回 false。
     * reportProgress 为 true 时，每当百分比变化发一条 "num"=1、"progress"=百分比 的消息
     * （服务器没有给出长度时不发）。
     */
    protected boolean download(boolean reportProgress) {
        // A null or empty url fails before any directory or file is touched.
        if (url == null || url.length() == 0) {
            return false;
        }
        File dir = new File(savePath);
        // mkdirs failing on a missing directory gives false with nothing written.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, apkName);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.connect();
            // A non-200 reply returns false; the finally block still disconnects, and since ok
            // stays false any file already at that path is deleted.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength gives -1 when the server sends no length; then no progress is sent
            // and the length check below is skipped.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            // Starting at -1 makes the first chunk always send a message, even at 0%.
            int lastProgress = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (reportProgress && total > 0) {
                    // done is a long, so done * 100 cannot overflow for large files; for example
                    // done 4096 of total 10000 gives 409600 / 10000 = 40.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        sendProgress(progress);
                    }
                }
            }
            out.flush();
            // 长度已知时，收到的字节数必须与之相符
            ok = total <= 0 || done == total;
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            // A partial file is removed so nothing incomplete is left at savePath/apkName.
            if (!ok && file.exists()) {
                file.delete();
            }
        }
        return ok;
    }

    /**
     * Each close is tried separately so a failure closing one stream still lets the other close
     * and the connection disconnect.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // 关闭失败不影响结果
            }
        }
    }
}
