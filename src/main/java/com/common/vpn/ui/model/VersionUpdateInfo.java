/*
 * Holds the newest version details from the server. update overwrites all five fields together,
 * and reset returns them to the same 0 and empty-string defaults they start with.
 */
package com.common.vpn.ui.model;

/**
 * 服务端返回的最新版本信息
 */
public class VersionUpdateInfo {
    private int newestVersion = 0;          // 最新版本号
    private String versionName = "";        // 最新版本名称
    private long lowestVersionLimit = 0;    // 允许使用的最低版本号
    private long updateTime = 0;            // 更新时间
    private String downloadUrl = "";        // 安装包下载地址

    public void update(int newestVersion, String versionName, long lowestVersionLimit,
                       long updateTime, String downloadUrl) {
        this.newestVersion = newestVersion;
        // Strings are stored as passed, so a null here comes back unchanged from the getters.
        this.versionName = versionName;
        this.lowestVersionLimit = lowestVersionLimit;
        this.updateTime = updateTime;
        this.downloadUrl = downloadUrl;
    }

    public void reset() {
        newestVersion = 0;
        versionName = "";
        lowestVersionLimit = 0;
        updateTime = 0;
        downloadUrl = "";
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }
}
