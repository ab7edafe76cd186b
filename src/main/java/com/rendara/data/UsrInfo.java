/*
 * Builds the paths of each configuration's cached login and heartbeat answers in the app's private
 * files directory.
 */
package com.rendara.data;

import android.content.Context;

import java.io.File;

/**
 * Where the login and heartbeat answers of each configuration are cached.
 */
public class UsrInfo {

    private static UsrInfo usrInfo;

    private UsrInfo() {
    }

    public static synchronized UsrInfo Ins() {
        if (usrInfo == null) {
            usrInfo = new UsrInfo();
        }
        return usrInfo;
    }

    /**
     * For conf "main" this ends in files/main.login; the heart path differs only by its suffix.
     */
    public String getCacheLoginPath(Context context, String conf) {
        return new File(context.getFilesDir(), conf + ".login").getAbsolutePath();
    }

    public String getCacheHeartPath(Context context, String conf) {
        return new File(context.getFilesDir(), conf + ".heart").getAbsolutePath();
    }
}
