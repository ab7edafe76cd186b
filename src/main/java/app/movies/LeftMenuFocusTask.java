package app.movies;

/**
 * Focus moves from the class menu (second list). Mode 0: left, to the first list. Mode 1: up from
 * its first entry, to the back button. Mode 2: right, to the movies.
 */
public final class LeftMenuFocusTask implements Runnable {
    public final MoviesPageFragment.LeftMenuListener listener;
    public final int mode;

    public LeftMenuFocusTask(MoviesPageFragment.LeftMenuListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        MoviesPageFragment fragment = listener.fragment;
        if (mode == 0) {
            fragment.firstList.requestFocus();
        } else if (mode == 1) {
            fragment.backButton.requestFocus();
        } else if (fragment.compactList != null) {
            fragment.compactList.requestFocus();
        } else {
            fragment.movieList.requestFocus();
        }
    }
}
