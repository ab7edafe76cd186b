/*
 * Deferred view update whose kind decides what target is cast to and what the work is. Kinds 0 to
 * 4 each have a fixed target type, and any other kind expects a RowFocusListener. A wrong target
 * for the kind throws ClassCastException when the task runs.
 */
package app.live.handlers;

import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.rendara.utils.Utils;

import adapters.ChalAdapter;
import app.movies.DeleteCallback;
import app.movies.RecordListFragment;
import app.movies.RowFocusListener;
import app.ui.presenter.MovieAdapter;
import app.ui.presenter.MoviePresenter;
import focus.FocusTask;

/**
 * Task to perform various view updates on the UI thread
 */
public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Reused by kind: a visibility constant for kind 0, a 1-or-other switch for kind 4, and an
     * adapter position for every other kind.
     */
    public final int position;
    /**
     * The constructor takes target, position, kind, in a different order from the fields.
     */
    public ViewUpdateTask(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 :
                ((View)this.target).setVisibility(this.position);
                return;
            case 1 : {
                ChalAdapter adapter = (ChalAdapter)this.target;
                ChalAdapter.Holder holder = null;

                // recyclerView is null while the adapter is not attached, and
                // findViewHolderForAdapterPosition gives null for a position with no laid-out
                // holder; either way focus is skipped without error.
                RecyclerView recyclerView = adapter.recyclerView;
                if (recyclerView != null) {
                    holder = (ChalAdapter.Holder)recyclerView.findViewHolderForAdapterPosition(this.position);
                }

                if (holder != null) {
                    Utils.changeViewFocus(holder.itemView, true, true);
                }
                return;
            }
            case 2 : {
                HorizontalGridView horizontalGridView = (HorizontalGridView)this.target;
                MoviePresenter.Holder movieRow = null;

                // The Leanback bridge holder wraps the presenter's holder, and getViewHolder
                // unwraps it to the MoviePresenter.Holder.
                ItemBridgeAdapter.ViewHolder rowViewHolder = (ItemBridgeAdapter.ViewHolder)horizontalGridView.findViewHolderForAdapterPosition(this.position);
                if (rowViewHolder != null) {
                    movieRow = (MoviePresenter.Holder)rowViewHolder.getViewHolder();
                }

                if (movieRow != null) {
                    // Focus is posted again through FocusTask mode 4, so it runs after the current
                    // message instead of inside it.
                    horizontalGridView.post(new FocusTask(movieRow, 4));
                }
                return;
            }
            case 3 : {
                DeleteCallback callback = (DeleteCallback)this.target;
                MovieAdapter movieAdapter = callback.page.movieAdapter;

                // Removes the item at the given position when it is in range
                if (position >= 0 && position < movieAdapter.items.size()) {
                    movieAdapter.items.remove(position);
                    // Notifying right after the removal keeps the RecyclerView in step with items.
                    // With 3 items, positions 0 to 2 are removed, while 3 or -1 do nothing.
                    movieAdapter.notifyItemRemoved(position);
                }
                return;
            }
            case 4 : {
                RecordListFragment.FocusCallback holderRef = (RecordListFragment.FocusCallback)this.target;
                // Position 1 focuses the top view, and any other value focuses the grid.
                if (1 == this.position) {
                    holderRef.page.topView.requestFocus();
                } else {
                    holderRef.page.gridView.requestFocus();
                }
                return;
            }
            default : {
                RowFocusListener handler = (RowFocusListener)this.target;
                ItemBridgeAdapter.ViewHolder rowViewHolder = (ItemBridgeAdapter.ViewHolder)handler.page.rowView.findViewHolderForAdapterPosition(this.position);
                if (rowViewHolder != null) {
                    Presenter.ViewHolder item = rowViewHolder.getViewHolder();
                    if (item != null) {
                        // selectedView keeps its old value when no holder or presenter holder is
                        // found.
                        handler.page.selectedView = item.view;
                    }
                }
                return;
            }
        }
    }
}
