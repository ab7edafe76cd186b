package app.movies;

/**
 * Focus moves from the movie grid. Mode 0: up from its first row, to the back button. Mode 1:
 * left from its first column, back to the class menu entry focused last.
 */
public final class MovieFocusTask implements Runnable {
    public final MoviesPageFragment.MovieListListener listener;
    public final int mode;

    public MovieFocusTask(MoviesPageFragment.MovieListListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            listener.fragment.backButton.requestFocus();
        } else {
            listener.fragment.lastFocusedItem.requestFocus();
        }
    }
}
