/*
 * Posted by RowsConsumer after new rows arrive, to move focus to the first child of the compact
 * list in mode 0, or of the movie grid in any other mode.
 */
package app.movies;

public final class FocusRunnable implements Runnable {
    public final RowsConsumer owner;
    public final int mode;

    public FocusRunnable(RowsConsumer owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                if (owner.fragment.compactList.getChildCount() > 0) {
                    owner.fragment.compactList.getChildAt(0).requestFocus();
                }
                break;
            }
            default: {
                owner.fragment.movieList.getChildAt(0).requestFocus();
                break;
            }
        }
    }
}
