/*
 * Application that records itself for static access, starts logging and the shared settings store
 * at startup, and lazily makes a condensed typeface on first request.
 */
package com.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;

public class AppMain extends Application {

    /** AppAdapter key of the compact (list) layout switch. */
    public static final String KEY_COMPACT_MODE = "compact_mode";

    private static AppMain app;
    private static Typeface othFont;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that ctx(), which the catalogue database opens with, returns this instance;
        // before onCreate it is null.
        app = this;
        MLog.init(this);
        AppAdapter.Ins().init(this);
    }

    public static Context ctx() {
        return app;
    }

    public static boolean isCompactMode() {
        return AppAdapter.Ins().getB(KEY_COMPACT_MODE);
    }

    public static Typeface othFont() {
        if (othFont == null) {
            othFont = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        return othFont;
    }
}
