package com.rendara.utils;

import android.content.Context;

import timber.log.Timber;

public class MLog {

    /** Plants the log tree once, whichever of the app and the provider starts first. */
    public static synchronized void init(Context context) {
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
