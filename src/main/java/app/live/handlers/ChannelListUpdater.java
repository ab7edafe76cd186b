/*
 * Reloads a channel adapter with the channels of the kind at the given index, then posts a
 * PostTask that either shows the empty view or works on the filled list. Focus is taken off the
 * list and its descendants are blocked before the data is swapped. Only the non-empty branch turns
 * focus back on.
 */
package app.live.handlers;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapters.ChalAdapter;

import com.rendara.utils.Utils;
import com.models.live.datas.Chal;

import java.util.ArrayList;

import post.PostTask;

import store.ChalStore;

/**
 * Updates the channel list with focus and visibility changes
 */
public final class ChannelListUpdater implements Runnable {
    public final LinearLayout list;
    public final int position;
    public final ChalAdapter adapter;
    public final LinearLayout container;
    public final TextView emptyView;

    public ChannelListUpdater(LinearLayout list, int position, ChalAdapter adapter,
                             LinearLayout container, TextView emptyView) {
        this.list = list;
        this.position = position;
        this.adapter = adapter;
        this.container = container;
        this.emptyView = emptyView;
    }

    @Override
    public final void run() {
        Utils.changeViewFocus(this.list, false, false);
        this.list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // position indexes ChalStore.kinds, so it must be inside that list's range or get throws;
        // the kind's name is then the key into kindChals, and the stored value is cast to
        // ArrayList.
        this.adapter.setData((ArrayList<Chal>)ChalStore.kindChals.get(ChalStore.kinds.get(this.position).name), 0);
        
        // With no channels, the list keeps its focus off, and the mode-2 task is posted only while
        // the container is shown on screen.
        if (this.adapter.getItemCount() == 0) {
            if (this.container.isShown()) {
                this.list.post(new PostTask(this.container, this.emptyView, 2));
            }
        } else {
            Utils.changeViewFocus(this.list, true, false);
            // Posting puts the mode-3 task in the UI queue after the current message, so it runs
            // after setData has returned.
            this.list.post(new PostTask(this.list, this.adapter, 3));
        }
    }
}
