package app.movies;

/**
 * Focus moves from the filter menu. Mode 0: left from a row's first item, to the class menu. Mode
 * 1: up from the first row, to the back button.
 */
public final class SubKindFocusTask implements Runnable {
    public final MoviesPageFragment.SubKindListener listener;
    public final int mode;

    public SubKindFocusTask(MoviesPageFragment.SubKindListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            listener.fragment.secondList.requestFocus();
        } else {
            listener.fragment.backButton.requestFocus();
        }
    }
}
