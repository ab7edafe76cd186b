// Stand-in for the recharge dialog: billing is not part of this project, so it answers unpaid.
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import dream.tube359.R;

public class RechargeDialog {
    public final AlertDialog dialog;

    public RechargeDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.personal_recharge)
                .setMessage(R.string.recharge_unpaid)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
