package post;

import android.view.View;
import android.view.ViewGroup;

import adapters.ChalAdapter;

/**
 * A posted step of the channel list, by mode: 2 shows the empty view (b) of the channel column
 * (a); 3 lets the rows of the list (a) take focus again and brings the adapter's (b) start row
 * into view.
 */
public final class PostTask implements Runnable {
    public final Object a;
    public final Object b;
    public final int mode;

    public PostTask(Object a, Object b, int mode) {
        this.a = a;
        this.b = b;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) {
            ((View) b).setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            ((ViewGroup) a).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ((ChalAdapter) b).recyclerView.scrollToPosition(((ChalAdapter) b).startPos);
        }
    }
}
