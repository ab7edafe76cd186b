/*
 * Shared touch listener that sends message 7 to LivePage's handler on every touch event. It
 * returns true, so the event counts as consumed.
 */
package app.live.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.rendara.utils.Utils;
import com.models.live.LivePage;

public final class LiveTouchListener implements View.OnTouchListener {
    public static final LiveTouchListener INSTANCE = new LiveTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Utils.sendMsg(LivePage.mHandler, 7);
        return true;
    }
}
