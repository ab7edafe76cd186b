/*
 * Shows a single-choice dialog whose checked item is 1 when compact mode is on and 0 otherwise.
 * Choosing item 1 stores true and any other item stores false, and then the dialog closes.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.rendara.utils.AppAdapter;
import com.utils.AppMain;

import dream.tube359.R;

/** Switches the compact mode that AppMain.isCompactMode() reads; pages opened after it show it. */
public class ModeDialog {
    public final AlertDialog dialog;

    public ModeDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.personal_mode)
                .setSingleChoiceItems(R.array.personal_mode_arr, AppMain.isCompactMode() ? 1 : 0,
                        (d, which) -> {
                            // Only the stored preference changes here, so pages that are already
                            // open are not redrawn.
                            AppAdapter.Ins().saveB(AppMain.KEY_COMPACT_MODE, which == 1);
                            d.dismiss();
                        })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
