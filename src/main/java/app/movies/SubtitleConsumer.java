/*
 * Shows each subtitle item received on the player fragment's subtitle view and makes that view
 * visible first; when the view is null, the item is dropped.
 */
package app.movies;

import android.view.View;

import io.reactivex.functions.Consumer;
import subtitle.SubtitleItem;

public final class SubtitleConsumer implements Consumer<SubtitleItem> {
    public final PlayerFragment fragment;

    public SubtitleConsumer(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(SubtitleItem subtitleTask) {
        if (fragment.subtitleView != null) {
            fragment.subtitleView.setVisibility(View.VISIBLE);
            fragment.subtitleView.setSubtitlePath(subtitleTask);
        }
    }
}
