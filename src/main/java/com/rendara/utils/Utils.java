package com.rendara.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Utils {

    /** The file's text, or "" when it is missing or unreadable. */
    public static String getFileContentForPath(File file) {
        if (file == null || !file.isFile()) return "";
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Sends the message to the handler, in place of one still pending; none once the page is gone. */
    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, what, 0L);
    }

    public static void sendMsg(Handler handler, int what, long delayMillis) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /** Lets the view take focus or not; with requestFocus it takes it. */
    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        view.setFocusable(focusable);
        if (focusable && requestFocus) {
            view.requestFocus();
        }
    }

    /** Starts the activity className of the app packageName; false when that app is missing. */
    public static boolean startApp(Context context, String packageName, String className) {
        Intent intent = new Intent().setClassName(packageName, className)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) return false;
        context.startActivity(intent);
        return true;
    }
}
