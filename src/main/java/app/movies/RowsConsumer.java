/*
 * Applies a batch of movie items to MoviesPageFragment, using the compact list or the leanback
 * grid depending on AppMain.isCompactMode(). When replace is true, the content is swapped and the
 * adapter is set again; otherwise the items are appended. Both paths then stop the loading rings
 * and call cancelMovieLoad.
 */
package app.movies;

import com.utils.AppMain;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class RowsConsumer implements Consumer<List> {
    public final MoviesPageFragment fragment;
    public final boolean replace;

    public RowsConsumer(MoviesPageFragment fragment, boolean replace) {
        this.fragment = fragment;
        this.replace = replace;
    }

    public void accept(List rows) {
        if (AppMain.isCompactMode()) {
            if (replace) {
                fragment.compactAdapter.items.clear();
                fragment.compactAdapter.items.addAll(rows);
                fragment.compactList.setAdapter(fragment.compactAdapter);
            } else {
                fragment.compactAdapter.items.addAll(rows);
                fragment.compactAdapter.notifyDataSetChanged();
            }
            // Focus moves off the back button to the first item through a posted runnable, so it
            // runs after the list has laid out its new children.
            if (!rows.isEmpty() && fragment.backButton.isFocused()) {
                fragment.compactList.post(new FocusRunnable(this, 0));
            }
            // The text shows loaded items over the total, for example "40/120".
            fragment.countText.setText(fragment.compactAdapter.getItemCount() + "/" + fragment.pagingState.totalCount);
        } else {
            if (replace) {
                fragment.movieAdapter.clear();
                fragment.movieAdapter.addAll(0, rows);
                fragment.movieList.setAdapter(fragment.movieGridAdapter);
            } else {
                fragment.movieAdapter.addAll(fragment.movieAdapter.size(), rows);
            }
            final int total = fragment.pagingState.itemTotal;
            // This is ceiling division by 5 on pagingState.itemTotal, not on this batch's size.
            // For example, 23 items give 4 + 1 = 5 rows, and 20 items give 4.
            fragment.pageRows.set(total / 5);
            if ((total % 5) != 0) {
                fragment.pageRows.addAndGet(1);
            }
            if (rows.size() > 0 && fragment.backButton.isFocused()) {

                fragment.movieList.post(new FocusRunnable(this, 1));
            }
        }
        MoviesPageFragment.stopLoadingRings(fragment);
        fragment.cancelMovieLoad();
    }
}
