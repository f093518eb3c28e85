// Stand-in for AgentWeb (com.just.agentweb): cookie helpers over android.webkit.CookieManager.
package com.just.agentweb;

import android.webkit.CookieManager;

public class AgentWebConfig {
    public static void syncCookie(String url, String cookie) {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie(url, cookie);
        cm.flush();
    }

    /** The cookies stored for url, "" when there are none. */
    public static String getCookiesByUrl(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        return cookies == null ? "" : cookies;
    }
}
