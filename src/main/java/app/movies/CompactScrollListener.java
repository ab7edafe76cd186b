package app.movies;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.internal.observers.LambdaObserver;

/**
 * Pages the compact grid: once it can scroll down no further, the next page is loaded, up to the
 * last page, unless a load is running.
 */
public final class CompactScrollListener extends RecyclerView.OnScrollListener {
    public final MoviesPageFragment fragment;

    public CompactScrollListener(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LambdaObserver load = fragment.movieLoadTask;
        if ((load != null && !load.isDisposed()) || recyclerView.canScrollVertically(1)
                || fragment.pagingState.currentPage >= fragment.pagingState.pageCount) {
            return;
        }
        fragment.pagingState.currentPage++;
        MoviesPageFragment.loadMovies(fragment, false);
    }
}
