package com.rendara.utils;

import android.content.Context;

public class CYUtil {

    /**
     * The value the app keeps for the configuration conf, or "" when it keeps none.
     */
    public static String in(Context context, String conf) {
        AppAdapter.Ins().init(context);
        String value = AppAdapter.Ins().getStr(conf);
        return value == null ? "" : value;
    }
}
