/*
 * Wraps the init reply; the addresses sit under the url_list key, and that field is null when the
 * key is missing.
 */
package com.common.vpn.ui.bean;

/**
 * 网站 /Wap/App/init 的应答：应用内各 web 接口地址
 */
public class WebUrls {

    private WebUrl url_list;

    public WebUrl getUrl_list() {
        return url_list;
    }
}
