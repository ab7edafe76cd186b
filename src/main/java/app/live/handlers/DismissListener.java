/*
 * Popup dismiss listener that sends message 3 to LivePage's handler for modes 0 and 1, and message
 * 7 for any other mode. The three shared instances cover modes 0 to 2.
 */
package app.live.handlers;

import android.widget.PopupWindow;

import com.rendara.utils.Utils;
import com.models.live.LivePage;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public static final DismissListener MODE_0 = new DismissListener(0);
    public static final DismissListener MODE_1 = new DismissListener(1);
    public static final DismissListener MODE_2 = new DismissListener(2);
    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onDismiss() {
        switch (mode) {
            case 0, 1 -> Utils.sendMsg(LivePage.mHandler, 3);
            default -> Utils.sendMsg(LivePage.mHandler, 7);
        }
    }
}
