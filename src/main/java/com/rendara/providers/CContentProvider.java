/*
 * Answers content queries by decoding the cmd query parameter into a command number and returning
 * a one-row MatrixCursor. Command 0 passes the conf parameter through CYUtil.in, and command 1
 * reads the cached login and heartbeat files that UsrInfo locates for that conf. Insert, update
 * and delete change nothing, and getType returns null. Android calls onCreate before any query, so
 * MLog is set up with the provider's context first.
 */
package com.rendara.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;

import timber.log.Timber;

import java.io.File;

import parser.CmdParser;

import codec.StringCodec;

public class CContentProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        MLog.init(getContext());
        return true;
    }

    @Override
    public final Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Timber.tag("CContentProvider").d("query %s", uri);
        // Stays null when the command is neither 0 nor 1, when both cached files are empty, or
        // when any step throws, so callers must handle a null cursor.
        MatrixCursor cursor = null;
        try {
            Context context = getContext();
            // 读取查询参数
            String conf = uri.getQueryParameter("conf");
            String cmd_ = uri.getQueryParameter("cmd");
            // Any exception from decoding or parsing is caught below and leaves the cursor null.
            cmd_ = StringCodec.decode(cmd_);
            int cmd = CmdParser.parse(cmd_);
            switch (cmd) {
                case 0:
                    // 返回CYUtil处理conf的结果
                    String ret = CYUtil.in(context, conf);
                    // A single column named "0" holds the one result string.
                    cursor = new MatrixCursor(new String[]{"0"}, 1);
                    cursor.addRow(new String[]{ret});
                    break;
                case 1:
                    // 返回缓存的登录与心跳内容
                    UsrInfo usrInfo = UsrInfo.Ins();
                    String retlogin = Utils.getFileContentForPath(new File(usrInfo.getCacheLoginPath(getContext(), conf)));
                    String retheart = Utils.getFileContentForPath(new File(usrInfo.getCacheHeartPath(getContext(), conf)));
                    // A row is returned when at least one of the two reads has content, so the
                    // other column then carries whatever that read returned.
                    if (!TextUtils.isEmpty(retlogin) || !TextUtils.isEmpty(retheart)) {
                        cursor = new MatrixCursor(new String[]{"0", "1"}, 1);
                        cursor.addRow(new String[]{retlogin, retheart});
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("CContentProvider").e("query err:%s", e.getMessage());
        }
        return cursor;

    }

    @Override

    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
