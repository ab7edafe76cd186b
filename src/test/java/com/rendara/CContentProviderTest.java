/*
 * Queries the app's content provider through the ContentResolver, as another app would, with a
 * Base64 command and a conf name in the URI. Command 0 returns the value AppAdapter holds under
 * the conf name, command 1 returns cached login and heartbeat text, and anything else gives a null
 * cursor. Preferences are released after each test so stored values do not carry over.
 */
package com.rendara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Other apps query the provider registered in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class CContentProviderTest {
    @After
    public void releasePreferences() {
        AppAdapter.Ins().release();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Cursor query(String cmd, String conf) {
        // URL_SAFE with NO_WRAP gives text with no '+', '/' or line breaks, so it can go into the
        // query string as it is; conf is added unencoded.
        String encoded = Base64.encodeToString(cmd.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return app.getContentResolver().query(Uri.parse("content://dream.tube359.provider/q?cmd=" + encoded + "&conf=" + conf), null, null, null, null);
    }

    @Test
    public void cmd0AnswersWhatCYUtilGives() {
        // Command 0 answers with the value stored under the conf name, one column in one row.
        AppAdapter.Ins().saveStr("live", "conf-value");
        Cursor cursor = query("0", "live");
        assertEquals(1, cursor.getColumnCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("conf-value", cursor.getString(0));
    }

    @Test
    public void cmd1AnswersCachedLoginAndHeartbeatOrNullWhenBothAreEmpty() throws Exception {
        // With neither a cached login nor a heartbeat file for vod the provider gives no cursor at
        // all.
        assertNull(query("1", "vod"));
        // Writes the heartbeat where UsrInfo keeps it for vod; the login stays empty.
        Files.write(new File(UsrInfo.Ins().getCacheHeartPath(app, "vod")).toPath(), "beat".getBytes());
        Cursor cursor = query("1", "vod");
        assertTrue(cursor.moveToFirst());
        // Column 0 is the login, empty here, and column 1 the heartbeat.
        assertEquals(Arrays.asList("", "beat"), Arrays.asList(cursor.getString(0), cursor.getString(1)));
    }

    @Test
    public void undecodableOrUnknownCommandGivesNull() {
        // %25%25 decodes to "%%", which is not Base64, so the command cannot be read.
        assertNull(app.getContentResolver().query(Uri.parse("content://dream.tube359.provider/q?cmd=%25%25&conf=a"), null, null, null, null));
        assertNull(query("7", "a"));
    }
}
