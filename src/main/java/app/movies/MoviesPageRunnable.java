package app.movies;

/**
 * Mode 0 brings the scroll view back to its start, the first list, once it is laid out. Mode 1
 * gives focus back to the view the user left the page from.
 */
public final class MoviesPageRunnable implements Runnable {
    public final MoviesPageFragment fragment;
    public final int mode;

    public MoviesPageRunnable(MoviesPageFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            fragment.scrollView.scrollTo(0, 0);
        } else if (fragment.pendingFocusView != null) {
            fragment.pendingFocusView.requestFocus();
            fragment.pendingFocusView = null;
        }
    }
}
