package tasks;

import app.movies.MoviesPageFragment;

import presenters.SubKindItemPresenter;

/**
 * Moves focus once the view is laid out. Mode 16: a top button's down key, to the list it came
 * from (MoviesPageFragment.ButtonKeyListener). Mode 17: up from the movie grid, to the items of a
 * filter row (SubKindItemPresenter.RowViewHolder).
 */
public final class ViewTask implements Runnable {
    public final Object owner;
    public final int mode;

    public ViewTask(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 16:
                ((MoviesPageFragment.ButtonKeyListener) owner).fragment.activeList.requestFocus();
                break;
            case 17:
                ((SubKindItemPresenter.RowViewHolder) owner).itemList.requestFocus();
                break;
            default:
                break;
        }
    }
}
