package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.rendara.utils.AppAdapter;

import dream.tube359.R;

/** Chooses hard or soft decoding; the choice is kept in the preferences and shown when opened again. */
public class DecodeDialog {
    /** AppAdapter key: true for soft decoding, false (the default) for hard. */
    public static final String KEY_SOFT_DECODE = "soft_decode";

    public final AlertDialog dialog;

    public DecodeDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.personal_decode)
                .setSingleChoiceItems(R.array.personal_decode_arr, AppAdapter.Ins().getB(KEY_SOFT_DECODE) ? 1 : 0,
                        (d, which) -> {
                            AppAdapter.Ins().saveB(KEY_SOFT_DECODE, which == 1);
                            d.dismiss();
                        })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
