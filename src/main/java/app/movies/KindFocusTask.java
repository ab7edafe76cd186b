package app.movies;

/**
 * Focus moves from the first list. Modes 0 (a click in compact mode) and 2 (right): to the class
 * menu. Mode 1: up from the first kind, to the back button.
 */
public final class KindFocusTask implements Runnable {
    public final MoviesPageFragment.KindListener listener;
    public final int mode;

    public KindFocusTask(MoviesPageFragment.KindListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            listener.fragment.backButton.requestFocus();
        } else {
            listener.fragment.secondList.requestFocus();
        }
    }
}
