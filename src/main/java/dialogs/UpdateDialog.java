/*
 * Builds a dialog that says it is checking, then starts the version check at once on an io thread
 * and delivers the result on the main thread, which rewrites the message. The check starts in the
 * constructor, before show(), and is disposed when the dialog is dismissed, so a late result never
 * touches a dialog that has closed.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.rendara.utils.HostUtil;

import dream.tube359.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads the newest version code from the data host's VERSION_PATH and says whether it is newer
 * than the installed one.
 */
public class UpdateDialog {
    public static final String VERSION_PATH = "update_version.txt";
    private static final String ASSETS = "file:///android_asset/";

    public final AlertDialog dialog;
    public Disposable checkTask;

    public UpdateDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.personal_update)
                .setMessage(context.getString(R.string.update_checking))
                .setOnDismissListener(d -> checkTask.dispose())
                .create();
        Context app = context.getApplicationContext();
        checkTask = Observable.fromCallable(() -> newestVersion(app))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newest -> {
                    // Example: newest 12 and installed 10 give the newer message with both
                    // numbers; newest 10 or lower gives the up-to-date message with the installed
                    // number.
                    int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                    dialog.setMessage(newest > installed
                            ? app.getString(R.string.update_newer_fmt, newest, installed)
                            : app.getString(R.string.update_newest_fmt, installed));
                }, e -> dialog.setMessage(app.getString(R.string.update_failed)));
    }

    static int newestVersion(Context context) throws Exception {
        String url = HostUtil.Ins().getCurDataHost() + VERSION_PATH;
        // A data host that starts with the asset prefix is read from the app's assets using the
        // path after that prefix; any other host is fetched as a URL.
        try (InputStream in = url.startsWith(ASSETS)
                ? context.getAssets().open(url.substring(ASSETS.length())) : new URL(url).openStream()) {
            // Only the trimmed first line is used. An empty file, where readLine returns null, or
            // a line that is not a number throws an exception, and the error handler then shows
            // the failure message.
            return Integer.parseInt(new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine().trim());
        }
    }

    public void show() {
        dialog.show();
    }
}
