package com.rendara.utils;

/**
 * The host that the catalogue's relative image paths are read from. The catalogue ships with the
 * app, and its art with it, so the data host is the app's assets.
 */
public class HostUtil {

    private static HostUtil ins;
    private String curDataHost = "file:///android_asset/";

    public static synchronized HostUtil Ins() {
        if (ins == null) {
            ins = new HostUtil();
        }
        return ins;
    }

    public String getCurDataHost() {
        return curDataHost;
    }
}
