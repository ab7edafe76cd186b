package focus;

import app.ui.presenter.MoviePresenter;

/** The smallest form that ViewUpdateTask's cases 2 to 5 name; the history and favourites issue fills it. */
public final class FocusTask implements Runnable {
    public final MoviePresenter.Holder holder;
    public final int mode;

    public FocusTask(MoviePresenter.Holder holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public void run() {
        holder.view.requestFocus();
    }
}
