package post;

import android.view.View;
import android.view.ViewGroup;

import adapters.ChalAdapter;

/**
 * A posted step of the channel list, by mode: 2 shows the empty view (target) of the channel
 * column (view); 3 lets the rows of the list (view) take focus again and brings the adapter's
 * (target) start row into view.
 */
public final class PostTask implements Runnable {
    public final Object view;
    public final Object target;
    public final int mode;

    public PostTask(Object view, Object target, int mode) {
        this.view = view;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) {
            ((View) target).setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ((ChalAdapter) target).recyclerView.scrollToPosition(((ChalAdapter) target).startPos);
        }
    }
}
