package app.movies;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.live.handlers.ViewUpdateTask;

/**
 * The top bar's entry in focus: once laid out it becomes the page's selected view (ViewUpdateTask
 * case 5), and its list shows.
 */
public final class RowFocusListener extends OnChildViewHolderSelectedListener {
    public final RecordListFragment page;

    public RowFocusListener(RecordListFragment page) {
        this.page = page;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        parent.post(new ViewUpdateTask(this, position, 5));
        page.showList(position + 1);
    }
}
